package app.cloud.ui;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.ScrollPhysics;
import fontrender.Canvas;
import java.util.ArrayList;

/**
 * Holds the entries given to setDevices and draws them as a vertically scrolling list.
 */
public class DevicesScreen extends GameWidget {

    private GameScreen app;

    public DevicesScreen(GameScreen app) {
        super("devices", 52, 56, true);
        this.app = app;
        scroller = new ScrollPhysics();
    }

    @Override
    public void draw(GameScreen app, Canvas tr) {
        // The background starts below the top button row plus 5% of width, and its height of 97%
        // of width minus buttonSize puts its bottom edge at y + 1.02 widths.
        HudDraw.drawRectangle(x, y + buttonSize + width * 5 / 100f, width, width * 97 / 100f - buttonSize);

        // Panels are 80%×20% of width and centred, with each row 1.2 panel heights apart; width
        // 500 gives 400×100 panels spaced 120 apart.
        float devicePanelW = width * 80 / 100f;
        float devicePanelH = width * 20 / 100f;
        float deviceX = x + width / 2 - devicePanelW / 2;

        // each entry is shifted by the scroll offset, scaled from view height to widget width
        for (int i = 0; i < devices.size(); i++) {
            // The offset scale is width over the view height times sizePercent/100. For example,
            // view height 1000, sizePercent 52 and width 520 give a factor of 1, so an offset of
            // -100 moves each entry up 100.
            devices.get(i).render(tr, app, deviceX, (int) (y + buttonSize + width * 6 / 100 + 1.2f * devicePanelH * i + (double) scroller.getOffset() * width / ((double) app.getViewHeight() * sizePercent / 100.0)), devicePanelW, devicePanelH);
        }

        for (int i = 0; i < devices.size(); i++) {
            // Labels are drawn in a second pass after all panels, so they sit on top of every
            // panel.
            devices.get(i).renderLabel(tr, app);
        }

        // List height is rows × 1.2 × panel height plus three quarters of a panel; three entries
        // at height 100 give 435. The scroller reads this in advanceProgress.
        listHeight = (int) ((devices.size()) * devicePanelH * 1.2f + devicePanelH * 3 / 4);

        HudDraw.flush();

    }

    @Override
    public void onTouchDown(int x1, int y1) {
        super.onTouchDown(x1, y1);

        // A drag starts only inside the horizontal span of the background and vertically between
        // the button row and y + 1.02 widths.
        if (x1 >= this.x && x1 <= this.x + width && y1 > y + buttonSize && y1 < y + width * 5 / 100 + width * 97 / 100) {
            scroller.beginDrag(y1);
        }

        for (int i = 0; i < devices.size(); i++) {
            // This band test does not depend on i, so a touch inside the band reaches every entry,
            // and each entry decides for itself whether it is hit.
            if (y1 >= y + buttonSize && y1 < y + width * 103 / 100) {
                devices.get(i).onMousePressed(x1, y1);
            }
        }
    }

    @Override
    public void onTouchMove(int x1, int y1) {
        super.onTouchMove(x1, y1);
        // a long enough drag cancels pending presses on the entries
        if (scroller.distance >= app.getViewHeight() / 20) {
            for (int i = 0; i < devices.size(); i++) {
                devices.get(i).onMouseReleased(app, -1, -1);
            }
        }
        // Tracking runs after the check, so the distance compared is the one from earlier move
        // events.
        scroller.trackDrag(y1);
    }

    @Override
    public void onTouchUp(int x1, int y1) {
        super.onTouchUp(x1, y1);

        for (int i = 0; i < devices.size(); i++) {
            // Each entry that accepts the release calls deactivate, and the loop still passes the
            // release to the remaining entries.
            if (y1 >= y + buttonSize && y1 < y + width * 103 / 100 && devices.get(i).onMouseReleased(app, x1, y1)) {
                deactivate();
            }
        }

        scroller.endDrag();
    }

    @Override
    public void advanceProgress(long elapsed) {
        super.advanceProgress(elapsed);
        // The scroller is updated only while progress equals exactly 200; width * 100 / 100 is
        // simply width.
        if (progress == 200) {
            scroller.updateScaled(listHeight, width * 100 / 100, this);
        }
    }

    public void setDevices(ArrayList<AccountEntry> devices) {
        // Activates the screen, stores the given list as is, and resets the scroller before the
        // first draw of the new list.
        super.activate();
        this.devices = devices;
        scroller.reset();
    }

    private ArrayList<AccountEntry> devices;
    private ScrollPhysics scroller;
    private int listHeight;
}

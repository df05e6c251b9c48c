/*
 * Options widget with two stacked buttons, change password and delete account. draw recomputes the
 * button rectangles from the widget's size and position and stores them in fields that the touch
 * handlers test. A button acts only when the release lands on the button that was pressed, and
 * either action deactivates the widget.
 */
package app.cloud.ui;

import fontrender.Canvas;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;

public class OptionsRow extends GameWidget {
    GameScreen host;
    private boolean changePasswordPressed = false;
    private boolean deleteAccountPressed = false;
    private int left;
    private int topY;
    private int bottomY;
    private int rowHeight;
    private int width2;

    public OptionsRow(GameScreen screen) {
        super("options", 49, 39, true);
        host = screen;
    }

    @Override
    public void activate() {

        super.activate();
    }

    @Override
    public void draw(GameScreen screen, Canvas canvas) {

        // Example: width 500 gives rowHeight 85, width2 360, left x+70, topY y+120 and bottomY
        // y+240. The 120 gap is more than 85, so the two buttons never overlap.
        rowHeight = (width * 17) / 100;
        width2 = (width * 72) / 100;
        left = x + width / 2 - width2 / 2;
        topY = y + (width * 24) / 100;
        bottomY = y + (width * 48) / 100;


        // A pressed button uses sprite variants 1 and 0, and an idle one uses 3 and 2.
        int lh = changePasswordPressed ? 1 : 3;
        int lt = changePasswordPressed ? 0 : 2;
        int rh = deleteAccountPressed ? 1 : 3;
        int rt = deleteAccountPressed ? 0 : 2;


        HudDraw.drawIconSprite(left, topY, width2, (rowHeight * 3) / 4, (byte) 3, lh);
        HudDraw.drawIconSprite(left, topY + rowHeight / 2, width2, rowHeight / 2, (byte) 3, lt);

        HudDraw.drawIconSprite(left, bottomY, width2, (rowHeight * 3) / 4, (byte) 1, rh);
        HudDraw.drawIconSprite(left, bottomY + rowHeight / 2, width2, rowHeight / 2, (byte) 1, rt);


        HudDraw.drawTextColored(width * 0.055f, left, topY + rowHeight * 0.37f, width2, LanguageManager.translate("changePassword"), 1, 1f, 1f, 1f);
        HudDraw.drawTextColored(width * 0.055f, left, bottomY + rowHeight * 0.37f, width2, LanguageManager.translate("deleteAccount"), 1, 1f, 1f, 1f);


    }

    @Override
    public void onTouchDown(int tx, int ty) {
        super.onTouchDown(tx, ty);
        if (tx >= left && tx <= left + width2 && ty >= topY && ty <= topY + rowHeight) {
            changePasswordPressed = true;
        } else if (tx >= left && tx <= left + width2 && ty >= bottomY && ty <= bottomY + rowHeight) {
            deleteAccountPressed = true;
        }
    }

    @Override
    public void onTouchUp(int tx, int ty) {
        super.onTouchUp(tx, ty);
        if (tx >= left && tx <= left + width2 && ty >= topY && ty <= topY + rowHeight && changePasswordPressed) {
            host.game.hudSystem.passwordDialog.begin(host.game.hudSystem.accountMenu.getDeviceName());
            deactivate();
        } else if (tx >= left && tx <= left + width2 && ty >= bottomY && ty <= bottomY + rowHeight && deleteAccountPressed) {
            host.game.hudSystem.passwordPage.switchToDelete();
            deactivate();
        }
        // Both flags clear on every release, including one that lands outside both buttons.
        changePasswordPressed = false;
        deleteAccountPressed = false;
    }
}

/*
 * Shows a scrolling list of backups that fades in, with a "backup now" button underneath.
 * setBackups activates the screen, keeps the caller's list and resets the fade and the warning
 * flag; the list starts null, so it must run before the first draw or touch. draw raises a fade
 * counter to 15, draws the rows in three passes and records contentHeight, which advanceProgress
 * passes to ScrollPhysics once progress reaches 200. Deleting is a two-step process: requestDelete
 * stores an id and raises deletePending, and deleteBackup later removes the matching row and
 * clears the flag.
 */
package app.cloud.ui;

import app.game.TextCodec;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.ScrollPhysics;
import app.numeric.StringDecoder;
import fontrender.Canvas;
import graphics.Paint;

import java.util.ArrayList;

public class BackupsScreen extends GameWidget {
    public static String screenCode = "198";

    private final GameScreen app;
    private final PressableArea backupNowBounds;
    private final ScrollPhysics scrollBar;

    private ArrayList<MessageRow> backups;
    /**
     * Written by draw and read by advanceProgress and by the scroll-to-end step, so it lags one
     * frame behind changes to the list.
     */
    private int contentHeight;
    private long animFrame = 0;
    private boolean backupPending = false;
    /**
     * Makes the star warning appear only once per setBackups; tapping again sends the backup.
     */
    private boolean warningShown = false;

    public boolean deletePending = false;
    private String pendingBackupId;

    public BackupsScreen(GameScreen app) {
        super("backups", 52, 65, true);
        this.app = app;
        backupNowBounds = new PressableArea();
        scrollBar = new ScrollPhysics();
    }

    @Override
    public void draw(GameScreen screen, Canvas canvas) {
        //Draw background
        HudDraw.drawRectangle(x, y + buttonSize + 5F / 100 * width, width, 97F / 100 * width - buttonSize);
        animFrame++;
        if (animFrame > 15) {
            animFrame = 15;
        }
        //Fade in
        Paint paint = canvas.getPaint();
        // Alpha is scaled by animFrame/15, so on frame 5 the rows are drawn at one third of the
        // paint's alpha.
        paint.alpha = paint.alpha * animFrame / 15F;
        canvas.setPaint(paint);
        //Draw backups
        float backupWidth = 85F / 100 * width;
        float backupHeight = 20F / 100 * width;
        float backupX = x + width / 2F - backupWidth / 2F;
        float offset;
        for (int i = 0; i < backups.size(); i++) {
            offset = 1.2F * backupHeight * i;
            // Rows sit 1.2 row heights apart; with width 500 a row is 100 tall, so row 2 starts
            // 240 below the first. The scroll offset is scaled by width divided by the visible
            // height.
            int backupY = (int) (y + buttonSize + 6F / 100 * width + offset + (scrollBar.getOffset() * (double) width) / ((double) screen.getViewHeight() * sizePercent / 100D));
            backups.get(i).drawBackground(screen, backupX, backupY, backupWidth, backupHeight);
        }
        // Icons and details come in later passes, so they are drawn on top of every row
        // background.
        for (int i = 0; i < backups.size(); i++) {
            backups.get(i).drawIcon(screen);
        }
        for (int i = 0; i < backups.size(); i++) {
            backups.get(i).drawDetails(screen);
        }
        // For example, 4 rows of height 100 give 480 + 75 = 555.
        contentHeight = (int) (backups.size() * backupHeight * 1.2F + backupHeight * 3F / 4);
        //Back to normal
        paint.alpha = getFillRatio();
        canvas.setPaint(paint);
        HudDraw.flush();
        //Backup button
        backupNowBounds.width = 0.7F * width;
        backupNowBounds.height = 0.15F * width;
        backupNowBounds.y = y + height - backupNowBounds.height - 0.05F * width;
        backupNowBounds.x = x + (width - backupNowBounds.width) / 2;
        HudDraw.drawIconSprite(backupNowBounds.x, backupNowBounds
                        .y, backupNowBounds.width, 3F / 4 * backupNowBounds.height, (byte) 3,
                backupNowBounds.pressed ? 1 : 3);
        HudDraw.drawIconSprite(backupNowBounds.x, backupNowBounds.y + backupNowBounds.height / 2F,
                backupNowBounds.width, backupNowBounds.height / 2F, (byte) 3,
                backupNowBounds.pressed ? 0 : 2);
        HudDraw.drawTextColored(0.05F * width, backupNowBounds.x, backupNowBounds.y + 37F *
                backupNowBounds.height / 100F, backupNowBounds.width, LanguageManager.translate("backupNow"), 1, 1F, 1F, 1F);
        // Once progress is 200 the counter takes an extra step per frame; the cap at 15 still
        // applies.
        if (progress == 200) {
            animFrame++;
        }
        if (backupPending && progress == 200) {
            backupPending = false;
            // Scrolls so the content's end lines up with 95% of the visible height. In narrow mode
            // the visible height is taken as 90% of sizePercent.
            scrollBar.setOffset(-(int) (contentHeight - (float) screen.getViewHeight() * sizePercent / 100D * 95D / 100));
            if (narrow) {
                scrollBar.setOffset(-(int) (contentHeight - (float) screen.getViewHeight() * (sizePercent * 90 / 100) / 100D * 95D / 100));
            }
        }
    }

    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x, y);
        backupNowBounds.tryPress(x, y);
        // A drag starts only inside the list area, not over the title or the button strip.
        if (x >= this.x && x <= this.x + width && y > this.y + buttonSize && y < this.y + width * 5 /
                100 + width * 97 / 100) {
            scrollBar.beginDrag(y);
        }
        for (int i = 0; i < backups.size(); i++) {
            if (y >= this.y + buttonSize && y < this.y + width * 103 / 100) {
                backups.get(i).onTouchDown(x, y);
            }
        }
    }

    @Override
    public void onTouchMove(int x, int y) {
        super.onTouchMove(x, y);
        // After a drag of at least 1/20 of the view height, each row gets a release at (-1,-1),
        // which cancels a row press that was becoming a scroll.
        if (scrollBar.distance >= app.getViewHeight() / 20) {
            for (int i = 0; i < backups.size(); i++) {
                backups.get(i).onTouchUp(app, -1, -1);
            }
        }
        scrollBar.trackDrag(y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x, y);
        if (backupNowBounds.tryRelease(x, y)) {
            // The warning appears when the player's current stars are below the latest backup's
            // count; otherwise report "06" sends ids, a summary and the encoded save.
            if (backups.size() > 0 && !warningShown &&
                    app.game.player.prestige.stars.get() < backups.get(backups.size() - 1).getCount()) {
                app.game.hudSystem.popup.showActionC(LanguageManager.translate("attention"),
                        LanguageManager.translate("cloudSaveWarning").replace("<n>", "\n").replace("<stars>", String.valueOf(app.game.player.prestige.stars.get()))
                                .replace("<backup_stars>", String.valueOf(backups.get(backups.size() - 1).getCount())));
                warningShown = true;
            } else {
                app.game.network.sendReport("06", TextCodec.encodeSpecialChars(app.game.network.getCloudUserId()) + ":" +
                        app.game.network.getDeviceId() + ":" + app.game.player.buildSummary() + ":" +
                        StringDecoder.encode(app.game, app.game.player.buildSaveString()));
            }
        }
        for (int i = 0; i < backups.size(); i++) {
            if (y >= this.y + buttonSize && y < this.y + width * 103 / 100) {
                backups.get(i).onTouchUp(app, x, y);
            }
        }
        scrollBar.endDrag();
    }

    @Override
    public void advanceProgress(long deltaMs) {
        super.advanceProgress(deltaMs);
        if (progress == 200) {
            // Scroll physics runs only once progress is 200, using the contentHeight from the last
            // draw.
            scrollBar.updateScaled(contentHeight, 100 * width / 100, this);
        }
    }

    /**
     * Removes only the first row whose text equals the stored id; if no row matches, only the flag
     * is cleared.
     */
    public void deleteBackup() {
        deletePending = false;
        for (int i = 0; i < backups.size(); i++) {
            if (backups.get(i).getText().equals(pendingBackupId)) {
                backups.remove(i);
                break;
            }
        }
    }

    public void requestDelete(String backupId) {
        pendingBackupId = backupId;
        deletePending = true;
    }

    /**
     * Stores the caller's list object, so rows removed by deleteBackup disappear from the caller's
     * list as well.
     */
    public void setBackups(ArrayList<MessageRow> backups) {
        super.activate();
        this.backups = backups;
        requestBackup();
        animFrame = 0;
        warningShown = false;
    }

    public void requestBackup() {
        backupPending = true;
    }
}

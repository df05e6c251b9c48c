/*
 * Draws a fixed outdated-client notice with a title bar, two messages and an "Update Game!"
 * button. The button is placed anew on every draw; onTouchMove presses it, and onTouchUp opens the
 * store through context.listener when a release lands on it. onResume and onTouchDown do nothing.
 */
package app.challenge;

import app.hud.HudDraw;
import app.hud.PressableArea;
import app.game2.GameScreen;
import app.net.SyncSession;
import fontrender.Canvas;

/**
 * Screen to inform that the player client is outdated and need to update.
 */
public class OutdatedScreen extends TeamBarPanel {
    private PressableArea updateBox = new PressableArea();

    public OutdatedScreen(GameScreen context, SyncSession s) {
        super(context, s);

    }

    @Override
    public void draw(Canvas g) {
        HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, viewWidth, rowHeight, (byte) 0, 3);
        HudDraw.drawIconSprite(originX, -HudDraw.viewHeight, viewWidth, rowHeight / 2, (byte) 0, 4);
        HudDraw.drawTexture(context.assets.shadowStrip, originX, -HudDraw.viewHeight + rowHeight, viewWidth, rowHeight / 6, 0, 0, 128, 32);
        HudDraw.drawText(61 * rowHeight / 100, originX, -HudDraw.viewHeight + 30 * rowHeight / 100, viewWidth, "Teams");
        HudDraw.drawTextColored(55 * rowHeight / 100, originX, context.getScreenWidth() * 15 / 100, viewWidth, "App outdated!", 1, 0.1f,0.1f, 0.1f);
        // The button is 70% of the width wide and 18% high, centred; for viewWidth 1000 that is
        // 700 by 180 at originX + 150.
        updateBox.width = viewWidth * 7 / 10;
		updateBox.height = viewWidth * 18 / 100;
        updateBox.x = originX + viewWidth / 2 - updateBox.width / 2f;
        updateBox.y = context.getScreenWidth() * 25 / 100;
        // Sprite indices switch while the button is pressed, so both halves show the pressed
        // state.
        HudDraw.drawIconSprite(updateBox.x,updateBox.y, updateBox.width, updateBox.height*3/4.0f, (byte) 3, updateBox.pressed ? 1 : 3);
        HudDraw.drawIconSprite(updateBox.x,updateBox.y+updateBox.height/2.0f, updateBox.width, updateBox.height/2.0f, (byte) 3, updateBox.pressed ? 0 : 2);
        HudDraw.drawText(context.getScreenWidth() * 30 / 1000f, updateBox.x, updateBox.y + updateBox.height * 35f/100f, updateBox.width, "Update Game!");
        HudDraw.drawTextColored(40 * rowHeight / 100, originX, context.getScreenWidth() * 38 / 100, viewWidth, "If there is no update available,", 1, 0.1f,0.1f, 0.1f);
        HudDraw.drawTextColored(40 * rowHeight / 100, originX, context.getScreenWidth() * 42 / 100, viewWidth, "wait a few minutes!", 1, 0.1f,0.1f, 0.1f);
    }

    public void onResume() {
    }

    @Override
    public void onTouchMove(int x, int y) {
        updateBox.tryPress(x, y);
    }

    @Override
    public void onTouchDown(int x, int y) {

    }

    @Override
    public void onTouchUp(int x, int y) {
        // The store opens only when tryRelease reports a release on the button that was pressed.
        if (updateBox.tryRelease(x, y))
            context.listener.openPlayStore();
    }
}

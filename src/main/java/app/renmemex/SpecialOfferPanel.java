/*
 * A widget that passes touch-down and touch-up coordinates to its own PressableArea after the base
 * widget has handled them, and draws nothing of its own.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.PressableArea;
import fontrender.Canvas;

public class SpecialOfferPanel extends GameWidget {
    private GameScreen game;
    private PressableArea touchHandler;

    public SpecialOfferPanel(GameScreen game) {
        super("Special Offer", 52, 57, false);
        this.game = game;
        // The same instance receives both tryPress and tryRelease, so whatever it keeps between a
        // press and its release belongs to this panel.
        touchHandler = new PressableArea();
    }

    @Override
    public void deactivate() {
        super.deactivate();
    }

    @Override
    public void draw(GameScreen game, Canvas canvas) {
    }

    @Override
    public void onTouchDown(int touchX, int touchY) {
        super.onTouchDown(touchX, touchY);
        touchHandler.tryPress(touchX, touchY);
    }

    @Override
    public void onTouchMove(int touchX, int touchY) {
        super.onTouchMove(touchX, touchY);
    }

    @Override
    public void onTouchUp(int touchX, int touchY) {
        super.onTouchUp(touchX, touchY);
        touchHandler.tryRelease(touchX, touchY);
    }
}

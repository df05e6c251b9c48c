/*
 * Shows one toggle button for the online-status option, and each completed press on it flips a
 * boolean that starts true. Draw lays out the button from the widget width and labels it
 * "activated" or "off" from that flag, with the option name above it.
 */
package app.team;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;

public class OptionsScreen extends GameWidget {
    GameScreen game;
    private PressableArea toggleButton;
    private boolean onlineStatusActive = true;

    public OptionsScreen(GameScreen game) {
        super("options", 47, 29, true);
        this.game = game;
        this.toggleButton = new PressableArea();
    }

    @Override
    public void activate() {
        super.activate();
    }

    @Override
    public void draw(GameScreen screen, fontrender.Canvas g) {
        // The button is 46% by 17% of the width, centred horizontally and placed 35% of the width
        // below the top.
        this.toggleButton.width = width * 46 / 100;
        this.toggleButton.height = width * 17 / 100;
        this.toggleButton.x = this.x + width / 2 - this.toggleButton.width / 2.0F;
        this.toggleButton.y = this.y + width * 35 / 100;
        // The two sprite indices swap while pressed; the body covers three quarters of the height
        // and the top strip the lower half.
        int bodyState = this.toggleButton.pressed ? 0 : 2;
        int bodyIcon = this.toggleButton.pressed ? 1 : 3;
        HudDraw.drawIconSprite(this.toggleButton.x, this.toggleButton.y, this.toggleButton.width,
                this.toggleButton.height * 3 / 4, (byte) 3, bodyIcon);
        HudDraw.drawIconSprite(this.toggleButton.x, this.toggleButton.y + this.toggleButton.height / 2, this.toggleButton.width,
                this.toggleButton.height / 2, (byte) 3, bodyState);
        String isOnlineStatusActive = this.onlineStatusActive ? LanguageManager.translate("activated") : LanguageManager.translate("off");

        HudDraw.drawTextColored(width * 56 / 1000.0F, this.toggleButton.x, this.toggleButton.y + this.toggleButton.height * 36 / 100, this.toggleButton.width, isOnlineStatusActive, 1, 1.0f, 1.0f, 1.0f);
        HudDraw.drawTextColored(width * 45 / 1000.0F, this.x, this.y + width * 22 / 100, width, LanguageManager.translate("onlineStatusOption") + ":", 1, 0.1f, 0.1f, 0.1f);
    }

    @Override
    public void onTouchDown(int x, int y) {
        super.onTouchDown(x, y);
        this.toggleButton.tryPress(x, y);
    }

    @Override
    public void onTouchMove(int x, int y) {
        super.onTouchMove(x, y);
    }

    @Override
    public void onTouchUp(int x, int y) {
        super.onTouchUp(x, y);
        // Flips only when tryRelease returns true; the press is registered by tryPress in
        // onTouchDown.
        if (this.toggleButton.tryRelease(x, y)) {
            this.onlineStatusActive = !this.onlineStatusActive;
        }
    }

}

/*
 * Draws a half-width background image in two passes and two translated lines built around
 * levelValue, which open computes from the GameState and clamps to at least 1.
 */
package app.renmemex;

import app.clicker.GameState;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import fontrender.Canvas;

/**
 * Shows the amount still needed for the current prestige level. levelValue is set only by
 * open, so any other way of opening the panel shows the previous value or 0.
 */
public class LevelInfoPanel extends GameWidget {
    private long levelValue = 0;

    public LevelInfoPanel() {
        super("", 52, 37, false);
    }

    public void draw(GameScreen renderer, Canvas renderer2d) {
        // The image is width/2 wide and half that tall, matching the 512x256 source region; for
        // width 1000 it is 500x250, and the offset 500/70 truncates to 7.
        int imageSize = width * 50 / 100;
        // The same image is drawn faded with an offset, then tinted at offset 0, which also
        // restores the static offset for later draws.
        renderer.fadeToHalf();
        HudDraw.setOffsetFromInt(imageSize / 70);
        HudDraw.drawTexture(renderer.assets.background, x + width / 2f - imageSize / 2f, y + height * 26 / 100f, imageSize, imageSize / 2f, 0, 0, 512, 256);
        renderer.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTexture(renderer.assets.background, x + width / 2f - imageSize / 2f, y + height * 26 / 100f, imageSize, imageSize / 2f, 0, 0, 512, 256);
        // Russian and Italian text uses a 40% font instead of 45%; the strings are otherwise the
        // same.
        if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode) || LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
            HudDraw.drawText(buttonSize * 40 / 100f, x, y + height * 72 / 100f, width, LanguageManager.translate("levelInfoDialog1") + " " + levelValue + " " + LanguageManager.translate("levelInfoDialog2"));
            HudDraw.drawText(buttonSize * 40 / 100f, x, y + height * 82 / 100f, width, LanguageManager.translate("levelInfoDialog3"));
        } else {
            HudDraw.drawText(buttonSize * 45 / 100f, x, y + height * 72 / 100f, width, LanguageManager.translate("levelInfoDialog1") + " " + levelValue + " " + LanguageManager.translate("levelInfoDialog2"));
            HudDraw.drawText(buttonSize * 45 / 100f, x, y + height * 82 / 100f, width, LanguageManager.translate("levelInfoDialog3"));
        }
    }

    public void open(GameState state) {
        super.activate();
        setTitle(LanguageManager.translate("level") + " " + state.playerLevel);
        // The needed amount is the cost of the current level minus prestigeLevel: cost 500 with
        // prestige 480 gives 20, while prestige 520 gives -20, which is raised to 1.
        levelValue = state.getCostOf(state.playerLevel.get()) - state.prestigeLevel.get();
        if (levelValue < 1) {
            levelValue = 1;
        }
    }

}

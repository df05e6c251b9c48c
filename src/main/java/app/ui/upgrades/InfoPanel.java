/*
 * Draws the information panel of the upgrades screen. It has two stacked backgrounds: the upper
 * one shows the total upgrade level from UpgradeTable next to its icon, and the lower one shows
 * the current multiplier. Translated explanatory text sits between them. Every size is a fraction
 * of the widget width, so the layout scales with it, and nothing is kept between frames.
 */
package app.ui.upgrades;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.Sprite;
import fontrender.Canvas;
import fontrender.TextRenderer;

// Информационная плашка: общее число улучшений и текущее снижение множителя.
public class InfoPanel extends GameWidget {
    public InfoPanel(GameScreen screen) {
        super("info", 49, 50, true);
    }

    @Override
    public void draw(GameScreen batch, Canvas canvas) {
        // The upper panel is 80% of the width, centered, with a 3:1 ratio; for example width 500
        // gives panelW 400, panelH about 133.3 and fx = x + 50.
        float panelW = (float)this.width * 0.8F;
        float panelH = panelW / 3.0F;
        float fx = (float)x + ((float)this.width - panelW) * 0.5F;
        float py = (float)y + (float)buttonSize * 1.4F;
        HudDraw.drawIconSprite(fx, py, panelW, panelH, (byte) 0, 2);
        // The lower panel has the same width but a 4:1 ratio, and its top sits 75% of the width
        // below y.
        float py2 = panelW / 4.0F;
        float py3 = (float)y + (float)this.width * 0.75F;
        HudDraw.drawIconSprite(fx, py3, panelW, py2, (byte) 0, 2);
        // The icon side is half the upper panel's height.
        float iconSize = 50.0F * panelH / 100.0F;
        // The icon is drawn twice at the same spot: first after fadeToHalf with offset
        // iconSize/30, then after applyTint with the offset reset to 0, so the second copy lies
        // over the first.
        batch.fadeToHalf();
        HudDraw.setUniformOffset(iconSize / 30.0F);
        HudDraw.drawIcon(Sprite.TOTAL_UPGRADES_ICON, fx + panelW / 20.0F, py + panelH / 2.0F - 33.0F * iconSize / 100.0F, iconSize, iconSize, 1.0F);
        batch.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawIcon(Sprite.TOTAL_UPGRADES_ICON, fx + panelW / 20.0F, py + panelH / 2.0F - 33.0F * iconSize / 100.0F, iconSize, iconSize, 1.0F);
        HudDraw.drawTextColored(0.05F * (float)this.width, fx, py + panelH / 7.0F, panelW, LanguageManager.translate("totalUpgrades"), 1, 1.0F, 1.0F, 1.0F);
        HudDraw.drawTextAligned(0.1F * (float)this.width, fx + 0.26F * panelW, py + panelH * 0.475F, panelW, FormatUtil.formatLong(UpgradeTable.getTotalLevels()), 8);
        HudDraw.setFontScale(0.044F * (float)this.width);
        // The text is near-black but keeps the canvas's current alpha, so it follows the widget's
        // transparency.
        batch.assets.font.setColor(0.1F, 0.1F, 0.1F, canvas.getColor().alpha);
        TextRenderer font = batch.assets.font;
        String infoText = LanguageManager.translate("positionUpgradesTotalUpgradesInfo");
        float textX = 0.05F * (float)this.width + (float)x;
        float textY = 50 * this.width / 100.0F + (float)y;
        float textWidth = 0.9F * (float)this.width;

        // The "<number>" placeholder is replaced by a fixed value formatted to four decimals, and
        // the text wraps within 90% of the width.
        font.draw(canvas, infoText.replace("<number>", FormatUtil.formatFourDecimals(0.9998999834060669)), textX, textY, textWidth, 1, true);
        HudDraw.drawTextColored(0.04F * (float)this.width, fx, py3 + 0.25F * py2, panelW, LanguageManager.translate("positionUpgradesCurrentReduction") + ":", 1, 1.0F, 1.0F, 1.0F);
        HudDraw.drawTextColored(0.0575F * (float)this.width, fx, py3 + py2 * 0.52F, panelW, " x" + FormatUtil.formatFourDecimals(UpgradeTable.getMultiplier()), 1, 1.0F, 1.0F, 1.0F);
    }
}

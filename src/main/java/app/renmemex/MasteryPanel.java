/*
 * Draws a panel where the player steps through fourteen upgrades with arrow buttons and spends
 * bonus points to raise the level of the one shown, and exposes those levels to the game as bonus
 * values. Each frame, draw positions the pressable areas before they are drawn, so onTouchDown and
 * onTouchUp test touches against the layout of the last drawn frame. The selected index, the
 * public levels array, the game's bonus point balance and its production total are the shared
 * state. Later upgrades open as the production total passes fixed tiers. Selection can only move
 * past an upgrade once the upgrade before it has at least one level.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.numeric.MaskedLong;
import fontrender.Canvas;
import fontrender.TextBounds;

/**
 * Upgrade panel: pick an upgrade with the arrows and buy its levels with points.
 */
public class MasteryPanel extends GameWidget {

    /**
     * Index of the upgrade on display. The arrow handlers keep it between 0 and levelCap - 1. It
     * picks the icon, the level slot, the price through costAt and the translation keys, which use
     * selected + 1.
     */
    private int selected;
    /**
     * Number of selectable upgrades. The arrows stop at index levelCap - 1, which is 13 here.
     */
    private final MaskedLong levelCap = new MaskedLong(14);
    /**
     * Price table indexed by the selected upgrade's current level, so level 0 costs 3 and level 3
     * costs 10. It is shared by every upgrade. The last two entries are set to one billion.
     */
    private final MaskedLong[] costs = new MaskedLong[] {
            new MaskedLong(3), new MaskedLong(5), new MaskedLong(7), new MaskedLong(10), new MaskedLong(15), new MaskedLong(20), new MaskedLong(30),
            new MaskedLong(50), new MaskedLong(70), new MaskedLong(90), new MaskedLong(100), new MaskedLong(125), new MaskedLong(150),
            new MaskedLong(175), new MaskedLong(200), new MaskedLong(225), new MaskedLong(250), new MaskedLong(275), new MaskedLong(300),
            new MaskedLong(325), new MaskedLong(350), new MaskedLong(375), new MaskedLong(400), new MaskedLong(425), new MaskedLong(450),
            new MaskedLong(475), new MaskedLong(500), new MaskedLong(525), new MaskedLong(550), new MaskedLong(575), new MaskedLong(600),
            new MaskedLong(625), new MaskedLong(650), new MaskedLong(675), new MaskedLong(700), new MaskedLong(725), new MaskedLong(1000000000L),
            new MaskedLong(1000000000L)
    };
    /**
     * Production-total thresholds. isLocked uses them to open upgrades 4 to 13 in steps, and
     * drawDetails uses them to print the next threshold.
     */
    private final int tier500 = 500;
    private final int tier1200 = 1200;
    private final int tier1400 = 1400;
    private final int tier1600 = 1600;
    private final int tier1800 = 1800;
    private final GameScreen game;

    /**
     * Positions of these areas are assigned while drawing, and the touch handlers hit-test against
     * those positions.
     */
    private final PressableArea percentRect;
    private final PressableArea prevRect;
    private final PressableArea nextRect;
    private final PressableArea upgradeRect;

    /**
     * Purchased level per upgrade slot. The shown code reads slots 0 to 13, and the bonus getters
     * turn them into gameplay values.
     */
    public MaskedLong[] levels;

    public MasteryPanel(GameScreen game) {
        super("upgrades", 52, 65, true);
        this.game = game;

        percentRect = new PressableArea();
        prevRect = new PressableArea();
        nextRect = new PressableArea();
        upgradeRect = new PressableArea();

        levels = new MaskedLong[16];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new MaskedLong();
        }
    }

    /**
     * Picks a texture region for the selected upgrade's icon. Indexes 0 and 5 share one image, and
     * any index outside 0 to 13 draws nothing.
     */
    private void drawIcon(int x, int y, int side) {
        switch (selected) {
            case 0, 5 -> HudDraw.drawTexture(game.assets.icons, x, y, side, side, 256, 256, 256, 256);
            case 1 -> HudDraw.drawTexture(game.assets.icons, x, y, side, side, 512, 0, 256, 256);
            case 2 -> HudDraw.drawTexture(game.assets.cardTexture, x, y, side, side, 256, 1024, 256, 256);
            case 3 -> HudDraw.drawTexture(game.assets.costTexture, x, y, side, side, 768, 512, 256, 256);
            case 4 -> HudDraw.drawTexture(game.assets.costTexture, x, y, side, side, 0, 0, 256, 256);
            case 6 -> HudDraw.drawTextureRegion(game.assets.icons, x, y, side, side, 1024, 512, 256, 256, 0, 1.2F);
            case 7 -> HudDraw.drawTexture(game.assets.costTexture, x, y, side, side, 768, 0, 256, 256);
            case 8 -> HudDraw.drawTexture(game.assets.icons, x, y, side, side, 0, 256, 256, 256);
            case 9 -> HudDraw.drawTextureRegion(game.assets.costTexture, x, y, side, side, 384, 384, 128, 128, 0, 0.85F);
            case 10 -> HudDraw.drawTextureRegion(game.assets.icons, x, y, side, side, 0, 640, 128, 128, 0, 0.95F);
            case 11 -> HudDraw.drawTextureRegion(game.assets.costTexture, x, y, side, side, 512, 384, 128, 128, 0, 0.85F);
            case 12 -> HudDraw.drawTextureRegion(game.assets.bigTexture, x, y, side, side, 0, 2048, 256, 256, 0, 1.1F);
            case 13 -> HudDraw.drawTexture(game.assets.costTexture, x, y, side, side, 0, 0, 256, 256);
            default -> {
            }
        }
    }

    /**
     * Lays out and draws the buy button. It is 45% of the panel width wide, 17% tall and centred
     * 77% of the width below the top. The button shows the price, or MAX once the level cap is
     * reached.
     */
    private void drawUpgradeCard(GameScreen game) {
        int textSize = width * 45 / 100;
        int height = width * 17 / 100;
        int y = this.y + width * 77 / 100;
        upgradeRect.x = x + (width - textSize) * 0.5F;
        upgradeRect.y = y;
        upgradeRect.width = textSize;
        upgradeRect.height = height;
        float f1 = 0.9F;
        float f2 = 0.9F;
        float f3 = 0.9F;
        // Price text is light grey when affordable and red (0.7, 0, 0) when the balance is short.
        if (!canAffordSelected()) {
            f1 = 0.7F;
            f2 = 0;
            f3 = 0;
        }

        // The raised look is used only while the button is affordable and not held down.
        boolean highlight = !upgradeRect.pressed && canAffordSelected();

        // Two sprite layers are drawn: the full button and a top half in a matching variant.
        HudDraw.drawIconSprite(upgradeRect.x, upgradeRect.y, upgradeRect.width, upgradeRect.height, (byte) 3, highlight ? 2 : 0);
        HudDraw.drawIconSprite(upgradeRect.x, upgradeRect.y, upgradeRect.width, upgradeRect.height / 2, (byte) 3, highlight ? 3 : 1);

        // Below the cap, costAt returns a real table price. At or above the cap it would return
        // Long.MAX_VALUE, which is why MAX is drawn instead.
        if (levels[selected].get() < getMaxLevel()) {
            float s = width * 0.065F;
            TextBounds bounds = HudDraw.drawTextColored(s, upgradeRect.x, upgradeRect.y + upgradeRect.height * 0.365F, upgradeRect.width, FormatUtil.formatLong(costAt(selected)), 1, f1, f2, f3);
            game.fadeToHalf();
            HudDraw.setOffset(upgradeRect.height / 40, upgradeRect.height / 40);
            // The coin icon is shifted left by half the measured price width, so icon and number
            // stay together as the text grows. It is drawn once offset under fadeToHalf, then
            // again in place after applyTint and an offset reset.
            HudDraw.drawTexture(game.assets.icons, upgradeRect.x + upgradeRect.width * 0.315F - bounds.width / 2, upgradeRect.y + upgradeRect.height * 0.28F, upgradeRect.height * 0.44F, upgradeRect.height * 0.44F, 896, 896, 128, 128);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(game.assets.icons, upgradeRect.x + upgradeRect.width * 0.315F - bounds.width / 2, upgradeRect.y + 0.28F * upgradeRect.height, upgradeRect.height * 0.44F, upgradeRect.height * 0.44F, 896, 896, 128, 128);
        } else {
            float s = width * 0.065F;
            HudDraw.drawTextColored(s, upgradeRect.x, upgradeRect.y + upgradeRect.height * 0.36F, upgradeRect.width, "MAX", 1, 1, 1, 1);
        }
    }

    /**
     * Draws the middle of the panel in one of three states: a hint when the previous upgrade has
     * no level yet, the production threshold when this upgrade is not yet open, or the full level,
     * icon, title, description and buy button.
     */
    private void drawDetails(GameScreen game, Canvas canvas) {
        // Returning here skips the buy button. upgradeRect then keeps its last drawn position, and
        // onTouchUp still checks isLocked before buying.
        if (selected > 0) {
            if (levels[selected - 1].get() == 0) {
                HudDraw.setFontScale(width * 0.05F);
                game.assets.textRenderer.setColor(0.1F, 0.1F, 0.1F, canvas.getColor().alpha);
                game.assets.textRenderer.drawWrapped(canvas, LanguageManager.translate("masteryUpgradeInfo"), x + width * 0.047F, y + width * 0.5F, width * 0.9F, 1, true);
                return;
            }
        }
        // This branch runs only while the existing rule in isLocked says the upgrade is
        // unavailable.
        if (!isLocked()) {
            int side = width * 25 / 100;
            int y = this.y + width * 50 / 100;
            int x = this.x + width / 2 - side / 2;

            game.fadeToHalf();
            HudDraw.setOffsetFromInt(width * 28 / 100 / 90);
            HudDraw.drawTexture(game.assets.icons, x, y, side, side, 768, 0, 256, 256);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(game.assets.icons, x, y, side, side, 768, 0, 256, 256);
            float stage0 = height * 4 / 100.0F;
            String string;
            float sX, sY;
            // The label shows the next threshold above the current production total, not the one
            // tied to the selected upgrade. For example, a total of 800 prints x1200. sX is the
            // text size, which is smaller for the last two tiers.
            if (game.game.state.production.getTotal() < 500) {
                string = "x" + tier500;
                sX = side * 22 / 100.0F;
                sY = y + side * 45 / 100.0F;
            } else if (game.game.state.production.getTotal() < 1200) {
                string = "x" + tier1200;
                sX = side * 22 / 100.0F;
                sY = y + side * 45 / 100.0F;
            } else if (game.game.state.production.getTotal() < 1400) {
                string = "x" + tier1400;
                sX = side * 22 / 100.0F;
                sY = y + side * 45 / 100.0F;
            } else if (game.game.state.production.getTotal() < 1600) {
                string = "x" + tier1600;
                sX = side * 20 / 100.0F;
                sY = y + side * 45 / 100.0F;
            } else {
                string = "x" + tier1800;
                sX = side * 20 / 100.0F;
                sY = y + side * 45 / 100.0F;
            }
            HudDraw.drawTextColored(sX, x, sY, side, string, 1, 0.1F, 0.1F, 0.1F);
            HudDraw.drawTextColored(stage0, this.x, this.y + buttonSize + width * 30 / 100.0F, width, LanguageManager.translate("unlockedAt") + ":", 1, 0.1F, 0.1F, 0.1F);
        } else if (selected >= 0) {
            int boxWidth = width * 55 / 100;
            int boxHeight = boxWidth * 20 / 100;
            int x = this.x + width / 2 - boxWidth / 2;
            float y = this.y + width * 16 / 100;
            HudDraw.drawIconSprite(x, y, boxWidth, boxHeight, (byte) 0, 2);
            int innerSide = width * 17 / 100;
            int innerX = this.x + width / 2 - innerSide / 2;
            int innerY = this.y + width * 30 / 100;
            game.fadeToHalf();
            HudDraw.setOffsetFromInt(innerSide / 30);
            drawIcon(innerX, innerY, innerSide);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            drawIcon(innerX, innerY, innerSide);
            drawUpgradeCard(game);
            float zeroTen = height * 50 / 1000.0F;
            float bound = y + boxHeight * 28 / 100.0F;
            // The level line reads, for example, "level 3/10" when no unlock flag raises the cap.
            HudDraw.drawTextColored(zeroTen, this.x, bound, width, LanguageManager.translate("level") + " " + levels[selected] + "/" + getMaxLevel(), 1, 1.0F, 1.0F, 1.0F);
            float stage1, stage2, stage3, stage4, stage5;
            // Some titles get a smaller font in Russian and Ukrainian. The other stage values are
            // the same in every branch.
            if ((LanguageManager.currentLanguage.equals(LanguageManager.russianCode) || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode))
                    && (selected == 1 || selected == 7 || selected == 10)) {
                stage1 = width * 55 / 1000.0F;
                stage2 = this.x;
                stage3 = this.y + width * 50 / 100.0F;
                stage4 = width;
                stage5 = 0.1F;
            } else if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode) && selected == 3) {
                stage1 = width * 55 / 1000.0F;
                stage2 = this.x;
                stage3 = this.y + width * 50 / 100.0F;
                stage4 = width;
                stage5 = 0.1F;
            } else {
                stage1 = width * 7 / 100.0F;
                stage2 = this.x;
                stage3 = this.y + width * 50 / 100.0F;
                stage4 = width;
                stage5 = 0.1F;
            }

            HudDraw.drawTextColored(stage1, stage2, stage3, stage4, LanguageManager.translate("masteryUpgradeTitle" + (selected + 1)), 1, stage5, stage5, stage5);
            HudDraw.setFontScale(width * 5 / 100.0F);
            game.assets.textRenderer.setColor(0.1F, 0.1F, 0.1F, canvas.getColor().alpha);
            String text = LanguageManager.translate("masteryUpgradeText" + (selected + 1));

            // Rewrites the multiplier in the description for upgrade 2 once its level passes 10,
            // and again at 20. The second replace depends on the first, so at level 20 "x4"
            // becomes "x8" and then "x16".
            if (selected == 2 && getMaxLevel() > 10 && levels[2].get() >= 10) {
                text = text.replace("x4", "x8");
                text = text.replace("4x", "8x");
            }
            if (selected == 2 && getMaxLevel() > 20 && levels[2].get() >= 20) {
                text = text.replace("x8", "x16");
                text = text.replace("8x", "16x");
            }
            // The placeholder gets the bonus of the next level. At level 3, bonusFor(3) = 4 + 6 =
            // 10.
            if (selected == 13) {
                text = text.replace("<n>", String.valueOf(bonusFor(levels[13].getInt())));
            }
            // Long descriptions in certain languages get a smaller font and start slightly higher,
            // at 58% instead of 60% of the width.
            if ((LanguageManager.currentLanguage.equals(LanguageManager.russianCode)
                    || LanguageManager.currentLanguage.equals(LanguageManager.polishCode)
                    || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) && selected == 4) {
                HudDraw.setFontScale(width * 45 / 1000.0F);
                game.assets.textRenderer.drawWrapped(canvas, text, this.x + width * 5 / 100.0F, this.y + width * 58 / 100.0F, width * 90 / 100.0F, 1, true);
            } else if ((LanguageManager.currentLanguage.equals(LanguageManager.polishCode) && selected == 13)
                    || (LanguageManager.currentLanguage.equals(LanguageManager.turkishCode) && selected == 11)
                    || (LanguageManager.currentLanguage.equals(LanguageManager.russianCode) && selected == 13)
                    || ((LanguageManager.currentLanguage.equals(LanguageManager.russianCode) || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) && selected == 9)) {
                HudDraw.setFontScale(width * 45 / 1000.0F);
                game.assets.textRenderer.drawWrapped(canvas, text, this.x + width * 5 / 100.0F, this.y + width * 58 / 100.0F, width * 90 / 100.0F, 1, true);
            } else {
                game.assets.textRenderer.drawWrapped(canvas, text, this.x + width * 5 / 100.0F, this.y + width * 60 / 100.0F, width * 90 / 100.0F, 1, true);
            }
        }
    }

    /**
     * Returns the price of the selected upgrade's next level. Out-of-range or maxed upgrades
     * return Long.MAX_VALUE, so canAffordSelected is false unless the balance equals that value.
     */
    private long costAt(int index) {
        if (index >= levels.length)
            return Long.MAX_VALUE;
        if (isMaxed(index))
            return Long.MAX_VALUE;
        return costs[(int) levels[index].get()].get();
    }

    private boolean isMaxed(int index) {
        return levels[index].get() >= getMaxLevel();
    }

    private boolean canAffordSelected() {
        // Compares the bonus point balance with costAt, so a maxed upgrade reads as unaffordable.
        if (game.game.state.bonusPoints.get() >= costAt(selected))
            return true;
        else
            return false;
    }

    // True when the selected upgrade is available at the current coin count
    private boolean isLocked() {
        // Upgrades 0 to 3 are always open. Upgrades 4 to 9 open at a total of 500, 10 at 1200, 11
        // at 1400, 12 at 1600 and 13 at 1800. The final term makes every index open from 1800.
        return selected < 4 || selected < 10 && game.game.state.production.getTotal() >= tier500 || selected < 11 && game.game.state.production.getTotal() >= tier1200 || selected < 12 && game.game.state.production.getTotal() >= tier1400 || selected < 13 && game.game.state.production.getTotal() >= tier1600 || game.game.state.production.getTotal() >= tier1800;
    }

    /**
     * Sums the bonus of every bought level of upgrade 13. Level 3 gives 4 + 6 + 8 = 18.
     */
    private int sumBonuses() {
        int toAdd = 0;
        for (int i = 0, level = levels[13].getInt(); i < level; i++) {
            toAdd += bonusFor(i);
        }
        return toAdd;
    }

    private long getMaxLevel() {
        // Cap is 10 by default and 11 with unlock 99. With unlock 101 it grows by one per 1000
        // production above 3000, using integer division, so a total of 5500 gives 12 + 2 = 14.
        return game.game.isUnlocked(101) ? 12 + (game.game.state.production.getTotal() - 3000) / 1000 : game.game.isUnlocked(99) ? 11 : 10;
    }

    /**
     * Linear bonus for one level: 4 at level 0, rising by 2 per level.
     */
    private int bonusFor(int level) {
        return 4 + 2 * level;
    }

    private void layoutArrows() {
        // Both arrow squares are 14% of the width, sit 3% above the bottom, and are 3% in from
        // each side (0.83 + 0.14 = 0.97).
        prevRect.height = nextRect.height = prevRect.width = nextRect.width = width * 0.14F;
        prevRect.y = nextRect.y = y + height - prevRect.height - width * 0.03F;
        prevRect.x = x + width * 0.03F;
        nextRect.x = x + width * 0.83F;
        if (selected > 0) {
            HudDraw.drawCard(prevRect);
        }
        // The next arrow needs the current index below 13 and the previous upgrade to have at
        // least one level. This matches the hint shown by drawDetails.
        if (selected < levelCap.get() - 1 && (selected == 0 || levels[selected - 1].get() > 0)) {
            HudDraw.drawCard(nextRect);
        }
    }

    /**
     * Draws the arrow glyphs. It runs after drawDetails so they sit above the middle content,
     * using the rects layoutArrows just placed.
     */
    private void drawArrows() {

        if (selected > 0) {
            HudDraw.drawText(width * 0.09F, prevRect.x, prevRect.y + prevRect.height * 0.26F, prevRect.width, "<");
        }
        if (selected < levelCap.get() - 1 && (selected == 0 || levels[selected - 1].get() > 0)) {
            HudDraw.drawText(width * 0.09F, nextRect.x, nextRect.y + nextRect.height * 0.26F, nextRect.width, ">");
        }
    }

    private boolean isPercentUnlocked() {
        return game.game.state.production.getTotal() >= 600;
    }

    /**
     * Draws in layers: the percent button, the points box with its coin icon, arrow cards,
     * details, arrow glyphs, then the balance text and the "%" label on top of what lies beneath
     * them.
     */
    @Override
    public void draw(GameScreen game, fontrender.Canvas canvas) {
        if (isPercentUnlocked()) {
            percentRect.x = x;
            percentRect.y = y;
            percentRect.width = buttonSize;
            percentRect.height = buttonSize;
            HudDraw.drawCard(percentRect);

            HudDraw.drawTextureRegion(game.assets.icons, percentRect.x, percentRect.y, percentRect.width, percentRect.height, 768, 896, 128, 128, 0, 0.8F);
        }

        // The points box is 40% of the width wide and 30% of that tall. It is centred and lifted
        // above the bottom by 30% of buttonSize.
        int side = width * 40 / 100;
        int innerSide = side * 30 / 100;
        int x = this.x + width / 2 - side / 2;
        int y = this.y + height - innerSide - buttonSize * 30 / 100;

        HudDraw.drawIconSprite(x, y, side, innerSide, (byte) 0, 2);

        int innerSide1 = innerSide * 70 / 100;
        int innerY = y + innerSide / 2 - innerSide1 * 50 / 100;
        int innerX = x + side * 5 / 100;

        game.fadeToHalf();
        HudDraw.setOffsetFromInt(innerSide1 / 30);
        HudDraw.drawTexture(game.assets.icons, innerX, innerY, innerSide1, innerSide1, 896, 896, 128, 128);
        game.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTexture(game.assets.icons, innerX, innerY, innerSide1, innerSide1, 896, 896, 128, 128);

        // layoutArrows must run before the touch handlers and before drawArrows, because it sets
        // the rect positions both of them use.
        layoutArrows();
        drawDetails(game, canvas);
        drawArrows();

        float size = width * 7 / 100.0F;
        HudDraw.drawTextColored(size, x + side * 31 / 100.0F, y + innerSide * 31 / 100.0F, side, FormatUtil.formatLong(game.game.state.bonusPoints.get()), 8, 1F, 1F, 1F);

        if (isPercentUnlocked()) {
            HudDraw.drawTextColored(percentRect.height * 0.275F, percentRect.x, percentRect.y + percentRect.height * 0.455F, percentRect.width, "%", 1, 0.1F, 0.1F, 0.1F);
        }
    }

    @Override
    public void onTouchDown(int touchX, int touchY) {
        super.onTouchDown(touchX, touchY);
        if (isPercentUnlocked())
            percentRect.tryPress(touchX, touchY);
        if (selected > 0)
            prevRect.tryPress(touchX, touchY);
        if (selected < levelCap.get() && (selected == 0 || levels[selected - 1].get() > 0))
            nextRect.tryPress(touchX, touchY);
        if (selected < levelCap.get() && isLocked())
            upgradeRect.tryPress(touchX, touchY);
    }

    @Override
    public void onTouchUp(int touchX, int touchY) {
        super.onTouchUp(touchX, touchY);

        // tryRelease is called on every area before the guard is checked, so each area's press is
        // released even when its action is disabled.
        if (percentRect.tryRelease(touchX, touchY) && isPercentUnlocked()) {
            // Releasing the percent button closes this panel and opens the upgrades panel again.
            deactivate();
            game.game.hudSystem.researchScreen.activate();
        }

        // The index guards keep selected inside 0 to levelCap - 1 whatever the release order.
        if (prevRect.tryRelease(touchX, touchY) && selected > 0) {
            selected--;
        }

        if (nextRect.tryRelease(touchX, touchY) && selected < levelCap.get() - 1)
            selected++;
        if (upgradeRect.tryRelease(touchX, touchY)) {
            // All purchase conditions are checked again here, because the balance, the cap and the
            // unlock state can change between press and release.
            if (selected < levelCap.get() && canAffordSelected() && levels[selected].get() < getMaxLevel() && isLocked()) {
                // The cost is deducted before the level is raised, so the player pays for the
                // level being bought. At level 2 that is costs[2] = 7, and the level then becomes
                // 3.
                game.game.state.bonusPoints.add(-costAt(selected));
                levels[selected].add(1);
                // Buying upgrade 8 triggers an immediate save through the player.
                if (selected == 8) {
                    game.game.player.autoSave();
                }
            }
        }
    }

    /**
     * Total bonus from upgrade 13, built by sumBonuses.
     */
    public int getTotalBonus() {
        return sumBonuses();
    }

    public float getRateMultiplier() {
        // Ten percent per level of upgrade 11, kept between 1 and 7. Level 5 gives 1.5, and the
        // cap of 7 is reached at level 60.
        float res = 1 + getRateBonus() / 100.0F;
        if (res < 1)
            res = 1;
        if (res > 7)
            res = 7;
        return res;
    }

    public int getRateBonus() {
        return levels[11].getInt() * 10;
    }

    public float getDamageMultiplier() {
        float res = 1 + getDamageBonus() / 100.0F;
        if (res < 1)
            res = 1;
        if (res > 7)
            res = 7;
        return res;
    }

    public int getDamageBonus() {
        return levels[9].getInt() * 10;
    }

    public int getArmorBonus() {
        // Compounds 20% per level of upgrade 6. Level 5 gives (1.2^5 - 1) * 100 = 148. The int
        // cast caps very large powers, and the clamp then holds the result to 400000.
        int val = (int) ((Math.pow(1.2, levels[6].getInt()) - 1) * 100);
        if (val < 0)
            val = 0;
        if (val > 400000)
            val = 400000;
        return val;
    }

    public int getSpeedBonus() {
        return levels[1].getInt() * 20;
    }

    public int getGoldBonus() {
        return levels[10].getInt() * 3;
    }

    public long getCoinBonus() {
        // Compounds 5% per level of upgrade 0. Level 10 gives (1.6289 - 1) * 100 = 62, held to 0
        // to 400000.
        int val = (int) ((Math.pow(1.05, levels[0].get()) - 1) * 100);
        if (val < 0)
            val = 0;
        if (val > 400000)
            val = 400000;
        return val;
    }

    public int getRegenBonus() {
        return levels[12].getInt() * 10;
    }

    public int getScoreBonus() {
        // Compounds 40% per level of upgrade 8. Level 3 gives (2.744 - 1) * 100 = 174, with a
        // higher ceiling of 40000000.
        int val = (int) ((Math.pow(1.4, levels[8].getInt()) - 1) * 100);
        if (val < 0)
            val = 0;
        if (val > 40000000)
            val = 40000000;
        return val;
    }

    public long getBonusTime() {
        return levels[4].get();
    }

    public int getRangeBonus() {
        // Compounds 10% per level of upgrade 7. Level 5 gives (1.6105 - 1) * 100 = 61, held to 0
        // to 400000.
        int val = (int) ((Math.pow(1.1, levels[7].getInt()) - 1) * 100);
        if (val < 0)
            val = 0;
        if (val > 400000)
            val = 400000;
        return val;
    }

    public int getMaxHpBonus() {
        return levels[5].getInt() * 10;
    }

    public long getWaveBonus() {
        // Thirty per level of upgrade 3, so level 4 gives 120.
        return levels[3].get() * 30L;
    }
    public int getHealBonus() {
        return levels[2].getInt() * 10;
    }
}

/*
 * A HUD panel that shows five upgrade tabs. Each tab spends one player resource to raise a level
 * and shows the bonus it grants. render stores the layout it is given and checks two unlock gates.
 * When both pass, it draws the tab picked by selectedType through drawUpgradeRow plus one stats
 * panel. onPress and onClick hit-test against the box and button bounds that the last render
 * wrote, so render must run before input is handled. A release buys, opens an info popup or
 * switches tabs, then clears the press state. update spawns and ages the orbiting PhaseTimer
 * particles and ages the floating Particle texts.
 */
package app.upgrade;

import app.numeric.BigNumber;
import app.numeric.MaskedLong;
import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.Particle;
import app.hud.PressableArea;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class UpgradePanel {
    private final GameScreen game;
    /**
     * PhaseTimer entries that update spawns on a timer and drawUpgradeRow draws circling the
     * central box; an entry is removed once its advance call returns true.
     */
    private final ArrayList<PhaseTimer> particles;
    /**
     * Labels that onClick adds after each purchase attempt: a randomized one holding the cost on
     * success, a plain one with a "not enough" message on failure. Unlike particles, these keep
     * aging even when update is called inactive.
     */
    private final ArrayList<Particle> floatingTexts;
    private final Random random;
    /**
     * Arrow buttons. drawUpgradeRow recomputes their bounds every frame; the increase arrow moves
     * to the next tab and the decrease arrow to the previous one.
     */
    private final PressableArea decreaseButton;
    private final PressableArea increaseButton;
    /**
     * Layout copied from render's arguments; all later drawing and hit tests derive their
     * positions from these.
     */
    private int x;
    private int y;
    private int width;
    private int scale;
    private int headerHeight;
    private int gap;
    /**
     * Info-button bounds, written by drawUpgradeRow and read by onPress and onClick; they stay at
     * zero until the first active-tab render.
     */
    private int buttonX;
    private int buttonY;
    private int buttonW;
    private int buttonH;
    /**
     * Central box bounds, written by drawUpgradeRow; clickCenter and both input methods read them.
     */
    private int boxSize;
    private int boxX;
    private int boxY;
    /**
     * Set when a press lands on the info button; onClick opens the popup only when the release
     * also lands there while this is set, then clears it.
     */
    private boolean armed;
    /**
     * Hold-to-repeat counters advanced once per render while the box stays pressed; both reset as
     * soon as it is released.
     */
    private int holdFrames = 0;
    private int holdSteps = 0;
    /**
     * Created on first use by drawReductionPanel and kept, with its fraction digits set to 2 on
     * every call.
     */
    private DecimalFormat decimalFormat;
    /**
     * Index of the visible tab, 0 to 4. onClick only increments it from 0 to 3 and only decrements
     * it above 0, so it stays in that range.
     */
    private int selectedType = 0;
    /**
     * True between a press on the box and the next onClick; purchases require it, which stops a
     * release that began elsewhere from buying.
     */
    private boolean pressed = false;
    /**
     * Scratch big numbers reused by drawMergePanel on every frame instead of allocating new ones.
     */
    private final BigNumber totalBoost = new BigNumber();
    private final BigNumber boostSum = new BigNumber();
    private final BigNumber baseBoost = new BigNumber();
    private final BigNumber stepBoost = new BigNumber();
    /**
     * Milliseconds gathered toward the next timed particle spawn, in steps of 200.
     */
    private long animTimer = 0L;
    /**
     * Extra spawns that update drains one particle at a time; a backlog above 100 is dropped to
     * zero rather than clamped.
     */
    private long spawnCounter = 0L;

    public UpgradePanel(GameScreen game) {
        this.game = game;
        this.particles = new ArrayList<>();
        this.floatingTexts = new ArrayList<>();
        this.random = new Random();
        this.decreaseButton = new PressableArea();
        this.increaseButton = new PressableArea();
    }


    /**
     * On the first tab, only the increase arrow is drawn, and only once recipe 25 is unlocked. Its
     * bounds come from drawUpgradeRow, which render calls just before this in the same frame.
     */
    private void drawNextArrow() {
        if (this.game.game.isRecipeUnlocked(25)) {
            HudDraw.drawCard(this.increaseButton);
            HudDraw.drawText(0.09F * (float) this.width, this.increaseButton.x, this.increaseButton.y + 0.26F * this.increaseButton.height, this.increaseButton.width, ">");
        }

    }

    /**
     * Stats for tab 1. The header shows clicksBank minus one as a percent boost, so level 1 reads
     * "+0%". A bar below shows the bonusPoints balance with its icon on the left, and the increase
     * arrow appears when recipe 48 is unlocked.
     */
    private void drawBoostPanel() {
        float f = (float) (35 * this.scale) / 1000.0F;
        float f2 = this.x;
        float f3 = this.y + this.headerHeight + this.gap + 29 * this.width / 100;
        int j = this.width;
        HudDraw.drawTextColored(f, f2, f3, j, "+" + (this.game.game.player.clicksBank.get() - 1L) + "% " + LanguageManager.translate("boost"), 1, 0.1F, 0.1F, 0.1F);
        // Bar geometry scales from the panel width. For example, width 500 gives j2 = 100, bar
        // height 48, bar width 200 centred at x + 150, y at 675 below the panel top, and icon size
        // 67.
        int j2 = j * 20 / 100;
        int i = j2 * 48 / 100;
        int j3 = j2 * 2;
        int j4 = (this.x + ((this.width * 50) / 100)) - (j3 / 2);
        int j5 = this.y + ((this.width * 135) / 100);
        int i2 = (i * 14) / 10;
        float f4 = j4;
        float f5 = j5;
        float f6 = j3;
        float f7 = i;
        HudDraw.drawIconSprite(f4, f5, f6, f7, (byte) 0, 2);
        fontrender.g_2 texture = this.game.assets.icons2;
        float f8 = i2;
        // The icon sits 32% of its own size left of the bar's left edge, so it overlaps the bar
        // end, and it is centred vertically on the bar.
        HudDraw.drawTexture(texture, f4 - (((float) (i2 * 32)) / 100.0F), (f7 / 2.0F) + f5 - (f8 / 2.0F), f8, f8, 768, 0, 256, 256);
        HudDraw.drawTextColored((float) this.width * 0.064F, f4, f5 + (0.12F * (float) j2), (0.9F * f6), FormatUtil.formatWithBuffer(this.game.game.player.bonusPoints.get()), 16, 1.0F, 1.0F, 1.0F);
        if (this.game.game.isRecipeUnlocked(48)) {
            PressableArea button = this.increaseButton;
            PressableArea decreaseButton = this.decreaseButton;
            int f9 = this.width;
            // Same arrow layout as drawUpgradeRow: squares 14% of width, integer-divided before
            // the float conversion, both at 80% of width below y. With width 500, size is 70, the
            // decrease arrow starts at x + 15 and the increase arrow at x + 415, centring them at
            // 10% and 90% of the width.
            float f10 = 14 * f9 / 100;
            this.decreaseButton.height = f10;
            decreaseButton.width = f10;
            button.height = f10;
            button.width = f10;
            this.increaseButton.y = this.decreaseButton.y = (float) (this.y + ((f9 * 80) / 100));
            PressableArea button2 = this.decreaseButton;
            button2.x = f9 * 10 / 100 + this.x - button2.width / 2.0F;
            PressableArea button3 = this.increaseButton;
            button3.x = this.x + f9 / 2 + f9 * 40 / 100 - f10 / 2.0F;
            HudDraw.drawCard(button3);
            HudDraw.drawText(0.09F * (float) this.width, this.increaseButton.x, this.increaseButton.y + 0.26F * this.increaseButton.height, this.increaseButton.width, ">");
        }

    }

    /**
     * Stats for tab 2. The header shows the merge multiplier as a big number, built from per-level
     * factors over n = tierLevel - 1 levels. It also shows the goldPool balance on a bar and a
     * wrenches-per-merge rate. The increase arrow appears once recipe 72 is unlocked.
     */
    private void drawMergePanel() {
        this.totalBoost.setMantissaResetExponent(1L);
        long bonusPoints = this.game.game.player.tierLevel.get() - 1L;
        long bonusFactor = this.game.game.hudSystem.mastery.getBonusTime();
        // With no mastery bonus time, every level uses the same base 15. The product 15^n is later
        // divided by 10^n, giving a factor of 1.5 per level.
        if (bonusFactor == 0L) {
            this.boostSum.setMantissaResetExponent(15L);
            this.boostSum.pow(bonusPoints);
        } else {
            this.boostSum.setMantissaResetExponent(1L);

            // every block of 50 levels past the fourth gets a larger base
            for (int k = 0; k <= bonusPoints / 50L; ++k) {
                // Block k covers up to 50 levels with base 15 + max((k - 4) * bonusFactor, 0),
                // clamped to 0..50 levels. For example, n = 260 with bonusFactor 2 gives 15^50 for
                // blocks 0 to 4, then 17^10 for block 5.
                this.stepBoost.setMantissaResetExponent(Math.max((k - 4) * bonusFactor, 0L) + 15L);
                this.stepBoost.pow(Math.max(Math.min(bonusPoints - k * 50L, 50L), 0L));
                this.boostSum.multiply(this.stepBoost);
            }
        }

        this.baseBoost.setMantissaResetExponent(10L);
        this.baseBoost.pow(bonusPoints);
        this.totalBoost.multiply(this.boostSum);
        // Dividing by 10^n turns each base b into a per-level factor b/10, so base 15 means x1.5
        // and base 17 means x1.7.
        this.totalBoost.divideBy(this.baseBoost);
        String formattedTotalBoost = this.totalBoost.toString();
        // Below tier 19 the label is replaced by a double-precision 1.5^(tier - 1), truncated to
        // one decimal. Tier 3 gives 2.25, then 22, shown as 2.2; tier 1 shows 1.0.
        if (this.game.game.player.tierLevel.get() < 19L) {
            double boost = 1.5D;
            boost = Math.pow(boost, (double) (this.game.game.player.tierLevel.get() - 1L));
            int rounded = (int) (boost * 10.0D);
            formattedTotalBoost = FormatUtil.formatDouble((float) rounded / 10.0F);
        }

        float fontSize = (float) (35 * this.scale) / 1000.0F;
        float left = this.x;
        float top = (float) this.y + (float) this.headerHeight + (float) this.gap + (float) this.width * 0.29F;
        HudDraw.drawTextColored(fontSize, left, top, this.width, "x" + formattedTotalBoost + " " + LanguageManager.translate("boost"), 1, 0.1F, 0.1F, 0.1F);
        int largeIconSize = this.width * 20 / 100;
        int barHeight = largeIconSize * 48 / 100;
        // This bar sits at 130% of width, slightly higher than the 135% the other stats panels
        // use.
        int barY = this.y + ((this.width * 130) / 100);
        int barWidth = largeIconSize * 2;
        int barX = (this.x + ((this.width * 50) / 100)) - barWidth / 2;
        int iconSize = (barHeight * 14) / 10;
        float barLeft = barX;
        float barTopF = barY;
        float barWidthF = barWidth;
        float barHeightF = barHeight;
        HudDraw.drawIconSprite(barLeft, barTopF, barWidthF, barHeightF, (byte) 0, 2);
        fontrender.g_2 icons2 = this.game.assets.icons2;
        float iconSizeF = iconSize;
        // The icon overlaps the bar by 55% of its size, more than the 32% used in the boost and
        // capacity panels.
        float iconX = barLeft - (float) (iconSize * 55) / 100.0F;
        float iconY = barTopF + barHeightF / 2.0F - iconSizeF / 2.0F;
        HudDraw.drawTextureRegion(icons2, iconX, iconY, iconSizeF, iconSizeF, 768, 512, 256, 256, 23.0F, 0.9F);
        HudDraw.drawTextColored((float) this.width * 0.065F, barLeft, barTopF + (float) largeIconSize * 0.12F, barWidthF * 0.9F, FormatUtil.formatWithBuffer(this.game.game.player.goldPool.get()), 16, 1.0F, 1.0F, 1.0F);
        // Wrenches per merge is (xpPool / 10 + 1) times (wrench bonus / 100 + 1). For example,
        // xpPool 5 and a bonus of 20 give 1.5 * 1.2 = 1.8.
        float bonus1 = this.game.game.player.xpPool.get() / 10.0F + 1.0F;
        float bonus2 = this.game.game.hudSystem.researchScreen.techTree.getWrenchBonus() / 100.0F + 1.0F;
        float bonus3 = bonus1 * bonus2;
        HudDraw.drawTextColored((float) this.scale * 0.025F, (float) this.x, (float) this.y + (float) this.headerHeight + (float) this.gap + (float) this.width * 1.18F, (float) this.width, "(" + FormatUtil.formatDouble(bonus3) + " " + LanguageManager.translate("wrenchesPerMerge") + ")", 1, 0.1F, 0.1F, 0.1F);

        if (this.game.game.isRecipeUnlocked(72)) {
            PressableArea button = this.increaseButton;
            PressableArea decreaseButton = this.decreaseButton;
            int f = this.width;
            float f2 = 14 * f / 100;
            this.decreaseButton.height = f2;
            decreaseButton.width = f2;
            button.height = f2;
            button.width = f2;
            this.increaseButton.y = this.decreaseButton.y = (float) (this.y + ((f * 80) / 100));
            PressableArea button2 = this.decreaseButton;
            button2.x = f * 10 / 100 + this.x - button2.width / 2.0F;
            PressableArea button3 = this.increaseButton;
            button3.x = this.x + f / 2 + f * 40 / 100 - f2 / 2.0F;
            HudDraw.drawCard(button3);
            HudDraw.drawText(0.09F * (float) this.width, this.increaseButton.x, this.increaseButton.y + 0.26F * this.increaseButton.height, this.increaseButton.width, ">");
        }

    }


    /**
     * Stats for tab 3. The header shows stageLevel minus one as a percent boost, and a bar shows
     * the lotteryCounter value. The increase arrow appears once recipe 95 is unlocked.
     */
    private void drawCapacityPanel() {
        float f = (float) (35 * this.scale) / 1000.0F;
        float f2 = this.x;
        float f3 = (float) (this.y + this.headerHeight + this.gap) + (float) this.width * 0.29F;
        int j = this.width;
        HudDraw.drawTextColored(f, f2, f3, j, "+" + (this.game.game.player.stageLevel.get() - 1L) + "% " + LanguageManager.translate("boost"), 1, 0.1F, 0.1F, 0.1F);
        int j2 = j * 20 / 100;
        int i = j2 * 48 / 100;
        // The bar is 2.4 times j2 wide by default. When upgradeLevel is 2 it widens to 2.6 at a
        // count of 1000 and to 2.8 at 10000. With j2 = 100 that is 240, 260 or 280. The larger
        // threshold must be tested first, or the 2.8 case could never be reached.
        int j3 = j2 * 24 / 10;
        if (this.game.game.player.lotteryCounter.longValue() >= 10000L && this.game.game.player.upgradeLevel == 2) {
            j3 = 28 * j2 / 10;
        } else if (this.game.game.player.lotteryCounter.longValue() >= 1000L && this.game.game.player.upgradeLevel == 2) {
            j3 = 26 * j2 / 10;
        }

        int j4 = (this.x + ((this.width * 50) / 100)) - j3 / 2;
        int j5 = this.y + ((this.width * 135) / 100);
        int i2 = (i * 14) / 10;
        float f4 = j4;
        float f5 = j5;
        float f6 = j3;
        float f7 = i;
        HudDraw.drawIconSprite(f4, f5, f6, f7, (byte) 0, 2);
        fontrender.g_2 texture = this.game.assets.tonne8;
        float f8 = i2;
        HudDraw.drawTexture(texture, f4 - (((float) (i2 * 32)) / 100.0F), (f7 / 2.0F) + f5 - (f8 / 2.0F), f8, f8, 256, 1024, 256, 256);
        HudDraw.drawTextColored((float) (65 * this.width) / 1000.0F, f4, f5 + (12.0F * (float) j2 / 100.0F), (91.0F * f6 / 100.0F), this.game.game.player.lotteryCounter.toString(), 16, 1.0F, 1.0F, 1.0F);
        if (this.game.game.isRecipeUnlocked(95)) {
            PressableArea button = this.increaseButton;
            PressableArea decreaseButton = this.decreaseButton;
            int f9 = this.width;
            float f10 = 14 * f9 / 100;
            this.decreaseButton.height = f10;
            decreaseButton.width = f10;
            button.height = f10;
            button.width = f10;
            this.increaseButton.y = this.decreaseButton.y = (float) (this.y + ((f9 * 80) / 100));
            PressableArea button2 = this.decreaseButton;
            button2.x = f9 * 10 / 100 + this.x - button2.width / 2.0F;
            PressableArea button3 = this.increaseButton;
            button3.x = this.x + f9 / 2 + f9 * 40 / 100 - f10 / 2.0F;
            HudDraw.drawCard(button3);
            HudDraw.drawText(0.09F * (float) this.width, this.increaseButton.x, this.increaseButton.y + 0.26F * this.increaseButton.height, this.increaseButton.width, ">");
        }

    }

    /**
     * Stats for tab 4, which has no increase arrow. A "reduction" heading is followed by one line
     * of four factors tagged [v2] to [v5], and a bar below shows the inventory count.
     */
    private void drawReductionPanel() {
        float sparkudLimit = 250.0F;
        // The factor shrinks as the level bonus grows, relative to a base of 250. A bonus of 0
        // gives x1 and a bonus of 250 gives x0.5.
        float v7 = 250.0F / (sparkudLimit + (float) this.game.game.player.getLevelBonus());
        String v4 = "x4e-" + this.game.game.player.getAscensionBonus();
        if (this.decimalFormat == null) {
            this.decimalFormat = new DecimalFormat();
        }

        // Two fraction digits at most, so 250/260 ≈ 0.9615 prints as 0.96.
        this.decimalFormat.setMaximumFractionDigits(2);
        String v5 = "x" + this.decimalFormat.format(v7);
        String v6 = "x" + this.decimalFormat.format(this.game.game.player.getLevelMultiplier());
        String v1 = "x2e-" + this.game.game.player.getCoinsTotal();
        // Totals above 1000 are shown in whole thousands with a "k", truncated, so 12345 reads
        // "x2e-12k".
        if (this.game.game.player.getCoinsTotal() > 1000L) {
            v1 = "x2e-" + this.game.game.player.getCoinsTotal() / 1000L + "k";
        }

        // With at most one ascension, all four factors read x1 regardless of the values computed
        // above.
        if (this.game.game.player.ascensionCount.get() <= 1L) {
            v4 = "x1";
            v5 = "x1";
            v6 = "x1";
            v1 = "x1";
        }

        // Turkish puts the multiplier sign after the number. This block rebuilds all four strings,
        // including the x1 fallback, so it must stay after the generic ones.
        if (LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) {
            v4 = "4e-" + this.game.game.player.getAscensionBonus() + "x";
            v5 = this.decimalFormat.format(v7) + "x";
            v6 = this.decimalFormat.format(this.game.game.player.getLevelMultiplier()) + "x";
            v1 = "2e-" + this.game.game.player.getCoinsTotal() + "x";
            if (this.game.game.player.getCoinsTotal() > 1000L) {
                v1 = "2e-" + this.game.game.player.getCoinsTotal() / 1000L + "k x";
            }

            if (this.game.game.player.ascensionCount.get() <= 1L) {
                v4 = "1x";
                v5 = "1x";
                v6 = "1x";
                v1 = "1x";
            }
        }

        String reductionText = v4 + " [v2] | " + v5 + " [v3] | " + v6 + " [v4] | " + v1 + " [v5]";
        float reductionScale = (float) (35 * this.scale) / 1000.0F;
        float reductionX = this.x;
        float reductionY = (float) this.y + (float) this.headerHeight + (float) this.gap + (float) (28 * this.width) / 100.0F;
        int reductionWidth = this.width;
        HudDraw.drawTextColored(reductionScale, reductionX, reductionY, reductionWidth, LanguageManager.translate("reduction") + ":", 1, 0.1F, 0.1F, 0.1F);
        float reductionLineScale = (float) (24 * this.scale) / 1000.0F;
        float reductionLineX = this.x;
        float reductionLineY = (float) this.y + (float) this.headerHeight + (float) this.gap + (float) (34 * this.width) / 100.0F;
        int reductionLineWidth = this.width;
        HudDraw.drawTextColored(reductionLineScale, reductionLineX, reductionLineY, reductionLineWidth, reductionText, 1, 0.1F, 0.1F, 0.1F);
        int largeIconSize2 = this.width * 20 / 100;
        int barHeight2 = largeIconSize2 * 48 / 100;
        int barY2 = this.y + ((this.width * 135) / 100);
        int barWidth2 = largeIconSize2 * 24 / 10;
        // Same widening rule as the capacity bar, here driven by the inventory count.
        if (this.game.game.player.inventory.longValue() >= 10000L && this.game.game.player.upgradeLevel == 2) {
            barWidth2 = 28 * largeIconSize2 / 10;
        } else if (this.game.game.player.inventory.longValue() >= 1000L && this.game.game.player.upgradeLevel == 2) {
            barWidth2 = 26 * largeIconSize2 / 10;
        }

        int barX2 = (this.x + ((this.width * 50) / 100)) - barWidth2 / 2;
        int iconSize2 = (barHeight2 * 14) / 10;
        float barLeft2 = barX2;
        float barTopF2 = barY2;
        float barWidthF2 = barWidth2;
        float barHeightF2 = barHeight2;
        HudDraw.drawIconSprite(barLeft2, barTopF2, barWidthF2, barHeightF2, (byte) 0, 2);
        fontrender.g_2 icons2 = this.game.assets.icons2;
        float iconSizeF2 = iconSize2;
        float iconX2 = barLeft2 - (float) (iconSize2 * 42) / 100.0F;
        // From here on, barHeightF2 holds the icon's top edge rather than the bar height; only the
        // icon draw reads it afterwards.
        barHeightF2 = barTopF2 + barHeightF2 / 2.0F - iconSizeF2 / 2.0F;
        HudDraw.drawTextureRegion(icons2, iconX2, barHeightF2, iconSizeF2, iconSizeF2, 0, 0, 256, 256, 0.0F, 1.0F);
        HudDraw.drawTextColored((float) (65 * this.width) / 1000.0F, barLeft2, barTopF2 + (12.0F * (float) largeIconSize2 / 100.0F), (91.0F * barWidthF2 / 100.0F), this.game.game.player.inventory.toString(), 16, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Draws the parts shared by all tabs: the header panel with the info button, the level title,
     * the scrapyard label and the clicks-remaining line. It then draws the pulsing central box
     * with its orbiting particles and the floating texts, and finally positions both arrows. type
     * is selectedType + 2, choosing the sprites; threshold is the counter line's vertical offset
     * in percent of width.
     */
    private void drawUpgradeRow(fontrender.Canvas g, int type, MaskedLong level, MaskedLong counter, int threshold) {
        int panelWidth = this.width * 68 / 100;
        int panelHeight = panelWidth * 23 / 100;
        int panelX = this.x + this.width / 2 - panelWidth / 2;
        int panelY = this.y + this.headerHeight + this.gap + this.gap * 77 / 100;
        HudDraw.drawIconSprite(panelX, panelY, panelWidth, panelHeight, (byte) 0, 2);
        // The info button is a square 10% of width, centred at 75% of width and centred vertically
        // on the header panel; onPress and onClick reuse these values.
        this.buttonW = this.buttonH = this.width * 10 / 100;
        this.buttonX = this.x + this.width * 75 / 100 - this.buttonW / 2;
        this.buttonY = this.y + this.headerHeight + this.gap + this.gap * 77 / 100 + panelHeight / 2 - this.buttonH / 2;
        // The armed state switches the button sprites from frames 2 and 3 to frames 0 and 1, so a
        // held press is visible.
        int buttonState = this.armed ? 0 : 2;
        int borderState = this.armed ? 1 : 3;
        HudDraw.drawIconSprite(this.buttonX, this.buttonY, this.buttonW, (float) this.buttonH * 0.75F, (byte) 3, borderState);
        HudDraw.drawIconSprite(this.buttonX, (float) this.buttonY + (float) this.buttonH / 2.0F, this.buttonW, (float) this.buttonH / 2.0F, (byte) 3, buttonState);
        HudDraw.drawText(4.0F * (float) this.scale / 100.0F, this.buttonX, this.y + this.headerHeight + this.gap + 158 * this.width / 1000, this.buttonW, "i");
        float textScale;
        float textX;
        float textY;
        float lineWidth;
        String titleText;
        if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode)
                || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)
                || LanguageManager.currentLanguage.equals(LanguageManager.italianCode)
                || LanguageManager.currentLanguage.equals(LanguageManager.polishCode)) {
            textScale = (float) (38 * this.scale) / 1000.0F;
            textX = this.x;
            textY = this.y + this.headerHeight + this.gap + 160 * this.width / 1000;
            lineWidth = this.width;
            titleText = LanguageManager.translate("level") + " " + level + " ";
        } else {
            textScale = (float) (47 * this.scale) / 1000.0F;
            textX = this.x;
            textY = this.y + this.headerHeight + this.gap + 157 * this.width / 1000;
            lineWidth = this.width;
            titleText = LanguageManager.translate("level") + " " + level + " ";
        }

        HudDraw.drawText(textScale, textX, textY, lineWidth, titleText);
        String scrapLabel;
        if (LanguageManager.currentLanguage.equals(LanguageManager.turkishCode)) {
            scrapLabel = LanguageManager.translate("scrapyard") + " " + type;
        } else {
            scrapLabel = LanguageManager.translate("scrapyard") + " v" + type;
        }

        // Before production level 10 the label is just the translated word; from level 10 on it
        // carries the type number, prefixed with "v" except in Turkish.
        String scrapText = this.game.game.player.production.level < 10L ? LanguageManager.translate("scrapyard") : scrapLabel;
        float labelScale = (float) (4 * this.scale) / 100.0F;
        float labelX = this.x;
        float labelY = this.y + this.headerHeight + this.gap + 3 * this.width / 100;
        int labelWidth = this.width;
        HudDraw.drawTextColored(labelScale, labelX, labelY, labelWidth, scrapText, 1, 0.1F, 0.1F, 0.1F);
        boolean useSmallCounterText;
        if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode)
                || LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)
                || LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)
                || LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)
                || LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
            useSmallCounterText = true;
        } else {
            useSmallCounterText = false;
        }

        float counterScale;
        float counterX;
        float counterY;
        int counterWidth;
        String counterText;
        // Five languages use a smaller font and shift the line down by 3% of width. The remaining
        // count is 10 minus counter, so a counter of 3 reads "7".
        if (useSmallCounterText) {
            counterScale = (float) (28 * this.scale) / 1000.0F;
            counterX = this.x;
            counterY = this.y + this.headerHeight + this.gap + (threshold + 3) * this.width / 100;
            counterWidth = this.width;
            counterText = LanguageManager.translate("click") + " " + (10L - counter.get()) + " " + LanguageManager.translate("timesToLevelUp") + "!";
        } else {
            counterScale = (float) (35 * this.scale) / 1000.0F;
            counterX = this.x;
            counterY = this.y + this.headerHeight + this.gap + this.width * threshold / 100;
            counterWidth = this.width;
            counterText = LanguageManager.translate("click") + " " + (10L - counter.get()) + " " + LanguageManager.translate("timesToLevelUp") + "!";
        }

        HudDraw.drawTextColored(counterScale, counterX, counterY, counterWidth, counterText, 1, 0.1F, 0.1F, 0.1F);
        this.boxSize = this.width * 42 / 100;
        // The box top depends on scale rather than width. Scale 1000 with width 500 gives boxSize
        // 210 and boxY = y + 600 - 105.
        this.boxY = this.y + 60 * this.scale / 100 - this.boxSize / 2;
        this.boxX = this.x + this.width * 50 / 100 - this.boxSize / 2;
        int particleSize = this.boxSize * 6 / 10;
        // A pressed box shrinks to 0.92. A sine wave adds up to ±0.05 with a period of 2π × 500
        // ms, about 3.1 seconds.
        float clickScale = this.pressed ? 0.92F : 1.0F;
        double animationDivisor = System.currentTimeMillis();
        clickScale += (float) (0.05D * Math.sin(animationDivisor / 500.0D));
        d1.b_2 color = g.w();

        // first pass draws the shadow, second pass the sprites
        int currentMode;
        for (currentMode = 2; currentMode > 0; --currentMode) {
            float alphaFactor;
            if (currentMode == 2) {
                // The shadow pass offsets everything by particleSize / 30. For example, a
                // particleSize of 126 gives 4.
                HudDraw.setOffsetFromInt(particleSize / 30);
                alphaFactor = 0.0F;
            } else {
                HudDraw.setOffsetFromInt(0);
                alphaFactor = 1.0F;
            }

            for (int index = 0; index < this.particles.size(); ++index) {
                PhaseTimer value = this.particles.get(index);
                if (currentMode == 2) {
                    // Particle alpha is the panel alpha times 1 - cosine(), halved in the shadow
                    // pass.
                    g.z(0.0F, 0.0F, 0.0F, this.getAlpha() * (1.0F - value.cosine()) / 2.0F);
                } else {
                    g.z(1.0F, 1.0F, 1.0F, this.getAlpha() * (1.0F - value.cosine()));
                }

                // Size scales with cosine(). The offset from the box centre is cos(phase) ×
                // cosine() × boxSize across and sin(phase) × cosine() × boxSize × 0.7 down, so
                // particles trace an ellipse wider than it is tall.
                int sizeFactor = (int) ((float) particleSize * value.cosine());
                float particleX = (float) this.boxX + (float) this.boxSize / 2.0F - (float) sizeFactor / 2.0F + (int) (Math.cos(value.phase) * value.cosine() * this.boxSize * 1.0);
                float particleY = (float) this.boxY + (float) this.boxSize / 2.0F - (float) sizeFactor / 2.0F + (int) (Math.sin(value.phase) * value.cosine() * this.boxSize * 0.7F);

                // Each type's particle sprite is the same texture region as the bar icon in that
                // tab's stats panel, for example icons2 at 768,0 for type 3 and tonne8 at 256,1024
                // for type 5.
                if (type == 3) {
                    HudDraw.drawTextureRegion(this.game.assets.icons2, particleX, particleY, sizeFactor, sizeFactor, 768, 0, 256, 256, 0.0F, 1.0F);
                } else if (type == 4) {
                    HudDraw.drawTextureRegion(this.game.assets.icons2, particleX, particleY, sizeFactor, sizeFactor, 768, 512, 256, 256, 0.0F, 1.0F);
                } else if (type == 5) {
                    HudDraw.drawTextureRegion(this.game.assets.tonne8, particleX, particleY, sizeFactor, sizeFactor, 256, 1024, 256, 256, 0.0F, 1.0F);
                } else if (type == 6) {
                    HudDraw.drawTextureRegion(this.game.assets.icons2, particleX, particleY, sizeFactor, sizeFactor, 0, 0, 256, 256, 0.0F, 1.0F);
                } else {
                    HudDraw.drawTextureRegion(this.game.assets.icons, particleX, particleY, sizeFactor, sizeFactor, 0, 256, 256, 256, 0.0F, 1.0F);
                }
            }

            if (currentMode == 2) {
                g.z(alphaFactor, alphaFactor, alphaFactor, this.getAlpha() / 2.0F);
            } else {
                g.z(alphaFactor, alphaFactor, alphaFactor, this.getAlpha());
            }

            int iconU;
            int iconV;
            fontrender.g_2 iconsTexture;
            float iconX;
            float iconY;
            int iconWidth;
            int iconHeight;
            float iconAngle;
            int iconTextureWidth;
            int iconTextureHeight;
            // Box sprite per type, all passed the pulse value. Type 6 comes from icons3 and scales
            // the pulse by 1.05.
            if (type == 3) {
                iconsTexture = this.game.assets.icons2;
                iconX = this.boxX;
                iconY = this.boxY;
                iconWidth = this.boxSize;
                iconHeight = this.boxSize;
                iconU = 768;
                iconV = 768;
                iconAngle = clickScale;
                iconTextureWidth = 256;
                iconTextureHeight = 256;
            } else if (type == 4) {
                iconsTexture = this.game.assets.icons2;
                iconX = this.boxX;
                iconY = this.boxY;
                iconWidth = this.boxSize;
                iconHeight = this.boxSize;
                iconU = 0;
                iconV = 512;
                iconAngle = clickScale;
                iconTextureWidth = 256;
                iconTextureHeight = 256;
            } else if (type == 5) {
                iconsTexture = this.game.assets.tonne8;
                iconX = this.boxX;
                iconY = this.boxY;
                iconWidth = this.boxSize;
                iconHeight = this.boxSize;
                iconU = 512;
                iconV = 1024;
                iconAngle = clickScale;
                iconTextureWidth = 256;
                iconTextureHeight = 256;
            } else if (type == 6) {
                iconsTexture = this.game.assets.icons3;
                iconX = this.boxX;
                iconY = this.boxY;
                iconWidth = this.boxSize;
                iconHeight = this.boxSize;
                iconU = 0;
                iconV = 1792;
                iconAngle = clickScale * 1.05F;
                iconTextureWidth = 256;
                iconTextureHeight = 256;
            } else {
                iconsTexture = this.game.assets.icons;
                iconX = this.boxX;
                iconY = this.boxY;
                iconWidth = this.boxSize;
                iconHeight = this.boxSize;
                iconU = 1024;
                iconV = 256;
                iconAngle = clickScale;
                iconTextureWidth = 256;
                iconTextureHeight = 256;
            }

            HudDraw.drawTextureRegion(iconsTexture, iconX, iconY, iconWidth, iconHeight, iconU, iconV, iconTextureWidth, iconTextureHeight, 0.0F, iconAngle);
        }

        // Floating texts are drawn in two passes: pass 0 is a shadow offset by 0.5% of width and
        // drawn at half alpha, and pass 1 draws them at full alpha.
        for (currentMode = 0; currentMode < 2; ++currentMode) {
            if (currentMode == 0) {
                HudDraw.setOffsetFromInt(5 * this.width / 1000);
            } else {
                HudDraw.setOffsetFromInt(0);
            }

            for (var index = 0; index < this.floatingTexts.size(); ++index) {
                Particle floatingText = this.floatingTexts.get(index);
                // The panel alpha times the text's own alpha, plus 0.3 so texts stay visible,
                // capped at 1. For example, 0.5 × 0.6 + 0.3 = 0.6. The negated test also turns a
                // NaN into 1.
                float alpha = this.getAlpha() * floatingText.getAlpha() + 0.3F;
                if (!(alpha < 1.0F)) {
                    alpha = 1.0F;
                }

                if (currentMode == 0) {
                    g.z(0.0F, 0.0F, 0.0F, alpha / 2.0F);
                } else {
                    g.z(1.0F, 1.0F, 1.0F, alpha);
                }

                // Texts start 40% of width below the header. They sit up to 20% of width lower
                // while their own alpha is high, plus vy × boxSize.
                int floatY = this.y + this.headerHeight + this.gap + 40 * this.width / 100 + (int) (floatingText.getAlpha() * (float) this.width * 20.0F / 100.0F) + (int) (floatingText.vy * (float) this.boxSize);
                // Randomized texts, which onClick creates for successful purchases, get the tab's
                // currency icon placed after the text using the returned textBounds. Other texts,
                // the failure messages, go through the asset font instead.
                if (floatingText.randomized) {
                    float floatScale = 0.04F * (float) this.scale;
                    float floatX = (float) this.x + floatingText.vx * (float) this.boxSize;
                    float textYCoord = floatY;
                    e1.d_2 textBounds = HudDraw.drawText(floatScale, floatX, textYCoord, this.width, floatingText.text);
                    if (type == 3) {
                        HudDraw.drawTexture(this.game.assets.icons2, (float) this.x + ((float) this.width + textBounds.b) / 2.0F + floatingText.vx * (float) this.boxSize, textYCoord - (float) this.width * 0.012F, (float) this.width * 0.064F, (float) this.width * 0.064F, 768, 0, 256, 256);
                    } else if (type == 4) {
                        HudDraw.drawTexture(this.game.assets.icons2, (float) this.x + ((float) this.width + textBounds.b) / 2.0F + floatingText.vx * (float) this.boxSize, textYCoord - (float) this.width * 0.012F, (float) this.width * 0.064F, (float) this.width * 0.064F, 768, 512, 256, 256);
                    } else if (type == 5) {
                        HudDraw.drawTexture(this.game.assets.tonne8, (float) this.x + ((float) this.width + textBounds.b) / 2.0F + floatingText.vx * (float) this.boxSize, textYCoord - (float) this.width * 0.012F, (float) this.width * 0.064F, (float) this.width * 0.064F, 256, 1024, 256, 256);
                    } else {
                        fontrender.g_2 icon;
                        float iconX;
                        float iconY;
                        float iconWidth;
                        float iconHeight;
                        int iconU;
                        int iconV;
                        if (type == 6) {
                            icon = this.game.assets.icons2;
                            iconX = (float) this.x + ((float) this.width + textBounds.b) / 2.0F + floatingText.vx * (float) this.boxSize;
                            iconY = textYCoord - (float) this.width * 0.012F;
                            iconWidth = (float) this.width * 0.064F;
                            iconHeight = (float) this.width * 0.064F;
                            iconU = 0;
                            iconV = 0;
                        } else {
                            icon = this.game.assets.icons;
                            // The default icon is slightly larger at 6.7% and shifted left by 0.8%
                            // of width to line up with the text.
                            iconX = (float) this.x + ((float) this.width + textBounds.b) / 2.0F + floatingText.vx * (float) this.boxSize - (float) this.width * 0.008F;
                            iconY = textYCoord - (float) this.width * 0.012F;
                            iconWidth = (float) this.width * 0.067F;
                            iconHeight = (float) this.width * 0.067F;
                            iconU = 0;
                            iconV = 256;
                        }

                        HudDraw.drawTexture(icon, iconX, iconY, iconWidth, iconHeight, iconU, iconV, 256, 256);
                    }
                } else {
                    HudDraw.setFontScale((float) this.scale * 0.04F);
                    this.game.assets.font.x(0.9F, 0.25F, 0.25F, g.w().d);
                    this.game.assets.font.q(g, floatingText.text, (float) this.x + floatingText.vx * (float) this.boxSize + (float) this.width / 8.0F, (float) floatY, 0.75F * (float) this.width, 1, true);
                }
            }
        }

        color.d = this.getAlpha();
        g.A(color);
        // The arrow bounds are recomputed for every tab, so hit tests work even on frames where an
        // arrow is not drawn.
        PressableArea button = this.increaseButton;
        PressableArea decreaseButton = this.decreaseButton;
        int f = this.width;
        float f2 = 14 * f / 100;
        this.decreaseButton.height = f2;
        decreaseButton.width = f2;
        button.height = f2;
        button.width = f2;
        this.increaseButton.y = this.decreaseButton.y = (float) (this.y + ((f * 80) / 100));
        PressableArea button2 = this.decreaseButton;
        button2.x = f * 10 / 100 + this.x - button2.width / 2.0F;
        PressableArea button3 = this.increaseButton;
        button3.x = this.x + f / 2 + f * 40 / 100 - f2 / 2.0F;
        // The decrease arrow appears from the second tab on (type 3 and up), which matches onClick
        // refusing to go below tab 0.
        if (type > 2) {
            HudDraw.drawCard(this.decreaseButton);
            HudDraw.drawText(0.09F * (float) this.width, this.decreaseButton.x, this.decreaseButton.y + 0.26F * this.decreaseButton.height, this.decreaseButton.width, "<");
        }

    }

    /**
     * Panel opacity follows the prestige tab's fill ratio. It scales the box, the particles and
     * the floating texts, and its value is written into the saved color before g.A is called.
     */
    private float getAlpha() {
        return this.game.game.hudSystem.prestigeTab.getFillRatio();
    }

    /**
     * Coin count that unlocks the panel: 10,000 below production level 10, 4,000,000 from then on.
     */
    private int getMaxCount() {
        return this.game.game.player.production.level < 10L ? 10000 : 4000000;
    }

    /**
     * Progress needed at production level 10 before the active tab is shown; render's progress
     * label and gate and onPress's gate all use it.
     */
    private int getRequiredLevel() {
        return 5;
    }

    /**
     * Simulates a release at the box centre. onClick buys only while pressed is set and clears it
     * afterwards, so the hold loop in render sets it again after each call.
     */
    private void clickCenter() {
        this.onClick(this.boxX + this.boxSize / 2, this.boxY + this.boxSize / 2);
    }

    /**
     * Drops all live particles and floating texts at once, without waiting for them to age out.
     */
    public void clearEffects() {
        this.particles.clear();
        this.floatingTexts.clear();
    }

    /**
     * Stores the given layout for the input methods, then draws one of three states. The panel is
     * locked while coins are below getMaxCount and levelCounter is at most 1. It shows a progress
     * notice at production level 10 with progress under 5. Otherwise it shows the active tab.
     */
    public void render(fontrender.Canvas g, int x, int y, int width, int scale, int headerHeight, int gap) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.scale = scale;
        this.headerHeight = headerHeight;
        this.gap = gap;
        if (this.game.game.player.production.coins.get() < this.getMaxCount() && this.game.game.player.levelCounter.get() <= 1L) {
            float unlockTextScale = (float) (4 * scale) / 100.0F;
            float unlockTextX = x;
            float unlockTextY = headerHeight + y + gap + width * 37 / 100;
            int unlockTextWidth = width;
            HudDraw.drawTextColored(unlockTextScale, unlockTextX, unlockTextY, unlockTextWidth, LanguageManager.translate("unlockedAt") + ":", 1, 0.1F, 0.1F, 0.1F);
            // Only the 10,000 threshold is below 100,000. The 4,000,000 case shifts the coin icon
            // and number left and shrinks the text to fit the longer figure.
            if (this.getMaxCount() < 100000) {
                int levelIconSize = 9 * width / 100;
                int levelIconY = y + 48 * scale / 100;
                int levelIconX = x + 32 * width / 100;

                // The icon is drawn twice: first with an offset between fadeToHalf and applyTint
                // as a shadow, then at offset 0 on top.
                this.game.fadeToHalf();
                HudDraw.setOffsetFromInt(levelIconSize / 40);
                HudDraw.drawTexture(this.game.assets.icons, (float) levelIconX, (float) levelIconY, (float) levelIconSize, (float) levelIconSize, 512, 0, 256, 256);
                this.game.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawTexture(this.game.assets.icons, (float) levelIconX, (float) levelIconY, (float) levelIconSize, (float) levelIconSize, 512, 0, 256, 256);

                float levelTextScale = 5.0F * (float) scale / 100.0F;
                float levelTextX = x + 41 * width / 100;
                float levelTextY = y + 49 * scale / 100;
                HudDraw.drawTextColored(levelTextScale, levelTextX, levelTextY, width, FormatUtil.formatLong(this.getMaxCount()), 8, 0.2F, 0.2F, 0.2F);
            } else {
                int levelIconSize = 9 * width / 100;
                int levelIconY = y + 48 * scale / 100;
                int levelIconX = x + 29 * width / 100;

                this.game.fadeToHalf();
                HudDraw.setOffsetFromInt(levelIconSize / 40);
                HudDraw.drawTexture(this.game.assets.icons, (float) levelIconX, (float) levelIconY, (float) levelIconSize, (float) levelIconSize, 512, 0, 256, 256);
                this.game.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawTexture(this.game.assets.icons, (float) levelIconX, (float) levelIconY, (float) levelIconSize, (float) levelIconSize, 512, 0, 256, 256);

                float largeLevelTextScale = 45.0F * (float) scale / 1000.0F;
                float largeLevelTextX = x + 38 * width / 100;
                float largeLevelTextY = y + 492 * scale / 1000;
                HudDraw.drawTextColored(largeLevelTextScale, largeLevelTextX, largeLevelTextY, width, FormatUtil.formatLong(this.getMaxCount()), 8, 0.2F, 0.2F, 0.2F);
            }
        } else if (this.game.game.player.production.level == 10L && this.game.game.player.production.progress < this.getRequiredLevel()) {
            float labelScale = (float) (38 * this.scale) / 1000.0F;
            float labelX = x;
            float labelY = y + headerHeight + gap + 35 * width / 100;
            int labelWidth = width;
            String label = LanguageManager.translate("scrapyardV2UnlockedAtText1") + " " + this.getRequiredLevel() + " " + LanguageManager.translate("scrapyardV2UnlockedAtText2");
            HudDraw.drawTextColored(labelScale, labelX, labelY, labelWidth, label, 1, 0.1F, 0.1F, 0.1F);
            HudDraw.drawTextColored((float) (38 * this.scale) / 1000.0F, (float) x, (float) (y + headerHeight + gap + 43 * width / 100), (float) width, LanguageManager.translate("scrapyardV2UnlockedAtText3"), 1, 0.1F, 0.1F, 0.1F);
            String progressLabel = LanguageManager.translate("progress") + ": " + this.game.game.player.production.progress + "/" + this.getRequiredLevel();
            HudDraw.drawTextColored((float) (41 * this.scale) / 1000.0F, (float) x, (float) (y + headerHeight + gap + 54 * width / 100), (float) width, "(" + progressLabel + ")", 1, 0.1F, 0.1F, 0.1F);
        } else {
            // holding the box keeps clicking it after a short delay
            if (this.pressed && this.game.game.isFeatureEnabled(77)) {
                ++this.holdFrames;
                if (this.holdFrames > 40) {
                    ++this.holdSteps;
                    if (this.holdSteps > 4) {
                        this.clickCenter();
                        this.pressed = true;
                        this.holdSteps = 0;
                    }
                }
            } else {
                this.holdFrames = 0;
                this.holdSteps = 0;
            }

            // Maps the tab index to its sprite type, level and counter fields: tab 0 to type 2 and
            // so on up to tab 4 to type 6. The merge tab uses threshold 94 and the first tab 108.
            if (this.selectedType == 4) {
                this.drawUpgradeRow(g, 6, this.game.game.player.ascensionCount, this.game.game.player.sparkCounter, 99);
                this.drawReductionPanel();
            } else if (this.selectedType == 3) {
                this.drawUpgradeRow(g, 5, this.game.game.player.stageLevel, this.game.game.player.rewardCounter, 99);
                this.drawCapacityPanel();
            } else if (this.selectedType == 2) {
                this.drawUpgradeRow(g, 4, this.game.game.player.tierLevel, this.game.game.player.missCounter, 94);
                this.drawMergePanel();
            } else if (this.selectedType == 1) {
                this.drawUpgradeRow(g, 3, this.game.game.player.clicksBank, this.game.game.player.comboStreak, 99);
                this.drawBoostPanel();
            } else {
                this.drawUpgradeRow(g, 2, this.game.game.player.levelCounter, this.game.game.player.pendingTier, 108);
                this.drawNextArrow();
            }
        }

    }

    /**
     * Returns to the first tab; the press state and effects are left as they are.
     */
    public void resetTab() {
        this.selectedType = 0;
    }

    /**
     * Box and info-button presses only count while the panel draws them. They are tested against
     * the bounds stored by the last render. The arrow buttons take presses in every state. The
     * box's top edge is excluded (y > boxY), the same as in onClick.
     */
    public void onPress(int x, int y) {
        // Same gate as render's active state, so the box and info button only register presses
        // while they are drawn.
        if ((this.game.game.player.production.coins.get() >= this.getMaxCount() || this.game.game.player.levelCounter.get() > 1L)
                && !(this.game.game.player.production.level == 10L && this.game.game.player.production.progress < this.getRequiredLevel())) {
            if (x >= this.boxX && y > this.boxY && x <= this.boxX + this.boxSize && y <= this.boxY + this.boxSize) {
                this.pressed = true;
            }

            if (x >= this.buttonX && x <= this.buttonX + this.buttonW && y >= this.buttonY && y <= this.buttonY + this.buttonH) {
                this.armed = true;
            }
        }

        // Arrow presses are recorded in every state; onClick acts on them through tryRelease.
        this.increaseButton.tryPress(x, y);
        this.decreaseButton.tryPress(x, y);
    }

    /**
     * Handles a release. For the visible tab, a release inside the box after a press there tries
     * to buy one level. A release on the armed info button opens that tab's popup. Arrow releases
     * change the tab, and finally both press flags are cleared.
     */
    public void onClick(int x, int y) {
        if (this.selectedType == 4) {
            if (this.game.game.player.production.coins.get() >= this.getMaxCount() || this.game.game.player.levelCounter.get() > 1L) {
                if (x >= this.boxX && y > this.boxY && x <= this.boxX + this.boxSize && y <= this.boxY + this.boxSize && this.pressed) {
                    // trySubtract decides the outcome. On success the cost shows as a randomized
                    // "-cost" text and the level advances; on failure a "not enough" text shows
                    // the cost needed.
                    if (this.game.game.player.inventory.trySubtract(this.game.game.player.getNextBonus())) {
                        this.floatingTexts.add(new Particle("-" + this.game.game.player.getNextBonus().toString(), true));
                        this.game.game.player.advanceLuck();
                    } else if (LanguageManager.currentLanguage.equals(LanguageManager.polishCode)) {
                        this.floatingTexts.add(new Particle(LanguageManager.translate("notEnough") + "\ncegie\u0142!\n(" + this.game.game.player.getNextBonus().toString() + ")", false));
                    } else {
                        this.floatingTexts.add(new Particle(LanguageManager.translate("notEnough") + "\n" + LanguageManager.translate("bricks") + "!\n(" + this.game.game.player.getNextBonus().toString() + ")", false));
                    }
                }
            }

            if (x >= this.buttonX && x <= this.buttonX + this.buttonW && y >= this.buttonY && y <= this.buttonY + this.buttonH && this.armed) {
                this.game.game.hudSystem.infoPopup.showInfoV6(this.game.game.player);
            }
        } else if (this.selectedType == 3) {
            if (this.game.game.player.production.coins.get() >= this.getMaxCount() || this.game.game.player.levelCounter.get() > 1L) {
                if (x >= this.boxX && y > this.boxY && x <= this.boxX + this.boxSize && y <= this.boxY + this.boxSize && this.pressed) {
                    if (this.game.game.player.lotteryCounter.trySubtract(this.game.game.player.getWaitingReward())) {
                        this.floatingTexts.add(new Particle("-" + this.game.game.player.getWaitingReward().toString(), true));
                        this.game.game.player.advanceSpark();
                    } else {
                        this.floatingTexts.add(new Particle(LanguageManager.translate("notEnough") + "\n" + LanguageManager.translate("tires") + "!\n(" + this.game.game.player.getWaitingReward().toString() + ")", false));
                    }
                }
            }

            if (x >= this.buttonX && x <= this.buttonX + this.buttonW && y >= this.buttonY && y <= this.buttonY + this.buttonH && this.armed) {
                this.game.game.hudSystem.infoPopup.showInfoV5(this.game.game.player);
            }
        } else if (this.selectedType == 2) {
            if (this.game.game.player.production.coins.get() >= this.getMaxCount() || this.game.game.player.levelCounter.get() > 1L) {
                if (x >= this.boxX && y > this.boxY && x <= this.boxX + this.boxSize && y <= this.boxY + this.boxSize && this.pressed) {
                    // This tab and tab 1 compare the balance with the cost and then add the
                    // negated cost. The cost getter is called again for the label, after the
                    // deduction but before advanceAscension.
                    if (this.game.game.player.goldPool.get() >= this.game.game.player.getPrestigeCost()) {
                        this.game.game.player.goldPool.add(-this.game.game.player.getPrestigeCost());
                        this.floatingTexts.add(new Particle("-" + FormatUtil.formatWithBuffer(this.game.game.player.getPrestigeCost()), true));
                        this.game.game.player.advanceAscension();
                    } else {
                        this.floatingTexts.add(new Particle(LanguageManager.translate("notEnough") + "\n" + LanguageManager.translate("wrenches") + "!\n(" + FormatUtil.formatWithBuffer(this.game.game.player.getPrestigeCost()) + ")", false));
                    }
                }
            }

            if (x >= this.buttonX && x <= this.buttonX + this.buttonW && y >= this.buttonY && y <= this.buttonY + this.buttonH && this.armed) {
                this.game.game.hudSystem.infoPopup.showInfoV4(this.game.game.player);
            }
        } else if (this.selectedType == 1) {
            if (this.game.game.player.production.coins.get() >= this.getMaxCount() || this.game.game.player.levelCounter.get() > 1L) {
                if (x >= this.boxX && y > this.boxY && x <= this.boxX + this.boxSize && y <= this.boxY + this.boxSize && this.pressed) {
                    if (this.game.game.player.bonusPoints.get() >= this.game.game.player.getIncomeRate()) {
                        this.game.game.player.bonusPoints.add(-this.game.game.player.getIncomeRate());
                        this.floatingTexts.add(new Particle("-" + this.game.game.player.getIncomeRate(), true));
                        this.game.game.player.advanceReward();
                    } else {
                        // This failure text omits the cost, unlike the other tabs.
                        this.floatingTexts.add(new Particle(LanguageManager.translate("notEnough") + "\n" + LanguageManager.translate("steelbeams") + "!", false));
                    }
                }
            }

            if (x >= this.buttonX && x <= this.buttonX + this.buttonW && y >= this.buttonY && y <= this.buttonY + this.buttonH && this.armed) {
                this.game.game.hudSystem.infoPopup.showInfoV3(this.game.game.player);
            }
        } else {
            if (this.game.game.player.production.coins.get() >= this.getMaxCount() || this.game.game.player.levelCounter.get() > 1L) {
                if (x >= this.boxX && y > this.boxY && x <= this.boxX + this.boxSize && y <= this.boxY + this.boxSize && this.pressed) {
                    // Below production level 10 the failure text omits the required amount; from
                    // level 10 on it is appended in brackets.
                    if (this.game.game.player.ambitions.trySubtract(this.game.game.player.getPendingCounter())) {
                        this.floatingTexts.add(new Particle("-" + this.game.game.player.getPendingCounter().toString(), true));
                        this.game.game.player.advanceTier();
                    } else if (this.game.game.player.production.level < 10L) {
                        this.floatingTexts.add(new Particle(LanguageManager.translate("notEnough") + " " + LanguageManager.translate("scrap") + "!", false));
                    } else {
                        this.floatingTexts.add(new Particle(LanguageManager.translate("notEnough") + " " + LanguageManager.translate("scrap") + "! (" + this.game.game.player.getPendingCounter().toString() + ")", false));
                    }
                }
            }

            if (x >= this.buttonX && x <= this.buttonX + this.buttonW && y >= this.buttonY && y <= this.buttonY + this.buttonH && this.armed) {
                this.game.game.hudSystem.infoPopup.showInfoV2(this.game.game.player);
            }
        }

        // Moving forward requires the next tab's recipe: 25, 48, 72 or 95 for tabs 1 to 4, the
        // same checks that decide whether the arrow is drawn. No branch handles tab 4, so the
        // index never passes 4.
        if (this.increaseButton.tryRelease(x, y)) {
            if (this.selectedType == 0 && this.game.game.isRecipeUnlocked(25)) {
                ++this.selectedType;
            } else if (this.selectedType == 1 && this.game.game.isRecipeUnlocked(48)) {
                ++this.selectedType;
            } else if (this.selectedType == 2 && this.game.game.isRecipeUnlocked(72)) {
                ++this.selectedType;
            } else if (this.selectedType == 3 && this.game.game.isRecipeUnlocked(95)) {
                ++this.selectedType;
            }
        }

        if (this.decreaseButton.tryRelease(x, y) && this.selectedType > 0) {
            --this.selectedType;
        }

        // Cleared after every release, so a later release without a fresh press on the box or info
        // button does nothing there.
        this.pressed = false;
        this.armed = false;
    }

    /**
     * While active, one particle spawns per 200 ms gathered, and particles age. Floating texts age
     * whether or not the panel is active.
     */
    public void update(long delta, boolean active) {
        if (active) {
            this.animTimer += delta;
            if (this.animTimer >= 200L) {
                this.animTimer -= 200L;
                // If the remainder is still 600 ms or more after taking 200, the backlog is
                // dropped. A delta of 1000 spawns one particle and resets to 0, while a delta of
                // 250 spawns one and keeps 50.
                if (this.animTimer >= 600L) {
                    this.animTimer = 0L;
                }

                this.particles.add(new PhaseTimer(this.random));
            }

            if (this.spawnCounter > 100L) {
                this.spawnCounter = 0L;
            }

            while (this.spawnCounter > 0L) {
                --this.spawnCounter;
                this.particles.add(new PhaseTimer(this.random));
            }

            // Stepping the index back after a removal keeps the element that shifted into this
            // slot from being skipped.
            for (int i = 0; i < this.particles.size(); ++i) {
                if (this.particles.get(i).advance(delta)) {
                    this.particles.remove(i);
                    --i;
                }
            }
        }

        for (int i = 0; i < this.floatingTexts.size(); ++i) {
            if (this.floatingTexts.get(i).advance(delta)) {
                this.floatingTexts.remove(i);
                --i;
            }
        }

    }

}

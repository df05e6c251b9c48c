/*
 * Shows the price of upgrading one building, or all ten together in bulk mode, and performs that
 * upgrade when its button is tapped. setLevel or selectMax must run first: they activate the
 * panel, choose single or bulk mode and cache the price in cost, which draw and canUpgrade then
 * read. There are three requirements: coins, a BigNumber price checked against the inventory, and
 * a rate amount. Each comes from a piecewise formula of the building's current level, scaled down
 * by a factor derived from the player level. draw lays out the button and colours each requirement
 * red when it is unmet. The touch handlers use that layout and call purchase, which deducts all
 * three requirements and raises the level.
 */
package app.upgrade;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.numeric.BigNumber;
import fontrender.Canvas;

/**
 * Upgrade panel: shows what upgrading one building (or all ten at once in bulk mode)
 * costs in coins, balance and rate, and performs the upgrade when the button is pressed.
 */
public class UpgradePanel3 extends GameWidget {
    /**
     * Index of the selected building passed to production; set to -1 in bulk mode, where no
     * formula, draw step or purchase reads it.
     */
    private int level;
    /**
     * Price cached by setLevel, selectMax and after a purchase. draw and canUpgrade dereference
     * it, so one of the first two must run before either of them.
     */
    private BigNumber cost;
    /**
     * Set by a touch down inside an enabled button and cleared on every touch up; while it is set
     * the button is drawn in its idle frames.
     */
    private boolean pressed = false;

    /**
     * Button bounds written on each draw call and read by the touch handlers, so hits are tested
     * against the layout of the latest frame; before the first draw all four are zero.
     */
    private int buttonX;
    private int buttonY;
    private int buttonWidth;
    private int buttonHeight;
    private boolean bulk = false;

    /**
     * Screen whose game state supplies the coins, inventory, rate and building levels used by
     * every formula and by purchase.
     */
    GameScreen host;

    public UpgradePanel3(GameScreen screen) {
        super("upgrade", 52, 70, true);
        host = screen;
    }

    /**
     * Coin requirement: in bulk mode the plain long sum of buildings 0 to 9 at their current
     * levels, otherwise the selected building's cost alone.
     */
    private long totalCost() {
        if (this.bulk) {
            long total = 0;
            for (int i = 0; i < 10; i++) {
                total += levelCost(getLevelValue(i));
            }
            return total;
        }
        return levelCost(getLevelValue(this.level));
    }

    /**
     * Same selection as totalCost, but for the BigNumber price; in bulk mode each building's price
     * is added into a fresh BigNumber.
     */
    private BigNumber totalPrice() {
        if (this.bulk) {
            BigNumber total = new BigNumber();
            for (int i = 0; i < 10; i++) {
                total.add(levelPrice(getLevelValue(i)));
            }
            return total;
        }
        return levelPrice(getLevelValue(this.level));
    }

    // Discount percentage; grows faster above 100 and again above 200.
    private long bonusFactor() {
        // Piecewise linear and continuous at the joins: 100 stays 100, 150 gives 50*2+100 = 200,
        // 200 gives 300, and 250 gives 50*4+300 = 500.
        long factor = host.game.player.playerLevel.get();
        if (factor > 200) {
            return ((factor - 200) * 4) + 300;
        }
        if (factor > 100) {
            return ((factor - 100) * 2) + 100;
        }
        return factor;
    }

    private long totalYield() {
        if (this.bulk) {
            long total = 0;
            for (int i = 0; i < 10; i++) {
                total += levelYield(getLevelValue(i));
            }
            return total;
        }
        return levelYield(getLevelValue(this.level));
    }

    /**
     * True only when coins, inventory and rate each cover their requirement. The inventory test
     * reads the cached cost rather than a fresh totalPrice, so it depends on cost having been
     * refreshed after any level change.
     */
    private boolean canUpgrade() {
        return host.game.player.production.coins.getValue() >= totalCost()
                && !cost.isGreaterThan(host.game.player.inventory)
                && host.game.player.production.rate >= totalYield();
    }

    /**
     * Starts at 100000 per level plus 250000, then applies a 1.3 multiplier for each of six
     * thresholds reached up to 90. Example at level 10 and factor 1: 1250000 * 1.3 = 1625000.
     */
    private long levelCost(long level) {
        // Works in double; the multipliers compound, so level 90 carries 1.3^6, about 4.83, on top
        // of the linear base.
        double result = 100000L * level + 250000L;
        if (level >= 10L) {
            result *= 1.3d;
        }
        if (level >= 20L) {
            result *= 1.3d;
        }
        if (level >= 50L) {
            result *= 1.3d;
        }
        if (level >= 70L) {
            result *= 1.3d;
        }
        if (level >= 80L) {
            result *= 1.3d;
        }
        if (level >= 90L) {
            result *= 1.3d;
        }
        // From 140 on, each threshold adds a further 1.1; from 240 on, the thresholds are 50
        // levels apart.
        if (level >= 140L) {
            result *= 1.1d;
        }
        if (level >= 150L) {
            result *= 1.1d;
        }
        if (level >= 160L) {
            result *= 1.1d;
        }
        if (level >= 170L) {
            result *= 1.1d;
        }
        if (level >= 180L) {
            result *= 1.1d;
        }
        if (level >= 190L) {
            result *= 1.1d;
        }
        if (level >= 200L) {
            result *= 1.1d;
        }
        if (level >= 210L) {
            result *= 1.1d;
        }
        if (level >= 220L) {
            result *= 1.1d;
        }
        if (level >= 240L) {
            result *= 1.1d;
        }
        if (level >= 290L) {
            result *= 1.1d;
        }
        if (level >= 340L) {
            result *= 1.1d;
        }
        if (level >= 390L) {
            result *= 1.1d;
        }
        if (level >= 440L) {
            result *= 1.1d;
        }
        if (level >= 490L) {
            result *= 1.1d;
        }
        if (level >= 540L) {
            result *= 1.1d;
        }
        // Multiplying by 100 / (factor + 99) leaves the value unchanged at factor 1 and nearly
        // halves it at factor 100 (100/199); the cast truncates toward zero.
        return (long) ((result * 100.0d) / ((bonusFactor() - 1) + 100));
    }

    /**
     * Starts at 250 per level plus 1000, is shrunk by 0.98 for each level from 2 through 12 and by
     * 0.99 at 13, then is raised at each threshold from 60 up to 1750. Example: level 2 gives 1500
     * * 0.98 = 1470 before the factor scaling.
     */
    private BigNumber levelPrice(long level) {
        double result = 250L * level + 1000L;
        if (level >= 2L) {
            result *= 0.98d;
        }
        if (level >= 3L) {
            result *= 0.98d;
        }
        if (level >= 4L) {
            result *= 0.98d;
        }
        if (level >= 5L) {
            result *= 0.98d;
        }
        if (level >= 6L) {
            result *= 0.98d;
        }
        if (level >= 7L) {
            result *= 0.98d;
        }
        if (level >= 8L) {
            result *= 0.98d;
        }
        if (level >= 9L) {
            result *= 0.98d;
        }
        if (level >= 10L) {
            result *= 0.98d;
        }
        if (level >= 11L) {
            result *= 0.98d;
        }
        if (level >= 12L) {
            result *= 0.98d;
        }
        if (level >= 13L) {
            result *= 0.99d;
        }
        // From 60 on every multiplier is above 1, so the price grows faster than the linear base.
        if (level >= 60L) {
            result *= 1.04d;
        }
        if (level >= 65L) {
            result *= 1.04d;
        }
        if (level >= 70L) {
            result *= 1.06d;
        }
        if (level >= 75L) {
            result *= 1.06d;
        }
        if (level >= 80L) {
            result *= 1.06d;
        }
        if (level >= 84L) {
            result *= 1.06d;
        }
        if (level >= 86L) {
            result *= 1.06d;
        }
        if (level >= 88L) {
            result *= 1.05d;
        }
        if (level >= 90L) {
            result *= 1.05d;
        }
        if (level >= 95L) {
            result *= 1.05d;
        }
        if (level >= 100L) {
            result *= 1.05d;
        }
        if (level >= 105L) {
            result *= 1.03d;
        }
        if (level >= 110L) {
            result *= 1.05d;
        }
        if (level >= 115L) {
            result *= 1.05d;
        }
        if (level >= 120L) {
            result *= 1.05d;
        }
        if (level >= 125L) {
            result *= 1.05d;
        }
        if (level >= 130L) {
            result *= 1.05d;
        }
        if (level >= 135L) {
            result *= 1.05d;
        }
        if (level >= 140L) {
            result *= 1.05d;
        }
        if (level >= 150L) {
            result *= 1.05d;
        }
        if (level >= 170L) {
            result *= 1.05d;
        }
        if (level >= 180L) {
            result *= 1.05d;
        }
        if (level >= 190L) {
            result *= 1.05d;
        }
        if (level >= 200L) {
            result *= 1.05d;
        }
        if (level >= 210L) {
            result *= 1.05d;
        }
        if (level >= 220L) {
            result *= 1.035d;
        }
        if (level >= 240L) {
            result *= 1.1d;
        }
        if (level >= 260L) {
            result *= 1.14d;
        }
        if (level >= 280L) {
            result *= 1.15d;
        }
        if (level >= 290L) {
            result *= 1.04d;
        }
        if (level >= 300L) {
            result *= 1.1d;
        }
        if (level >= 320L) {
            result *= 1.1d;
        }
        if (level >= 340L) {
            result *= 1.05d;
        }
        if (level >= 360L) {
            result *= 1.1d;
        }
        if (level >= 380L) {
            result *= 1.018d;
        }
        if (level >= 400L) {
            result *= 1.1d;
        }
        if (level >= 420L) {
            result *= 1.1d;
        }
        if (level >= 440L) {
            result *= 1.06d;
        }
        if (level >= 460L) {
            result *= 1.1d;
        }
        if (level >= 480L) {
            result *= 1.05d;
        }
        if (level >= 500L) {
            result *= 1.09d;
        }
        if (level >= 520L) {
            result *= 1.09d;
        }
        if (level >= 540L) {
            result *= 1.09d;
        }
        if (level >= 560L) {
            result *= 1.09d;
        }
        if (level >= 580L) {
            result *= 1.07d;
        }
        if (level >= 600L) {
            result *= 1.1d;
        }
        if (level >= 620L) {
            result *= 1.1d;
        }
        if (level >= 640L) {
            result *= 1.1d;
        }
        if (level >= 660L) {
            result *= 1.07d;
        }
        if (level >= 680L) {
            result *= 1.05d;
        }
        if (level >= 700L) {
            result *= 1.1d;
        }
        if (level >= 800L) {
            result *= 1.1d;
        }
        if (level >= 900L) {
            result *= 1.1d;
        }
        if (level >= 1000L) {
            result *= 1.1d;
        }
        if (level >= 1010L) {
            result *= 1.1d;
        }
        if (level >= 1080L) {
            result *= 1.1d;
        }
        if (level >= 1100L) {
            result *= 1.3d;
        }
        if (level >= 1110L) {
            result *= 1.1d;
        }
        if (level >= 1120L) {
            result *= 1.1d;
        }
        if (level >= 1200L) {
            result *= 1.3d;
        }
        if (level >= 1250L) {
            result *= 1.18d;
        }
        if (level >= 1275L) {
            result *= 1.18d;
        }
        if (level >= 1300L) {
            result *= 1.4d;
        }
        if (level >= 1350L) {
            result *= 1.4d;
        }
        if (level >= 1400L) {
            result *= 1.42d;
        }
        if (level >= 1450L) {
            result *= 1.4d;
        }
        if (level >= 1500L) {
            result *= 1.3d;
        }
        if (level >= 1550L) {
            result *= 1.269d;
        }
        if (level >= 1600L) {
            result *= 1.1d;
        }
        if (level >= 1650L) {
            result *= 1.1d;
        }
        if (level >= 1700L) {
            result *= 1.3d;
        }
        if (level >= 1750L) {
            result *= 1.269d;
        }
        // The scaled price is stored times 1000, so the fractional multiplier below and the final
        // division by 1000 keep three decimal places in integer BigNumber arithmetic.
        BigNumber priceValue = new BigNumber((long) (((result * 100.0d) / ((bonusFactor() - 1) + 100)) * 1000.0d));
        // Beyond 1800 the price keeps growing by 1.1 per 50 levels, applied in chunks to stay within long range.
        if (level >= 1800L) {
            // Counts whole 50-level blocks past 1750: level 1800 gives 1 and level 1900 gives 3.
            // For 3 blocks the price is multiplied by 1331 and then divided by 1000, a factor of
            // 1.331.
            long steps = (level - 1750L) / 50;
            while (steps >= 300) {
                // Each 300-step chunk multiplies by 1.1 to the 300th power, truncated to a whole
                // long and without the 1000 scaling used for the remainder.
                priceValue.multiplyLong((long) Math.pow(1.1d, 300.0d));
                steps -= 300L;
            }
            priceValue.multiplyLong((long) (Math.pow(1.1d, steps) * 1000.0d));
            priceValue.divideByLong(1000);
        }
        // Removes the 1000 scaling applied when priceValue was built.
        priceValue.divideByLong(1000);
        return priceValue;
    }

    /**
     * Starts at level plus 4, grows through multipliers at thresholds from 50 to 1000, then takes
     * the same player-level scaling as the other formulas. Example: level 50 gives 54 * 1.05 =
     * 56.7, truncated to 56 at factor 1.
     */
    private long levelYield(long level) {
        double result = 4L + level;
        if (level >= 50L) {
            result *= 1.05d;
        }
        if (level >= 60L) {
            result *= 1.05d;
        }
        if (level >= 65L) {
            result *= 1.05d;
        }
        if (level >= 70L) {
            result *= 1.05d;
        }
        if (level >= 75L) {
            result *= 1.05d;
        }
        if (level >= 80L) {
            result *= 1.05d;
        }
        if (level >= 84L) {
            result *= 1.05d;
        }
        if (level >= 86L) {
            result *= 1.05d;
        }
        if (level >= 88L) {
            result *= 1.05d;
        }
        if (level >= 90L) {
            result *= 1.1d;
        }
        if (level >= 100L) {
            result *= 1.05d;
        }
        if (level >= 105L) {
            result *= 1.05d;
        }
        if (level >= 110L) {
            result *= 1.05d;
        }
        if (level >= 115L) {
            result *= 1.05d;
        }
        if (level >= 120L) {
            result *= 1.05d;
        }
        if (level >= 130L) {
            result *= 1.05d;
        }
        if (level >= 140L) {
            result *= 1.05d;
        }
        if (level >= 150L) {
            result *= 1.05d;
        }
        if (level >= 160L) {
            result *= 1.05d;
        }
        if (level >= 170L) {
            result *= 1.05d;
        }
        if (level >= 180L) {
            result *= 1.05d;
        }
        if (level >= 190L) {
            result *= 1.05d;
        }
        if (level >= 200L) {
            result *= 1.3d;
        }
        if (level >= 250L) {
            result *= 1.3d;
        }
        if (level >= 300L) {
            result *= 1.4d;
        }
        if (level >= 400L) {
            result *= 1.4d;
        }
        if (level >= 500L) {
            result *= 1.4d;
        }
        if (level >= 600L) {
            result *= 1.2d;
        }
        if (level >= 700L) {
            result *= 1.1d;
        }
        if (level >= 800L) {
            result *= 1.1d;
        }
        if (level >= 900L) {
            result *= 1.1d;
        }
        if (level >= 1000L) {
            result *= 1.1d;
        }
        return (long) ((result * 100.0d) / ((bonusFactor() - 1) + 100));
    }

    /**
     * Draws one of two icon positions beside the centre line: kind 0 to its left, kind 1 to its
     * right, each set a seventh of the icon size away from the line. With width 200 the icon is 56
     * wide and sits at x+36 or x+108. A value of -1 draws the slot texture instead of a label.
     */
    private void drawStat(int kind, int value) {
        int iconSize = width * 28 / 100;
        int iconX = x + (width / 2);
        int iconY = y + (width * 15 / 100);
        if (kind == 0) {
            iconX -= iconSize + (iconSize / 7);
        } else if (kind == 1) {
            iconX += iconSize / 7;
        }

        if (value == -1) {
            HudDraw.drawTexture(host.assets.texture, iconX, iconY, iconSize, iconSize, 768, 0, 256, 256);
            return;
        }

        // Labels of 1000 or more use a smaller font (19% instead of 22% of the icon size) and sit
        // slightly lower.
        if (value < 1000) {
            HudDraw.drawTextColored(iconSize * 22 / 100f, iconX, iconY + (iconSize * 45 / 100f), iconSize, "x" + value, 1, 0.1f, 0.1f, 0.1f);
        } else {
            HudDraw.drawTextColored(iconSize * 19 / 100f, iconX, iconY + (iconSize * 46 / 100f), iconSize, "x" + value, 1, 0.1f, 0.1f, 0.1f);
        }
    }

    private void drawSlot(int kind) {
        drawStat(kind, -1);
    }

    /**
     * Reads building i's current level from production; every formula takes its level from here,
     * so prices follow the live level.
     */
    public long getLevelValue(int i) {
        return host.game.player.production.buildingLevel(i);
    }

    /**
     * Switches to single-building mode for the given index and caches that building's price after
     * activating the panel.
     */
    public void setLevel(int selectedLevel) {
        super.activate();
        this.bulk = false;
        this.level = selectedLevel;
        this.cost = totalPrice();
    }

    /**
     * Switches to bulk mode over all ten buildings and caches their combined price.
     */
    public void selectMax() {
        super.activate();
        this.bulk = true;
        this.level = -1;
        this.cost = totalPrice();
    }

    @Override
    public void draw(GameScreen screen, Canvas canvas) {
        float frameSize = width * 0.09f;
        float textAreaX = x + (width * 0.2625f);

        // Bulk mode draws ten icons. Each is drawn twice: first faded with a small shadow offset,
        // then tinted with no offset so it lands on top of its shadow.
        if (bulk) {
            int size = width * 25 / 100;
            int yPos = y + (width * 18 / 100);
            for (int n = 0; n < 10; n++) {
                for (int i = 0; i < 2; i++) {
                    if (i == 0) {
                        screen.fadeToHalf();
                        HudDraw.setOffsetFromInt(width * 28 / 100 / 90);
                    } else {
                        screen.applyTint();
                        HudDraw.setOffsetFromInt(0);
                    }
                    // Centres are 2*width/25 apart and symmetric about the middle: n = 0 sits
                    // 9*width/25 to the left, and n = 9 sits the same distance to the right.
                    int xPos = x + (width / 2) - (size / 2) + (((n * 2) - 9) * width / 25);
                    HudDraw.drawTexture(screen.assets.texture, xPos, yPos, size, size, 768, 0, 256, 256);
                }
            }
        } else {
            HudDraw.drawTextColored(width * 0.1f, x, y + (width * 0.25f), width, "- ", 1, 0.1f, 0.1f, 0.1f);
            HudDraw.drawTextColored(width * 0.1f, x, y + (width * 0.26f), width, " >", 1, 0.1f, 0.1f, 0.1f);

            // Same shadow-then-tint pass as in bulk mode, applied to the two single slots.
            screen.fadeToHalf();
            HudDraw.setOffsetFromInt(width * 28 / 100 / 90);
            drawSlot(0);
            drawSlot(1);

            screen.applyTint();
            HudDraw.setOffsetFromInt(0);
            drawSlot(0);
            drawSlot(1);

            // Labels the left slot with the building's buildingCost value and the right slot with
            // that value plus one, both cast to int.
            drawStat(0, (int) screen.game.player.production.buildingCost(level));
            drawStat(1, ((int) screen.game.player.production.buildingCost(level)) + 1);
        }

        // requirement icons, drawn once offset and faded, then again with tint
        screen.fadeToHalf();
        // The shadow offset here is set as a float through setUniformOffset, while the reset below
        // uses setOffsetFromInt(0).
        HudDraw.setUniformOffset(frameSize / 30.0f);
        HudDraw.drawTexture(screen.assets.texture, textAreaX, y + (height * 0.4875f), frameSize, frameSize, 512, 0, 256, 256);
        HudDraw.drawTexture(screen.assets.texture, textAreaX, y + (height * 0.5775f), frameSize, frameSize, 256, 256, 256, 256);
        HudDraw.drawTextureRegion(screen.assets.texture, textAreaX, y + (height * 0.6675f), frameSize, frameSize, 1024, 512, 256, 256, 0.0f, 1.55f);
        screen.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTexture(screen.assets.texture, textAreaX, y + (height * 0.4875f), frameSize, frameSize, 512, 0, 256, 256);
        HudDraw.drawTexture(screen.assets.texture, textAreaX, y + (height * 0.5775f), frameSize, frameSize, 256, 256, 256, 256);
        HudDraw.drawTextureRegion(screen.assets.texture, textAreaX, y + (height * 0.6675f), frameSize, frameSize, 1024, 512, 256, 256, 0.0f, 1.55f);

        // Recomputed every frame: 60% of width by 17% of width, centred horizontally, with its top
        // 110% of width below y.
        buttonWidth = width * 60 / 100;
        buttonHeight = width * 17 / 100;
        buttonX = x + (width / 2) - (buttonWidth / 2);
        buttonY = y + (width * 110 / 100);

        float textColorY = y + (height * 0.59f);
        float textYieldY = y + (height * 0.68f);

        HudDraw.drawTextColored(width * 0.055f, x, y + (width * 0.55f), width, LanguageManager.translate("youNeed") + ":", 1, 0.1f, 0.1f, 0.1f);

        // Each requirement row is dark when the player holds enough and red otherwise. The rows
        // for coins, price and rate sit at 50%, 59% and 68% of the height.
        if (screen.game.player.production.coins.getValue() >= totalCost()) {
            HudDraw.drawTextColored(height * 0.05f, x + (width * 0.36f), y + (height * 0.50f), width, FormatUtil.formatLong(totalCost()), 8, 0.1f, 0.1f, 0.1f);
        } else {
            HudDraw.drawTextColored(height * 0.05f, x + (width * 0.36f), y + (height * 0.50f), width, FormatUtil.formatLong(totalCost()), 8, 0.7f, 0.2f, 0.2f);
        }

        // Compares the cached cost rather than a fresh totalPrice, the same test canUpgrade uses.
        if (cost.isGreaterThan(screen.game.player.inventory)) {
            HudDraw.drawTextColored(height * 0.05f, x + (width * 0.36f), textColorY, width, cost.toDisplayText(), 8, 0.7f, 0.2f, 0.2f);
        } else {
            HudDraw.drawTextColored(height * 0.05f, x + (width * 0.36f), textColorY, width, cost.toDisplayText(), 8, 0.1f, 0.1f, 0.1f);
        }

        if (screen.game.player.production.rate >= totalYield()) {
            HudDraw.drawTextColored(height * 0.05f, x + (width * 0.36f), textYieldY, width, FormatUtil.formatLong(totalYield()), 8, 0.1f, 0.1f, 0.1f);
        } else {
            HudDraw.drawTextColored(height * 0.05f, x + (width * 0.36f), textYieldY, width, FormatUtil.formatLong(totalYield()), 8, 0.7f, 0.2f, 0.2f);
        }

        // Frames 2 and 3 show the enabled button; while pressed or unaffordable, frames 0 and 1
        // are shown. The first sprite covers the whole button with bottomFrame, and the second
        // covers its lower half with topFrame.
        int topFrame = !pressed && canUpgrade() ? 2 : 0;
        int bottomFrame = !pressed && canUpgrade() ? 3 : 1;
        HudDraw.drawIconSprite(buttonX, buttonY, buttonWidth, buttonHeight, (byte) 3, bottomFrame);
        HudDraw.drawIconSprite(buttonX, buttonY + buttonHeight / 2f, buttonWidth, buttonHeight / 2f, (byte) 3, topFrame);

        // Italian text uses a smaller font (62 rather than 76 thousandths of width) and sits
        // slightly lower, while Polish shows a fixed label instead of the translation. The label
        // is grey when the upgrade is not possible and white otherwise.
        if (LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
            if (!canUpgrade()) {
                HudDraw.drawTextColored(width * 62 / 1000f, buttonX, buttonY + (buttonHeight * 37 / 100f), buttonWidth, LanguageManager.translate("upgrade"), 1, 0.6f, 0.6f, 0.6f);
            } else {
                HudDraw.drawTextColored(width * 62 / 1000f, buttonX, buttonY + (buttonHeight * 37 / 100f), buttonWidth, LanguageManager.translate("upgrade"), 1, 1.0f, 1.0f, 1.0f);
            }
        } else {
            if (!canUpgrade()) {
                HudDraw.drawTextColored(width * 76 / 1000f, buttonX, buttonY + (buttonHeight * 35 / 100f), buttonWidth,
                        LanguageManager.currentLanguage.equals(LanguageManager.polishCode) ? "Ulepsz" : LanguageManager.translate("upgrade"), 1, 0.6f, 0.6f, 0.6f);
            } else {
                HudDraw.drawTextColored(width * 76 / 1000f, buttonX, buttonY + (buttonHeight * 35 / 100f), buttonWidth,
                        LanguageManager.currentLanguage.equals(LanguageManager.polishCode) ? "Ulepsz" : LanguageManager.translate("upgrade"), 1, 1.0f, 1.0f, 1.0f);
            }
        }
    }

    @Override
    public void onTouchDown(int touchX, int touchY) {
        super.onTouchDown(touchX, touchY);
        // Arms the button only when the touch lands within its bounds, edges included, and the
        // upgrade is affordable at that moment.
        if (touchY >= buttonY && touchY <= buttonY + buttonHeight &&
                touchX >= buttonX && touchX <= buttonX + buttonWidth && canUpgrade()) {
            pressed = true;
        }
    }

    @Override
    public void onTouchMove(int touchX, int touchY) {
        super.onTouchMove(touchX, touchY);
    }

    @Override
    public void onTouchUp(int touchX, int touchY) {
        super.onTouchUp(touchX, touchY);
        // Fires only on a release inside the button after an armed press, and checks affordability
        // again because resources can change between press and release.
        if (touchY >= buttonY && touchY <= buttonY + buttonHeight &&
                touchX >= buttonX && touchX <= buttonX + buttonWidth && pressed && canUpgrade()) {
            // The board refresh and the new price come after purchase, so both reflect the raised
            // levels; the panel then closes.
            purchase();
            host.game.board.refresh();
            cost = totalPrice();
            this.deactivate();
        }
        // Cleared on every release, inside the button or not, so a press dragged off the button is
        // cancelled.
        pressed = false;
    }

    /**
     * Deducts all three requirements before raising any level. The totals read the current levels,
     * so upgrading first would charge the next level's amounts. It does not check canUpgrade
     * itself; onTouchUp does that before calling it.
     */
    public void purchase() {
        // Coins are reduced by adding the negated total.
        host.game.player.production.coins.addValue(-totalCost());
        host.game.player.inventory.trySubtract(totalPrice());
        host.game.player.production.rate -= totalYield();
        // In bulk mode every building from 0 to 9 is raised by one call each, matching the ten
        // terms summed in the totals.
        if (bulk) {
            for (int i = 0; i < 10; i++) {
                host.game.player.production.upgradeBuilding(i);
            }
        } else {
            host.game.player.production.upgradeBuilding(level);
        }
    }
}

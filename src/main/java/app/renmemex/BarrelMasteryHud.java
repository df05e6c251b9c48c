/*
 * Shows a paged panel of barrel mastery levels and computes the bonuses they grant. refreshCounts
 * turns each barrel's prestige value into a count of how many barrels reached each level. activate
 * runs it before sizing the pages, so draw and the bonus getters read counts from the last
 * activation or refresh. draw lays out three levels per page with bars, icons and boost text,
 * while the touch handlers move the selected page between 0 and pageCount. Each bonus getter
 * returns 0 until total production reaches 600, then grants its level's boost value once per full
 * ten barrels.
 */
package app.renmemex;

import app.clicker.Prestige;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.Sprite;
import fontrender.Canvas;
import java.util.Arrays;

public class BarrelMasteryHud extends GameWidget {
    private final GameScreen client;
    private final PressableArea prevButton;
    private final PressableArea nextButton;
    /**
     * Boost granted per full ten barrels, indexed by mastery level. Entry 0 is never read by the
     * level rows, which start at 1, and levels above 7 have no entry.
     */
    public static final int[] boostValues = {0, 40, 5, 3, 10, 3, 50, 15};
    private int selectedIndex;
    /**
     * counts[j] holds how many barrels have a prestige value of at least j; a barrel whose value
     * is 250 or more is left out entirely and does not raise maxCount either.
     */
    private final int[] counts;
    private long maxCount;
    /**
     * Zero-based index of the last page, the upper limit for selectedIndex.
     */
    private int pageCount;

    public BarrelMasteryHud(GameScreen client) {
        super("barrelMastery", 52, 78, true);
        this.client = client;


        counts = new int[250];
        prevButton = new PressableArea();
        nextButton = new PressableArea();
    }

    public int getStormBonus() {
        if (client.game.state.production.getTotal() < 600)
            return 0;
        // Worked example: 23 barrels at level 6 or above give 23 / 10 = 2 steps, times 50, for a
        // bonus of 100.
        return (counts[6] / 10) * boostValues[6];
    }

    public void refreshCounts() {
        Arrays.fill(counts, 0);
        maxCount = 0;
        int prebonus = getSlot1Bonus();
        for (int i = 0; i < Prestige.BARRELS; i++) {
            long v = client.game.state.prestige.valueAt(i);
            if (v < counts.length) {
                if (v > maxCount)
                    maxCount = v;
                // Each barrel adds one to every level from 0 up to its value, so a barrel at 3
                // counts toward levels 0 to 3; a negative value adds nothing.
                for (int j = 0; j <= v; j++)
                    counts[j]++;
            }
        }
        // Notify the listener only when the level-1 bonus changed
        if (getSlot1Bonus() != prebonus)
            client.game.board.refresh();
    }

    @Override
    public void activate() {
        super.activate();
        refreshCounts();
        // Three levels per page, and pages are zero-based. For example, maxCount 7 gives pageCount
        // 2, shown as "/3". The counts are refreshed here, so the pages show the current mastery.
        pageCount = (int) (maxCount / 3);
        // A page kept from an earlier activation may no longer exist once the counts shrink, so it
        // falls back to the first page.
        if (selectedIndex > pageCount)
            selectedIndex = 0;
    }

    @Override
    public void draw(GameScreen client, Canvas c) {
        float dim1 = width * .360f;
        float dim2 = width * .07f;
        float textSize = buttonSize * 0.375f;
        // Both buttons are square, 13% of the width, and sit along the bottom edge.
        nextButton.width = prevButton.width = nextButton.height = prevButton.height = width * 0.13f;
        nextButton.y = prevButton.y = y + height - prevButton.height - width * .06f;
        prevButton.x = x + width * .16f;
        nextButton.x = x + width * .7f;
        // The flag is set on the previous button at the first page and on the next button at the
        // last page, the same limits onTouchUp enforces.
        HudDraw.drawCardFlagged(prevButton, selectedIndex == 0);
        HudDraw.drawCardFlagged(nextButton, selectedIndex == pageCount);


        // Up to 3 rows per page, each row is a mastery level: progress bar and icon
        for (int i = 0; i < 3; i++) {
            int level = 1 + i + selectedIndex * 3;
            // Rows stop one level past the highest barrel value, so the next unreached level is
            // still listed, and never index past the counts array.
            if (level > maxCount + 1)
                break;
            if (level >= counts.length)
                break;
            int count = counts[level];
            // The bar shows progress within the current step of ten: a count of 23 fills 3 of 10.
            HudDraw.drawVerticalBar(x + width * .1f, y + width * .23f + dim1 * i, width * .8f, width * .06f, 10, count % 10);
            if (level <= 7) {
                Sprite sprite;
                if (level == 1)
                    sprite = Sprite.SPRITE_G;
                else if (level == 2)
                    sprite = Sprite.SPRITE_H;
                else if (level == 3)
                    sprite = Sprite.SPRITE_F;
                else if (level == 4)
                    sprite = Sprite.SPRITE_K;
                else if (level == 5)
                    sprite = Sprite.SPRITE_L;
                else if (level == 6)
                    sprite = Sprite.SPRITE_M;
                else
                    sprite = Sprite.SPRITE_N;
                float scale = 1.1f;
                if (level == 4)
                    scale = 1.5f;
                // Each icon is drawn twice at the same spot: first after fadeToHalf with a small
                // uniform offset, then after applyTint with the offset reset to 0, so the second
                // pass lands on top of the first.
                client.fadeToHalf();
                HudDraw.setUniformOffset(dim2 * 0.050f);
                HudDraw.drawIcon(sprite, x + width * .1f, y + width * .33f + dim1 * i, dim2, dim2, scale);
                client.applyTint();
                HudDraw.setOffsetFromInt(0);
                HudDraw.drawIcon(sprite, x + width * .1f, y + width * .33f + dim1 * i, dim2, dim2, scale);
            }
        }


        // Same rows again: ratio bar, level title and boost description
        for (int i = 0; i < 3; i++) {
            int level = 1 + i + selectedIndex * 3;
            if (level > maxCount + 1)
                break;
            if (level >= counts.length)
                break;
            int count = counts[level];
            int boost = count / 10;

            // The ratio bar's maximum grows by ten per completed step; with count 23, boost is 2,
            // so it reads 23 out of 30.
            HudDraw.drawRatioBar(x + width * .15f, y + width * .23f + dim1 * i, width * .7f, width * .045f, 10 + boost * 10, count);
            HudDraw.drawTextColored(textSize, x, y + height * .11f + dim1 * i, width, LanguageManager.translate("masteryLevel") + " " + level, 1, .1f, .1f, .1f);

            String desc = "boost";
            // boostValues has only eight entries, so levels above 7 skip the lookup and show a
            // coming-soon text with a question mark.
            if (level > 7) {
                HudDraw.drawTextColored(textSize, x + width * .1f, y + width * .334f + dim1 * i + (dim2 - textSize) * 0.5f, width, LanguageManager.translate("boost") + ": " + LanguageManager.translate("comingSoon"), 8, .1f, .1f, .1f);
                HudDraw.drawTextColored(textSize, x + width * .8475f, y + width * .334f + dim1 * i + (dim2 - textSize) * 0.5f, width * .1f, "?", 1, .1f, .1f, .1f);
            } else {
                int boostReal = boost * boostValues[level];
                // Level 7 reads as a flat reduction with no percent sign, level 6 uses the storm
                // key, and levels 1 to 5 reuse the generic boost key.
                if (level == 7)
                    desc = ": " + LanguageManager.translate("masteryBoostBrickLevel") + ": -" + boostReal;
                else
                    desc = "- " + LanguageManager.translate(level == 6 ? "masteryBoostStorm" : desc) + ": " + boostReal + "%";
                HudDraw.drawTextColored(textSize, x + width * .1f + dim2 * 1.1f, y + width * .334f + dim1 * i + (dim2 - textSize) * 0.5f, width, desc, 8, .1f, .1f, .1f);
                // The right column shows the per-step value rather than the earned total, for
                // example +40% on level 1.
                HudDraw.drawTextColored(textSize, x + width * .845f, y + width * .334f + dim1 * i + (dim2 - textSize) * 0.5f, width * .1f, level == 7 ? "-" + boostValues[level] : "+" + boostValues[level] + "%", 1, .1f, .1f, .1f);
            }
        }
        HudDraw.drawText(width * .09f, (prevButton.x), (prevButton.y + prevButton.height * .26f), prevButton.width, "<");
        HudDraw.drawText(width * .09f, (nextButton.x), (nextButton.y + nextButton.height * .26f), nextButton.width, ">");
        // Pages are shown one-based, so the first of three pages reads 1/3.
        HudDraw.drawTextColored(width * .06f, x, prevButton.y + prevButton.height * .32f, width, (selectedIndex + 1) + "/" + (pageCount + 1), 1, .1f, .1f, .1f);

    }

    @Override
    public void onTouchDown(int mouse_x, int mouse_y) {
        super.onTouchDown(mouse_x, mouse_y);

        prevButton.tryPress(mouse_x, mouse_y);
        nextButton.tryPress(mouse_x, mouse_y);
    }

    @Override
    public void onTouchUp(int mouse_x, int mouse_y) {
        super.onTouchUp(mouse_x, mouse_y);

        // A release only moves the page while it stays within 0 to pageCount, so repeated taps at
        // either end do nothing.
        if (prevButton.tryRelease(mouse_x, mouse_y))
            if (selectedIndex > 0)
                selectedIndex--;
        if (nextButton.tryRelease(mouse_x, mouse_y))
            if (selectedIndex < pageCount)
                selectedIndex++;
    }

    public int getBrickBonus() {
        // The brick bonus is a flat amount, 15 per ten barrels at level 7 or above, which draw
        // shows as a reduction.
        if (client.game.state.production.getTotal() < 600)
            return 0;
        return (counts[7] / 10) * boostValues[7];
    }

    /**
     * The slot getters share the same production gate and formula and differ only in the level
     * index they read.
     */
    public int getSlot4Bonus() {
        if (client.game.state.production.getTotal() < 600)
            return 0;
        return (counts[4] / 10) * boostValues[4];
    }

    public int getSlot2Bonus() {
        if (client.game.state.production.getTotal() < 600)
            return 0;
        return (counts[2] / 10) * boostValues[2];
    }

    public int getSlot3Bonus() {
        if (client.game.state.production.getTotal() < 600)
            return 0;
        return (counts[3] / 10) * boostValues[3];
    }

    /**
     * Like the other getters, it reads counts as left by the last refreshCounts, so the value only
     * changes after activate or refreshCounts runs again.
     */
    public int getSlot1Bonus() {
        if (client.game.state.production.getTotal() < 600)
            return 0;
        return (counts[1] / 10) * boostValues[1];
    }

    public int getSlot5Bonus() {
        if (client.game.state.production.getTotal() < 600)
            return 0;
        return (counts[5] / 10) * boostValues[5];
    }
}

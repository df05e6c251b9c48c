/*
 * Runs a matching puzzle widget: a 3x3 grid of cells, each holding a random value from 1 to 120,
 * and a target value drawn in the corner that one or more cells share. activate resets the grid
 * through shuffle and computes the reward shown on the confirm button. Touch handlers toggle cell
 * selection, and confirm either pays the reward to the player and closes the widget, when exactly
 * the target cells are selected, or reshuffles for another try. draw recomputes every pressable
 * area's position each frame, so touches are hit-tested against the layout of the last draw.
 */
package app.renmemex;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.numeric.BigNumber;
import app.numeric.MaskedLong;
import fontrender.Canvas;
import fontrender.TextBounds;

import java.util.Random;

public class RenmeMexEvent
extends GameWidget {

    private final GameScreen game;
    private final PressableArea confirmButton;
    private final PressableArea infoBox;
    /**
     * Indexed [i / 3][i % 3] for a flat cell index i, while the other per-cell arrays use i
     * directly; for example, index 5 is cellButtons[1][2].
     */
    private final PressableArea[][] cellButtons;
    /**
     * Selection flag per cell, toggled by each release on that cell and cleared by shuffle.
     */
    private final boolean[] cellSolved;
    /**
     * Each cell's value, compared with targetValue in isSolved and also passed as the sprite
     * argument when the cell is drawn.
     */
    private final MaskedLong[] cellTimers;
    private final float[] cellScales;
    private final int[] cellTypes;
    private final float[] cellAngles;
    private final Random random;
    private int targetValue;
    /**
     * Reward shown on the confirm button; replaced by createTimer on every activate.
     */
    private BigNumber timer = new BigNumber();

    RenmeMexEvent(final GameScreen game) {
        super("event", 52, 70, true);
        this.game = game;
        this.confirmButton = new PressableArea();
        this.infoBox = new PressableArea();
        this.cellButtons = new PressableArea[3][3];
        for (int i = 0; i < 3 * 3; ++i) {
            cellButtons[i / 3][i % 3] = new PressableArea();
        }
        this.cellSolved = new boolean[3 * 3];
        this.cellTimers = new MaskedLong[3 * 3];
        for (int i = 0; i < 3 * 3; ++i) {
            cellTimers[i] = new MaskedLong();
        }
        this.cellScales = new float[3 * 3];
        this.cellTypes = new int[3 * 3];
        this.cellAngles = new float[3 * 3];
        this.random = new Random();
        // The widget starts with enabled set to false.
        enabled = false;
    }

    // Solved when exactly the cells showing the target value are selected.
    private boolean isSolved() {
        // Example: with target cells 2 and 7, selecting exactly those returns true; selecting only
        // 2 fails at index 7, and selecting 2, 4 and 7 fails at index 4.
        for (int i = 0; i < 9; ++i) {
            if (cellTimers[i].get() == targetValue) {
                if (!cellSolved[i]) return false;
            } else {
                if (cellSolved[i]) return false;
            }
        }
        return true;
    }

    private void drawCell(final int index) {
        final int row = index / 3;
        final int col = index % 3;
        HudDraw.drawSpriteScaled(
                cellButtons[row][col].x, cellButtons[row][col].y,
                cellButtons[row][col].width, cellButtons[row][col].height,
                cellScales[index],
                cellTimers[index].getInt(),
                cellAngles[index]
        );
    }

    private void drawHighlightedCell(final int index) {
        final int row = index / 3;
        final int col = index % 3;
        // First pass of two: drawn under fadeToHalf and shifted by width / 130; drawCell then
        // draws the same sprite unshifted on top.
        game.fadeToHalf();
        HudDraw.setOffsetFromInt(width / 130);
        HudDraw.drawSpriteScaled(cellButtons[row][col].x, cellButtons[row][col].y,
                cellButtons[row][col].width, cellButtons[row][col].height,
                cellScales[index],
                cellTimers[index].getInt(),
                cellAngles[index]
        );
        // The offset must return to zero and the tint be reapplied, or every later draw in the
        // frame would stay shifted and faded.
        HudDraw.setOffsetFromInt(0);
        game.applyTint();
    }

    private BigNumber createTimer() {
                BigNumber timer = new BigNumber();
                // The base amount is picked by recipe unlocks, with 93 checked first: 9375 if it
                // is unlocked, else 375 if 56 is, else 250.
                timer.setMantissaResetExponent(game.game.isRecipeUnlocked(93)
                        ? 9375L
                        : game.game.isRecipeUnlocked(56)
                            ? 375L
                            : 250L
                );
                // The player's multipliers scale the base, so the same recipes can give different
                // rewards as the player progresses.
                game.game.player.applyMultipliers(timer);
                return timer;
    }

    private void shuffle() {
        for (int i = 0; i < 9; ++i) {
            // Clearing every selection keeps a failed attempt's choices from carrying into the new
            // grid.
            cellSolved[i] = false;
        }
        targetValue = random.nextInt(120) + 1;
        // Number of cells, 1 to 4, that will be given the target value.
        final int sameTimers = random.nextInt(4) + 1;
        for (int i = 0; i < 9; ++i) {
            // Rejection loop: every cell first gets a value other than the target, so the target
            // only appears where the placement loop below puts it.
            do {
                cellTimers[i].set(random.nextInt(120) + 1);
            } while (cellTimers[i].get() == targetValue);
            // Scale ranges from 0.6 (0 / 450 + 0.6) up to about 0.82 (99 / 450 + 0.6).
            cellScales[i] = random.nextInt(100) / 450f + 0.6f;
            cellTypes[i] = random.nextInt(7);
            // Angle is an integer from -90 to 89.
            cellAngles[i] = random.nextInt(180) - 90;
        }
        // With a single target cell, add a group of repeated decoy values.
        if (sameTimers == 1)  {
            final int value = random.nextInt(120) + 1;
            // Four picks with replacement, so one to four cells receive the repeated value.
            for (int i = 0; i < 4; ++i) {
                final int cellIndex = random.nextInt(9);
                cellTimers[cellIndex].set(value);
            }
        }
        int n = sameTimers;
        // Each pass converts only a cell not already holding the target, so repeated picks of one
        // cell do not count twice; with at most 4 of the 9 cells needed, free cells always remain
        // and the loop ends.
        while (n > 0) {
            final int cellIndex = random.nextInt(9);
            if (cellTimers[cellIndex].get() != targetValue) {
                cellTimers[cellIndex].set(targetValue);
                --n;
            }
        }
    }

    @Override
    public void activate() {
        super.activate();
        shuffle();
        // The stored timer is only displayed; a confirmed solve calls createTimer again, so the
        // payout uses the multipliers current at that moment.
        timer = createTimer();
    }

    @Override
    public void draw(final GameScreen parent, final Canvas canvas) {
        // The info box is a buttonSize square in the widget's top-right corner, drawn as a top
        // part three quarters high plus a lower half, with different icon variants when pressed.
        infoBox.width = infoBox.height = buttonSize;
        infoBox.x = x + width - buttonSize;
        infoBox.y = y;
        HudDraw.drawIconSprite(
                infoBox.x, infoBox.y, infoBox.width, infoBox.height * 3 / 4,
                (byte) 3,
                infoBox.pressed
                        ? 1
                        : 3
        );
        HudDraw.drawIconSprite(
                infoBox.x, infoBox.y + infoBox.height / 2, infoBox.width, infoBox.height / 2,
                (byte) 3,
                infoBox.pressed
                        ? 0
                        : 2
        );
        // Cell side is 9/40 of the width with a 3/100 gap; for width 400, cells are 90 wide, xs
        // are x+53, x+155 and x+257 (step 102), and ys are y+120, y+220 and y+320 (step 100).
        final int offset = width * 9 / 40;
        final int border = width * 3 / 100;
        final int[] xs = new int[] {
                x + width / 2 - offset - border - offset / 2,
                x + width / 2 - offset / 2,
                x + width / 2 + offset + border - offset / 2
        };
        final int[] ys = new int[] {
                y + width * 3 / 10,
                y + width * 3 / 10 + width / 4,
                y + width * 3 / 10 + width / 2
        };
        // Positions are set here, before the touch handlers use them, and x comes from i / 3 while
        // y comes from i % 3; the backing icon uses variant 2 when the cell is selected or held,
        // else 3.
        for (int i = 0; i < 3 * 3; ++i) {
            cellButtons[i / 3][i % 3].width = cellButtons[i / 3][i % 3].height = offset;
            cellButtons[i / 3][i % 3].x = xs[i / 3];
            cellButtons[i / 3][i % 3].y = ys[i % 3];
            HudDraw.drawIconSprite(
                    cellSolved[i] || cellButtons[i / 3][i % 3].pressed
                            ? cellButtons[i / 3][i % 3].x
                            : cellButtons[i / 3][i % 3].x,
                    cellSolved[i] || cellButtons[i / 3][i % 3].pressed
                            ? cellButtons[i / 3][i % 3].y
                            : cellButtons[i / 3][i % 3].y,
                    cellSolved[i] || cellButtons[i / 3][i % 3].pressed
                            ? cellButtons[i / 3][i % 3].width
                            : cellButtons[i / 3][i % 3].width,
                    cellSolved[i] || cellButtons[i / 3][i % 3].pressed
                            ? cellButtons[i / 3][i % 3].height
                            : cellButtons[i / 3][i % 3].height,
                    (byte) 0,
                    cellSolved[i] || cellButtons[i / 3][i % 3].pressed
                            ? 2
                            : 3
            );
        }
        for (int i = 0; i < 3 * 3; ++i) {
            // Types 0, 1 and 4 to 6 are drawn at the cell's own size, each with the shifted faded
            // pass first.
            if (cellTypes[i] != 2 && cellTypes[i] != 3) {
                drawHighlightedCell(i);
                drawCell(i);
            } else {
                // These cell types are drawn slightly wider.
                final int row = i / 3;
                final int col = i % 3;
                // For a 90-wide cell the margin is 4.5, so the sprite spans 99 wide, starting 4.5
                // left of the cell.
                final float margin = cellButtons[row][col].width / 20f;
                parent.fadeToHalf();
                HudDraw.setOffsetFromInt(width / 130);
                HudDraw.drawSpriteScaled(cellButtons[row][col].x - margin, cellButtons[row][col].y,
                        cellButtons[row][col].width + margin * 2, cellButtons[row][col].height,
                        cellScales[i],
                        cellTimers[i].getInt(),
                        cellAngles[i]
                );
                HudDraw.setOffsetFromInt(0);
                parent.applyTint();
                HudDraw.drawSpriteScaled(cellButtons[row][col].x - margin, cellButtons[row][col].y,
                        cellButtons[row][col].width + margin * 2, cellButtons[row][col].height,
                        cellScales[i],
                        cellTimers[i].getInt(),
                        cellAngles[i]
                );
            }
        }
        // For width 400, the confirm button is 148 by 60, placed 440 below y and centred 126 from
        // x.
        confirmButton.width = width * 0.37f;
        confirmButton.height = width * 0.15f;
        confirmButton.y = y + width * 1.1f;
        confirmButton.x = x + (width - confirmButton.width) / 2;
        HudDraw.drawIconSprite(
                confirmButton.x, confirmButton.y, confirmButton.width, confirmButton.height * 3 / 4,
                (byte) 3,
                confirmButton.pressed
                        ? 1
                        : 3
        );
        HudDraw.drawIconSprite(
                confirmButton.x, confirmButton.y + confirmButton.height / 2, confirmButton.width, confirmButton.height / 2,
                (byte) 3,
                confirmButton.pressed
                        ? 0
                        : 2
        );
        HudDraw.drawTextColored(
                infoBox.height * 5 / 10f, infoBox.x, infoBox.y + infoBox.height * 3 / 10f, infoBox.width,
                "i",
                1,
                1f, 1f, 1f
        );
        // Each language gets its own text size, and some get a slightly lower position and
        // narrower width, so the translated prompt fits its longer or shorter wording.
        if (LanguageManager.currentLanguage.equals(LanguageManager.russianCode) ||
                LanguageManager.currentLanguage.equals(LanguageManager.polishCode)) {
            HudDraw.drawText(
                    width * 41 / 1000f, x, y + buttonSize + width * 6 / 100f, width * 0.9f,
                    LanguageManager.translate("renmeMexText") + ":"
            );
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.frenchCode)) {
            HudDraw.drawText(
                    width * 40 / 1000f, x, y + buttonSize + width * 6 / 100f, width * 0.9f,
                    LanguageManager.translate("renmeMexText") + ":"
            );
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode)) {
            HudDraw.drawText(
                    width * 39 / 1000f, x, y + buttonSize + width * 61 / 1000f, width * 0.89f,
                    LanguageManager.translate("renmeMexText") + ":"
            );
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.spanishCode)) {
            HudDraw.drawText(
                    width * 38 / 1000f, x, y + buttonSize + width * 61 / 1000f, width * 0.89f,
                    LanguageManager.translate("renmeMexText") + ":"
            );
        } else if (
                LanguageManager.currentLanguage.equals(LanguageManager.germanCode) ||
                        LanguageManager.currentLanguage.equals(LanguageManager.portugueseCode)
        ) {
            HudDraw.drawText(
                    width * 44 / 1000f, x, y + buttonSize + width * 6 / 100f, width * 0.9f,
                    LanguageManager.translate("renmeMexText") + ":"
            );
        } else if (LanguageManager.currentLanguage.equals(LanguageManager.italianCode)) {
            HudDraw.drawText(
                    width * 37 / 1000f, x, y + buttonSize + width * 62 / 1000f, width * 0.88f,
                    LanguageManager.translate("renmeMexText") + ":"
            );
        } else {
            HudDraw.drawText(
                    width * 45 / 1000f, x, y + buttonSize + width * 6 / 100f, width * 0.9f,
                    LanguageManager.translate("renmeMexText") + ":"
            );
        }
        TextBounds bounds;
        // Font size and vertical position depend on the reward's magnitude; only rewards of at
        // least 100000000 use toString, the rest use toDisplayText.
        if (timer.isAtLeastLong(100000000L)) {
            bounds = HudDraw.drawText(
                    width * 65 / 1000f, confirmButton.x, confirmButton.y + confirmButton.height * 36 / 100f, confirmButton.width,
                    "+" + timer.toString() + "    "
            );
        } else if (timer.isAtLeastLong(1000000L)) {
            bounds = HudDraw.drawText(
                    width * 50 / 1000f, confirmButton.x, confirmButton.y + confirmButton.height * 40 / 100f, confirmButton.width,
                    "+" + timer.toDisplayText() + "    "
            );
        } else if (timer.isAtLeastLong(10000L)) {
            bounds = HudDraw.drawText(
                    width * 60 / 1000f, confirmButton.x, confirmButton.y + confirmButton.height * 38 / 100f, confirmButton.width,
                    "+" + timer.toDisplayText() + "   "
            );
        } else {
            bounds = HudDraw.drawText(
                    width * 65 / 1000f, confirmButton.x, confirmButton.y + confirmButton.height * 36 / 100f, confirmButton.width,
                    "+" + timer.toDisplayText() + "   "
            );
        }
        // The time icon sits at 39% of the button width plus half the text bounds, so the padding
        // spaces in the string leave room for it; as with the cells, a shifted faded pass comes
        // first.
        parent.fadeToHalf();
        HudDraw.setUniformOffset(confirmButton.height / 40f);
        HudDraw.drawTexture(parent.assets.timeIcon,
                confirmButton.x + confirmButton.width * 39 / 100f + (int)(bounds.width / 2f),
                confirmButton.y + confirmButton.height * 29 / 100f, confirmButton.height * 44 / 100f, confirmButton.height * 44 / 100f,
                256, 256,
                256, 256
        );
        parent.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTexture(parent.assets.timeIcon,
                confirmButton.x + confirmButton.width * 39 / 100f + (int)(bounds.width / 2f),
                confirmButton.y + confirmButton.height * 29 / 100f, confirmButton.height * 44 / 100f, confirmButton.height * 44 / 100f,
                256, 256,
                256, 256
        );
        // The target sprite is drawn at 11% of the width near the top-right, again as a faded pass
        // shifted by width / 200 and then a normal pass.
        parent.fadeToHalf();
        HudDraw.setOffsetFromInt(width / 200);
        HudDraw.drawSprite(
                x + width * 85 / 100f, y + buttonSize + width * 2 / 100f, width * 11 / 100f, width * 11 / 100f,
                1f,
                targetValue
        );
        HudDraw.setOffsetFromInt(0);
        parent.applyTint();
        HudDraw.drawSprite(
                x + width * 85 / 100f, y + buttonSize + width * 2 / 100f, width * 11 / 100f, width * 11 / 100f,
                1f,
                targetValue
        );
    }

    @Override
    public void onTouchDown(final int screenX, final int screenY) {
        super.onTouchDown(screenX, screenY);
        // Every area is tested independently, so a press only marks the areas containing the
        // point; the matching release decides whether anything happens.
        infoBox.tryPress(screenX, screenY);
        for (int i = 0; i < 3 * 3; ++i) {
            cellButtons[i / 3][i % 3].tryPress(screenX, screenY);
        }
        confirmButton.tryPress(screenX, screenY);
    }

    @Override
    public void onTouchMove(final int screenX, final int screenY) {
        super.onTouchMove(screenX, screenY);
    }

    @Override
    public void onTouchUp(final int screenX, final int screenY) {
        super.onTouchUp(screenX, screenY);
        if (infoBox.tryRelease(screenX, screenY)) {
            // The translated info text marks line breaks with <n>, which is replaced by newlines
            // before it is shown.
            game.game.hudSystem.popup.showActionA(LanguageManager.translate("info"),
                    LanguageManager.translate("renmeMexInfo").replace("<n>", "\n"));
        }
        for (int i = 0; i < 9; ++i) {
            if (cellButtons[i / 3][i % 3].tryRelease(screenX, screenY)) {
                // A release toggles rather than sets, so tapping a selected cell deselects it.
                cellSolved[i] = !cellSolved[i];
            }
        }
        if (confirmButton.tryRelease(screenX, screenY)) {
            // On success the widget is deactivated before the reward is added and the board
            // refreshed; on failure the grid, target and selection are all rerolled by shuffle,
            // while the displayed reward is kept.
            if (isSolved()) {
                deactivate();
                game.game.player.addScaledProduction(createTimer());
                game.game.board.refresh();
            } else {
                shuffle();
            }
        }
    }

    @Override
    public void advanceProgress(final long millis) {
        super.advanceProgress(millis);
    }

}

/*
 * Draws the star-upgrade panel and turns touches on it into upgrade actions. While production
 * cannot prestige, it shows only a locked notice with the capacity needed. Otherwise it draws a
 * box with the production rate, an "i" info button, a staggered grid of ten cells (two, three,
 * three, two) showing each building level, and an upgrade-all button when feature 84 is on. The
 * box fields are written during draw and read by the touch handlers, so hit-testing always uses
 * the bounds from the most recent draw. A touch-up on a cell opens the buy dialog for that cell's
 * index, and a press and release on the info button shows the info popup.
 */
package app.upgrade;

import app.game2.GameScreen;
import app.hud.FormatUtil;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import fontrender.Canvas;

public class UpgradeStarsPanel extends GameWidget {

    private final GameScreen game;
    /**
     * Set only by a touch-down inside the info button's bounds, and cleared at the end of every
     * touch-up, so the popup needs both halves of the gesture on the button.
     */
    private boolean pressed;
    /**
     * Shared by draw and the touch handlers. Draw first stores the rate box here, then overwrites
     * it with the info button, so touches test the info button.
     */
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private final PressableArea upgradeAllButton;

    public UpgradeStarsPanel(GameScreen game) {
        super("upgradeStars", 52, 78, true);
        this.game = game;
        this.upgradeAllButton = new PressableArea();
    }

    /**
     * Repeats drawStarCell's cell geometry and selects that cell's buy level if the touch is
     * inside. With width 100, cellSize is 28 and row 0 sits 42 below y. Its two cells span
     * x+19..x+47 and x+53..x+81. Row 1 sits 66 below y, with cells at x+4, x+36 and x+68.
     */
    private void checkBoxClick(int i, int j, int touchX, int touchY, int index) {
        int cellSize = (width * 28) / 100;
        int marginVert = (width * 24 * j) / 100 + (width * 42) / 100;
        int x0;
        int y0;
        // Rows 0 and 3 hold two cells, rows 1 and 2 hold three.
        if (j == 0 || j == 3) {
            y0 = y + marginVert;
            x0 = x + width / 2;
            if (i == 0) {
                x0 -= cellSize / 9 + cellSize;
            } else if (i == 1) {
                x0 += cellSize / 9;
            }
        } else {
            y0 = y + marginVert;
            x0 = x + width / 2;
            if (i == 0) {
                x0 -= cellSize / 2 + cellSize + cellSize / 6;
            } else if (i == 1) {
                x0 -= cellSize / 2;
            } else {
                x0 += cellSize / 2 + cellSize / 6;
            }
        }
        // The bounds are inclusive, and each cell is tested on its own. Rows are 24 apart but
        // cells are 28 tall, so where two cells overlap, the last matching call's setLevel takes
        // effect.
        if (touchX >= x0 && touchX <= x0 + cellSize) {
            if (touchY >= y0 && touchY <= y0 + cellSize) {
                game.game.hudSystem.starUpgradeBuyDialog.setLevel(index);
            }
        }
    }

    @Override
    public void activate() {
        super.activate();
        // The taller height leaves room for the upgrade-all button, which draw places at y + 1.49
        // × width.
        heightPercent = game.game.isFeatureEnabled(84) ? 89 : 78;
    }

    @Override
    public void draw(GameScreen game, Canvas canvas) {
        float fontSize;
        if (!game.game.player.production.canPrestige()) {
            fontSize = height * 0.04f;
            // Locked state: shows the capacity the player must reach before the grid appears.
            HudDraw.drawTextColored(fontSize, x, y + buttonSize + width * 0.43f, width, LanguageManager.translate("unlockedAt" ) + ":", 1, 0.1f, 0.1f, 0.1f);
            fontSize = height * 0.05f;
            HudDraw.drawTextColored(fontSize, x + width * 0.36f, y + height * 0.46f, width, FormatUtil.formatLong(game.game.player.production.capacity), 8, 0.1f, 0.1f, 0.1f);
            int lockSize = (width * 9) / 100;
            int lockY = y + (height * 45) / 100;
            int lockX = x + (width * 27) / 100;
            // The lock icon is drawn twice. The first pass is faded and offset to form a shadow,
            // and the second is tinted at offset 0 on top. The star icon and the grid use the same
            // pattern.
            game.fadeToHalf();
            HudDraw.setOffsetFromInt(lockSize / 30);
            HudDraw.drawTexture(game.assets.iconTexture, lockX, lockY, lockSize, lockSize, 512, 0, 256, 256);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTexture(game.assets.iconTexture, lockX, lockY, lockSize, lockSize, 512, 0, 256, 256);
        } else {
            boxWidth = (width * 70) / 100;
            boxHeight = (width * 60) / 100;
            // The rate box is 34% of 60% of the width, so a width of 100 gives a box 70 wide and
            // 20 tall.
            boxHeight = (boxHeight * 34) / 100;
            boxX = x + width / 2 - boxWidth / 2;
            boxY = y + buttonSize + (buttonSize * 30) / 100;
            HudDraw.drawIconSprite(boxX, boxY, boxWidth, boxHeight, (byte) 0, 2);
            int starSize = (boxHeight * 60) / 100;
            int starY = boxY + boxHeight / 2 - (starSize * 50) / 100;
            int starX = boxX + (boxWidth * 5) / 100;
            game.fadeToHalf();
            HudDraw.setOffsetFromInt(starSize / 35);
            HudDraw.drawTextureRegion(game.assets.iconTexture, starX, starY, starSize, starSize, 1024, 512, 256, 256, 0, 1.55f);
            game.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawTextureRegion(game.assets.iconTexture, starX, starY, starSize, starSize, 1024, 512, 256, 256, 0, 1.55f);

            // Font size and offset shrink as the star count grows longer.
            if (game.game.player.production.rate < 1000) {
                fontSize = width * 0.082f;
                HudDraw.drawTextColored(fontSize, boxX + boxWidth * 0.25f, boxY + boxHeight * 0.37f, boxWidth, FormatUtil.formatDouble(game.game.player.production.rate), 8, 1.00f, 1.00f, 1.00f);
            } else if (game.game.player.production.rate < 10000) {
                fontSize = width * 0.075f;
                HudDraw.drawTextColored(fontSize, boxX + boxWidth * 0.23f, boxY + boxHeight * 0.38f, boxWidth, FormatUtil.formatDouble(game.game.player.production.rate), 8, 1.00f, 1.00f, 1.00f);
            } else if (game.game.player.production.rate < 100000) {
                fontSize = width * 0.067f;
                HudDraw.drawTextColored(fontSize, boxX + boxWidth * 0.23f, boxY + boxHeight * 0.39f, boxWidth, FormatUtil.formatDouble(game.game.player.production.rate), 8, 1.00f, 1.00f, 1.00f);
            } else if (game.game.player.production.rate < 1000000) {
                fontSize = width * 0.06f;
                HudDraw.drawTextColored(fontSize, boxX + boxWidth * 0.23f, boxY + boxHeight * 0.41f, boxWidth, FormatUtil.formatDouble(game.game.player.production.rate), 8, 1.00f, 1.00f, 1.00f);
            } else if (game.game.player.production.rate < 100000000) {
                fontSize = width * 0.064f;
                HudDraw.drawTextColored(fontSize, boxX + boxWidth * 0.24f, boxY + boxHeight * 0.4f, boxWidth, FormatUtil.formatLong((long) game.game.player.production.rate), 8, 1.00f, 1.00f, 1.00f);
            } else if (game.game.player.production.rate < 1000000000) {
                fontSize = width * 0.06f;
                HudDraw.drawTextColored(fontSize, boxX + boxWidth * 0.24f, boxY + boxHeight * 0.41f, boxWidth, FormatUtil.formatLong((long) game.game.player.production.rate), 8, 1.00f, 1.00f, 1.00f);
            } else {
                fontSize = width * 0.052f;
                HudDraw.drawTextColored(fontSize, boxX + boxWidth * 0.225f, boxY + boxHeight * 0.42f, boxWidth, FormatUtil.formatLong((long) game.game.player.production.rate), 8, 1.00f, 1.00f, 1.00f);
            }

            // The info button reuses the box fields, so the touch handlers see these bounds rather
            // than the rate box.
            boxWidth = (width * 11) / 100;
            boxHeight = (width * 11) / 100;
            boxX = x + (width * 69) / 100;
            boxY = y + (width * 208) / 1000;


            // The button is made of two sprites: a top part three quarters tall and a bottom half.
            // Each picks a different variant while pressed.
            HudDraw.drawIconSprite(boxX, boxY, boxWidth, (boxHeight * 3) / 4f, (byte) 3, pressed ? 1 : 3);
            HudDraw.drawIconSprite(boxX, boxY + boxHeight / 2f, boxWidth, boxHeight / 2f, (byte) 3, pressed ? 0 : 2);
            HudDraw.drawTextColored((boxHeight * 5) / 10f, boxX, boxY + (boxHeight * 3) / 10f, boxWidth, "i", 1, 1.00f, 1.00f, 1.00f);
            game.fadeToHalf();
            // The shadow offset is cellSize/90, tied to the same 28% cell size used in
            // drawStarCell.
            HudDraw.setOffsetFromInt(((width * 28) / 100) / 90);
            drawEmptyCell(0, 0);
            drawEmptyCell(1, 0);
            drawEmptyCell(0, 1);
            drawEmptyCell(1, 1);
            drawEmptyCell(2, 1);
            drawEmptyCell(0, 2);
            drawEmptyCell(1, 2);
            drawEmptyCell(2, 2);
            drawEmptyCell(0, 3);
            drawEmptyCell(1, 3);
            game.applyTint();

            HudDraw.setOffsetFromInt(0);
            // The tinted cell backgrounds are drawn over the faded shadow pass above and before
            // the level text, so the text ends up on top.
            drawStarCell(0, 0, -1);
            drawStarCell(1, 0, -1);
            drawStarCell(0, 1, -1);
            drawStarCell(1, 1, -1);
            drawStarCell(2, 1, -1);
            drawStarCell(0, 2, -1);
            drawStarCell(1, 2, -1);
            drawStarCell(2, 2, -1);
            drawStarCell(0, 3, -1);
            drawStarCell(1, 3, -1);

            // Each third argument is the building index and must match the index passed to
            // checkBoxClick for the same position in onTouchUp.
            drawUpgradeCell(0, 0, 0);
            drawUpgradeCell(1, 0, 1);
            drawUpgradeCell(0, 1, 2);
            drawUpgradeCell(1, 1, 3);
            drawUpgradeCell(2, 1, 4);
            drawUpgradeCell(0, 2, 5);
            drawUpgradeCell(1, 2, 6);
            drawUpgradeCell(2, 2, 7);
            drawUpgradeCell(0, 3, 8);
            drawUpgradeCell(1, 3, 9);

            if (game.game.isFeatureEnabled(84)) {
                float allWidth = width * 0.65f;
                float allHeight = width * 0.16f;
                float allX = x + (width - allWidth) * 0.5f;
                float allY = y + width * 1.49f;
                // The button's bounds are stored each frame so that tryPress and tryRelease test
                // where it was last drawn.
                upgradeAllButton.width = allWidth;
                upgradeAllButton.height = allHeight;
                upgradeAllButton.x = allX;
                upgradeAllButton.y = allY;
                HudDraw.drawIconSprite(allX, allY, allWidth, allHeight, (byte) 3, upgradeAllButton.pressed ? 1 : 3);
                HudDraw.drawIconSprite(upgradeAllButton.x, upgradeAllButton.y + upgradeAllButton.height * 0.5f, upgradeAllButton.width, upgradeAllButton.height * 0.5f, (byte) 3, upgradeAllButton.pressed ? 0 : 2);
                HudDraw.drawTextColored(width * 0.067f, upgradeAllButton.x, upgradeAllButton.y + upgradeAllButton.height * 35.0f / 100.0f, upgradeAllButton.width, LanguageManager.translate("upgradeAll"), 1, 1.00f, 1.00f, 1.00f);
            }
        }
    }

    @Override
    public void onTouchDown(int touchX, int touchY) {
        super.onTouchDown(touchX, touchY);
        // Touches are ignored in the locked state. The box fields hold stale bounds until the
        // unlocked branch of draw has run.
        if (game.game.player.production.canPrestige()) {
            if (touchX >= boxX && touchX <= boxX + boxWidth) {
                if (touchY >= boxY && touchY <= boxY + boxHeight) {
                    pressed = true;
                }
            }
            if (game.game.isFeatureEnabled(84)) {
                upgradeAllButton.tryPress(touchX, touchY);
            }
        }
    }

    @Override
    public void onTouchMove(int touchX, int touchY) {
        super.onTouchMove(touchX, touchY);
    }

    @Override
    public void onTouchUp(int touchX, int touchY) {
        super.onTouchUp(touchX, touchY);
        if (game.game.player.production.canPrestige()) {
            // The ten calls mirror the grid drawn in draw, position by position, with the same
            // indices 0 to 9.
            checkBoxClick(0, 0, touchX, touchY, 0);
            checkBoxClick(1, 0, touchX, touchY, 1);
            checkBoxClick(0, 1, touchX, touchY, 2);
            checkBoxClick(1, 1, touchX, touchY, 3);
            checkBoxClick(2, 1, touchX, touchY, 4);
            checkBoxClick(0, 2, touchX, touchY, 5);
            checkBoxClick(1, 2, touchX, touchY, 6);
            checkBoxClick(2, 2, touchX, touchY, 7);
            checkBoxClick(0, 3, touchX, touchY, 8);
            checkBoxClick(1, 3, touchX, touchY, 9);
            if (touchX >= boxX && touchX <= boxX + boxWidth) {
                if (touchY >= boxY && touchY <= boxY + boxHeight) {
                    if (pressed) {
                        game.game.hudSystem.infoPopup.showInfo();
                    }
                }
            }
        }
        // tryRelease runs before the feature check, so the button's press state is released even
        // when the feature is off or the panel is locked.
        if (upgradeAllButton.tryRelease(touchX, touchY) && game.game.isFeatureEnabled(84)) {
            game.game.hudSystem.starUpgradeBuyDialog.selectMax();
        }
        pressed = false;
    }

    /**
     * Places cell (i, j) using the 2-3-3-2 layout: rows 0 and 3 are split around the centre with a
     * cellSize/9 gap, and rows 1 and 2 centre the middle cell. With index -1 it draws the cell
     * texture. Otherwise it draws the text "x" followed by the building level at that index.
     */
    public void drawStarCell(int i, int j, int index) {
        int cellSize = (width * 28) / 100;
        int marginVert = (width * 24 * j) / 100 + (width * 42) / 100;
        int y0 = y + marginVert;
        int x0;
        // Rows 0 and 3 hold two cells, rows 1 and 2 hold three.
        if (j == 0 || j == 3) {
            x0 = x + width / 2;
            if (i == 0) {
                x0 -= cellSize / 9 + cellSize;
            } else if (i == 1) {
                x0 += cellSize / 9;
            }
        } else {
            x0 = x + width / 2;
            if (i == 0) {
                x0 -= cellSize / 2 + cellSize + cellSize / 6;
            } else if (i == 1) {
                x0 -= cellSize / 2;
            } else {
                x0 += cellSize / 2 + cellSize / 6;
            }
        }
        if (index == -1) {
            HudDraw.drawTexture(game.assets.iconTexture, x0, y0, cellSize, cellSize, 768, 0, 256, 256);
        } else {
            float fontSize;
            // Levels of 1000 or more, which have four or more digits, use a smaller font so the
            // text fits the cell width.
            if (game.game.player.production.buildingLevel(index) >= 1000) {
                fontSize = cellSize * 0.19f;
                HudDraw.drawTextColored(fontSize, x0, y0 + cellSize * 0.46f, cellSize, "x" + game.game.player.production.buildingLevel(index), 1, 0.10f, 0.10f, 0.10f);
            } else {
                fontSize = cellSize * 0.22f;
                HudDraw.drawTextColored(fontSize, x0, y0 + cellSize * 0.45f, cellSize, "x" + game.game.player.production.buildingLevel(index), 1, 0.10f, 0.10f, 0.10f);
            }
        }
    }

    /**
     * Same as drawStarCell with index -1. draw calls it in the faded shadow pass.
     */
    public void drawEmptyCell(int i, int j) {
        drawStarCell(i, j, -1);
    }

    /**
     * Draws only the level text for a building index. It should be called after the background
     * cell has been drawn.
     */
    public void drawUpgradeCell(int i, int j, int index) {
        drawStarCell(i, j, index);
    }


}

/*
 * Draws the upgrades panel and handles touches on it. A strip of five tab icons sits under the
 * header. Below it comes either a 4-by-5 grid of upgrade levels for the selected tab or, for a
 * locked tab, the player level needed to open it. selectedLevel is the tab index shared by
 * drawing, the availability check and touch handling. hoverColumn carries the tab touched on down
 * to the up event, so a tab switches only when both land on the same column. Grid cells and the
 * info button take their bounds from the last draw, and releasing a cell passes tab, row and
 * column to the upgrade card.
 */
package app.ui.upgrades;

import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.hud.PressableArea;
import app.hud.Sprite;
import fontrender.Canvas;

// Панель улучшений: пять вкладок и сетка 4×5; на закрытой вкладке показан порог открытия.
public class UpgradesPanel extends GameWidget {
    /**
     * Used both as the number of tabs and as the size of the grid's second index.
     */
    private final int columnCount = 5;
    /**
     * Only a starting value; draw recomputes it as width*55/400 every frame.
     */
    private int rowHeight = width * 110 / 100 / 8;
    /**
     * Selected tab, expected in 0..4; draw and onTouchUp reset anything outside that range to 0.
     */
    private int selectedLevel = 0;
    private PressableArea[][] grid;
    private PressableArea infoButton;
    private GameScreen game;
    /**
     * Tab column pressed on touch-down, or -1 when no tab is being touched.
     */
    private int hoverColumn = -1;

    public UpgradesPanel(GameScreen screen) {
        super("upgrades", 52, 85, true);
        game = screen;
        grid = new PressableArea[4][columnCount];
        int row = 0;

        while (row < 4) {
            int column = 0;
            while (column < columnCount) {
                grid[row][column] = new PressableArea();
                column++;
            }
            row++;
        }

        this.infoButton = new PressableArea();
    }

    private void drawGrid() {
        int top = y + buttonSize + rowHeight;
        // Cell size is the height left under the tab strip, scaled by 100/120 and split into 5;
        // for example height 1000, buttonSize 100 and rowHeight 137 give 763*100/120 = 635, then
        // 127. left centers four cells horizontally.
        int cell = (height - buttonSize - rowHeight) * 100 / 120 / 5;
        int left = x + width / 2 - (cell * 4 / 2);
        float r = 1.0F;
        float g = 0.7F;
        float b = 0.0F;

        // Picks the digit color per tab, starting from (1, 0.7, 0); for example tab 2 only changes
        // green, giving (1, 0.75, 0).
        switch(selectedLevel) {
            case 0:
                g = 0.8F;
                b = 0.2F;
                break;
            case 1:
                r = 0.9F;
                g = 0.9F;
                b = 0.1F;
                break;
            case 2:
                g = 0.75F;
                break;
            case 3:
                g = 0.4F;
                b = 0.3F;
                break;
            case 4:
                r = 0.625F;
                b = 0.7F;
        }

        int row = 0;

        int column;
        while (row < 4) {
            for (column = 0; column < columnCount; column++) {
                // The row index sets the horizontal offset and the column index sets the vertical
                // one, so on screen the grid is 4 cells across and 5 down. Rows are 1.15 cells
                // apart below a margin of 16% of a cell.
                float fx = left + cell * row;
                float py = (int) (cell * 1.15F * column) + top + cell * 16 / 100;
                // Touch bounds are refreshed here, so the next onTouchDown tests against this
                // frame's positions.
                grid[row][column].x = (float)left + (float)(cell * row);
                grid[row][column].y = py;
                grid[row][column].setSize(cell);
                if (this.grid[row][column].pressed) {
                    // A pressed cell is drawn gray, then the batch color is set back to white so
                    // later sprites are not tinted.
                    HudDraw.getBatch().setColor(0.7F, 0.7F, 0.7F, 1.0F);
                    HudDraw.drawSprite(fx, py, (float)cell * 1.0F, cell, 0.9F, 0);
                    HudDraw.getBatch().setColor(1.0F, 1.0F, 1.0F, 1.0F);
                } else {
                    HudDraw.drawSprite(fx, py, (float)cell * 1.0F, cell, 0.9F, 0);
                }
            }
            row++;
        }

        // The numbers are drawn in a second pass after all backgrounds, so no later background
        // covers them.
        row = 0;

        while (row < 4) {
            for (column = 0; column < columnCount; column++) {
                float py = (int) (cell * 1.15F * column) + top + cell * 16 / 100;
                int level = UpgradeTable.getLevel(selectedLevel, row, column);
                float textFx = 0.28F;
                float textOffset = 0.4F;
                // Levels under 100 get a larger font (0.37 instead of 0.28 of a cell) and sit
                // slightly higher.
                if (level < 100) {
                    textFx = 0.37F;
                    textOffset = 0.37F;
                }

                HudDraw.drawTextColored((float)cell * textFx, left + row * cell, py + textOffset * (float)cell, (float)cell * 0.99F, String.valueOf(level), 1, r, g, b);
            }
            row++;
        }
    }

    private void drawLocked(int requiredLevel) {
        // iconY is used as the horizontal coordinate and iconX as the vertical one: a
        // quarter-width lock image is centered horizontally, 70% of the width down. Like the tab
        // icons, it is drawn faded and offset, then tinted on top, with the required level and the
        // "unlockedAt" label over it.
        int iconSize = width * 25 / 100;
        int iconX = y + width * 70 / 100;
        int iconY = x + width / 2 - iconSize / 2;
        this.game.fadeToHalf();
        HudDraw.setOffsetFromInt(width * 28 / 100 / 90);
        HudDraw.drawTexture(this.game.assets.uiTexture, iconY, iconX, iconSize, iconSize, 768, 0, 256, 256);
        this.game.applyTint();
        HudDraw.setOffsetFromInt(0);
        HudDraw.drawTexture(this.game.assets.uiTexture, iconY, iconX, iconSize, iconSize, 768, 0, 256, 256);
        HudDraw.drawTextColored(0.22F * iconSize, iconY, iconX + 0.45F * (float)iconSize, iconSize, "x" + requiredLevel, 1, 0.1F, 0.1F, 0.1F);
        float levelFx = this.height * 0.0375F;
        HudDraw.drawTextColored(levelFx, x, y + buttonSize + rowHeight + width * 0.33F, width, LanguageManager.translate("unlockedAt") + ":", 1, 0.1F, 0.1F, 0.1F);
    }

    private void drawIcons() {
        int i = 0;

        while (i < 5) {
            // Centers each icon in its fifth of the width; for example width 400 and rowHeight 55
            // give x + 160 + 40 - 27 = x + 173 for i = 2.
            int left = x + width * i / 5 + width / 5 / 2 - rowHeight / 2;
            if (i == 0) {
                HudDraw.drawIcon(Sprite.LEVEL_ONE_ICON, left, y + buttonSize, rowHeight, rowHeight, 1.0F);
            } else if (i == 1) {
                HudDraw.drawIcon(Sprite.LEVEL_TWO_ICON, left, y + buttonSize, rowHeight, rowHeight, 1.325F);
            } else if (i == 2) {
                HudDraw.drawIcon(Sprite.LEVEL_THREE_ICON, left, y + buttonSize, rowHeight, rowHeight, 0.9F);
            } else if (i == 3) {
                HudDraw.drawIcon(Sprite.LEVEL_FOUR_ICON, left, y + buttonSize, rowHeight, rowHeight, 1.0F);
            } else {
                HudDraw.drawIcon(Sprite.LEVEL_FIVE_ICON, left, y + buttonSize, rowHeight, rowHeight, 0.9F);
            }
            i++;
        }
    }

    // Вкладки 2, 3 и 4 открываются при достижении 2000, 2250 и 2500.
    private boolean isAvailable() {
        // Tabs 0 and 1 are always open. For example, at level 2100 tab 3 fails every clause and
        // stays locked.
        return selectedLevel < 2 || selectedLevel < 3 && this.game.game.player.playerLevel.get() >= 2000L || selectedLevel < 4 && this.game.game.player.playerLevel.get() >= 2250L || this.game.game.player.playerLevel.get() >= 2500L;
    }

    @Override
    public void draw(GameScreen batch, Canvas canvas) {
        // Keeps an out-of-range tab from reaching the drawing offsets and the UpgradeTable
        // lookups.
        if (selectedLevel < 0 || selectedLevel >= 5) {
            selectedLevel = 0;
        }

        // The tab strip height follows the current width; for example width 400 gives 55.
        rowHeight = width * 55 / 400;
        HudDraw.drawIconSprite(x, y + buttonSize, width, rowHeight, (byte) 0, 1);
        HudDraw.drawIconSprite(x, y + buttonSize, (float)width, rowHeight / 2.0F, (byte) 0, 2);
        // Highlights the selected tab; a tab being touched gets the same highlight until release.
        HudDraw.drawIconSprite(x + selectedLevel * width / 5, y + buttonSize, width / 5 + 1, rowHeight, (byte) 0, 3);
        HudDraw.drawIconSprite(x + selectedLevel * width / 5, y + buttonSize, width / 5 + 1, rowHeight / 2, (byte) 0, 4);
        if (hoverColumn != -1) {
            HudDraw.drawIconSprite(x + hoverColumn * width / 5, y + buttonSize, width / 5 + 1, rowHeight, (byte) 0, 3);
            HudDraw.drawIconSprite(x + hoverColumn * width / 5, y + buttonSize, width / 5 + 1, rowHeight / 2, (byte) 0, 4);
        }

        // The icons are drawn faded with offset rowHeight/40, then tinted with no offset on top.
        batch.fadeToHalf();
        HudDraw.setOffsetFromInt(rowHeight / 40);
        drawIcons();
        batch.applyTint();
        HudDraw.setOffsetFromInt(0);
        drawIcons();
        if (!isAvailable()) {
            int current = selectedLevel;
            // Only tabs 2 to 4 can be locked, so this maps tab 4 to 2500, tab 3 to 2250 and tab 2
            // to 2000, matching isAvailable.
            int level = current == 4 ? 2500 : (current == 3 ? 2250 : 2000);
            drawLocked(level);
        } else {
            drawGrid();
        }

        // The info button is a buttonSize square at the widget's top-left corner; its bounds are
        // set here for touch handling.
        this.infoButton.x = (float)x;
        this.infoButton.y = (float)y;
        this.infoButton.width = (float)buttonSize;
        this.infoButton.height = (float)buttonSize;
        HudDraw.drawCard(this.infoButton);
        HudDraw.drawText(50.0F * (float)buttonSize / 100.0F, (float)x, (float)y + 32.0F * (float)buttonSize / 100.0F, (float)buttonSize, "i");
    }

    @Override
    public void onTouchDown(int dx, int dy) {
        super.onTouchDown(dx, dy);
        this.infoButton.tryPress(dx, dy);
        // Only touches inside the tab strip's vertical band record a column; for example width 400
        // and dx - x = 250 give 250/80 = 3, and any value of 5 or more is discarded.
        if (dy >= y + buttonSize && dy <= y + buttonSize + rowHeight) {
            hoverColumn = (dx - x) / (width / 5);
            if (hoverColumn >= 5) {
                hoverColumn = -1;
            }
        }

        // Grid cells can be pressed only while the selected tab is open.
        if (isAvailable()) {
            for (int row = 0; row < 4; row++) {
                for (int column = 0; column < 5; column++) {
                    this.grid[row][column].tryPress(dx, dy);
                }
            }

        }
    }

    @Override
    public void onTouchUp(int dx, int dy) {
        super.onTouchUp(dx, dy);
        if (selectedLevel < 0 || selectedLevel >= 5) {
            selectedLevel = 0;
        }

        if (this.infoButton.tryRelease(dx, dy)) {
            this.game.game.hudSystem.gridUpgradeInfo.activate();
        }

        // The tab changes only if the release column equals the one recorded on touch-down, so
        // sliding onto another tab before lifting cancels the switch.
        if (dy >= y + buttonSize && dy <= y + buttonSize + rowHeight && hoverColumn == (dx - x) / (width / 5)) {
            selectedLevel = (dx - x) / (width / 5);
        }

        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 5; column++) {
                // tryRelease runs before isAvailable, so every cell gets its release even on a
                // locked tab; only the card update depends on availability, and it uses the tab
                // chosen just above.
                if (this.grid[row][column].tryRelease(dx, dy) && isAvailable()) {
                    this.game.game.hudSystem.gridUpgradeCard.setUpgrade(selectedLevel, row, column);
                }
            }
        }

        // Clears the touched-tab highlight once the touch ends.
        hoverColumn = -1;
    }
}

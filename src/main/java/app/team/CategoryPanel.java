/*
 * Shows three category rows, each with a label and two example tiles, and lets the player pick one
 * for a tile handed in by openCategories. openCategories stores the tile, activates the widget and
 * sets selectedCategory. The panel accepts a pick only while that value is -1; otherwise it just
 * highlights the given row. draw computes the row layout on every call and the touch handlers
 * hit-test against that stored layout, so touches land correctly only after a draw. A press and
 * release on the same row closes the panel and passes the tile and the row index to the building
 * panel's bindTile.
 */
package app.team;

import app.game.Tile;
import app.game2.GameScreen;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.LanguageManager;
import app.ui.tools.UnitOverlayRenderer;
import fontrender.Canvas;

/*:TEAMS:*/
public class CategoryPanel extends GameWidget {

    private final GameScreen game;

    /**
     * Tile passed to openCategories and forwarded unchanged to bindTile on a pick; draw never
     * reads it.
     */
    private Tile selectedTeam;

    // layout
    private float boxX;
    private float boxWidth;
    private float rowHeight;

    /**
     * Reused for every example tile in draw; its type is overwritten before each drawUnit call.
     */
    private final Tile buffer = new Tile();

    /**
     * Row index under the last accepted press, or -1; every touch-up resets it to -1.
     */
    private int hoveredIndex = -1;

    /**
     * Row drawn with the selected sprites; -1 means no row is marked and the panel is in picking
     * mode.
     */
    private int selectedCategory = -1;

    /**
     * Top edges of the three rows, filled by draw; the array length sets the row count for drawing
     * and for hit-testing.
     */
    private final float[] rowYs;

    public CategoryPanel(GameScreen game) {
        super("teamCategory", 52, 70, true);
        this.game = game;
        rowYs = new float[3];
    }

    @Override
    public void draw(GameScreen s, Canvas c) {

        /*:INSTRUCTION_KEY_TEXT:*/
        float tY = y + width * 0.16f;
        String str = LanguageManager.translate("tilesChangeCategoryInfo");

        // In picking mode the prompt text changes and, except in Ukrainian, moves down from 0.16
        // to 0.175 of the width.
        if (isChoosingCategory()) {
            str = LanguageManager.translate("tilesChooseCategory");
            if (!LanguageManager.currentLanguage.equals(LanguageManager.ukrainianCode))
                tY = y + width * 0.175f;
        }
        float size;

        // Polish text uses 0.04 of the width and every other language 0.05; for width 300 that is
        // 12 against 15.
        size = width *
                (LanguageManager.currentLanguage.equals(LanguageManager.polishCode) ? 0.040f : 0.050f);

        HudDraw.setFontScale(size);
        s.assets.textRenderer.setColor(0.100f, 0.100f, 0.100f, c.getPaint().alpha);
        s.assets.textRenderer.drawWrappedText(c, str, x + width * 0.05f, tY, width * 0.90f, 1, true);

        /*:LAYOUT:*/
        boxWidth = width * 0.75f;
        // Rows are 0.3 of the width high and start 1.1 row heights apart, so width 100 gives rows
        // at y+30, y+63 and y+96 in a 75 wide box that starts at x+12.5.
        rowHeight = width * 0.30f;
        boxX = x + (width - boxWidth) / 2f;

        rowYs[0] = y + width * 0.30f;
        rowYs[1] = rowYs[0] + rowHeight * 1.1f;
        rowYs[2] = rowYs[1] + rowHeight * 1.1f;

        // Draw rows
        for (int i = 0; i < rowYs.length; i++) {

            // Each row is two stacked half-height sprites. The selected row takes both halves from
            // sprite set 9, while hovered and plain rows take different frames of set 0. The
            // selected look wins over hover.
            if (i == selectedCategory) {
                HudDraw.drawIconSprite(boxX, rowYs[i] + rowHeight / 2f, boxWidth, rowHeight / 2f, (byte) 9, 0);
                HudDraw.drawIconSprite(boxX, rowYs[i], boxWidth, rowHeight / 2f, (byte) 9, 1);

            } else if (i == hoveredIndex) {

                HudDraw.drawIconSprite(boxX, rowYs[i] + rowHeight / 2f, boxWidth, rowHeight / 2f, (byte) 0, 1);
                HudDraw.drawIconSprite(boxX, rowYs[i], boxWidth, rowHeight / 2f, (byte) 0, 2);

            } else {

                HudDraw.drawIconSprite(boxX, rowYs[i] + rowHeight / 2f, boxWidth, rowHeight / 2f, (byte) 0, 3);
                HudDraw.drawIconSprite(boxX, rowYs[i], boxWidth, rowHeight / 2f, (byte) 0, 4);
            }
        }

        // ---- draw tile examples ----

        for (int i = 0; i < rowYs.length; i++) {

            float tileSize = rowHeight * 0.65f;
            float ty = rowYs[i] + rowHeight * 0.25f;

            // Row i shows tile types 2i+6 and 2i+7, so rows 0, 1 and 2 show 6/7, 8/9 and 10/11,
            // centred at 35% and 65% of the box width.
            buffer.setType(i * 2 + 6);
            float leftX = boxX + boxWidth * 0.35f;
            UnitOverlayRenderer.drawUnit(leftX - tileSize * 0.5f,
                    ty, tileSize, tileSize, buffer);

            buffer.setType(i * 2 + 7);
            float rightX = boxX + boxWidth * 0.65f;
            UnitOverlayRenderer.drawUnit(rightX - tileSize * 0.5f,
                    ty, tileSize, tileSize, buffer);
        }

        // ---- draw text ----

        for (int i = 0; i < rowYs.length; i++) {
            // Labels come from the keys category1 to category3, which is the row index plus one.
            HudDraw.drawText(width * 0.04f, boxX, rowYs[i] + boxWidth * 0.025f, boxWidth, LanguageManager.translate("category" + (i + 1)));
        }
    }

    @Override
    public void onTouchDown(int ix, int iy) {
        super.onTouchDown(ix, iy);
        // Presses are ignored once a category is set. Otherwise the first row whose vertical span
        // holds the point, within the box's horizontal span, becomes hovered.
        if (!isChoosingCategory()) return;
        if (ix >= boxX && ix <= boxX + boxWidth)
            for (int i = 0; i < rowYs.length; i++) {
                if (iy >= rowYs[i] && iy <= rowYs[i] + rowHeight) {
                    hoveredIndex = i;
                    return;
                }
            }
    }

    @Override
    public void onTouchUp(int ix, int iy) {
        super.onTouchUp(ix, iy);
        if (isChoosingCategory()) {
            if (ix >= boxX && ix <= boxX + boxWidth)
                for (int i = 0; i < rowYs.length; i++) {
                    if (iy >= rowYs[i] && iy <= rowYs[i] + rowHeight) {
                        // Only a release on the same row that was pressed picks it; the widget is
                        // deactivated before bindTile receives the row index.
                        if (i == hoveredIndex) {
                            deactivate();
                            game.game.hudSystem.buildingPanel.bindTile(selectedTeam, i);
                        }
                    }
                }
        }

        hoveredIndex = -1;
    }

    public boolean isChoosingCategory() {
        return selectedCategory == -1;
    }

    public void openCategories(Tile tile, int cat) {
        // Passing -1 as cat opens the panel in picking mode; any other value only highlights that
        // row.
        this.selectedTeam = tile;
        super.activate();
        selectedCategory = cat;
    }
}

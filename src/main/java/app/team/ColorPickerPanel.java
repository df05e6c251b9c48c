/*
 * Shows a grid of 13 colour swatches, each with an ABC label, and reports the one the player taps.
 * The first 12 take their paint and name from ColorTable by index. The last spans the full row and
 * shows a hue that moves on every draw. draw recomputes the swatch rectangles on each call and the
 * touch handlers press and release those same rectangles, so hit areas follow the latest draw. A
 * release on a swatch sends its colour name to the chat screen and closes the panel.
 */
package app.team;

import app.game.ColorTable;
import app.game2.GameScreen;
import app.graphics.Paint;
import app.hud.GameWidget;
import app.hud.HudDraw;
import app.hud.PressableArea;
import fontrender.Canvas;

public class ColorPickerPanel extends GameWidget {

    private GameScreen game;

    private PressableArea[] swatches;
    /**
     * Indexes 0 to 11 read ColorTable.paints and ColorTable.colorNames; index 12 is the rainbow
     * entry.
     */
    private int swatchCount = 13;

    private float hue = 0f;

    /**
     * Label colour of the last swatch, recomputed from hue by cycleHue.
     */
    Paint rainbowColor = new Paint(1f, 1f, 1f, 1f);

    public ColorPickerPanel(GameScreen g) {
        super("changeColor", 49, 48, true);
        this.game = g;

        this.swatches = new PressableArea[swatchCount];
        for (int i = 0; i < swatches.length; i++)
            swatches[i] = new PressableArea();
    }

    /**
     * Runs once per draw, so the hue moves 0.8 degrees a frame and wraps to 0 after it passes 360,
     * about 451 frames per cycle.
     */
    private void cycleHue() {
        hue += 0.8f;
        if (hue > 360) hue = 0;
        rainbowColor.setHsv(hue, 1f, 1f);
    }

    @Override
    public void deactivate() {
        super.deactivate();
    }

    @Override
    public void draw(GameScreen s, Canvas c) {

        // Grid geometry
        int swatchW = width * 28 / 100;
        int swatchH = width * 13 / 100;
        int padding = width * 6 / 100;

        // --- 3 Columns ---
        int[] colX = new int[3];

        // Create 3 columns with a small gap between them.
        colX[0] = x + width / 2 - swatchW - swatchW / 2 - swatchW / 16;
        // With width 200 the columns start at x+13, x+72 and x+131, leaving a 3 pixel gap
        // (swatchW/16) between neighbours.
        colX[1] = x + width / 2 - swatchW / 2;
        colX[2] = x + width / 2 + swatchW / 2 + swatchW / 16;

        final int columns = 3;

        for (int i = 0; i < swatchCount; i++) {

            final int col = i % columns;
            final int row = i / columns;

            int cx = colX[col];
            // Rows are 115% of the swatch height apart, below the title bar. The product is taken
            // before dividing, so with height 26 row 4 sits 119 below the first row.
            int cy = y + buttonSize + padding + row * swatchH * 115 / 100;

            // Touch area
            swatches[i].width = swatchW;
            swatches[i].height = swatchH;
            swatches[i].y = cy;
            swatches[i].x = cx;

            // The last swatch spans all columns
            if (i == swatchCount - 1) {
                // Swatch 12 lands in row 4, column 0, and is widened to end at the right edge of
                // column 2: 131 - 13 + 56 = 174 for width 200.
                swatches[i].width = colX[2] - colX[0] + swatchW;
            }

            // A pressed swatch uses frames 1 and 0 of sprite set 3, an unpressed one frames 3 and
            // 2.
            int topColor = swatches[i].pressed ? 1 : 3;
            int botColor = swatches[i].pressed ? 0 : 2;

            HudDraw.drawIconSprite(swatches[i].x,
                    swatches[i].y,
                    swatches[i].width, swatches[i].height * 3f / 4, (byte) 3,
                    topColor);
            HudDraw.drawIconSprite(swatches[i].x,
                    swatches[i].y + swatches[i].height / 2,
                    swatches[i].width,
                    swatches[i].height / 2,
                    (byte) 3,
                    botColor);
        }

        for (int i = 0; i < swatchCount; i++) {

            Paint paint;
            if (i < swatchCount - 1) {
                paint = ColorTable.paints[i];
            } else {
                // cycleHue runs here, inside the label loop, so the rainbow advances only as often
                // as draw is called.
                cycleHue();
                paint = rainbowColor;
            }

            // Swatch 5 draws its label in white instead of its table paint.
            if (i == 5) {
                HudDraw.drawTextColored((float) width * 65 / 1000,
                        swatches[i].x, swatches[i].y + swatches[i].height * 33 / 100, swatches[i].width,
                        "ABC",
                        1, 1f, 1f, 1f

                );
            } else {

                HudDraw.drawTextColored((float) width * 65 / 1000,
                        swatches[i].x, swatches[i].y + swatches[i].height * 33 / 100, swatches[i].width,
                        "ABC",
                        1, paint.red, paint.green, paint.blue

                );
            }
        }
    }

    @Override
    public void onTouchDown(int ix, int iy) {
        super.onTouchDown(ix, iy);
        for (int i = 0; i < swatchCount; i++) {
            swatches[i].tryPress(ix, iy);
        }
    }

    @Override
    public void onTouchMove(int ix, int iy) {
        super.onTouchMove(ix, iy);
    }

    @Override
    public void onTouchUp(int ix, int iy) {
        super.onTouchUp(ix, iy);
        for (int i = 0; i < swatchCount; i++)
            if (swatches[i].tryRelease(ix, iy)) {
                // The last index maps to the name rainbow, and every other index to
                // ColorTable.colorNames at the same position.
                game.game.hudSystem.chatScreen.applyColorName(i == swatchCount - 1 ? "rainbow" : ColorTable.colorNames[i]);
                deactivate();
            }
    }
}

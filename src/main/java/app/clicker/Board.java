/*
 * Holds a 4-by-5 grid of Tile objects and drives it. Pointer events fan out to every tile, and a
 * released tile is handed back to onTouch so it can merge into, or move onto, another tile. update
 * advances floating reward particles and tile animations, and runs a one-second payout cycle.
 * drawBoard computes the layout fields that drawTiles and the tiles' hit tests rely on, so it must
 * run before drawTiles in a frame. serialize writes the 20 tile levels row by row, and loadState
 * reads them back in the same order.
 */
package app.clicker;

import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.Particle;
import app.numeric.BigNumber;
import app.numeric.MaskedLong;
import app.paint.Paint;
import app.ui.upgrades.UpgradeTable;
import fontrender.Canvas;
import fontrender.TextBounds;
import java.util.ArrayList;

public class Board
{
    /**
     * Layout in pixels, recomputed on each drawBoard call and reused by drawTiles; a cell is
     * tileSize / 5, and the board is four cells wide.
     */
    private int boardX;
    private int boardY;
    private int tileSize;
    private int boardWidth;
    /**
     * Last pointer position, so onDrag can pass per-event deltas instead of absolute coordinates.
     */
    private int touchX;
    private int touchY;
    public ArrayList<Particle> particles = new ArrayList<Particle>();
    private final int layoutVersion = 1;
    /**
     * Milliseconds accumulated by update toward the next one-second payout.
     */
    public MaskedLong timer = new MaskedLong();
    private GameScreen context;
    /**
     * Indexed [column][row], 4 columns by 5 rows. Loops that walk rows outer and columns inner
     * visit cells row by row, left to right, which fixes the order used by serialize, loadState,
     * onTouch and spawnRandom.
     */
    public Tile[][] tiles;

    public Board(final GameScreen context) {
        this.context = context;
        this.tiles = new Tile[4][5];
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 5; ++j) {
                this.tiles[i][j] = new Tile(context, i, j);
            }
        }
    }

    /**
     * Compares every occupied tile with every other tile. A pair with equal level below 570, where
     * both are settled, merges into the tile reached by the outer loop: that tile levels up and
     * the other empties. Because mergeWith zeroes the partner, the partner can't match again later
     * in the same scan.
     */
    void resolveMerges() {
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                if (this.tiles[j][i].getTicks() > 0) {
                    for (int k = 0; k < 5; ++k) {
                        for (int l = 0; l < 4; ++l) {
                            if (this.tiles[j][i].getTicks() == this.tiles[l][k].getTicks() && (j != l || i != k) && this.tiles[j][i].getTicks() < 570 && this.tiles[j][i].isSettled() && this.tiles[l][k].isSettled()) {
                                this.tiles[j][i].mergeWith(this.tiles[l][k]);
                            }
                        }
                    }
                }
            }
        }
    }

    public String getKeySuffix() {
        return this.context.getVariant() + "567" + this.context.game.tutorial.getStep();
    }

    // parses every value without keeping the results
    public void parseValues(final String s) {
        // Needs at least 20 comma-separated integers; a short or non-numeric string throws
        // ArrayIndexOutOfBoundsException or NumberFormatException, so its only effect is to throw
        // on input that loadState could not read either.
        final String[] split = s.split(",");
        int index = 0;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                Integer.parseInt(split[index]);
                ++index;
            }
        }
    }

    /**
     * Only sets each level to 0; press state, drag offsets and animation phases are left as they
     * are, unlike Tile.reset.
     */
    public void resetTiles() {
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.tiles[j][i].advance(0L);
            }
        }
    }

    /**
     * Empty tiles contribute a zero value, so the result is the summed value of the occupied
     * cells.
     */
    public BigNumber collectStates() {
        final BigNumber bigNumber = new BigNumber();
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                bigNumber.add(this.tiles[j][i].buildState(this.context));
            }
        }
        return bigNumber;
    }

    /**
     * String.split drops trailing empty strings, so serialize's trailing comma still yields
     * exactly 20 fields. Each tile is reset before its level is set, and advance turns any value
     * above 575 into an empty cell. Fewer than 20 fields throws part way, leaving the earlier
     * cells already loaded.
     */
    public void loadState(final String s) {
        final String[] split = s.split(",");
        int index = 0;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.tiles[j][i].reset();
                this.tiles[j][i].advance(Integer.parseInt(split[index]));
                ++index;
            }
        }
    }

    /**
     * Called by Tile.onRelease with the dragged tile's centre and level; the first tile in row
     * order that accepts the point decides the outcome. On a merge the player gets onClick(level -
     * 1), which is the target's new level minus 2. A move to an empty cell just returns true.
     * Either way, true tells the caller to empty the dragged tile, which its own handleTouch
     * ignores because it is still pressed.
     */
    public boolean onTouch(final float x, final float y, final int level) {
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                final int result = this.tiles[j][i].handleTouch(x, y, level, this.context.game.player);
                if (result == Tile.TAP_RESULT) {
                    this.context.game.player.onClick(level - 1, false, this.tiles[j][i].col, this.tiles[j][i].row);
                    return true;
                }
                if (result == Tile.DRAG_RESULT) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needed after player bonuses change, because buildState's cache is keyed only on the tile
     * level.
     */
    public void refresh() {
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.tiles[j][i].invalidateCache();
            }
        }
    }

    public void drawBoard(final Canvas canvas) {
        // Example: view height 1000 and uiUnit 100 give tileSize 1000 - 440 = 560, boardY 500 -
        // 308 = 192 (212 after the shift below), boardWidth 448 and cells of 112 px.
        this.tileSize = this.context.getViewHeight() - this.context.game.uiUnit * 220 / 100 * 2;
        this.boardY = this.context.getViewHeight() / 2 - this.tileSize * 55 / 100;
        this.boardWidth = this.tileSize * 4 / 5;
        this.boardX = (this.context.getScreenWidth() - this.boardWidth) / 2;
        this.boardY += this.context.game.uiUnit / 5;
        final int cellSize = this.tileSize / 5;
        HudDraw.setOffsetFromInt(cellSize / 30);
        // First pass: render stores each tile's position, size and settle threshold for the hit
        // tests and drawShadow, and draws it shifted by cellSize / 30 between fadeToHalf and
        // applyTint; the loop after it draws the tiles again at zero offset.
        this.context.fadeToHalf();
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 5; ++j) {
                final float cellX = this.boardX + cellSize * i;
                final int boardY = this.boardY;
                final float size = cellSize;
                final float rowIndex = j;
                // Rows are 1.25 cells apart (1.35 on tall screens) while columns are one cell
                // apart, so 112 px cells give rows 140 px apart, with the first row 28 px above
                // boardY.
                float cellY = boardY + (int)(1.25f * size * rowIndex) - 0.25f * size;
                if (this.context.isTallScreen()) {
                    cellY = this.boardY + (int)(1.35f * size * rowIndex) - 0.6f * size;
                }
                this.tiles[i][j].render(this.context, cellX, cellY, size);
            }
        }
        this.context.applyTint();
        HudDraw.setOffsetFromInt(0);
        for (int k = 0; k < 4; ++k) {
            for (int l = 0; l < 5; ++l) {
                this.tiles[k][l].drawShadow();
            }
        }
        // first pass draws the particle shadows, second pass the particles
        for (int pass = 0; pass < 2; ++pass) {
            if (pass == 0) {
                // The shadow copy is shifted by 0.3% of the view height.
                HudDraw.setOffsetFromInt(this.context.getViewHeight() * 3 / 1000);
            }
            else {
                HudDraw.setOffsetFromInt(0);
            }
            for (int index = 0; index < this.particles.size(); ++index) {
                final Particle particle = this.particles.get(index);
                final Paint paint = canvas.getPaint();
                // Alpha is raised by 0.3 and capped at 1, so a particle at alpha 0.5 draws its
                // text at 0.8 and its shadow at 0.4.
                final float min = Math.min(particle.getAlpha() + 0.3f, 1.0f);
                if (pass == 0) {
                    canvas.setColor(0.0f, 0.0f, 0.0f, min / 2.0f);
                }
                else {
                    canvas.setColor(1.0f, 1.0f, 1.0f, min);
                }
                // An alpha of 1 places the text 4% of the view height lower than alpha 0, minus a
                // fixed lift of 1%.
                final float textY = (int)particle.vy + particle.getAlpha() * this.context.getViewHeight() * 4.0f / 100.0f - this.context.getViewHeight() / 100.0f;
                final TextBounds bounds = HudDraw.drawTextColored(this.context.getViewHeight() * 21 / 1000.0f, particle.vx, textY, this.tileSize / 5, particle.text, 1, 1.0f, 1.0f, 1.0f);
                // The icon is placed just right of the text using the width returned by
                // drawTextColored, and is 4% of the view height square.
                HudDraw.drawTexture(this.context.assets.iconAtlas, particle.vx + this.tileSize / 5 / 2 + bounds.width / 2.0f - this.context.getViewHeight() * 8 / 1000, textY - this.context.getViewHeight() * 15 / 1000, this.context.getViewHeight() * 40 / 1000, this.context.getViewHeight() * 40 / 1000, 1024, 512, 256, 256);
                // Alpha is set back to 1 and pushed to the canvas after each particle, so later
                // drawing isn't faded.
                paint.alpha = 1.0f;
                canvas.setPaint(paint);
            }
        }
    }

    /**
     * Positions match drawBoard's, except that the row offset here isn't truncated to an int.
     */
    public void drawTiles(final Canvas canvas) {
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 5; ++j) {
                final float cellSize = this.tileSize / 5.0f;
                final float cellX = this.boardX + i * cellSize;
                final float top = this.boardY;
                final float rowIndex = j;
                float cellY = top + 1.25f * cellSize * rowIndex - 0.25f * cellSize;
                if (this.context.isTallScreen()) {
                    cellY = this.boardY + 1.35f * cellSize * rowIndex - 0.6f * cellSize;
                }
                this.tiles[i][j].drawAnimated(canvas, this.context, cellX, cellY, cellSize);
            }
        }
    }

    public void reset() {
        this.resetTiles();
    }

    /**
     * Example output "2,0,3,...,1," with 20 values, each followed by a comma, in the order
     * loadState expects.
     */
    public String serialize() {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                sb.append(this.tiles[j][i].getTicks());
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * The first loop fills only the first empty cell in row order, at minimum level + 1. A fresh
     * roll then grants a second spawn: doubleSpawnChance 25 passes when nextInt(100) is 0 to 24, a
     * 25% chance. If the first loop found no empty cell, the second finds none either.
     */
    public boolean spawnRandom() {
        boolean spawned = false;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                if (!spawned && this.tiles[j][i].trySpawn(this.context.game.player.upgrades.getMinLevel() + 1, this.context.game.player)) {
                    UpgradeTable.applyPassiveYield(this.context, j, i);
                    spawned = true;
                }
            }
        }
        // chance of a second spawn
        if (this.context.game.player.upgrades.getDoubleSpawnChance() > this.context.game.player.random.nextInt(100)) {
            for (int k = 0; k < 5; ++k) {
                for (int l = 0; l < 4; ++l) {
                    if (this.tiles[l][k].trySpawn(this.context.game.player.upgrades.getMinLevel() + 1, this.context.game.player)) {
                        UpgradeTable.applyPassiveYield(this.context, l, k);
                        return true;
                    }
                }
            }
        }
        return spawned;
    }

    /**
     * Hit tests happen in each tile against the bounds stored by render; only an occupied tile
     * gets pressed.
     */
    public void onPress(final int x, final int y) {
        this.touchX = x;
        this.touchY = y;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.tiles[j][i].onPress(x, y);
            }
        }
    }

    /**
     * Sending deltas makes a pressed tile's offset the total distance dragged since the press.
     */
    public void onDrag(final int x, final int y) {
        final int dx = x - this.touchX;
        final int dy = y - this.touchY;
        this.touchX = x;
        this.touchY = y;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.tiles[j][i].onDrag((float)dx, (float)dy);
            }
        }
    }

    /**
     * Only the pressed tile acts, and it may call back into onTouch to drop itself.
     */
    public void onRelease(final int x, final int y) {
        this.touchX = x;
        this.touchY = y;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.tiles[j][i].onRelease(this.context);
            }
        }
    }

    public void update(final long elapsed) {
        int index = 0;
        // Stepping the index back after a removal keeps the next particle, which has shifted down,
        // from being skipped.
        while (index < this.particles.size()) {
            if (this.particles.get(index).advance(elapsed)) {
                this.particles.remove(index);
                --index;
            }
            ++index;
        }
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.tiles[j][i].update(elapsed, this.context);
            }
        }
        this.timer.add(elapsed);
        // once a second every tile rolls a multiplier and pays out
        if (this.timer.get() >= 1000L) {
            this.timer.reset();
            for (int k = 0; k < 5; ++k) {
                for (int l = 0; l < 4; ++l) {
                    // Each tier rolls a new nextInt(100). With luck 150 the x8 tier never passes
                    // (-50), x4 passes half the time, and otherwise x2 always passes (150 > r), so
                    // every tile gets x4 or x2. Empty tiles roll too, but their value is zero.
                    if (this.context.game.player.upgrades.getLuckChance() - 200L > this.context.game.player.random.nextInt(100)) {
                        this.tiles[l][k].multiplier = 8;
                    }
                    else if (this.context.game.player.upgrades.getLuckChance() - 100L > this.context.game.player.random.nextInt(100)) {
                        this.tiles[l][k].multiplier = 4;
                    }
                    else if (this.context.game.player.upgrades.getLuckChance() > this.context.game.player.random.nextInt(100)) {
                        this.tiles[l][k].multiplier = 2;
                    }
                    else {
                        this.tiles[l][k].multiplier = 1;
                    }
                    // startBonus comes after the roll so its floating text includes this second's
                    // multiplier.
                    this.context.game.player.applyBuffer(this.tiles[l][k].buildState(this.context), this.tiles[l][k].multiplier);
                    this.tiles[l][k].startBonus();
                }
            }
            this.context.game.player.autoCollect();
        }
    }
}

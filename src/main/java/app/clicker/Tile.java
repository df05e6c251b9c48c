/*
 * Models one board cell whose level is held in timer, with 0 meaning empty, plus the animation and
 * drag state used to draw it. Board calls render each frame to store the cell's position, size and
 * settle threshold, which onPress and handleTouch then hit-test against. update advances the sway,
 * drop, scale and bonus-text timers. Pressing and dragging draws the tile at offsetX/offsetY; on
 * release it asks Board.onTouch whether another tile accepted it, and empties itself if so.
 * buildState turns the level and the player's bonuses into a BigNumber value, cached until the
 * level changes or invalidateCache runs.
 */
package app.clicker;

import app.game2.GameScreen;
import app.hud.HudDraw;
import app.hud.Particle;
import app.numeric.BigNumber;
import app.numeric.MaskedLong;
import app.paint.Paint;
import fontrender.Canvas;

public class Tile
{
    /**
     * Results of handleTouch: TAP_RESULT when the touched tile merged and levelled up, DRAG_RESULT
     * when an empty tile took the dropped level, and 0 otherwise.
     */
    public static int TAP_RESULT = 1;
    public static int DRAG_RESULT = 2;

    private float posX;
    private float posY;
    private float size;
    /**
     * Drag displacement from the cell origin. While pressed it follows the pointer; after release
     * it shrinks by 30% per drawAnimated call until within settleThreshold.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Distance below which slide and drag offsets count as finished, set by render to screen width
     * / 500, e.g. 2.16 px on a 1080 px screen.
     */
    private float settleThreshold;
    private boolean pressed;
    /**
     * Value from buildState and the level it was computed for; cachedTick -1 forces a recompute.
     */
    private BigNumber cachedState;
    private long cachedTick;
    /**
     * Offset toward the merge partner's position, set by mergeWith and shrunk by drawAnimated
     * while the old level slides in.
     */
    private float slideX;
    private float slideY;
    private final MaskedLong timer = new MaskedLong();
    private final float idleScale = 0.9F;
    private final BigNumber pendingBonus = new BigNumber();
    private final float peakScale = 1.1F;
    private final float angleScale = 0.636770F;
    /**
     * Elapsed ms of the spawn pop-in; 350 means finished.
     */
    private int swayPhase = 350;
    /**
     * Elapsed ms of the level-up grow animation; 300 means finished.
     */
    private int dropPhase = 300;
    /**
     * Press feedback scale: grows toward 1.12 while held and eases back toward 1 afterwards.
     */
    private float scale = 1.0F;
    /**
     * Time of this tile's previous release, used to spot a second release within 300 ms.
     */
    private long lastPressTime = 0L;
    private final int bonusDuration = 700;
    /**
     * Remaining ms of the floating bonus text, started at 700 by startBonus.
     */
    private int bonusTicks = 0;
    /**
     * Payout multiplier rolled by Board.update each second: 1, 2, 4 or 8.
     */
    int multiplier = 1;
    final int col;
    final int row;
    private final GameScreen context;

    Tile(final GameScreen context, final int col, final int row) {
        this.col = col;
        this.row = row;
        this.context = context;
    }

    /**
     * resolveMerges requires this of both tiles, so a tile isn't merged while it is animating,
     * held or still gliding.
     */
    public boolean isSettled() {
        return this.dropPhase == 300 && this.swayPhase == 350 && Math.abs(this.slideX) <= this.settleThreshold && Math.abs(this.slideY) <= this.settleThreshold && !this.pressed && Math.abs(this.offsetX) <= this.settleThreshold && Math.abs(this.offsetY) <= this.settleThreshold;
    }

    /**
     * Levels this tile up and empties the other. Slide is set toward the other tile, so
     * drawAnimated shows the old level gliding over from there. The player gets onClick with the
     * new level minus 2, e.g. two level-3 tiles give level 4 and onClick(2), the same figure
     * onTouch reports for a dropped merge.
     */
    public void mergeWith(final Tile tile) {
        this.timer.add(1L);
        tile.timer.reset();
        this.slideX = tile.posX - this.posX;
        this.slideY = tile.posY - this.posY;
        this.context.game.player.onClick(this.timer.getInt() - 2, true, this.col, this.row);
        this.context.game.player.updateBest(this.timer.getInt());
        if (this.timer.get() > 570L) {
            this.timer.set(570L);
        }
    }

    public int getTicks() {
        return this.timer.getInt();
    }

    // 3^(level - 1), scaled by the ambition factors and four percentage bonuses
    public BigNumber buildState(final GameScreen gameScreen) {
        // Recomputes only when the level differs from cachedTick; bonus changes alone don't
        // trigger it, hence invalidateCache.
        if (this.timer.getInt() != this.cachedTick || this.cachedState == null) {
            if (this.timer.get() > 570L) {
                this.timer.set(570L);
            }
            this.cachedTick = this.timer.getInt();
            if (this.timer.getInt() == 0) {
                this.cachedState = new BigNumber();
            }
            else {
                // Example: level 3 with no ambitions starts at 3^2 = 9, and an effective
                // multiplier of 50 then multiplies by 150 and divides by 100. Each percentage
                // bonus is applied that way, as (p + 100) / 100.
                this.cachedState = new BigNumber(3L);
                this.cachedState.pow(this.timer.get() - 1L);
                // The ambition count is clamped to 10 on the player's own object, not just for
                // this calculation.
                if (gameScreen.game.player.production.ambitions.get() > 10L) {
                    gameScreen.game.player.production.ambitions.set(10L);
                }
                for (int i = 0; i < gameScreen.game.player.production.ambitions.get(); ++i) {
                    this.cachedState.multiplyLong(gameScreen.game.player.production.getAmbitionFactor(i));
                }
                this.cachedState.multiplyLong(gameScreen.game.player.getEffectiveMultiplier() + 100L);
                this.cachedState.divideByLong(100L);
                this.cachedState.multiplyLong(gameScreen.game.player.getEnergyLevel() + 100L);
                this.cachedState.divideByLong(100L);
                this.cachedState.multiplyLong(gameScreen.game.player.getCoinsTotal() + 100L);
                this.cachedState.divideByLong(100L);
                this.cachedState.multiplyLong(gameScreen.game.player.getMutationCount() + 100L);
                this.cachedState.divideByLong(100L);
            }
        }
        // The cached object itself is returned; callers that keep a value, such as pendingBonus,
        // copy it.
        return this.cachedState;
    }

    /**
     * Only a point strictly inside the bounds from the last render counts, and a pressed tile
     * ignores it. A tile at the same level below 570 levels up and starts its grow animation. An
     * empty tile takes the level and records the drop point relative to its centre as its drag
     * offset, so it is drawn there and glides into place.
     */
    public int handleTouch(final float x, final float y, final int level, final GameState gameState) {
        if (x > this.posX && x < this.posX + this.size && y > this.posY && y < this.posY + this.size && !this.pressed) {
            if (this.timer.getInt() == level && level < 570) {
                this.timer.add(1L);
                gameState.updateBest(this.timer.getInt());
                this.dropPhase = 0;
                this.pendingBonus.copyFrom(this.buildState(this.context));
                return Tile.TAP_RESULT;
            }
            if (this.timer.getInt() == 0) {
                this.timer.set(level);
                this.offsetX = x - this.posX - this.size / 2.0f;
                this.offsetY = y - this.posY - this.size / 2.0f;
                this.pendingBonus.copyFrom(this.buildState(this.context));
                return Tile.DRAG_RESULT;
            }
        }
        return 0;
    }

    public void invalidateCache() {
        this.cachedTick = -1L;
    }

    /**
     * Second board pass, at zero offset.
     */
    public void drawShadow() {
        if (this.timer.get() > 570L) {
            this.timer.set(570L);
        }
        int level = this.timer.getInt();
        // while the merge slide is still running the tile shows its previous level
        if (Math.abs(this.slideX) > this.settleThreshold || Math.abs(this.slideY) > this.settleThreshold) {
            --level;
        }
        float drawScale = this.scale * 0.9f;
        if (this.timer.getInt() == 0) {
            drawScale = 0.9f;
        }
        // Frame 0 is drawn at 0.9 under a tile that is popping in, held or still returning from a
        // drag.
        if (this.swayPhase < 350 || this.pressed || Math.abs(this.offsetX) > this.settleThreshold || Math.abs(this.offsetY) > this.settleThreshold) {
            HudDraw.drawSprite(this.posX, this.posY, this.size, this.size, 0.9f, 0);
        }
        if (!this.pressed && Math.abs(this.offsetX) <= this.settleThreshold && Math.abs(this.offsetY) <= this.settleThreshold) {
            // During the grow animation the previous level is drawn at full scale and the new one
            // over it at sin(dropPhase * π / 600), e.g. 0.71 at 150 ms.
            if (this.dropPhase < 300) {
                HudDraw.drawSprite(this.posX, this.posY, this.size, this.size, drawScale, level - 1);
                HudDraw.drawSprite(this.posX, this.posY, this.size, this.size, (float)(drawScale * Math.sin(this.dropPhase * (Math.PI / 2) / 300.0)), level);
            }
            else {
                // With factor 0.63677 the sine peaks near 275 ms at 1.1 × drawScale, and at 350 ms
                // it gives sin(2.0) ≈ 0.91, which times 1.1 ends near 1.0 × drawScale.
                HudDraw.drawSprite(this.posX, this.posY, this.size, this.size, (float)(drawScale * Math.sin(Math.PI * this.swayPhase * 0.6367700099945068 / 350.0) * 1.100000023841858), level);
            }
        }
    }

    /**
     * Third board pass, run from Board.drawTiles: the held or returning tile, then a sliding copy
     * of the previous level during a merge, then the bonus text. Offsets that have settled are
     * zeroed here.
     */
    public void drawAnimated(final Canvas canvas, final GameScreen gameScreen, float x, float y, final float size) {
        if ((this.pressed || Math.abs(this.offsetX) > this.settleThreshold || Math.abs(this.offsetY) > this.settleThreshold) && this.timer.getInt() > 0) {
            this.posX = x;
            this.posY = y;
            this.size = size;
            if (!this.pressed) {
                // After release the offset shrinks by 30% per frame, e.g. 100 to 70 to 49 px,
                // until it falls within settleThreshold and the else branch zeroes it.
                this.offsetX = this.offsetX * 7.0f / 10.0f;
                this.offsetY = this.offsetY * 7.0f / 10.0f;
            }
            // the dragged position is also used for the slide and the bonus text below
            x += this.offsetX;
            y += this.offsetY;
            // Each sprite is drawn twice: once shifted by size / 30 between fadeToHalf and
            // applyTint, then again at zero offset.
            gameScreen.fadeToHalf();
            HudDraw.setUniformOffset(size / 30.0f);
            HudDraw.drawSprite(x, y, size, size, this.scale * 0.9f, this.timer.getInt());
            gameScreen.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawSprite(x, y, size, size, this.scale * 0.9f, this.timer.getInt());
        }
        else {
            this.offsetX = 0.0f;
            this.offsetY = 0.0f;
        }
        if (Math.abs(this.slideX) > this.settleThreshold || Math.abs(this.slideY) > this.settleThreshold) {
            this.slideX = this.slideX * 7.0f / 10.0f;
            this.slideY = this.slideY * 7.0f / 10.0f;
            // When the slide ends, the grow animation starts, so the new level pops in where the
            // old one landed.
            if (Math.abs(this.slideX) <= this.settleThreshold && Math.abs(this.slideY) <= this.settleThreshold) {
                this.dropPhase = 0;
            }
            gameScreen.fadeToHalf();
            HudDraw.setUniformOffset(size / 30.0f);
            HudDraw.drawSprite(this.slideX + x, this.slideY + y, size, size, this.scale * 0.9f, this.timer.getInt() - 1);
            gameScreen.applyTint();
            HudDraw.setOffsetFromInt(0);
            HudDraw.drawSprite(this.slideX + x, this.slideY + y, size, size, this.scale * 0.9f, this.timer.getInt() - 1);
        }
        else {
            this.slideY = 0.0f;
            this.slideX = 0.0f;
        }
        if (this.bonusTicks > 0 && this.timer.getInt() > 0) {
            final Paint paint = canvas.getPaint();
            final float alpha = paint.alpha;
            // Fades with the remaining time, e.g. 350 of 700 ms gives alpha 0.5, cut to 0 below
            // 0.1. The text rises by size / 6 × sin(elapsed fraction × π / 2), about 0.12 × size
            // at the half-way point.
            paint.alpha = this.bonusTicks * 1.0f / 700.0f;
            if (paint.alpha < 0.1f) {
                paint.alpha = 0.0f;
            }
            canvas.setPaint(paint);
            HudDraw.drawTextColored(gameScreen.getViewHeight() / 41.0f, x, y + size / 120.0f + (int)(size / 6.0f * -(float)Math.sin((700 - this.bonusTicks) * (Math.PI / 2) / 700.0)), size, "+" + this.pendingBonus + " ", 1, 0.3f, 0.3f, 0.3f);
            // The previous alpha is restored so later drawing isn't faded.
            paint.alpha = alpha;
            canvas.setPaint(paint);
        }
    }

    /**
     * First board pass. Besides drawing, it stores position, size and settleThreshold, which
     * onPress, handleTouch, drawShadow and isSettled use until the next call. Nothing is drawn for
     * an empty, held or returning tile.
     */
    public void render(final GameScreen gameScreen, final float posX, final float posY, final float size) {
        this.settleThreshold = gameScreen.getScreenWidth() / 500.0f;
        this.posX = posX;
        this.posY = posY;
        this.size = size;
        float drawScale = this.scale * 0.9f;
        if (this.timer.getInt() == 0) {
            drawScale = 0.9f;
        }
        if (!this.pressed && Math.abs(this.offsetX) <= this.settleThreshold && Math.abs(this.offsetY) <= this.settleThreshold) {
            if (this.dropPhase < 300) {
                if (this.timer.getInt() != 0) {
                    HudDraw.drawSprite(posX, posY, size, size, (float)(drawScale * Math.sin(Math.PI * this.swayPhase * 0.6367700099945068 / 350.0) * 1.100000023841858), this.timer.getInt());
                }
                if (this.timer.getInt() == 0) {
                    return;
                }
                HudDraw.drawSprite(posX, posY, size, size, (float)(drawScale * Math.sin(this.dropPhase * (Math.PI / 2) / 300.0)), this.timer.getInt());
            }
            else {
                if (this.timer.getInt() == 0) {
                    return;
                }
                HudDraw.drawSprite(posX, posY, size, size, (float)(drawScale * Math.sin(Math.PI * this.swayPhase * 0.6367700099945068 / 350.0) * 1.100000023841858), this.timer.getInt());
            }
        }
    }

    /**
     * Empties the tile, clears drag state and scale, and forces a fresh value; slide, animation
     * phases and bonus text are left unchanged.
     */
    public void reset() {
        this.timer.reset();
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.pressed = false;
        this.scale = 1.0f;
        this.cachedTick = -1L;
    }

    /**
     * Values above 575 empty the tile, e.g. a saved 600 loads as 0.
     */
    public void advance(final long value) {
        this.timer.set(value);
        if (this.timer.get() > 575L) {
            this.timer.reset();
        }
    }

    /**
     * Fills only an empty tile, and getLevel_0_4 percent of spawns, rolled against nextInt(100),
     * start one level higher. Starting swayPhase at 0 plays the pop-in.
     */
    public boolean trySpawn(final int level, final GameState gameState) {
        if (this.timer.getInt() == 0) {
            int spawnLevel = level;
            if (gameState.upgrades.getLevel_0_4() > gameState.random.nextInt(100)) {
                spawnLevel = level + 1;
            }
            this.timer.set(spawnLevel);
            this.swayPhase = 0;
            gameState.updateBest(this.timer.getInt());
            this.pendingBonus.copyFrom(this.buildState(this.context));
            return true;
        }
        return false;
    }

    /**
     * Shows the value for 700 ms. The figure is the tile's value, times 100 once tutorial step 500
     * is done, and times the multiplier rolled in Board.update.
     */
    public void startBonus() {
        this.bonusTicks = 700;
        this.pendingBonus.copyFrom(this.buildState(this.context));
        if (this.context.game.tutorial.isStepDone(500)) {
            this.pendingBonus.multiplyLong(100L);
        }
        if (this.multiplier > 1) {
            this.pendingBonus.multiplyLong(this.multiplier);
        }
    }

    /**
     * Bounds are exclusive, so a point on a cell edge presses nothing.
     */
    public void onPress(final int x, final int y) {
        if (x > this.posX && x < this.posX + this.size && y > this.posY && y < this.posY + this.size && this.timer.getInt() > 0) {
            this.pressed = true;
        }
    }

    public void onDrag(final float dx, final float dy) {
        if (this.pressed) {
            this.offsetX += dx;
            this.offsetY += dy;
        }
    }

    /**
     * A second release within 300 ms, with quick action enabled, opens the convert dialog when
     * feature 68 is absent. With that feature and bonusLevel 0, it instead shows a label particle
     * and buys a building.
     */
    public void onRelease(final GameScreen gameScreen) {
        if (this.pressed) {
            // double tap within 300 ms
            if (System.currentTimeMillis() - this.lastPressTime < 300L && gameScreen.game.player.production.isQuickActionEnabled()) {
                if (!gameScreen.game.hasFeature(68)) {
                    gameScreen.game.hudSystem.restartDialog.openConvert(this);
                }
                else if (gameScreen.game.player.bonusLevel == 0) {
                    gameScreen.game.board.particles.add(new Particle(gameScreen.game.player.production.getTileLabel(this), this.posX - this.size / 15.0f, this.posY));
                    gameScreen.game.player.buyBuilding(this);
                }
            }
            // Set on every release of a held tile, so the window runs from release to release.
            this.lastPressTime = System.currentTimeMillis();
        }
        // Offers the dragged centre and this tile's level to Board.onTouch while pressed is still
        // true, so this tile skips itself. If another tile merged or took the level, this one is
        // emptied. A release without movement lands in its own cell and changes nothing.
        if (this.pressed && gameScreen.game.board.onTouch(this.posX + this.size / 2.0f + this.offsetX, this.posY + this.size / 2.0f + this.offsetY, this.timer.getInt())) {
            this.reset();
        }
        this.pressed = false;
    }

    /**
     * Keeps levels between minLevel + 1 and minLevel + 25. With minLevel 3, a level-2 tile is
     * raised to 4 and reported as a best, while one above 28 is emptied.
     */
    public void update(final long elapsed, final GameScreen gameScreen) {
        if (this.timer.getInt() != 0) {
            if (this.timer.getInt() < gameScreen.game.player.upgrades.getMinLevel() + 1) {
                this.timer.set(gameScreen.game.player.upgrades.getMinLevel() + 1);
                gameScreen.game.player.updateBest(this.timer.getInt());
            }
            else if (this.timer.getInt() > gameScreen.game.player.upgrades.getMinLevel() + 25) {
                this.timer.reset();
            }
        }
        // Phases advance by the elapsed ms and are clamped at their end values.
        if (this.swayPhase < 350 && (this.swayPhase += elapsed) > 350) {
            this.swayPhase = 350;
        }
        if (this.dropPhase < 300 && (this.dropPhase += elapsed) > 300) {
            this.dropPhase = 300;
        }
        // While held, or at 1 or below, scale steps toward 1.12, e.g. 1.0 to 1.034. Once released
        // above 1, it loses a third of the excess per update, e.g. 1.12 to 1.08.
        if (this.pressed || this.scale <= 1.0f) {
            if (this.scale < 1.12f) {
                this.scale += (1.12f - this.scale) / 5.0f + 0.01f;
            }
        }
        else {
            this.scale -= (this.scale - 1.0f) / 3.0f;
        }
        if (this.bonusTicks > 0 && (this.bonusTicks -= elapsed) < 0) {
            this.bonusTicks = 0;
        }
    }
}

/*
 * Draws per-tile map overlays from one texture atlas. These are unit sprites chosen by tile type,
 * state overlays, owner rings and auras, a selection frame, a faded region, and an animated effect
 * for type 0 tiles. All methods share static state, so init must run before any draw call to set
 * the screen and canvas. setScale controls whether drawTileEffect adds its shadow pass. Cells are
 * addressed by their pixel origin in the atlas, mostly in 128-pixel steps.
 */
package app.ui.tools;

import app.game.MapSync;
import app.game.Tile;
import app.game2.GameScreen;
import app.hud.HudDraw;
import d1.b_2;
import fontrender.e_2;

public class UnitOverlayRenderer {
	private static GameScreen context;
	private static e_2 canvas;
	/**
	 * Read only by drawTileEffect, which skips its shadow pass below 0.25.
	 */
	private static float scale;

	private static void drawRegion(float x, float y, float width, float height, int srcX, int srcY) {
		drawRotatedRegion(x, y, width, height, srcX, srcY, 0.0f);
	}

	// Draws the 124x124 inner part of a 128x128 atlas cell
	private static void drawRotatedRegion(float x, float y, float width, float height, int srcX, int srcY, float rotation) {
		HudDraw.drawTextureRegion(context.assets.texture, x, y, width, height, srcX + 2, srcY + 2, 124, 124, rotation, 1.02f);
	}

	public static void init(GameScreen gameScreen, e_2 targetCanvas) {
		context = gameScreen;
		canvas = targetCanvas;
	}

	public static void setScale(float newScale) {
		scale = newScale;
	}

	public static void drawHealthBar(float x, float y, float width, float height, Tile tile) {
		// Nothing is drawn at zero alpha; otherwise the canvas alpha follows the tile's fade and
		// is restored afterwards.
		if (tile.getFadeAlpha() > 0.0f) {
			b_2 color = canvas.w();
			float previousAlpha = color.d;
			color.d = tile.getFadeAlpha();
			canvas.A(color);
			// The first pass draws an offset shadow and the second draws the tinted image on top;
			// the offset is reset to 0 between them so later drawing is not shifted.
			HudDraw.setUniformOffset(width / 15.0f);
			context.fadeToDim();
			HudDraw.drawTextureRegion(context.assets.texture, x, y, width, height, 0, 512, 256, 256, 0.0f, 2.0f);
			HudDraw.setOffsetFromInt(0);
			context.applyTint();
			HudDraw.drawTextureRegion(context.assets.texture, x, y, width, height, 0, 512, 256, 256, 0.0f, 2.0f);
			color.d = previousAlpha;
			canvas.A(color);
		}
	}

	public static void drawPlayerAura(float x, float y, float width, float height) {
		// The same cell drawn at four quarter turns forms a full surround.
		drawRotatedRegion(x, y, width, height, 384, 1024, 0.0f);
		drawRotatedRegion(x, y, width, height, 384, 1024, 90.0f);
		drawRotatedRegion(x, y, width, height, 384, 1024, 180.0f);
		drawRotatedRegion(x, y, width, height, 384, 1024, 270.0f);
	}

	public static void drawEnemyAura(float x, float y, float width, float height) {
		drawRotatedRegion(x, y, width, height, 384, 1152, 0.0f);
		drawRotatedRegion(x, y, width, height, 384, 1152, 90.0f);
		drawRotatedRegion(x, y, width, height, 384, 1152, 180.0f);
		drawRotatedRegion(x, y, width, height, 384, 1152, 270.0f);
	}

	public static void drawPlayerRings(float x, float y, float width, float height, Tile tile) {
		// Only active tiles owned by this session get rings, one per side whose neighbour differs;
		// drawEnemyRings mirrors this using the cell at 1152.
		if (tile.isActive() && tile.getOwnerKey().equals(MapSync.getSessionToken())) {
			if (tile.hasDifferentDown()) {
				drawRotatedRegion(x, y, width, height, 384, 1024, 0.0f);
			}
			if (tile.hasDifferentRight()) {
				drawRotatedRegion(x, y, width, height, 384, 1024, 90.0f);
			}
			if (tile.hasDifferentUp()) {
				drawRotatedRegion(x, y, width, height, 384, 1024, 180.0f);
			}
			if (tile.hasDifferentLeft()) {
				drawRotatedRegion(x, y, width, height, 384, 1024, 270.0f);
			}
		}
	}

	public static void drawEnemyRings(float x, float y, float width, float height, Tile tile) {
		if (tile.isActive() && !tile.getOwnerKey().equals(MapSync.getSessionToken())) {
			if (tile.hasDifferentDown()) {
				drawRotatedRegion(x, y, width, height, 384, 1152, 0.0f);
			}
			if (tile.hasDifferentRight()) {
				drawRotatedRegion(x, y, width, height, 384, 1152, 90.0f);
			}
			if (tile.hasDifferentUp()) {
				drawRotatedRegion(x, y, width, height, 384, 1152, 180.0f);
			}
			if (tile.hasDifferentLeft()) {
				drawRotatedRegion(x, y, width, height, 384, 1152, 270.0f);
			}
		}
	}

	public static void drawSelection(float x, float y, float width, float height) {
		HudDraw.drawTextureRegion(context.assets.texture, x, y, width, height, 258, 258, 124, 124, 0.0f, 1.1f);
	}

	/**
	 * Picks the sprite cell by tile type; types with no entry, such as 0 or 3, draw no sprite but
	 * still get the state overlays below.
	 */
	public static void drawUnit(float x, float y, float width, float height, Tile tile) {
		int srcX = 0;
		int srcY = 0;
		boolean hasSprite = true;
		if (tile.getType() == 1) {
			srcX = 256;
			srcY = 0;
		} else if (tile.getType() == 2) {
			srcX = 128;
			srcY = 0;
		} else if (tile.getType() == 4) {
			srcX = 256;
			srcY = 128;
		} else if (tile.getType() == 5) {
			srcX = 128;
			srcY = 128;
		} else if (tile.getType() == 6) {
			srcX = 256;
			srcY = 1024;
		} else if (tile.getType() == 7) {
			srcX = 256;
			srcY = 1152;
		} else if (tile.getType() == 9) {
			srcX = 256;
			srcY = 2048;
		} else if (tile.getType() == 8) {
			srcX = 384;
			srcY = 2048;
		} else if (tile.getType() == 10) {
			srcX = 384;
			srcY = 2176;
		} else if (tile.getType() == 11) {
			srcX = 256;
			srcY = 2176;
		} else if (tile.getType() == 12) {
			srcX = 384;
			srcY = 512;
		} else {
			hasSprite = false;
		}
		if (hasSprite) {
			drawRegion(x, y, width, height, srcX, srcY);
		}
		// The state 1 overlay shows only while a bonus is active and only on tiles changed this
		// turn. Rotated edge pieces join it to neighbours in the same state.
		if (tile.getState() == 1 && MapSync.hasBonus() && tile.lastChange == Tile.currentTurn) {
			drawRegion(x, y, width, height, 384, 0);
			if (tile.sameAsDown()) {
				drawRotatedRegion(x, y, width, height, 384, 128, 0.0f);
			}
			if (tile.sameAsRight()) {
				drawRotatedRegion(x, y, width, height, 384, 128, 90.0f);
			}
			if (tile.sameAsUp()) {
				drawRotatedRegion(x, y, width, height, 384, 128, 180.0f);
			}
			if (tile.sameAsLeft()) {
				drawRotatedRegion(x, y, width, height, 384, 128, 270.0f);
			}
		}
		if (tile.getState() == 2) {
			drawRegion(x, y, width, height, 384, 768);
			if (tile.sameAsDown()) {
				drawRotatedRegion(x, y, width, height, 384, 896, 0.0f);
			}
			if (tile.sameAsRight()) {
				drawRotatedRegion(x, y, width, height, 384, 896, 90.0f);
			}
			if (tile.sameAsUp()) {
				drawRotatedRegion(x, y, width, height, 384, 896, 180.0f);
			}
			if (tile.sameAsLeft()) {
				drawRotatedRegion(x, y, width, height, 384, 896, 270.0f);
			}
		}
		if (tile.getState() == -1) {
			// Ownership here is compared with the user id from the credentials, not with the
			// session token used by the ring methods.
			if (tile.getOwnerKey().equals(context.game.network.connection.credentials.getUserId())) {
				HudDraw.drawTextureRegion(context.assets.texture, x, y, width, height, 256, 640, 128, 128, 0.0f, 0.5f);
				// A width of 100 gives a meter 70 wide and 7 high at x + 15 and y + 84; the method
				// then returns early, so the other icon is skipped.
				int meterWidth = (((int) width) * 7) / 10;
				HudDraw.drawMeter((int) (((width / 2.0f) + x) - ((float) (meterWidth / 2))), (int) ((0.84f * width) + y), meterWidth, meterWidth / 10, MapSync.getTimeLimit(), MapSync.getTimeSpent());
				return;
			}
			HudDraw.drawTextureRegion(context.assets.texture, x, y, width, height, 256, 768, 128, 128, 0.0f, 0.5f);
		}
	}

	public static void drawTileEffect(float x, float y, float width, float height, Tile tile, int column, int row) {
		if (tile.getType() == 0) {
			// wave lies between -0.5 and 0.5 and advances one radian every 3 seconds, offset by
			// grid position so that tiles move out of step.
			float wave = (float) (Math.cos((((double) System.currentTimeMillis()) / 3000.0d) + ((double) (tile.getGridX() * 200)) + ((double) (tile.getGridY() * 200))) * 0.5d);
			// The shadow pass runs only at scale 0.25 or more, and only when the tile below or to
			// the right is not type 0.
			if (scale >= 0.25f && (MapSync.getTile(column, row + 1).getType() != 0 || MapSync.getTile(column + 1, row).getType() != 0)) {
				HudDraw.setOffsetFromInt((int) (width / 15.0f));
				context.fadeToDim();
				// The two copies rotate in opposite directions, by up to 10 degrees either way.
				HudDraw.drawTextureRegion(context.assets.texture, x, y, width, height, 0, 1024, 256, 256, 20.0f * wave, 2.0f - wave);
				HudDraw.drawTextureRegion(context.assets.texture, x, y, width, height, 0, 1024, 256, 256, (-wave) * 20.0f, wave + 2.0f);
				HudDraw.setOffsetFromInt(0);
				context.applyTint();
			}
			HudDraw.drawTextureRegion(context.assets.texture, x, y, width, height, 0, 1024, 256, 256, 20.0f * wave, 2.0f - wave);
			HudDraw.drawTextureRegion(context.assets.texture, x, y, width, height, 0, 1024, 256, 256, (-wave) * 20.0f, wave + 2.0f);
		}
	}
}

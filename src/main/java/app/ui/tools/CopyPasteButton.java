/*
 * Draws a fading popup bar offering Copy and Paste, or Paste alone, and routes clicks on it to a
 * CopyPasteListener. activate places the bar at an anchor and restarts the fade. Each draw call
 * advances the fade one frame, lays the bar out from the given height and stores the bounds that
 * handleClick later tests. After deactivate, draw keeps fading out for up to eight frames before
 * it stops drawing.
 */
package app.ui.tools;

import app.game2.GameScreen;
import app.hud.HudDraw;
import d1.b_2;
import fontrender.e_2;

public class CopyPasteButton {
	private final GameScreen context;
	private float anchorX = 400.0f;
	private float anchorY = 400.0f;
	private float buttonX;
	private float buttonY;
	private float buttonWidth;
	private float buttonHeight;
	private boolean active = false;
	private boolean showCopy;
	private int frames = 0;
	private final int maxFrames = 8;
	private final CopyPasteListener listener;

	/**
	 * Alpha for the fade: frames 0 to 8 map linearly to 0 to 1, so 4 frames gives 0.5.
	 */
	private float progress() {
		return ((float) this.frames) / 8.0f;
	}

	// Steps the fade in while active and the fade out afterwards; false once fully hidden
	private boolean advanceAnimation() {
		if (this.active) {
			if (this.frames < 8) {
				this.frames++;
			}
			return true;
		} else if (this.frames <= 0) {
			return false;
		} else {
			this.frames--;
			return true;
		}
	}

	public CopyPasteButton(GameScreen gameScreen, CopyPasteListener copyPasteListener) {
		this.context = gameScreen;
		this.listener = copyPasteListener;
	}

	public void deactivate() {
		this.active = false;
	}

	public boolean isActive() {
		return this.active;
	}

	/**
	 * Resetting frames to 0 restarts the fade from transparent, even if the bar was already
	 * showing.
	 */
	public void activate(float x, float y, boolean withCopy) {
		this.anchorX = x;
		this.anchorY = y;
		this.showCopy = withCopy;
		this.active = true;
		this.frames = 0;
	}

	public void draw(e_2 canvas, int minX, int height) {
		b_2 color = canvas.w();
		// The canvas color's alpha is borrowed for the fade and restored at the end, so other
		// drawing keeps its own alpha.
		float previousAlpha = color.d;
		// Alpha is taken before advanceAnimation steps, so each frame uses the previous count and
		// the first frame after activate is fully transparent.
		color.d = progress();
		canvas.A(color);
		if (advanceAnimation()) {
			this.buttonHeight = height;
			// Two halves need twice the width: height 40 gives width 200, and an anchor at x 400
			// puts the left edge at 300.
			this.buttonWidth = (this.showCopy ? 5.0f : 2.5f) * this.buttonHeight;
			this.buttonX = this.anchorX - (this.buttonWidth / 2.0f);
			this.buttonY = this.anchorY;
			// Only the left edge is clamped; nothing keeps the bar inside a right edge.
			if (this.buttonX < ((float) minX)) {
				this.buttonX = minX;
			}
			// Integer division: height 20 gives a border of 2, and height 7 gives 0.
			float border = height / 8;
			HudDraw.setOffsetFromInt(height / 20);
			this.context.fadeToHalf();
			HudDraw.drawIconSprite(this.buttonX - border, this.buttonY - border, this.buttonWidth + (2.0f * border), (2.0f * border) + this.buttonHeight, (byte) 0, 0);
			HudDraw.setOffsetFromInt(0);
			this.context.applyTint();
			HudDraw.drawIconSprite(this.buttonX - border, this.buttonY - border, this.buttonWidth + (2.0f * border), (2.0f * border) + this.buttonHeight, (byte) 0, 7);
			HudDraw.drawIconSprite(this.buttonX, this.buttonY, this.buttonWidth, this.buttonHeight, (byte) 0, 9);
			float textOffsetY = this.buttonHeight * 0.3f;
			// This is divided by 100 below, so the text size is half the button height, for
			// example 20 for height 40.
			float textSize = height * 50;
			if (this.showCopy) {
				HudDraw.drawTextColored(textSize / 100.0f, this.buttonX, this.buttonY + textOffsetY, this.buttonWidth / 2.0f, "Copy", 1, 0.0f, 0.0f, 0.0f);
				HudDraw.drawTextColored(textSize / 100.0f, this.buttonX + (this.buttonWidth / 2.0f), this.buttonY + textOffsetY, this.buttonWidth / 2.0f, "Paste", 1, 0.0f, 0.0f, 0.0f);
			} else {
				HudDraw.drawTextColored(textSize / 100.0f, this.buttonX, this.buttonY + textOffsetY, this.buttonWidth, "Paste", 1, 0.0f, 0.0f, 0.0f);
			}
		}
		color.d = previousAlpha;
		canvas.A(color);
	}

	/**
	 * Tests against the bounds from the last draw call rather than the anchor, and returns true
	 * only when a listener was called.
	 */
	public boolean handleClick(int x, int y) {
		if (((float) y) >= this.buttonY && ((float) y) <= this.buttonY + this.buttonHeight) {
			if (this.showCopy) {
				if (((float) x) >= this.buttonX && ((float) x) <= this.buttonX + (this.buttonWidth / 2.0f)) {
					this.listener.onCopy();
					return true;
				} else if (((float) x) <= this.buttonX + (this.buttonWidth / 2.0f) || ((float) x) > this.buttonX + this.buttonWidth) {
					return false;
				} else {
					this.listener.onPaste();
					return true;
				}
			} else if (((float) x) < this.buttonX || ((float) x) > this.buttonX + this.buttonWidth) {
				return false;
			} else {
				this.listener.onPaste();
				return true;
			}
		}
		return false;
	}

	public interface CopyPasteListener {
		public void onCopy();

		public void onPaste();
	}
}

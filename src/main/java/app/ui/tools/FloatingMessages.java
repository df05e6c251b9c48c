/*
 * Keeps a shared static list of text messages that each live five seconds and fade out as they
 * age. addMessage appends a message. update ages every message by the elapsed time and drops the
 * expired ones. drawAll draws each remaining message across the screen width at 45% of the view
 * height.
 */
package app.ui.tools;

import app.game2.GameScreen;
import app.hud.HudDraw;
import d1.b_2;
import fontrender.e_2;
import java.util.ArrayList;

public class FloatingMessages {
	public static ArrayList<FloatingMessage> messages = new ArrayList<>();

	public static void addMessage(String string) {
		messages.add(new FloatingMessage(string));
	}

	public static void drawAll(e_2 canvas, GameScreen gameScreen) {
		// Integer arithmetic runs before the float conversion: a view height of 1000 gives 40.
		float fontScale = (gameScreen.getViewHeight() * 4) / 100;
		for (int i = 0; i < messages.size(); i++) {
			FloatingMessage floatingMessage = messages.get(i);
			b_2 color = canvas.w();
			float previousAlpha = color.d;
			// The 0.15 lift keeps text visible near the end: at 2500 ms cos(pi/4) is about 0.71,
			// giving 0.86, and the result is capped at 1.
			float alpha = floatingMessage.alpha() + 0.15f;
			color.d = alpha < 1.0f ? alpha : 1.0f;
			canvas.A(color);
			// Every message uses the same y, so several live messages are drawn on top of each
			// other.
			int textY = (gameScreen.getViewHeight() * 45) / 100;
			HudDraw.setFontScale(fontScale);
			gameScreen.assets.font.x(1.0f, 1.0f, 1.0f, canvas.w().d);
			gameScreen.assets.font.q(canvas, floatingMessage.text, 0.0f, textY, gameScreen.getScreenWidth(), 1, true);
			color.d = previousAlpha;
			canvas.A(color);
		}
	}

	public static void update(long delta) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).tick(delta)) {
				messages.remove(i);
				// Stepping back after a removal keeps the element that slid into index i from
				// being skipped.
				i--;
			}
		}
	}

	private static class FloatingMessage {
		String text;
		int elapsed = 0;
		int duration = 5000;

		FloatingMessage(String str) {
			this.text = str;
		}

		private boolean tick(long updateDelta) {
			// Returns true once the total reaches 5000 ms, which tells update to remove the
			// message.
			this.elapsed = (int) (((long) this.elapsed) + updateDelta);
			return this.elapsed >= this.duration;
		}

		// Fades from 1 to 0 along a quarter cosine over the message's lifetime
		float alpha() {
			return (float) Math.cos(this.elapsed * (Math.PI / 2) / this.duration);
		}
	}
}

package app.game;

import app.hud.HudDraw;
import app.team.ChatScreen;
import fontrender.Canvas;
import fontrender.TextBounds;
import fontrender.TextRenderer;

public class LineRenderer {

	/**
	 * Draws the cursor after the cursorPos-th glyph and scrolls to keep it in view.
	 */
	public static void drawWrappedLines(ChatScreen s, Canvas canvas) {
		boolean isLastLine = false;
		int textCurser = 0;
		lines:
		for (int i = 0; i < s.layout.lines.size; ++i) {
			// A cursor at 0 is drawn at the text start below instead.
			if(s.cursorPos == 0) break;
			TextBounds.GlyphRun g = (TextBounds.GlyphRun) s.layout.lines.get(i);
			int meh = s.layout.lines.size;
			// Spreads leftover height evenly between lines; for example, totalHeight 100,
			// lineHeight 30 and 3 lines give f0 5 and a pitch of 35.
			float f0 = meh < 2 ? 0 : (s.layout.totalHeight - s.lineHeight * meh) / (meh-1);
			float diff = s.lineHeight + f0;
			float j0 = 0;
			for (int j =0; j < g.glyphs.size; ++j) {
				// Glyph advances are scaled by lineHeight / 150.
				j0 += ((TextRenderer.Glyph) g.glyphs.get(j)).advance * s.lineHeight / 150F;
				textCurser++;
				if(textCurser >= s.cursorPos) {
					int lineAmount = s.layout.lines.size;
					if (i == lineAmount - 1 && j == g.glyphs.size - 1)
						isLastLine = true;
					int shadeOffset = 110;
					// In long text the upward shift falls from 150 percent on the first line
					// toward 110 on the last.
					if(lineAmount > 6 && i < lineAmount) {
						shadeOffset = 40 * (lineAmount -i) / lineAmount + 110;
					} else {
						if(i == 1 && lineAmount <= 2)
							shadeOffset = 90;
						if(i == 1 && lineAmount > 2)
							shadeOffset = 120;
						if(i == 0 && lineAmount > 1)
							shadeOffset = 120;
						if(i == 0 && lineAmount > 2)
							shadeOffset = 130;
					}
					// The cursor after the final glyph is nudged right; all others are nudged
					// left.
					float moveLeftLast = isLastLine ? s.getBoxSize() / 300F: -s.getBoxSize() / 400F;
					float drawY = s.textY + diff * (i + 1) -((int)s.lineHeight) * shadeOffset / 100F  + s.scrollBar.getOffset();
					float curserWidth = s.lineHeight * 0.9F;
					HudDraw.drawIconSprite((int)(s.textX + j0 + moveLeftLast), drawY, s.getBoxSize() * 0.008F, curserWidth, (byte) 0, 9);
					// Scrolls only while focused and with no popup or team panel open.
					if(s.lineHeight * 20F / 10F + drawY > s.textY + s.textHeight && s.focused && !s.popup.isActive() && !s.teamPanel.isPressed())
						s.scrollBar.subtractOffset(s.getBoxSize() / 25F);
					if(drawY < s.textY && s.focused && !s.popup.isActive() && !s.teamPanel.isPressed())
						s.scrollBar.addOffset(s.getBoxSize() / 25F);
					// Only the first position reaching cursorPos is drawn.
					break lines;
				}
			}
			// The space at a line break has no glyph but is a character of the text
			if (s.inputText.charAt(textCurser) == ' ')
				textCurser++;
		}
		if(s.cursorPos == 0) {
			float dY = s.textY -((int)s.lineHeight) * 110 / 100F + s.lineHeight + s.scrollBar.getOffset();
			float dX = s.textX - s.getBoxSize() / 400F; 
			float dW = s.getBoxSize() * 8 / 1000;
			float dH = ((int)s.lineHeight) * 9 / 10;
			HudDraw.drawIconSprite(dX, dY ,dW ,dH, (byte) 0, 9);
			if(s.scrollBar.getOffset() < 0 && s.focused && !s.popup.isActive() && !s.teamPanel.isPressed())
				s.scrollBar.addOffset(s.getBoxSize() / 25);
		}
	}

	/**
	 * Highlights glyphs whose 1-based index lies in (selStart, selEnd].
	 */
	public static void drawColumns(ChatScreen s, Canvas canvas) {
		int a0 = 0;
		for (int i = 0; i < s.layout.lines.size; ++i) {
			TextBounds.GlyphRun g = (TextBounds.GlyphRun) s.layout.lines.get(i);
			int meh = s.layout.lines.size;
			float f0 = meh < 2 ? 0 : (s.layout.totalHeight - s.lineHeight * meh) / (meh-1);
			float diff = s.lineHeight + f0;
			float j0 = 0;
			for (int j = 0; j < g.glyphs.size; ++j) {
				float w0 =  ((TextRenderer.Glyph) g.glyphs.get(j)).advance * s.lineHeight / 150F;
				a0++;
				if (a0 > s.selStart && a0 <= s.selEnd) {
					HudDraw.drawIconSprite(s.textX + j0, s.textY + i * diff + s.scrollBar.getOffset(), w0, diff, (byte) 3, 3);
				}
				j0 += w0;
			}
		}
	}

	/**
	 * Maps a point to a character offset, or -1 when y hits no line.
	 */
	public static int findSelectedOffset(ChatScreen s, int x, int y) {
		int textCurser = 0;
		System.out.println("C: " + s.layoutSnapshot.lines.size);
		for (int i = 0; i < s.layoutSnapshot.lines.size; ++i) {
			ChatScreen.LineSnapshot l = (ChatScreen.LineSnapshot) s.layoutSnapshot.lines.get(i);
			int meh = s.layoutSnapshot.lines.size;
			float f0 = meh < 2 ? 0 : ( s.layoutSnapshot.width - s.lineHeight * meh) / (meh-1);
			float diff = s.lineHeight + f0;
			float j0 = 0;
			if(y >= s.textY + s.scrollBar.getOffset() + diff * i && y <= s.textY + s.scrollBar.getOffset() + diff * i + diff) {
				System.out.println("Line " + i + " selected > " + l.segments.size + " # ");
				for (int j = 0; j < l.segments.size; ++j) {
					float w0 =  ((TextRenderer.Glyph) l.segments.get(j)).advance * s.lineHeight / 150F;
					textCurser += 1;
					if(x < s.textX + j0 + w0) {
						// A hit on the left half of a glyph places the offset before it.
						if(x < s.textX + j0 + w0 / 2) {
							textCurser -= 1;
						}
						break;
					}
					j0 += w0;
				}
				return textCurser;
			}
			// Passing a whole line also steps over its break space, as drawWrappedLines does.
			textCurser += l.segments.size;
			if(textCurser < s.inputText.length && s.inputText.charAt(textCurser) == ' ') {
				textCurser++;
			}
		}
		return -1;
	}
}

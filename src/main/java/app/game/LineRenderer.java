/*
 * Draws the caret and the selection highlight for a wrapped chat text layout, and maps a touch
 * point back to a character offset. Each method walks the lines glyph by glyph, scaling each
 * advance by lineHeight/150 and spacing lines by lineHeight plus an even share of the leftover
 * height, and counts characters as it goes. The caret drawing also nudges the scroll bar each
 * frame to keep the caret in view.
 */
package app.game;

import app.hud.HudDraw;
import app.team.ChatScreen;
import fontrender.Canvas;
import fontrender.TextBounds;

public class LineRenderer {

	public static void drawWrappedLines(ChatScreen s, Canvas canvas) {
		boolean isLastLine = false;
		int charIndex = 0;
		lines:
		for (int i = 0; i < s.layout.lines.size; ++i) {
			// Offset 0 has no glyph before it, so the block after the loop draws that caret.
			if(s.cursorPos == 0) break;
			TextBounds.GlyphRun run = s.layout.lines.get(i);
			int lineCount = s.layout.lines.size;
			// Spreads leftover height evenly between lines; for example, totalHeight 100,
			// lineHeight 30 and 3 lines give lineGap 5 and a pitch of 35.
			float lineGap = lineCount < 2 ? 0 : (s.layout.totalHeight - s.lineHeight * lineCount) / (lineCount-1);
			float linePitch = s.lineHeight + lineGap;
			float glyphX = 0;
			for (int j =0; j < run.glyphs.size; ++j) {
				glyphX += run.glyphs.get(j).advance * s.lineHeight / 150F;
				charIndex++;
				// glyphX already includes this glyph, so the caret sits after the cursorPos-th
				// character.
				if(charIndex >= s.cursorPos) {
					int lineAmount = s.layout.lines.size;
					if (i == lineAmount - 1 && j == run.glyphs.size - 1)
						isLastLine = true;
					// Vertical lift as a percentage of line height. Above six lines it falls from
					// the top down, e.g. with 8 lines, i=0 gives 40*8/8+110 = 150 and i=7 gives
					// 40*1/8+110 = 115 by integer division; shorter texts use the fixed cases
					// below.
					int shadeOffset = 110;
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
					float moveLeftLast = isLastLine ? s.getBoxSize() / 300F: -s.getBoxSize() / 400F;
					float drawY = s.textY + linePitch * (i + 1) -((int)s.lineHeight) * shadeOffset / 100F  + s.scrollBar.getOffset();
					float cursorWidth = s.lineHeight * 0.9F;
					HudDraw.drawIconSprite((int)(s.textX + glyphX + moveLeftLast), drawY, s.getBoxSize() * 0.008F, cursorWidth, (byte) 0, 9);
					// Each frame moves the view by a 25th of the box until the caret is back
					// inside the text area, but only while focused and while neither the
					// copy-paste bar nor the paste button is in use.
					if(s.lineHeight * 20F / 10F + drawY > s.textY + s.textHeight && s.focused && !s.copyPasteBar.isActive() && !s.pasteButton.isPressed())
						s.scrollBar.subtractOffset(s.getBoxSize() / 25F);
					if(drawY < s.textY && s.focused && !s.copyPasteBar.isActive() && !s.pasteButton.isPressed())
						s.scrollBar.addOffset(s.getBoxSize() / 25F);
					break lines;
				}
			}
			// The space at a line break has no glyph but is a character of the text
			if (s.inputText.charAt(charIndex) == ' ')
				charIndex++;
		}
		if(s.cursorPos == 0) {
			float dY = s.textY -((int)s.lineHeight) * 110 / 100F + s.lineHeight + s.scrollBar.getOffset();
			float dX = s.textX - s.getBoxSize() / 400F; 
			float dW = s.getBoxSize() * 8 / 1000;
			float dH = ((int)s.lineHeight) * 9 / 10;
			HudDraw.drawIconSprite(dX, dY ,dW ,dH, (byte) 0, 9);
			if(s.scrollBar.getOffset() < 0 && s.focused && !s.copyPasteBar.isActive() && !s.pasteButton.isPressed())
				s.scrollBar.addOffset(s.getBoxSize() / 25);
		}
	}

	public static void drawColumns(ChatScreen s, Canvas canvas) {
		int charIndex = 0;
		for (int i = 0; i < s.layout.lines.size; ++i) {
			TextBounds.GlyphRun run = s.layout.lines.get(i);
			int lineCount = s.layout.lines.size;
			float lineGap = lineCount < 2 ? 0 : (s.layout.totalHeight - s.lineHeight * lineCount) / (lineCount-1);
			float linePitch = s.lineHeight + lineGap;
			float glyphX = 0;
			for (int j = 0; j < run.glyphs.size; ++j) {
				float glyphWidth =  run.glyphs.get(j).advance * s.lineHeight / 150F;
				charIndex++;
				// Counts are 1-based here, so selStart 2 and selEnd 4 highlight the third and
				// fourth glyphs.
				if (charIndex > s.selStart && charIndex <= s.selEnd) {
					HudDraw.drawIconSprite(s.textX + glyphX, s.textY + i * linePitch + s.scrollBar.getOffset(), glyphWidth, linePitch, (byte) 3, 3);
				}
				glyphX += glyphWidth;
			}
		}
	}

	public static int findSelectedOffset(ChatScreen s, int x, int y) {
		int charIndex = 0;
		System.out.println("C: " + s.layoutSnapshot.lines.size);
		for (int i = 0; i < s.layoutSnapshot.lines.size; ++i) {
			ChatScreen.LineSnapshot line = s.layoutSnapshot.lines.get(i);
			int lineCount = s.layoutSnapshot.lines.size;
			float lineGap = lineCount < 2 ? 0 : ( s.layoutSnapshot.height - s.lineHeight * lineCount) / (lineCount-1);
			float linePitch = s.lineHeight + lineGap;
			float glyphX = 0;
			// A y on the border between two rows matches the upper row, which is tested first.
			if(y >= s.textY + s.scrollBar.getOffset() + linePitch * i && y <= s.textY + s.scrollBar.getOffset() + linePitch * i + linePitch) {
				System.out.println("Line " + i + " selected > " + line.segments.size + " # ");
				for (int j = 0; j < line.segments.size; ++j) {
					float glyphWidth =  line.segments.get(j).advance * s.lineHeight / 150F;
					charIndex += 1;
					if(x < s.textX + glyphX + glyphWidth) {
						// A hit in a glyph's left half puts the offset before it: with widths of
						// 10, x 14 gives 1 and x 16 gives 2. A hit past the line end gives the
						// line end.
						if(x < s.textX + glyphX + glyphWidth / 2) {
							charIndex -= 1;
						}
						break;
					}
					glyphX += glyphWidth;
				}
				return charIndex;
			}
			charIndex += line.segments.size;
			if(charIndex < s.inputText.length && s.inputText.charAt(charIndex) == ' ') {
				charIndex++;
			}
		}
		// Reached when y lies outside every row.
		return -1;
	}
}

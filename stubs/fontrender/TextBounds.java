/* Stand-in for the engine's text layout (libGDX GlyphLayout) under its readable name: the lines of a text, wrapped
 * and aligned, and its size. The obfuscated fields a, b, c (runs, width, height) and the readable ones (runs / lines,
 * width, height / totalHeight) are filled together. fontrender.d_2 and e1.d_2 are the same type. */
package fontrender;

import d1.b_2;
import k1.Advances;
import k1.Array2;

public class TextBounds {
	/** One laid-out line (libGDX GlyphLayout.GlyphRun); e1.d_2.a_2 is the same type. */
	public static class GlyphRun {
		public Array2<TextRenderer.Glyph> glyphs = new Array2<>();
		public Advances advances = new Advances();
		public float x, y, width;
		public b_2 tint;
	}

	public Array2<GlyphRun> runs = new Array2<>();
	public Array2<GlyphRun> lines = runs;
	@SuppressWarnings({"unchecked", "rawtypes"})
	public k1.a_2<e1.d_2.a_2> a = (k1.a_2) runs;
	public float b, c;
	public float width, height, totalHeight;
	b_2 tint = new b_2(1f, 1f, 1f, 1f);

	public TextBounds() {
	}

	public TextBounds(TextRenderer font, CharSequence text) {
		layout(font, text, 0, text.length(), font.color, 0f, 8, false, null);
	}

	/** setText. halign bits: 8 left, else 1 centre, else right (within targetWidth). truncate is not used. */
	public void layout(TextRenderer font, CharSequence text, int start, int end, b_2 color, float targetWidth, int halign, boolean wrap, String truncate) {
		runs.clear();
		tint = new b_2(color);
		TextRenderer.FontData data = font.data;
		float lineStep = data.lineHeight * data.scaleY * (data.flipped ? 1 : -1);
		float maxWidth = 0;
		int lineCount = 0;
		for (String paragraph : text.subSequence(start, end).toString().split("\n", -1)) {
			for (String line : wrap && targetWidth > 0 ? wrap(font, paragraph, targetWidth) : new String[] {paragraph}) {
				e1.d_2.a_2 run = new e1.d_2.a_2();
				run.advances.add(0f);
				for (int i = 0; i < line.length(); i++) {
					e1.b_2.b_3 glyph = font.glyph(line.charAt(i));
					run.glyphs.add(glyph);
					run.advances.add(glyph.l * data.scaleX);
					run.width += glyph.l * data.scaleX;
				}
				if ((halign & 8) == 0)
					run.x = (halign & 1) != 0 ? (targetWidth - run.width) / 2 : targetWidth - run.width;
				run.y = lineStep * lineCount++;
				run.tint = tint;
				run.fill();
				runs.add(run);
				maxWidth = Math.max(maxWidth, run.width);
			}
		}
		b = width = maxWidth;
		c = height = totalHeight = data.capHeight * data.scaleY + Math.abs(lineStep) * (lineCount - 1);
	}

	/** setText, on one line and left aligned */
	public void measure(TextRenderer font, CharSequence text) {
		layout(font, text, 0, text.length(), font.color, 0f, 8, false, null);
	}

	/** Greedy word wrap at spaces. */
	private static String[] wrap(TextRenderer font, String text, float targetWidth) {
		java.util.List<String> lines = new java.util.ArrayList<>();
		StringBuilder line = new StringBuilder();
		for (String word : text.split(" ", -1)) {
			String candidate = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && width(font, candidate) > targetWidth) {
				lines.add(line.toString());
				line.setLength(0);
				line.append(word);
			} else {
				line.setLength(0);
				line.append(candidate);
			}
		}
		lines.add(line.toString());
		return lines.toArray(new String[0]);
	}

	private static float width(TextRenderer font, String text) {
		float w = 0;
		for (int i = 0; i < text.length(); i++)
			w += font.glyph(text.charAt(i)).l * font.data.scaleX;
		return w;
	}
}

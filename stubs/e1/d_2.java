/* Stand-in for the engine's text layout (libGDX GlyphLayout) under its obfuscated name; one type with
 * fontrender.TextBounds. */
package e1;

import fontrender.TextBounds;

public class d_2 extends TextBounds {
	/** A laid-out line (libGDX GlyphLayout.GlyphRun) under its obfuscated name: a = glyphs, b = x advances, c = x,
	 * d = y, e = width; the same objects and values as the readable fields. */
	public static class a_2 extends TextBounds.GlyphRun {
		@SuppressWarnings({"unchecked", "rawtypes"})
		public k1.a_2<b_2.b_3> a = (k1.a_2) glyphs;
		public k1.d_2 b = advances;
		public float c, d, e;

		/** Copies x, y and width to their obfuscated fields. */
		public void fill() {
			c = x;
			d = y;
			e = width;
		}
	}

	public d_2() {
	}

	public d_2(fontrender.TextRenderer font, CharSequence text) {
		super(font, text);
	}
}

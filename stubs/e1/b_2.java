/* Stand-in for the engine's bitmap font (libGDX BitmapFont) under its obfuscated name; one type with
 * fontrender.TextRenderer. */
package e1;

import c1.a_2;

public class b_2 extends fontrender.b_2 {
	/** A glyph (libGDX BitmapFont.Glyph) under its obfuscated name: a = the character, l = its x advance. */
	public static class b_3 extends fontrender.TextRenderer.Glyph {
		public int a;
		public int l;
	}

	public b_2(a_2 fontFile, a_2 imageFile, boolean flip, boolean integer) {
		super(fontFile, imageFile, flip, integer);
	}
}

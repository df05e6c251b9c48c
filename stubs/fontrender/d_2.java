/* Stand-in for the engine's text layout (libGDX GlyphLayout) under the obfuscated name HudDraw uses; one type with
 * fontrender.TextBounds. */
package fontrender;

public class d_2 extends e1.d_2 {
	public d_2() {
	}

	public d_2(TextRenderer font, CharSequence text) {
		super(font, text);
	}
}

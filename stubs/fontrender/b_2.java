/* Stand-in for the engine's bitmap font (libGDX BitmapFont) under the obfuscated name HudDraw uses; one type with
 * fontrender.TextRenderer. */
package fontrender;

import c1.a_2;

public class b_2 extends TextRenderer {
	public b_2(a_2 fontFile, a_2 imageFile, boolean flip, boolean integer) {
		super(fontFile, imageFile, flip, integer);
	}
}

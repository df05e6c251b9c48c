package fontrender;

import d1.Texture2;
import k1.Drawable2;

/** Interface for rendering arbitrary vertices with a specific texture. */
public interface Drawer extends Drawable2 {
	/**
	 * offset and length count floats in verts; FontCache passes 20 per glyph.
	 */
	public void drawVertices(Texture2 texture, float[] verts, int offset, int length);
}

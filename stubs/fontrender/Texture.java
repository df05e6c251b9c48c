/* Stand-in for the engine's texture region (libGDX TextureRegion) under its readable name; one type with
 * fontrender.g_2. */
package fontrender;

import d1.m_2;

public class Texture extends g_2 {
	public Texture(m_2 texture, int x, int y, int width, int height) {
		super(texture, x, y, width, height);
	}
}

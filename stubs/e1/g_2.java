/* Stand-in for the engine's texture region (libGDX TextureAtlas.AtlasRegion) under its obfuscated name: the region
 * an atlas returns; one type with fontrender.g_2. */
package e1;

import d1.m_2;

public class g_2 extends fontrender.Texture {
	public g_2(m_2 texture, int x, int y, int width, int height) {
		super(texture, x, y, width, height);
	}
}

/* Stand-in for the engine's texture region (libGDX TextureRegion) under the obfuscated name HudDraw takes: a
 * rectangle of a texture. b, c, d, e, f = region height, width, x, y and the texture. fontrender.Texture and e1.g_2
 * (the atlas's regions) are the same type. */
package fontrender;

import d1.m_2;

public class g_2 {
	private final m_2 texture;
	private final int x, y, width, height;

	public g_2(m_2 texture, int x, int y, int width, int height) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** getRegionHeight */
	public int b() {
		return height;
	}

	/** getRegionWidth */
	public int c() {
		return width;
	}

	/** getRegionX */
	public int d() {
		return x;
	}

	/** getRegionY */
	public int e() {
		return y;
	}

	/** getTexture */
	public m_2 f() {
		return texture;
	}

	/** getTexture */
	public m_2 getRegion() {
		return texture;
	}
}

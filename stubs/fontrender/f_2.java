/* Stand-in for the engine's texture atlas (libGDX TextureAtlas) under its obfuscated name: reads a libGDX .atlas
 * file (a page line naming the image, then per region its name and "xy:"/"size:" or "bounds:" lines) and loads the
 * page images. r = getTextures, q = findRegion. */
package fontrender;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import c1.a_2;
import d1.m_2;

public class f_2 {
	private final List<m_2> textures = new ArrayList<>();
	private final Map<String, e1.g_2> regions = new LinkedHashMap<>();

	public f_2(a_2 packFile) {
		m_2 page = null;
		String region = null;
		int[] xy = null, size = null;
		for (String raw : (packFile.readString() + "\n\n").split("\r?\n", -1)) {
			String line = raw.trim();
			int colon = line.indexOf(':');
			if (line.isEmpty() || colon < 0) {
				if (region != null && xy != null && size != null)
					regions.putIfAbsent(region, new e1.g_2(page, xy[0], xy[1], size[0], size[1]));
				region = null;
				xy = size = null;
			}
			if (line.isEmpty())
				continue;
			if (colon < 0) {
				if (line.endsWith(".png") || line.endsWith(".jpg")) {
					page = new m_2(packFile.sibling(line));
					textures.add(page);
				} else {
					region = line;
				}
			} else if (region != null) {
				String key = line.substring(0, colon).trim();
				String[] v = line.substring(colon + 1).split(",");
				if (key.equals("xy"))
					xy = new int[] {num(v[0]), num(v[1])};
				else if (key.equals("size"))
					size = new int[] {num(v[0]), num(v[1])};
				else if (key.equals("bounds")) {
					xy = new int[] {num(v[0]), num(v[1])};
					size = new int[] {num(v[2]), num(v[3])};
				}
			}
		}
	}

	private static int num(String value) {
		return Integer.parseInt(value.trim());
	}

	/** getTextures */
	public List<m_2> r() {
		return textures;
	}

	/** findRegion: null when the atlas has no region of that name. */
	public e1.g_2 q(String name) {
		return regions.get(name);
	}
}

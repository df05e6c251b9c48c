/* Stand-in for the engine's texture (libGDX Texture) under its obfuscated name: an image that is never uploaded
 * anywhere; it knows its size from the PNG header. s = setFilter, a = dispose. graphics.Batch is the same type. */
package d1;

import c1.a_2;
import graphics.ImageData;

public class m_2 extends Texture2 {
	/** Texture filter (libGDX Texture.TextureFilter). */
	public enum a_2 {
		Nearest, Linear
	}

	public final int width;
	public final int height;
	public a_2 minFilter = a_2.Nearest;
	public a_2 magFilter = a_2.Nearest;
	public boolean disposed;

	public m_2(c1.a_2 file) {
		this(header(file));
	}

	public m_2(ImageData image) {
		this(image.bytes);
	}

	private m_2(byte[] png) {
		// A PNG starts with the 8-byte signature and the IHDR chunk: width and height at bytes 16 and 20.
		width = png.length >= 24 ? readInt(png, 16) : 0;
		height = png.length >= 24 ? readInt(png, 20) : 0;
	}

	private static byte[] header(c1.a_2 file) {
		try (java.io.InputStream in = file.read()) {
			byte[] head = new byte[24];
			int n = 0;
			for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; )
				n += r;
			return head;
		} catch (java.io.IOException e) {
			throw new RuntimeException("Cannot read " + file, e);
		}
	}

	private static int readInt(byte[] b, int at) {
		return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
	}

	/** setFilter */
	public void s(a_2 minFilter, a_2 magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
	}

	/** dispose */
	public void a() {
		disposed = true;
	}
}

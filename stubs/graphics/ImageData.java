/* Stand-in for the engine's decoded image (libGDX Pixmap): keeps the encoded bytes that a texture is made from. */
package graphics;

import java.util.Arrays;

public class ImageData {
	public final byte[] bytes;

	public ImageData(byte[] data, int offset, int length) {
		bytes = Arrays.copyOfRange(data, offset, offset + length);
	}
}

/* Stand-in for the engine's float array (libGDX FloatArray) under its obfuscated name (a glyph run's advances).
 * k1.FloatArray and k1.Advances are the same type under the names FontCache uses. */
package k1;

import java.util.Arrays;

public class d_2 {
	public float[] items = new float[16];
	public int size;

	public void add(float value) {
		if (size == items.length)
			items = Arrays.copyOf(items, size * 2);
		items[size++] = value;
	}

	public float get(int index) {
		if (index >= size)
			throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
		return items[index];
	}

	/** Makes room for additionalCapacity more items (ensureCapacity). */
	public float[] grow(int additionalCapacity) {
		int needed = size + additionalCapacity;
		if (needed > items.length)
			items = Arrays.copyOf(items, Math.max(8, needed));
		return items;
	}

	public void clear() {
		size = 0;
	}
}

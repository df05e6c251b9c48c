/* Stand-in for a glyph run's x advances (libGDX FloatArray) under the name FontCache uses; one type with k1.d_2. */
package k1;

public class Advances extends FloatArray {
	public float getAdvance(int index) {
		return get(index);
	}
}

package k1;

/** Stand-in for a glyph run's x advances (libGDX FloatArray) under the name FontCache uses; one type with k1.d_2. */
public class Advances extends FloatArray {
	public float getAdvance(int index) {
		return get(index);
	}
}

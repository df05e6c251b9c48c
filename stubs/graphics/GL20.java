/* Stand-in for the engine's OpenGL ES 2.0 binding (libGDX GL20): nothing is drawn, so clearing only keeps the colour. */
package graphics;

public class GL20 {
	public final float[] clearColor = new float[4];

	/** glClear */
	public void b0(int mask) {
	}

	/** glClearColor */
	public void d(float red, float green, float blue, float alpha) {
		clearColor[0] = red;
		clearColor[1] = green;
		clearColor[2] = blue;
		clearColor[3] = alpha;
	}
}

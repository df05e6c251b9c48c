/* Stand-in for the engine's colour (libGDX Color) under the name some callers use; one type with d1.b_2. */
package d1;

public class Paint extends d1.b_2 {
	/** White as a packed vertex colour (libGDX Color.WHITE.toFloatBits()). */
	public static final float WHITE = com.badlogic.gdx.graphics.Color.toFloatBits(1f, 1f, 1f, 1f);

	public Paint() {
	}

	public Paint(float r, float g, float b, float a) {
		super(r, g, b, a);
	}

	public Paint(int rgba8888) {
		super(rgba8888);
	}

	public Paint(d1.b_2 color) {
		super(color);
	}
}

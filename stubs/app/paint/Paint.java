/* Stand-in for the engine's colour (libGDX Color) under the name some callers use; one type with d1.b_2. */
package app.paint;

public class Paint extends graphics.Paint {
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

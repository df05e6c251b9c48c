/* Stand-in for the engine's rectangle (libGDX math.Rectangle) under its obfuscated name. */
package g1;

public class f_2 extends com.badlogic.gdx.math.Rectangle {
	public f_2() {
	}

	public f_2(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
}

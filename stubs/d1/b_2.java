/* Stand-in for the engine's colour (libGDX Color) under its obfuscated name. One colour carries two sets of
 * fields: a, b, c, d (obfuscated callers) and red, green, blue, alpha (the callers that use readable names); every
 * constructor and setter here keeps both equal, and the batch reads the set that its setter's callers write.
 * d1.Paint, graphics.Paint, app.paint.Paint, render.Paint, app.render.Paint, app.graphics.Paint and app.draw.Paint
 * are the same type under the names other callers use. */
package d1;

public class b_2 {
	/** white */
	public static final b_2 e = new b_2(1f, 1f, 1f, 1f);

	public float a;
	public float b;
	public float c;
	public float d;
	public float red;
	public float green;
	public float blue;
	public float alpha;

	public b_2() {
	}

	public b_2(float r, float g, float b, float a) {
		set(r, g, b, a);
	}

	/** From a packed 0xRRGGBBAA value. */
	public b_2(int rgba8888) {
		this(((rgba8888 >>> 24) & 0xff) / 255f, ((rgba8888 >>> 16) & 0xff) / 255f, ((rgba8888 >>> 8) & 0xff) / 255f, (rgba8888 & 0xff) / 255f);
	}

	public b_2(b_2 color) {
		f(color);
	}

	/** Sets both sets of fields, clamped to 0..1. */
	public b_2 set(float r, float g, float b, float a) {
		this.red = this.a = Math.max(0f, Math.min(1f, r));
		this.green = this.b = Math.max(0f, Math.min(1f, g));
		this.blue = this.c = Math.max(0f, Math.min(1f, b));
		this.alpha = this.d = Math.max(0f, Math.min(1f, a));
		return this;
	}

	/** set(Color), reading the obfuscated fields */
	public b_2 f(b_2 color) {
		return set(color.a, color.b, color.c, color.d);
	}

	/** The colour packed as one vertex float. */
	public float toFloatBits() {
		return com.badlogic.gdx.graphics.Color.toFloatBits(red, green, blue, alpha);
	}

	/** fromHsv */
	public b_2 b(float hue, float saturation, float value) {
		return fromHsv(hue, saturation, value);
	}

	public b_2 setHsv(float hue, float saturation, float value) {
		return fromHsv(hue, saturation, value);
	}

	/** Sets red, green and blue from hue (degrees), saturation and value (0..1); alpha stays. Returns this colour,
	 * under the Paint name the caller uses. */
	@SuppressWarnings("unchecked")
	public <T extends b_2> T fromHsv(float hue, float saturation, float value) {
		float h = ((hue / 60f) % 6 + 6) % 6;
		int i = (int) h;
		float f = h - i;
		float p = value * (1 - saturation), q = value * (1 - saturation * f), t = value * (1 - saturation * (1 - f));
		switch (i) {
			case 0: return (T) set(value, t, p, alpha);
			case 1: return (T) set(q, value, p, alpha);
			case 2: return (T) set(p, value, t, alpha);
			case 3: return (T) set(p, q, value, alpha);
			case 4: return (T) set(t, p, value, alpha);
			default: return (T) set(value, p, q, alpha);
		}
	}

	@Override
	public String toString() {
		return String.format("%02x%02x%02x%02x", (int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255));
	}
}

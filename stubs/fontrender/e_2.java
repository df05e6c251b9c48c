/* Stand-in for the engine's sprite batch (libGDX SpriteBatch) under the obfuscated name HudDraw uses. It draws
 * nothing on a screen; it keeps the colour, the matrices and the begin/end state. q = begin, u = end, v = flush,
 * a = dispose, B = setProjectionMatrix, x = getTransformMatrix, w = getColor, z and A = setColor, s and t = draw.
 * fontrender.Canvas and e1.e_2 are the same type. */
package fontrender;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import d1.b_2;
import d1.m_2;

public class e_2 {
	private final app.draw.Paint color = new app.draw.Paint(1f, 1f, 1f, 1f);
	private final Matrix4 projection = new Matrix4();
	private final Matrix4 transform = new Matrix4();
	private boolean drawing;

	/** begin */
	public void q() {
		if (drawing)
			throw new IllegalStateException("SpriteBatch.end must be called before begin.");
		drawing = true;
	}

	/** end */
	public void u() {
		if (!drawing)
			throw new IllegalStateException("SpriteBatch.begin must be called before end.");
		drawing = false;
	}

	/** flush */
	public void v() {
	}

	/** dispose */
	public void a() {
	}

	/** setProjectionMatrix */
	public void B(Matrix4 matrix) {
		projection.set(matrix);
	}

	/** getTransformMatrix */
	public Matrix4 x() {
		return transform;
	}

	/** getColor: the batch's own colour, which setColor reads back. */
	public app.draw.Paint w() {
		return color;
	}

	public app.draw.Paint getColor() {
		return color;
	}

	public app.draw.Paint getPaint() {
		return color;
	}

	public app.draw.Paint paint() {
		return color;
	}

	public app.draw.Paint getState() {
		return color;
	}

	/** setColor */
	public void z(float r, float g, float b, float a) {
		color.set(r, g, b, a);
	}

	public void setColor(float r, float g, float b, float a) {
		color.set(r, g, b, a);
	}

	/** setColor, from the obfuscated fields */
	public void A(b_2 tint) {
		color.set(tint.a, tint.b, tint.c, tint.d);
	}

	/** setColor, from the readable fields */
	public void setColor(b_2 tint) {
		color.set(tint.red, tint.green, tint.blue, tint.alpha);
	}

	public void setPaint(b_2 tint) {
		setColor(tint);
	}

	/** draw a rotated, scaled part of a texture */
	public void s(m_2 texture, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
		checkDrawing();
	}

	/** draw a part of a texture */
	public void t(m_2 texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
		checkDrawing();
	}

	public void drawTextureStretched(m_2 texture, int x, int y, int width, int height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
		t(texture, x, y, width, height, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
	}

	/** Where a point drawn at x, y lands on the screen (pixels, y down), by the projection and transform matrices. */
	float[] toScreen(float x, float y) {
		if (app.core.Gdx.graphics == null)
			return new float[] {x, y};
		Vector3 v = new Vector3(x, y, 0).mul(transform).prj(projection);
		return new float[] {(v.x + 1) / 2 * app.core.Gdx.graphics.getWidth(), (1 - v.y) / 2 * app.core.Gdx.graphics.getHeight()};
	}

	private void checkDrawing() {
		if (!drawing)
			throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
	}
}

/* Stand-in for the engine's orthographic camera (libGDX OrthographicCamera) under its obfuscated name: c = setToOrtho,
 * d = translate, e = update, f = combined. The matrix math is libGDX's own. */
package d1;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class j_2 extends OrthographicCamera {
	/** combined */
	public final Matrix4 f = combined;

	public j_2(float viewportWidth, float viewportHeight) {
		super(viewportWidth, viewportHeight);
	}

	/** setToOrtho */
	public void c(boolean yDown, float viewportWidth, float viewportHeight) {
		setToOrtho(yDown, viewportWidth, viewportHeight);
	}

	/** translate */
	public void d(float x, float y) {
		translate(x, y);
	}

	/** update */
	public void e() {
		update();
	}

	/** As libGDX's, without the frustum, whose update needs the engine's native code. */
	@Override
	public void update(boolean updateFrustum) {
		projection.setToOrtho(zoom * -viewportWidth / 2, zoom * viewportWidth / 2, zoom * -viewportHeight / 2, zoom * viewportHeight / 2, near, far);
		view.setToLookAt(position, new Vector3(position).add(direction), up);
		combined.set(projection).mul(view);
		invProjectionView.set(combined).inv();
	}
}

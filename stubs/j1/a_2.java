/* Stand-in for the engine's scissor stack (libGDX ScissorStack) under its obfuscated name: b = calculateScissors,
 * e = pushScissors, d = popScissors. Nothing is clipped on a screen; the stack keeps the clip areas. */
package j1;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayDeque;

import app.core.g_2;
import d1.j_2;

public class a_2 {
	private static final ArrayDeque<Rectangle> scissors = new ArrayDeque<>();

	/** calculateScissors: the area, moved by the batch transform, in window coordinates. */
	public static void b(j_2 camera, Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
		int width = g_2.b.getWidth(), height = g_2.b.getHeight();
		Vector3 corner = new Vector3(area.x, area.y, 0).mul(batchTransform);
		camera.project(corner, 0, 0, width, height);
		scissor.x = corner.x;
		scissor.y = corner.y;
		corner.set(area.x + area.width, area.y + area.height, 0).mul(batchTransform);
		camera.project(corner, 0, 0, width, height);
		scissor.width = corner.x - scissor.x;
		scissor.height = corner.y - scissor.y;
	}

	/** pushScissors: false, and nothing pushed, when the area (cut to the one on top) is empty. */
	public static boolean e(Rectangle scissor) {
		float x = Math.round(scissor.x), y = Math.round(scissor.y);
		float w = Math.round(scissor.width), h = Math.round(scissor.height);
		if (w < 0) {
			x += w;
			w = -w;
		}
		if (h < 0) {
			y += h;
			h = -h;
		}
		Rectangle top = scissors.peek();
		if (top != null) {
			float x2 = Math.min(x + w, top.x + top.width), y2 = Math.min(y + h, top.y + top.height);
			x = Math.max(x, top.x);
			y = Math.max(y, top.y);
			w = x2 - x;
			h = y2 - y;
		}
		if (w < 1 || h < 1)
			return false;
		scissors.push(new Rectangle(x, y, w, h));
		return true;
	}

	/** popScissors */
	public static Rectangle d() {
		if (scissors.isEmpty())
			throw new IllegalStateException("Scissor stack is empty");
		return scissors.pop();
	}
}

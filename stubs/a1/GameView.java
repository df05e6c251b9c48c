/* Stand-in for the engine's Android surface view (libGDX's GLSurfaceView and AndroidInput's listeners): an empty
 * view that hands its touch, hover and scroll events to the game's input processor in the engine's coordinates
 * (pixels, y down, pointer id): d = touchDown, k = touchDragged, f = touchUp, e = mouseMoved, i = scrolled. */
package a1;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import app.core.InputProcessor;

public class GameView extends View {
	final AndroidInput input = new AndroidInput(this);

	public GameView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputProcessor processor = input.processor;
		if (processor == null)
			return true;
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				processor.d((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++)
					processor.k((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				processor.f((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), 0);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		InputProcessor processor = input.processor;
		if (processor == null || (event.getSource() & InputDevice.SOURCE_CLASS_POINTER) == 0)
			return super.onGenericMotionEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
			processor.i(-event.getAxisValue(MotionEvent.AXIS_HSCROLL), -event.getAxisValue(MotionEvent.AXIS_VSCROLL));
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE) {
			processor.e((int) event.getX(), (int) event.getY());
			return true;
		}
		return super.onGenericMotionEvent(event);
	}
}

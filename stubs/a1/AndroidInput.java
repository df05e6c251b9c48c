/* Stand-in for the engine's Android input (libGDX AndroidInput): holds the game's input processor, which GameView
 * and a1.a_2 feed, and shows or hides the on-screen keyboard. */
package a1;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.core.Input;
import app.core.InputProcessor;

public class AndroidInput implements Input {
	private final View view;
	InputProcessor processor;

	AndroidInput(View view) {
		this.view = view;
	}

	@Override
	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	@Override
	public void setOnscreenKeyboardVisible(boolean visible) {
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (visible)
			manager.showSoftInput(view, 0);
		else
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}

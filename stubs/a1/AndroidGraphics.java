/* Stand-in for the engine's Android graphics (libGDX AndroidGraphics): the size of the game's view, or of the
 * display until the view has been laid out. */
package a1;

import android.util.DisplayMetrics;
import android.view.View;

import app.core.Graphics;

public class AndroidGraphics implements Graphics {
	private final View view;

	AndroidGraphics(View view) {
		this.view = view;
	}

	@Override
	public int getWidth() {
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		return view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
	}

	@Override
	public int getHeight() {
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		return view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
	}
}

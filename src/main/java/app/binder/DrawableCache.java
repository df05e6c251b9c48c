package app.binder;

import android.graphics.drawable.Drawable;

public final class DrawableCache extends m.e_2<Object, Drawable> {

  protected DrawableCache() {
		super(0);
	}
}

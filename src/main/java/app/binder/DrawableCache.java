/*
 * Drawable cache whose Integer.MAX_VALUE bound practically never evicts entries.
 */
package app.binder;

import android.graphics.drawable.Drawable;

public final class DrawableCache extends android.util.LruCache<Object, Drawable> {

  protected DrawableCache() {
		super(Integer.MAX_VALUE);
	}
}

/*
 * Resolves color state lists and drawables for a context. On API 23 and up, color lists come
 * straight from the platform. Below that, a per-context cache keyed by resource id is checked
 * first. On a miss, XML color lists are inflated here and stored together with the configuration
 * they were built under. Plain color values and failed inflations fall through to ContextCompat.
 * One lock serializes all cache access, and each thread reuses its own TypedValue for the type
 * check.
 */
package app.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.f_2;

import res.ColorStateListParser;

import java.util.WeakHashMap;

public final class TintResources {
    /**
     * Gives each thread one TypedValue that isColorResource reuses, so lookups do not allocate and
     * concurrent lookups never share an instance.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<TypedValue>();
    /**
     * Keys are held weakly, so a context that is no longer referenced elsewhere can be collected
     * together with its cached lists.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> colorCache = new WeakHashMap(0);
    /**
     * Guards every read and write of colorCache, because neither WeakHashMap nor SparseArray is
     * thread-safe.
     */
    private static final Object cacheLock = new Object();

    private static void cacheColorStateList(Context context, int resId, ColorStateList cl) {
        synchronized(cacheLock) {
            SparseArray<CacheEntry> entries = colorCache.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                colorCache.put(context, entries);
            }

            // SparseArray.append falls back to put when the key is not above the last one, so
            // re-caching an id replaces the old entry; the entry keeps the configuration current
            // at caching time.
            entries.append(resId, new CacheEntry(cl, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized(cacheLock) {
            SparseArray<CacheEntry> entries = colorCache.get(context);
            if (entries != null && entries.size() > 0) {
                CacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // An entry is only valid under the configuration it was inflated with; after a
                    // change such as rotation the configurations differ, the stale entry is
                    // dropped, and null makes the caller inflate again.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colors;
                    }

                    entries.remove(resId);
                }
            }

            return null;
        }
    }

    /**
     * Below API 23 the order is cache, then own XML inflation (cached on success), then
     * ContextCompat; ContextCompat results are not cached.
     */
    public static ColorStateList getColorStateList(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        } else {
            ColorStateList csl = getCachedColorStateList(context, resId);
            if (csl != null) {
                return csl;
            } else {
                csl = inflateColorStateList(context, resId);
                if (csl != null) {
                    cacheColorStateList(context, resId, csl);
                    return csl;
                } else {
                    return androidx.core.content.ContextCompat.getColorStateList(context, resId);
                }
            }
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return f_2.n().p(context, resId);
    }

    /**
     * Creates the calling thread's TypedValue lazily on first use.
     */
    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }

        return tv;
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        // A plain color has no XML to parse, so null sends the caller on to ContextCompat.
        if (isColorResource(context, resId)) {
            return null;
        } else {
            Resources r = context.getResources();
            XmlResourceParser xml = r.getXml(resId);

            try {
                return ColorStateListParser.parse(r, xml, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                return null;
            } finally {
                // The parser is closed whether parsing succeeded or threw.
                xml.close();
            }
        }
    }

    // Значение ресурса — простой цвет (типы 28–31), а не XML-список цветов.
    private static boolean isColorResource(Context context, int resId) {
        Resources r = context.getResources();
        TypedValue value = getTypedValue();
        // Passing true resolves references, so an alias that points at a color still reports a
        // color type.
        r.getValue(resId, value, true);
        return value.type >= 28 && value.type <= 31;
    }

    private static class CacheEntry {
        final ColorStateList colors;
        final Configuration configuration;

        CacheEntry(ColorStateList colors, Configuration configuration) {
            this.colors = colors;
            this.configuration = configuration;
        }
    }
}

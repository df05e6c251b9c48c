/*
 * Returns the google_app_id string resource from the given package, or from the package
 * ResourceLookup resolves when that argument is null or empty; the result is null if the resource
 * is absent.
 */
package app.resources;

import android.content.Context;
import android.text.TextUtils;

import java.util.Objects;

public final class AppIdResolver {

    public static String getGoogleAppId(Context context, String value, String packageName) {
        Objects.requireNonNull(context);
        return ResourceLookup.getStringResource("google_app_id", context.getResources(), TextUtils.isEmpty(packageName) ? ResourceLookup.resolvePackageName(context) : packageName);
    }
}

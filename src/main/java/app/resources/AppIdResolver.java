package app.resources;

import android.content.Context;
import android.text.TextUtils;

import n2.h_2;

public final class AppIdResolver {

    public static String getGoogleAppId(Context context, String value, String packageName) {
        h_2.h(context);
        // A null or empty packageName falls back to the resolved resource package. The value
        // argument is not read.
        return ResourceLookup.getStringResource("google_app_id", context.getResources(), TextUtils.isEmpty(packageName) ? ResourceLookup.resolvePackageName(context) : packageName);
    }
}

/*
 * Finds string resources by name at run time and works out which package owns the app's resources.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;

import com.fentara.clicker.android.R;

public final class ResourceLookup {

    // Package that owns the app's resources, or the app package if the lookup fails.
    public static String resolvePackageName(Context context) {
        String packageName;
        try {
            // The package is taken from the owner of a known string resource, which can differ
            // from the app's own package name.
            packageName = context.getResources().getResourcePackageName(R.string.language);
        } catch (Resources.NotFoundException e) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static final String getStringResource(String name, Resources resources, String packageName) {
        // getIdentifier returns 0 for an unknown name, so a missing resource and a failed read
        // both give null rather than an exception.
        int identifier = resources.getIdentifier(name, "string", packageName);
        if (identifier != 0) {
            try {
                return resources.getString(identifier);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        } else {
            return null;
        }
    }
}

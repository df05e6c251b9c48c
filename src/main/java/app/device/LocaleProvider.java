package app.device;

import android.content.Context;

/**
 * The device's locale as text, e.g. "en_US" (the launcher hands it to the game as its app variant).
 */
public class LocaleProvider {
    public static String get(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }
}

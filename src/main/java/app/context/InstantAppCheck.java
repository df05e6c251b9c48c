package app.context;

import android.content.Context;

import android.os.Build;

/**
 * Tells whether this app runs as an instant app, caching the answer per
 * application context.
 */
public class InstantAppCheck
{
    private static Context cachedContext;
    private static Boolean cachedResult;

    /**
     * Recomputes only when nothing is cached or a different application context arrives;
     * synchronized keeps both static fields in step.
     */
    public static synchronized boolean isInstantApp2(Context context)
    {
        Context applicationContext = context.getApplicationContext();
        if (cachedContext == null || cachedResult == null || cachedContext != applicationContext)
        {
            cachedResult = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                cachedResult = applicationContext.getPackageManager().isInstantApp();
            }
            else
            {
                try
                {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");

                    // The Instant Apps runtime class can be loaded, so this is an instant app.
                    cachedResult = true;
                }
                catch (final ClassNotFoundException classNotFoundException)
                {
                    cachedResult = false;
                }
            }
            // Stored only after the result is set, so a throw above leaves the cache incomplete
            // and the next call checks again.
            cachedContext = applicationContext;
        }

        return cachedResult;
    }
}

/*
 * Answers package and permission questions through the package manager of the context given at
 * construction, passing names and flags through unchanged and letting NameNotFoundException reach
 * the caller. isCallerInstantApp decides for the Binder calling uid: a call from this app's own
 * uid goes to the cached InstantAppCheck, and any other uid is resolved to a name and asked of the
 * package manager from API 26 on.
 */
package app.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Binder;

import android.os.Build;

import android.util.Pair;

/**
 * Thin wrapper around the package manager of a context.
 */
public class PackageHelper
{
    protected final Context context;

    public PackageHelper(final Context context)
    {
        this.context = context;
    }

    public int checkOwnPermission(final String permission)
    {
        // Per the Context contract, this checks the process behind the current Binder call, or
        // this app itself when no call is in progress.
        return context.checkCallingOrSelfPermission(permission);
    }

    public int checkPermission2(final String permission, final String packageName)
    {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getApplicationInfo2(final String packageName, final int flags) throws PackageManager.NameNotFoundException
    {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel2(final String packageName) throws PackageManager.NameNotFoundException
    {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public Pair<CharSequence, Drawable> getLabelAndIcon(final String packageName) throws PackageManager.NameNotFoundException
    {
        final ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        // A single ApplicationInfo lookup serves both label and icon, so an unknown package throws
        // before any pair is built.
        return Pair.create(context.getPackageManager().getApplicationLabel(applicationInfo), context.getPackageManager().getApplicationIcon(applicationInfo));
    }

    public PackageInfo getPackageInfo2(final String packageName, final int flags) throws PackageManager.NameNotFoundException
    {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp()
    {
        // A call from this process is answered by the cached instant-app check instead of a
        // package lookup.
        if (Binder.getCallingUid() == android.os.Process.myUid())
        {
            return InstantAppCheck.isInstantApp2(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            final String packagesForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            // An unknown uid has no name; then, and below API 26, the answer is
            // false.
            if (packagesForUid != null)
            {
                return context.getPackageManager().isInstantApp(packagesForUid);
            }
        }

        return false;
    }
}

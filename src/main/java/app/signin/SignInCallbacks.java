/*
 * Binder interface whose one callback receives a zak result.
 */
package app.signin;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface
{
    public abstract void deliverResponse(zak results);
}

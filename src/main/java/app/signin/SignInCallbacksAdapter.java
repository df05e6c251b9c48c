/*
 * Implementation whose deliverResponse always throws UnsupportedOperationException, so transaction
 * 8 fails.
 */
package app.signin;

import com.google.android.gms.signin.internal.zak;

public class SignInCallbacksAdapter extends SignInCallbacksBase {

    public SignInCallbacksAdapter() {}

    @Override
    public void deliverResponse(zak results)
    {
        throw new UnsupportedOperationException();
    }

}

/*
 * Registered in SignInApi as CLIENT_BUILDER. Each createConnection call casts its options to
 * SignInOptions and builds a new a_2 from the context, looper, settings and both listeners. It
 * also passes true and the value a_2.l0 derives from the settings.
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

import api.ServiceApi;
import api.ServiceClient;
import common.ConnectionSettings;

/**
 * Creates sign-in connections.
 */
final class SignInClientBuilder extends ServiceApi.ConnectionFactory {

    @Override
    public final ServiceApi.Connection createConnection(Context context, Looper looper, ConnectionSettings settings, Object obj, ServiceClient.StateListener stateListener, ServiceClient.FailureListener failureListener) {
        SignInOptions options = (SignInOptions) obj;
        return new com.google.android.gms.signin.internal.a_2(context, looper, true, settings,
                com.google.android.gms.signin.internal.a_2.l0(settings), stateListener, failureListener);
    }
}

/*
 * Registered in SignInApi as INTERNAL_CLIENT_BUILDER. createConnection casts its options argument
 * to SignInInternalOptions and reads a_2.M, then throws instead of returning a connection.
 */
package auth.signin;

import android.content.Context;
import android.os.Looper;

import api.ServiceApi;
import api.ServiceClient;
import common.ConnectionSettings;

final class SignInInternalClientBuilder extends ServiceApi.ConnectionFactory {

    @Override
    public final ServiceApi.Connection createConnection(Context context, Looper looper, ConnectionSettings settings, Object obj, ServiceClient.StateListener stateListener, ServiceClient.FailureListener failureListener) {
        SignInInternalOptions options = (SignInInternalOptions) obj;
        int i = com.google.android.gms.signin.internal.a_2.M;
        throw null;
    }
}

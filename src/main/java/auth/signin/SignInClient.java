/*
 * Sign-in connection adding sign-out and account saving through callbacks.
 */
package auth.signin;

import api.ServiceApi;
import app.signin.SignInCallbacks;

public interface SignInClient extends ServiceApi.Connection {
    public void signOut();
    public void saveAccount(SignInCallbacks callbacks);

}

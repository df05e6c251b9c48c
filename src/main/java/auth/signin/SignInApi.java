package auth.signin;

import com.google.android.gms.common.api.Scope;

import api.ServiceApi;

public final class SignInApi {

    /**
     * Client key for the sign-in API.
     */
    public static final ServiceApi.ConnectionKey<com.google.android.gms.signin.internal.a_2> CLIENT_KEY = new ServiceApi.ConnectionKey<>();
    /**
     * Client key for the internal sign-in API.
     */
    public static final ServiceApi.ConnectionKey<com.google.android.gms.signin.internal.a_2> INTERNAL_CLIENT_KEY = new ServiceApi.ConnectionKey<>();
    /**
     * Builder for creating a connection to the sign-in API.
     */
    public static final ServiceApi.ConnectionFactory<com.google.android.gms.signin.internal.a_2, SignInOptions> CLIENT_BUILDER = new SignInClientBuilder();
    /**
     * Package-private, so only code in auth.signin can reach the internal builder.
     */
    static final ServiceApi.ConnectionFactory<com.google.android.gms.signin.internal.a_2, SignInInternalOptions> INTERNAL_CLIENT_BUILDER = new SignInInternalClientBuilder();
    /**
     * Scopes requested by the sign-in API.
     */
    public static final Scope PROFILE_SCOPE = new Scope("profile");
    /**
     * These scopes are plain constants and are not attached to API here.
     */
    public static final Scope EMAIL_SCOPE = new Scope("email");
    /**
     * Static fields initialise in textual order. These must stay below the builders and keys they
     * use, or they would receive null.
     */
    public static final ServiceApi<SignInOptions> API = new ServiceApi<>("SignIn.API", CLIENT_BUILDER, CLIENT_KEY);
    /**
     * The internal API uses its own key instance, separate from the one API uses.
     */
    public static final ServiceApi<SignInInternalOptions> INTERNAL_API = new ServiceApi<>("SignIn.INTERNAL_API", INTERNAL_CLIENT_BUILDER, INTERNAL_CLIENT_KEY);

}

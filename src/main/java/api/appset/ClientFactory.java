package api.appset;

import android.content.Context;

import provider.ClientTaskProviderImpl;

/**
 * Factory for getting a {@link ClientTaskProvider}.
 */
public final class ClientFactory {
    /**
     * Creates a {@link ClientTaskProvider}.
     */
    public static ClientTaskProvider createClient(Context context) {
        // Each call builds a new provider; nothing is cached or shared between callers.
        return new ClientTaskProviderImpl(context);
    }
}

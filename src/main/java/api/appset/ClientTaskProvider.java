/*
 * Handed out by ClientFactory; yields CipherKeys through an AsyncResult.
 */
package api.appset;

import async.AsyncResult;

public interface ClientTaskProvider {
    AsyncResult<CipherKeys> getClientTask();
}

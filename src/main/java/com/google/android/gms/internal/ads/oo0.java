/*
 * Error type whose message states the response code and which keeps the response headers in g.
 */
package com.google.android.gms.internal.ads;

import java.util.Map;

final class oo0 extends pw2 {
    public final Map g;

    public oo0(int responseCode, Map headers, ci2 request, int retryCount) {
        super("Response code: " + responseCode, request, 2000, retryCount);
        this.g = headers;
    }
}

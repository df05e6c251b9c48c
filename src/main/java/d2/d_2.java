/*
 * A Runnable that holds a context, an ad unit id, a request provider and a callback. run builds a
 * bf0 from the context and id and calls its d with the request from f.a() and the callback. An
 * IllegalStateException is passed to oc0.c(context) with the label RewardedAd.load instead of
 * being thrown.
 */
package d2;

import android.content.Context;

import com.google.android.gms.internal.ads.bf0;
import com.google.android.gms.internal.ads.oc0;

import m1.f_2;

public final class d_2 implements Runnable
{
    public final Context d;
    public final String e;
    public final f_2 f;
    public final c_2 g;
    
    public d_2(final Context context, final String adUnitId, final f_2 requestProvider, final c_2 loadCallback) {
        this.d = context;
        this.e = adUnitId;
        this.f = requestProvider;
        this.g = loadCallback;
    }
    
    @Override
    public final void run() {
        final Context context = this.d;
        final String adUnitId = this.e;
        final f_2 requestProvider = this.f;
        final c_2 loadCallback = this.g;
        try {
            new bf0(context, adUnitId).d(requestProvider.a(), loadCallback);
        }
        catch (IllegalStateException ex) {
            oc0.c(context).a(ex, "RewardedAd.load");
        }
    }
}

/*
 * A Runnable that runs an interstitial load on whatever thread executes it. It captures the load
 * arguments and, when run, makes the same i50 call as the direct path in InterstitialAd.load.
 */
package app.ads.load;

import android.content.Context;

import com.google.android.gms.internal.ads.i50;
import com.google.android.gms.internal.ads.oc0;

import ads.AdRequest;

public final class InterstitialAdLoadTask implements Runnable {
  public final Context context;
  public final AdRequest request;
  public final AdLoadCallback callback;
  public final String adUnitId;

  public InterstitialAdLoadTask(
      Context context,
      String adUnitId,
      AdRequest request,
      AdLoadCallback loadCallback) {
    this.context = context;
    this.adUnitId = adUnitId;
    this.request = request;
    callback = loadCallback;
  }

  @Override
  public final void run() {
    try {
      new i50(context, adUnitId).e(request.getInternalRequest(), callback);
    } catch (IllegalStateException e) {
      oc0.c(context).a(e, "InterstitialAd.load");
    }
  }
}

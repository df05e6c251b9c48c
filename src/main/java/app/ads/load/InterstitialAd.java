package app.ads.load;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.i50;
import com.google.android.gms.internal.ads.ji0;
import com.google.android.gms.internal.ads.ky;
import com.google.android.gms.internal.ads.uw;

import ads.AdRequest;
import ads.FullScreenContentCallback;

import common.Preconditions;

import client.AdConfigProvider;

/** An interstitial ad, loaded through {@link #load}. */
public abstract class InterstitialAd {
  /**
   * Load an interstitial ad.
   *
   * @param context the context.
   * @param adUnitId the ad unit id.
   * @param request the ad request.
   * @param loadCallback the callback.
   */
  public static void load(
      Context context,
      String adUnitId,
      AdRequest request,
      AdLoadCallback loadCallback) {
    // Arguments are checked before the thread check, so a null argument fails the same way on any
    // thread. The background task does not check them again.
    Preconditions.checkNotNull(context, "Context cannot be null.");
    Preconditions.checkNotNull(adUnitId, "AdUnitId cannot be null.");
    Preconditions.checkNotNull(request, "AdRequest cannot be null.");
    Preconditions.checkNotNull(loadCallback, "LoadCallback cannot be null.");
    Preconditions.checkMainThread("#008 Must be called on the main UI thread.");
    // This runs on the main thread before the flags are read and before either load path starts.
    uw.c(context);
    // When both flags are on, the load runs on a background executor.
    if (((Boolean) ky.f.e()).booleanValue()
        && ((Boolean) AdConfigProvider.getInstance().getValue(uw.q8)).booleanValue()) {
      // On this path load returns before loading begins, so an exception thrown by the load never
      // reaches the caller.
      ji0.b.execute(
          new InterstitialAdLoadTask(context, adUnitId, request, loadCallback));
    } else {
      // Otherwise loading starts on the calling main thread, and any exception reaches the caller.
      new i50(context, adUnitId).e(request.getInternalRequest(), loadCallback);
    }
  }

  /** Set the full screen content callback for {@link InterstitialAd}. */
  public abstract void setFullScreenContentCallback(
      FullScreenContentCallback fullScreenContentCallback);

  /**
   * Set immersive mode for showing the full screen content.
   *
   * @param isImmersiveMode Whether the {@link InterstitialAd} should be shown in immersive mode.
   */
  public abstract void setImmersiveMode(boolean isImmersiveMode);

  /** Show the ad.
   * @param activity the calling activity.
   */
  public abstract void show(Activity activity);
}

/*
 * Loads one interstitial ad at a time and shows it on the UI thread, reporting shown, rewarded and
 * unavailable states to the game's reward system. The consent setting decides whether requests ask
 * for non-personalized ads. A failed load clears the ad and schedules a limited number of retries.
 * Dismissing an ad or earning its reward starts the next load.
 */
package com.fentara.clicker.android;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import d2.b_2;

import m1.f_2;
import m1.k_2;
import m1.l_2;
import m1.n_2;

public class AdManager {
	private final AndroidLauncher launcher;
    private b_2 interstitialAd;
	public ConsentHelper settings;
	/**
	 * Number of failed loads since the last success; it is reset to 0 when an ad arrives.
	 */
	private int retryCount = 0;

	AdManager (AndroidLauncher launcher) {
		this.launcher = launcher;
		settings = new ConsentHelper (this, launcher);
   	 	n_2.a (launcher, AdManager::onInitialized);
   	 	settings.requestConsentUpdate ();
	}

	private f_2 buildAdRequest () {
		f_2.a_2 builder;
		// Setting the "npa" extra to "1" through the AdMob adapter asks for non-personalized ads.
		if (settings.nonPersonalized) {
			Bundle extras = new Bundle ();
			extras.putString ("npa", "1");
			builder = new f_2.a_2 ().b (AdMobAdapter.class, extras);
		}
		else {
			builder = new f_2.a_2 ();
		}
		return builder.c ();
	}

	private static void onInitialized (r1.b_2 status) {

	}

	private void loadInterstitial () {
		// Returns early so an ad that is already loaded is not replaced.
		if (isInterstitialLoaded ()) return;
        b_2.a (launcher, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            buildAdRequest (), new d2.c_2() {
                @Override
                public void a (l_2 loadAdError) {
					interstitialAd = null;
                    // The null checks allow for a failure that arrives before the game objects
                    // exist.
                    if (launcher.game != null && launcher.game.game != null && launcher.game.game.rewardSystem != null) {
                    	launcher.game.game.rewardSystem.onAdUnavailable ();
                    }
                    retryCount++;
                    // Retries follow failures 1 to 3; a fourth failure in a row stops retrying
                    // until another call starts a load.
                    if (retryCount > 3) return;
                    // Retry after 15 seconds
                    new Thread (new Runnable () {
						@Override
						public void run () {
		                    try {
								Thread.sleep (15000);
							} catch (InterruptedException e) {
								e.printStackTrace ();
							}
		                    launcher.runOnUiThread (new Runnable () {

								@Override
								public void run () {
				                    loadInterstitial ();
								}
		                    });
						}
                    }).start ();
                }

                @Override
                public void b (final b_2 ad) {
                    interstitialAd = ad;
                    retryCount = 0;
                }
            }
        );
	}
	
	void reloadInterstitial () {
		loadInterstitial ();
	}

	public boolean isInterstitialLoaded () {
		return interstitialAd != null;
	}

	public void showInterstitial () {
		// Runs on the UI thread. With no ad loaded, it tells the reward timer and starts a load.
		launcher.runOnUiThread (new Runnable() {
			@Override
			public void run() {
				if (interstitialAd != null) {
					interstitialAd.b (new k_2 () {
						@Override
						public void b () {
							launcher.game.game.rewardSystem.onAdShown ();
						}

						@Override
						public void c (m1.a_2 adError) {
							
						}

						@Override
						public void e () {
							// Clearing the reference first lets loadInterstitial get past its
							// loaded check and fetch a new ad.
							interstitialAd = null;
							loadInterstitial ();
						}
					});
					// When a reward is earned, it loads the next ad and notifies the reward timer.
					interstitialAd.c (launcher, item -> {
						AdManager.this.loadInterstitial ();
						launcher.game.game.rewardSystem.onRewardEarned ();
					});
				} else {
					launcher.game.game.rewardSystem.onAdUnavailable ();
					loadInterstitial ();
				}
			}
		});
	}

}

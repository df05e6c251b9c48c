/*
 * Thin wrapper through which the launcher checks, shows and configures ads with one AdManager;
 * refreshBanner opens the consent form.
 */
package com.fentara.clicker.android;

public class AdBridge {
	private final AdManager adManager;

	AdBridge(AndroidLauncher launcher) {
		adManager = new AdManager (launcher);
	}

    public boolean isAdLoaded () {
		return adManager.isInterstitialLoaded ();
    }

	public void showAd() {
        adManager.showInterstitial ();
	}

    public void refreshBanner() {
        adManager.settings.showConsentForm ();
    }

}

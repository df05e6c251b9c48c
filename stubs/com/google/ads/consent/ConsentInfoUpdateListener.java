package com.google.ads.consent;

/** Stand-in for the Consent SDK's listener for a consent-status update. */
public interface ConsentInfoUpdateListener {
	void onConsentInfoUpdated(ConsentStatus consentStatus);

	void onFailedToUpdateConsentInfo(String errorDescription);
}

package com.google.ads.consent;

/** Stand-in for the Consent SDK's consent-form listener: c = loaded, d = opened. */
public abstract class ConsentFormListener {
	public void c() {
	}

	public void d() {
	}

	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	}

	public void onConsentFormError(String errorDescription) {
	}
}

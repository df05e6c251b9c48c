package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the Consent SDK's consent information: with no consent server here, the status is the one the
 * consent form stored on this device (UNKNOWN until then), and the user counts as in the EEA when the device's
 * country is an EEA country. */
public class ConsentInformation {
	private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
			"DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS",
			"LI", "NO");
	private static ConsentInformation instance;

	private final Context context;
	private final SharedPreferences preferences;

	private ConsentInformation(Context context) {
		this.context = context.getApplicationContext();
		this.preferences = this.context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static synchronized ConsentInformation getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ConsentInformation(context);
		}
		return instance;
	}

	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		final ConsentStatus status = getStatus();
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(status));
	}

	/** isRequestLocationInEeaOrUnknown */
	public boolean h() {
		return EEA.contains(context.getResources().getConfiguration().locale.getCountry());
	}

	ConsentStatus getStatus() {
		return ConsentStatus.valueOf(preferences.getString("status", ConsentStatus.UNKNOWN.name()));
	}

	void setStatus(ConsentStatus status) {
		preferences.edit().putString("status", status.name()).apply();
	}
}

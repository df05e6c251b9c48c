package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/** Stand-in for the Consent SDK's consent form: a plain dialog that asks for personalized or non-personalized
 * ads (the options the builder enabled), stores the answer and reports it. */
public class ConsentForm {
	private final Context context;
	private final URL privacyUrl;
	private final ConsentFormListener listener;
	private final boolean personalizedOption;
	private final boolean nonPersonalizedOption;

	private ConsentForm(Builder builder) {
		this.context = builder.context;
		this.privacyUrl = builder.privacyUrl;
		this.listener = builder.listener;
		this.personalizedOption = builder.personalizedOption;
		this.nonPersonalizedOption = builder.nonPersonalizedOption;
	}

	/** load */
	public void m() {
		// Nothing is fetched, so loading never fails; the Consent SDK loads its form from the
		// network and can report an error.
		new Handler(Looper.getMainLooper()).post(() -> listener.c());
	}

	/** show */
	public void n() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("Ads");
		dialog.setMessage("How should ads be chosen for you? Privacy policy: " + privacyUrl);
		dialog.setCancelable(false);
		if (personalizedOption) {
			dialog.setPositiveButton("Personalized ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
		}
		if (nonPersonalizedOption) {
			dialog.setNegativeButton("Non-personalized ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
		}
		dialog.show();
		listener.d();
	}

	private void close(ConsentStatus status) {
		ConsentInformation.getInstance(context).setStatus(status);
		// userPrefersAdFree is always false here, as this stub offers no ad-free option.
		listener.onConsentFormClosed(status, false);
	}

	public static class Builder {
		private final Context context;
		private final URL privacyUrl;
		private ConsentFormListener listener = new ConsentFormListener() {
		};
		private boolean personalizedOption;
		private boolean nonPersonalizedOption;

		public Builder(Context context, URL privacyUrl) {
			this.context = context;
			this.privacyUrl = privacyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		/** withPersonalizedAdsOption */
		public Builder j() {
			personalizedOption = true;
			return this;
		}

		/** withNonPersonalizedAdsOption */
		public Builder i() {
			nonPersonalizedOption = true;
			return this;
		}

		/** build */
		public ConsentForm g() {
			return new ConsentForm(this);
		}
	}
}

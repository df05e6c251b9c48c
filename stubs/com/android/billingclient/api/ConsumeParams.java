package com.android.billingclient.api;

/** Stand-in for Play Billing's consume parameters: b() = newBuilder, Builder.a() = build. */
public class ConsumeParams {
	final String purchaseToken;

	private ConsumeParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static Builder b() {
		return new Builder();
	}

	public static class Builder {
		private String purchaseToken;

		public Builder setPurchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		/**
		 * An unset token is accepted here, where Play Billing's build throws.
		 */
		public ConsumeParams a() {
			return new ConsumeParams(purchaseToken);
		}
	}
}

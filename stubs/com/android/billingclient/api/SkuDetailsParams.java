package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play Billing's product-details query: c() = newBuilder, Builder.a() = build. */
public class SkuDetailsParams {
	final List<String> skus;

	private SkuDetailsParams(List<String> skus) {
		this.skus = skus;
	}

	public static Builder c() {
		return new Builder();
	}

	public static class Builder {
		private List<String> skus = new ArrayList<>();

		public Builder setSkusList(List<String> skus) {
			this.skus = new ArrayList<>(skus);
			return this;
		}

		/**
		 * setType ignores the type here, while Play Billing's builder keeps it for the query.
		 */
		public Builder setType(String type) {
			return this;
		}

		public SkuDetailsParams a() {
			return new SkuDetailsParams(skus);
		}
	}
}

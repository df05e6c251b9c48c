/*
 * Holds only the chosen product's details; building without setting them leaves skuDetails null.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's purchase-flow parameters: b() = newBuilder, Builder.a() = build. */
public class BillingFlowParams {
	final SkuDetails skuDetails;

	private BillingFlowParams(SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}

	public static Builder b() {
		return new Builder();
	}

	public static class Builder {
		private SkuDetails skuDetails;

		public Builder setSkuDetails(SkuDetails skuDetails) {
			this.skuDetails = skuDetails;
			return this;
		}

		public BillingFlowParams a() {
			return new BillingFlowParams(skuDetails);
		}
	}
}

package com.android.billingclient.api;

/** Stand-in for Play Billing's product details: c() = product id, b() = formatted price. */
public class SkuDetails {
	private final String sku;
	private final String price;

	SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String c() {
		return sku;
	}

	public String b() {
		return price;
	}
}

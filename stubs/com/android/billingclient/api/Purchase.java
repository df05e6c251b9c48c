package com.android.billingclient.api;

import java.util.ArrayList;

/** Stand-in for Play Billing's purchase: b() = state (1 purchased), c() = purchase token, e() = product ids. */
public class Purchase {
	private final String token;
	private final ArrayList<String> skus = new ArrayList<>();

	Purchase(String sku, String token) {
		this.skus.add(sku);
		this.token = token;
	}

	public int b() {
		return 1;
	}

	public String c() {
		return token;
	}

	public ArrayList<String> e() {
		return skus;
	}
}

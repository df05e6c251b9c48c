package com.android.billingclient.api;

/** Stand-in for Play Billing's result: a() = the response code (0 OK, 1 user canceled, 3 billing unavailable,
 * 4 item unavailable, 8 item not owned). */
public class BillingResult {
	private final int responseCode;

	BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int a() {
		return responseCode;
	}
}

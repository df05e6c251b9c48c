package com.fentara.clicker.android;

/**
 * The launcher's store services: it owns the BillingHelper, buys token pack i on setLevel(i) and redeems
 * unconsumed purchases on resume.
 */
public class LauncherServices {
	private final BillingHelper billing;

	LauncherServices(AndroidLauncher launcher) {
		billing = new BillingHelper (launcher);
	}

	public void onResume() {
		billing.queryPurchases ();
	}

	public void setLevel(int level) {
		billing.purchaseProduct (level);
	}
}

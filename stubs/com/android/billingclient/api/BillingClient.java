package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Play Billing's client (BillingClient; b() = isReady). There is no Play Store here: the store lists
 * the game's token packs, priced in the currency of the device's locale, and takes no payment: a purchase flow ends
 * as canceled by the user. Only a test's own calls pay for the next purchase flow
 * (payNextPurchase) or hold a paid purchase that the app has not consumed yet (ownPurchase). Answers come on the main
 * thread. */
public class BillingClient {
	/** The store's products and their amounts, in whatever currency the device's locale has. */
	private static final Map<String, Double> catalog = Map.of("ad_tokens_1", 0.99, "ad_tokens_2", 4.99, "ad_tokens_3", 9.99);
	private static final List<Purchase> owned = new ArrayList<>();
	private static boolean paid;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener listener;
	private final Locale locale;
	private boolean ready;

	/** A test's own call: the next purchase flow is paid. */
	public static void payNextPurchase() {
		paid = true;
	}

	/** A test's own call: the store holds a paid purchase of this product, bought while the app was not running. */
	public static void ownPurchase(String sku) {
		owned.add(new Purchase(sku, UUID.randomUUID().toString()));
	}

	/** A test's own call: the store forgets the owned purchases and a payment. */
	public static void resetStore() {
		owned.clear();
		paid = false;
	}

	private BillingClient(PurchasesUpdatedListener listener, Locale locale) {
		this.listener = listener;
		this.locale = locale;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context.getResources().getConfiguration().getLocales().get(0));
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		main.post(() -> {
			ready = true;
			stateListener.onBillingSetupFinished(new BillingResult(0));
		});
	}

	public boolean b() {
		return ready;
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
		final List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.skus) {
			if (catalog.containsKey(sku))
				details.add(new SkuDetails(sku, NumberFormat.getCurrencyInstance(locale).format(catalog.get(sku))));
		}
		final int code = ready ? 0 : 3;
		main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(code), details));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!ready) return new BillingResult(3);
		if (params.skuDetails == null) return new BillingResult(4);
		final String sku = params.skuDetails.c();
		final boolean pay = paid;
		paid = false;
		main.post(() -> {
			if (!pay) {
				listener.onPurchasesUpdated(new BillingResult(1), null);
				return;
			}
			Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
			owned.add(purchase);
			listener.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(purchase));
		});
		return new BillingResult(0);
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
		main.post(() -> {
			boolean found = owned.removeIf(purchase -> purchase.c().equals(params.purchaseToken));
			responseListener.onConsumeResponse(new BillingResult(found ? 0 : 8), params.purchaseToken);
		});
	}

	public void queryPurchasesAsync(String type, final PurchasesResponseListener responseListener) {
		final List<Purchase> purchases = new ArrayList<>(owned);
		main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(0), purchases));
	}

	public static class Builder {
		private final Locale locale;
		private PurchasesUpdatedListener listener;

		private Builder(Locale locale) {
			this.locale = locale;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		/** enablePendingPurchases */
		public Builder b() {
			return this;
		}

		/** build */
		public BillingClient a() {
			return new BillingClient(listener, locale);
		}
	}
}

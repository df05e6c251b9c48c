/*
 * Connects to the billing client on construction and, once setup returns a result whose a() is 0,
 * asks for details of the three in-app products. Each returned product is stored by position in a
 * static array, the three b() values go to the launcher, and existing in-app purchases are then
 * queried. Both new and queried purchases go through onPurchasesUpdated to consumePurchase. After
 * a successful consume, the product's index and token are posted to the launcher.
 * purchaseProduct(idx) relies on the details for that index having arrived, and positions 0..2
 * must match across PRODUCT_IDS and skuDetailsArray.
 */
package com.fentara.clicker.android;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper implements PurchasesUpdatedListener {

    /**
     * The order here fixes the indices 0..2 used by skuDetailsArray, purchaseProduct and the index
     * posted after a consume.
     */
    private static final String[] PRODUCT_IDS = {"ad_tokens_1", "ad_tokens_2", "ad_tokens_3"};

    /**
     * Static, so it is shared by every instance; a slot stays null until a details response lists
     * the matching ID.
     */
    private static final SkuDetails[] skuDetailsArray = new SkuDetails[3];

    private final BillingClient billingClient;
    private final AndroidLauncher launcher;

    BillingHelper(final AndroidLauncher launcher) {
        this.launcher = launcher;

        billingClient = BillingClient.newBuilder(launcher)
                .setListener(this)
                .b()
                .a();

        // The connection is asynchronous, so the array is still unfilled when the constructor
        // returns.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an a() of 0 starts the product query; any other result, or a disconnect,
                // leaves the details unrequested, and nothing here reconnects.
                if (billingResult.a() == 0) {
                    // The BillingClient is ready.
                    ArrayList<String> skuList = new ArrayList<> ();
                    skuList.add(PRODUCT_IDS[0]);
                    skuList.add(PRODUCT_IDS[1]);
                    skuList.add(PRODUCT_IDS[2]);
                    SkuDetailsParams.Builder params = SkuDetailsParams.c();
                    params.setSkusList(skuList).setType("inapp");

                    billingClient.querySkuDetailsAsync(params.a(), skuDetailsListener);
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public SkuDetailsResponseListener skuDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            if (billingResult.a() != 0) {
                return;
            }

            if (skuDetailsList == null) { return; }

            // Each returned product is matched against the three IDs; IDs not in PRODUCT_IDS are
            // ignored.
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.c().equals(PRODUCT_IDS[0])) {
                    skuDetailsArray[0] = skuDetails;
                } else if (skuDetails.c().equals(PRODUCT_IDS[1])) {
                    skuDetailsArray[1] = skuDetails;
                } else if (skuDetails.c().equals(PRODUCT_IDS[2])) {
                    skuDetailsArray[2] = skuDetails;
                }
            }

            // If a product was absent from this and earlier responses, its slot is null and the
            // call throws; the exception is only printed, so nothing is posted, but queryPurchases
            // still runs.
            try {
                launcher.postTripleWhenReady(skuDetailsArray[0].b(), skuDetailsArray[1].b(), skuDetailsArray[2].b());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Purchases are queried after the details are stored, so purchases left unconsumed
            // earlier get consumed at startup.
            queryPurchases();
        }
    };

    private void launchBillingFlow(SkuDetails skuDetails) {
        // Returns silently when billingClient.b() is false; the purchase outcome arrives later
        // through onPurchasesUpdated.
        if (!billingClient.b()) {
            return;
        }

        BillingFlowParams params = BillingFlowParams.b()
                .setSkuDetails(skuDetails)
                .a();

        int responseCode = billingClient.launchBillingFlow(launcher, params).a();

        if (responseCode != 0) {
            System.out.println("BP: " + responseCode);
        }
    }

    private void consumePurchase(final Purchase purchase) {
        // Purchases whose b() is not 1 are skipped and stay unconsumed, so a later queryPurchases
        // sees them again.
        if (purchase.b() != 1) {
            return;
        }

        System.out.println(purchase.c());
        // tokens shorter than 30 characters are ignored
        if (purchase.c().length() < 30) {
            return;
        }

        ConsumeParams consumeParams = ConsumeParams
                .b()
                .setPurchaseToken(purchase.c())
                .a();

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The product is chosen by the first ID, in order 0, 1, 2, that e() contains; a
                // purchase matching none is consumed but not reported.
                if (billingResult.a() == 0) {
                    int index;
                    if (purchase.e().contains(PRODUCT_IDS[0])) {
                        index = 0;
                    } else if (purchase.e().contains(PRODUCT_IDS[1])) {
                        index = 1;
                    } else if (purchase.e().contains(PRODUCT_IDS[2])) {
                        index = 2;
                    } else {
                        return;
                    }
                    // Nothing is posted when the consume fails, so that purchase can be picked up
                    // again by a later query.
                    launcher.postMessageWhenReady(index, purchaseToken);
                }
            }
        };

        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Both the purchase flow and queryPurchases arrive here; a nonzero code or a null list
        // only prints the code with a "PU:" prefix.
        if (billingResult.a() == 0 && purchases != null) {

            for (Purchase purchase : purchases) {
                consumePurchase(purchase);
            }
        } else {
            System.out.println("PU: " + billingResult.a());
        }
    }

    /**
     * idx outside 0..2 throws ArrayIndexOutOfBoundsException, and a slot still null is passed on
     * as null.
     */
    public void purchaseProduct(int idx) {
        launchBillingFlow(skuDetailsArray[idx]);
    }

    public void queryPurchases() {
        if (billingClient.b()) {
            billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // Query results are routed through the same method as live updates, so both
                    // follow one consume path.
                    BillingHelper.this.onPurchasesUpdated(billingResult, list);
                }
            });

        }
    }

}

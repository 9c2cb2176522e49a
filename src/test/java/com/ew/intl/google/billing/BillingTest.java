/*
 * Tests GooglePayClient's pay flow with the test itself as listener, recording each callback as a
 * string in events. connect prices gem_1 on the server and in BillingClient.Store, runs init and a
 * guest login, then retries queryAndConsumeRecords until the client has connected. pay resets the
 * recorded state and waits for success or failure. ownPurchase uses a second BillingClient to
 * leave a purchase in the store under a given account and profile id.
 */
package com.ew.intl.google.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ew.intl.logic.EwHost;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.OrderData;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.open.ZFResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The billing client's purchase branches against the billing stand-in (unpaid unless a test
 * approves) and the stand-in server's order and validation.
 */
public class BillingTest extends EwHost implements GooglePayClient.GooglePayListener {
    /**
     * Callback names in arrival order, so each test asserts the exact sequence.
     */
    private final List<String> events = new ArrayList<>();
    private GooglePayClient client;
    private ZFResult paid;
    private ExError failed;

    @Override
    public void onSuccess(ZFResult result) {
        paid = result;
        events.add("success");
    }

    @Override
    public void onFail(ExError error) {
        failed = error;
        events.add("fail " + error.getCode());
    }

    @Override
    public void onUserPurchaseStart() {
        events.add("start");
    }

    @Override
    public void onUserPurchaseDone() {
        events.add("done");
    }

    @Before
    public void connect() {
        // Both the server's price list and the billing store get gem_1, so the product exists in
        // both.
        add("stubserver.prices", "gem_1:1.99:USD");
        BillingClient.Store.reset();
        BillingClient.Store.addProduct("gem_1", 1990000, "USD", "Gems");
        fetchInit();
        guestLogin();
        client = GooglePayClient.getInstance(activity);
        // The client connects off the calling thread; the record check answers once it is connected.
        for (int attempt = 0; ; attempt++) {
            Result<Void> records = new Result<>();
            client.queryAndConsumeRecords(activity, records);
            EwHost.await(() -> records.done);
            if (records.error == null) break;
            assertTrue(attempt < 100);
        }
    }

    private void pay(String productId) {
        // Clearing the state first makes the wait below react only to this purchase's outcome.
        events.clear();
        paid = null;
        failed = null;
        ZFConfig config = new ZFConfig();
        config.setProductId(productId);
        config.setProductName("Gems");
        config.setPrice("1.99");
        config.setOrder("cp-order-1");
        config.setServerId("s1");
        client.pay(config, this);
        await(() -> paid != null || failed != null);
    }

    /** A purchase made outside this client (another account's, or left unconsumed by a crash). */
    private void ownPurchase(String productId, String accountId, String profileId) {
        List<Purchase> bought = new ArrayList<>();
        // The purchases this second client's listener receives are collected for the count check
        // at the end.
        BillingClient other = BillingClient.newBuilder(app).setListener((result, purchases) -> {
            if (purchases != null) bought.addAll(purchases);
        }).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        other.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // The idle calls separate the connection, the details query and the purchase flow, whose
        // results are read right after each one.
        idle();
        List<ProductDetails> details = new ArrayList<>();
        other.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP).build())).build(),
                (result, list) -> details.addAll(list.getProductDetailsList()));
        idle();
        // Approved so that the purchase reaches the listener; the size check confirms exactly one
        // arrived.
        BillingClient.Store.approveNextPurchase();
        other.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details.get(0)).build()))
                .setObfuscatedAccountId(accountId).setObfuscatedProfileId(profileId).build());
        idle();
        assertEquals(1, bought.size());
    }

    private static Purchase purchase(String json) throws Exception {
        return new Purchase(json, "");
    }

    @Test
    public void aProductTheStoreOrTheServerDoesNotSellFailsBeforeAnyPurchase() {
        // A product missing from the store fails with one code, and one the store has but the
        // server does not price fails with another; neither starts a purchase, and nothing is
        // owned afterwards.
        pay("no_such_gem");
        assertEquals(List.of("fail -200001"), events);
        BillingClient.Store.addProduct("gem_unsold", 990000, "USD", "Gems");
        pay("gem_unsold");
        assertEquals(List.of("fail 1007"), events);
        assertTrue(BillingClient.Store.getOwnedPurchases().isEmpty());
    }

    @Test
    public void ownedPurchasesAreValidatedBeforePayOrBlockItWhenAnotherAccountsAndPendingOnesFail() throws Exception {
        // Another account's purchase is left alone, so the store refuses a second one of it.
        ownPurchase("gem_1", "999999", "");
        pay("gem_1");
        // The flow starts and ends, then fails, and the other account's purchase is still the only
        // one owned.
        assertEquals(List.of("start", "done", "fail -3007"), events);
        assertEquals(1, BillingClient.Store.getOwnedPurchases().size());

        // The player's own unfinished purchase (order made, app gone before consuming) is validated
        // and consumed first; then the new one goes through.
        BillingClient.Store.reset();
        BillingClient.Store.addProduct("gem_1", 1990000, "USD", "Gems");
        Result<OrderData> order = new Result<>();
        ZFConfig config = new ZFConfig();
        config.setProductId("gem_1");
        config.setPrice("1.99");
        config.setServerId("s1");
        // The server order is made first, and its number becomes the leftover purchase's profile
        // id, with the user id as its account id.
        ModuleHelper.doZF(app, config, "1.99", "USD", 4, order);
        ownPurchase("gem_1", String.valueOf(ModuleHelper.getUserId()), order.await().getOrder());
        BillingClient.Store.approveNextPurchase();
        pay("gem_1");
        assertEquals(List.of("start", "done", "success"), events);
        // Both the leftover purchase and the new one were consumed, so none remain owned.
        assertTrue(BillingClient.Store.getOwnedPurchases().isEmpty());

        // Pending and unspecified purchases carry no order id yet: neither validated nor paid.
        for (int state : new int[]{Purchase.PurchaseState.PENDING, Purchase.PurchaseState.UNSPECIFIED_STATE}) {
            events.clear();
            // The update goes straight to the client's listener with OK and a purchase that has no
            // orderId; only done and the failure are reported, with no start.
            client.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                    Collections.singletonList(purchase("{\"productId\":\"gem_1\",\"purchaseState\":" + state
                            + ",\"purchaseToken\":\"tok" + state + "\"}")));
            assertEquals(List.of("done", "fail -3013"), events);
        }
    }
}

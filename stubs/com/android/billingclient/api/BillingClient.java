/*
 * Stand-in for Google Play Billing's BillingClient. The Play service is not rebuilt here: this
 * client connects to a small in-process store and answers UNPAID. A billing flow ends with
 * USER_CANCELED and no purchase, unless a test's own call (Store.approveNextPurchase) lets the next
 * flow buy its product; Store.grantPurchase, also a test's own call, grants one as Play grants a
 * pre-registration reward. The store's catalogue is empty until a test or the launcher registers
 * products with Store.addProduct. Every answer is delivered on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BillingClient {
    private static final String TAG = "BillingClient";

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        if (connectionState != ConnectionState.CONNECTED) {
            connectionState = ConnectionState.CONNECTING;
        }
        mainHandler.post(() -> {
            connectionState = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final BillingResult notConnected = checkConnected();
        final List<Purchase> purchases = notConnected == null
                ? Store.ownedPurchases(params.getProductType()) : new ArrayList<>();
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(
                notConnected != null ? notConnected : result(BillingResponseCode.OK, ""), purchases));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener responseListener) {
        final BillingResult notConnected = checkConnected();
        final List<ProductDetails> found = new ArrayList<>();
        if (notConnected == null) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                ProductDetails details = Store.product(product.getProductId());
                if (details != null && details.getProductType().equals(product.getProductType())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(
                notConnected != null ? notConnected : result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found)));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        BillingResult notConnected = checkConnected();
        final BillingResult answer;
        if (notConnected != null) {
            answer = notConnected;
        } else if (Store.consume(params.getPurchaseToken())) {
            answer = result(BillingResponseCode.OK, "");
        } else {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token");
        }
        mainHandler.post(() -> responseListener.onConsumeResponse(answer, params.getPurchaseToken()));
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener responseListener) {
        final BillingResult notConnected = checkConnected();
        // The billing country is taken to be the device's country.
        final BillingConfig config = notConnected == null ? new BillingConfig(Locale.getDefault().getCountry()) : null;
        mainHandler.post(() -> responseListener.onBillingConfigResponse(
                notConnected != null ? notConnected : result(BillingResponseCode.OK, ""), config));
    }

    /**
     * Returns whether the flow could start; how it ended reaches the PurchasesUpdatedListener. With
     * no approval from a test the user leaves it unpaid (USER_CANCELED, no purchases).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult launch = checkConnected();
        BillingResult outcome = null;
        List<Purchase> purchases = null;
        if (launch == null) {
            List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
            String productId = list.isEmpty() ? null : list.get(0).getProductDetails().getProductId();
            if (activity == null || productId == null) {
                launch = result(BillingResponseCode.DEVELOPER_ERROR, "A billing flow needs an activity and a product");
            } else if (Store.product(productId) == null) {
                launch = result(BillingResponseCode.ITEM_UNAVAILABLE, "The store has no product " + productId);
            } else if (Store.isOwned(productId)) {
                launch = result(BillingResponseCode.ITEM_ALREADY_OWNED, "An unconsumed purchase of " + productId + " is owned");
            } else {
                launch = result(BillingResponseCode.OK, "");
                Purchase purchase = Store.takeApprovedPurchase(context.getPackageName(), productId,
                        params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
                if (purchase != null) {
                    outcome = launch;
                    purchases = new ArrayList<>();
                    purchases.add(purchase);
                } else {
                    outcome = result(BillingResponseCode.USER_CANCELED, "The purchase was not paid");
                }
            }
        }
        final BillingResult updated = outcome != null ? outcome : launch;
        final List<Purchase> updatedPurchases = purchases;
        Log.d(TAG, "launchBillingFlow: " + launch + ", outcome: " + updated + ", purchases: " + purchases);
        mainHandler.post(() -> listener.onPurchasesUpdated(updated, updatedPurchases));
        return launch;
    }

    private BillingResult checkConnected() {
        if (connectionState == ConnectionState.CONNECTED) {
            return null;
        }
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "The billing client is not connected");
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        /** The stand-in's connection never drops, so there is nothing to reconnect. */
        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("A billing client needs a context and a PurchasesUpdatedListener");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.isOneTimeProductsEnabled()) {
                throw new IllegalArgumentException("Pending purchases of one-time products must be enabled");
            }
            return new BillingClient(context, listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    /**
     * The stand-in's store, one per process: a catalogue of one-time products (empty until
     * registered) and the purchases owned and not yet consumed.
     */
    public static final class Store {
        private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
        private static final List<Purchase> owned = new ArrayList<>();
        private static final SecureRandom random = new SecureRandom();
        private static boolean nextPurchaseApproved;

        private Store() {
        }

        /** Registers (or replaces) a one-time product, e.g. addProduct("gem_1", 1990000, "USD", "Gems"). */
        public static synchronized void addProduct(String productId, long priceMicros, String currencyCode, String title) {
            products.put(productId, new ProductDetails(productId, ProductType.INAPP, title, title,
                    new ProductDetails.OneTimePurchaseOfferDetails(priceMicros, currencyCode)));
        }

        /** Test only: the next billing flow that reaches payment buys its product. */
        public static synchronized void approveNextPurchase() {
            nextPurchaseApproved = true;
        }

        /**
         * Test only: the store grants the player the product unpaid, as Play grants a
         * pre-registration reward: a purchase of it is owned with no billing flow.
         */
        public static synchronized void grantPurchase(String packageName, String productId) {
            boolean approved = nextPurchaseApproved;
            nextPurchaseApproved = true;
            takeApprovedPurchase(packageName, productId, null, null);
            nextPurchaseApproved = approved;
        }

        /** Test only: the owned, unconsumed purchases. */
        public static synchronized List<Purchase> getOwnedPurchases() {
            return new ArrayList<>(owned);
        }

        /** Test only: empties the catalogue and the owned purchases and drops any approval. */
        public static synchronized void reset() {
            products.clear();
            owned.clear();
            nextPurchaseApproved = false;
        }

        static synchronized ProductDetails product(String productId) {
            return products.get(productId);
        }

        static synchronized List<Purchase> ownedPurchases(String productType) {
            List<Purchase> list = new ArrayList<>();
            for (Purchase purchase : owned) {
                ProductDetails details = products.get(purchase.getProducts().get(0));
                String type = details == null ? ProductType.INAPP : details.getProductType();
                if (type.equals(productType)) {
                    list.add(purchase);
                }
            }
            return list;
        }

        static synchronized boolean isOwned(String productId) {
            for (Purchase purchase : owned) {
                if (purchase.getProducts().contains(productId)) {
                    return true;
                }
            }
            return false;
        }

        static synchronized boolean consume(String purchaseToken) {
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(purchaseToken)) {
                    it.remove();
                    return true;
                }
            }
            return false;
        }

        /** The purchase an approval makes, now owned; null (and nothing owned) without an approval. */
        static synchronized Purchase takeApprovedPurchase(String packageName, String productId,
                                                          String obfuscatedAccountId, String obfuscatedProfileId) {
            if (!nextPurchaseApproved) {
                return null;
            }
            nextPurchaseApproved = false;
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                        random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
                json.put("packageName", packageName);
                json.put("productId", productId);
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
                json.put("purchaseToken", newToken());
                json.put("quantity", 1);
                json.put("acknowledged", false);
                if (obfuscatedAccountId != null) {
                    json.put("obfuscatedAccountId", obfuscatedAccountId);
                }
                if (obfuscatedProfileId != null) {
                    json.put("obfuscatedProfileId", obfuscatedProfileId);
                }
                json.put("developerPayload", "");
                Purchase purchase = new Purchase(json.toString(), "");
                owned.add(purchase);
                return purchase;
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String newToken() {
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                token.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
            }
            return token.toString();
        }
    }
}

package com.ew.intl.google.billing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.EwSkuDetails;
import com.ew.intl.open.ExError;
import com.ew.intl.open.GoogleOrderValidationData;
import com.ew.intl.open.GooglePayInfo;
import com.ew.intl.open.Logger;
import com.ew.intl.open.ModuleHelper;
import com.ew.intl.open.OrderData;
import com.ew.intl.open.PayErrorInfo;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.open.ZFResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Google 支付 工具类
 */
public class GooglePayClient implements PurchasesUpdatedListener, BillingClientStateListener {
    static final String TAG = Logger.makeLogTag("GooglePayClient");
    /**
     * Holds the shared instance. It is volatile so the double-checked locking in getInstance sees
     * a fully built object.
     */
    private static volatile GooglePayClient instance;
    /**
     * Only the activity passed to the first getInstance call is kept. It is used to launch the
     * billing flow and to build error messages.
     */
    private final Activity activity;
    private final BillingClient client;
    /**
     * Set by pay and then read by queryCurrentProduct, createPayResult and onPurchasesUpdated.
     * While it is null, queryCurrentProduct does nothing and no purchase can match the request.
     */
    private ZFConfig config;
    private GooglePayListener listener;
    /**
     * Reconnect delay in seconds, doubled before each wait. Successive disconnects wait 2, 4, 8
     * seconds and so on, until onBillingSetupFinished resets it to 1.
     */
    private int nextRetrySeconds = 1;
    /**
     * SDK order of the purchase in progress. It is set once doZF returns an order, cleared by both
     * callbackSuccess and callbackFail, and attached to error reports in between.
     */
    private String currentSdkOrderNum = "";

    /**
     * The no-argument constructor throws, so the only way to build an instance is through
     * getInstance with an activity.
     */
    private GooglePayClient() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Registers this object as the purchase listener and, through startConnection, as the
     * connection-state listener, so purchase results, setup results and disconnects all arrive
     * here. The application context is used so the client does not hold on to an activity.
     */
    private GooglePayClient(Activity activity) {
        this.activity = activity;
        this.client = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                // 启用一次性商品的待处理购买
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .enableAutoServiceReconnection()
                .build();
        // Connecting off the calling thread means onBillingSetupFinished fires later. pay checks
        // the connection state for that reason.
        ModuleHelper.runInBackgroundThread(() -> client.startConnection(this));
    }

    // 支付失败
    private void callbackFail(ExError error) {
        // The failure is recorded for analytics and the pending order is cleared before the
        // listener is told. An empty message is filled from ErrorCode by error code, which changes
        // the ExError object the caller passed in.
        ModuleHelper.bigDataBehaviourOnShowZFViewError(error.getCode(), error.getMsg());
        currentSdkOrderNum = "";
        if (listener != null) {
            error.setMsg(TextUtils.isEmpty(error.getMsg()) ? ErrorCode.getErrorMsg(ModuleHelper.getContext(), error.getCode()) : error.getMsg());
            listener.onFail(error);
        }
    }

    // 支付成功
    private void callbackSuccess(ZFResult result) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "callbackSuccess done: " + result);
        }
        // The order is cleared before onSuccess, so a new pay started from inside the listener
        // begins with an empty order.
        currentSdkOrderNum = "";
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    // 用户支付结束
    private void callbackUserPurchaseDone() {
        // Fired at the top of onPurchasesUpdated whether the purchase succeeded or failed, so it
        // always pairs with the start call made just before the Play UI opens.
        if (listener != null) {
            listener.onUserPurchaseDone();
        }
    }

    // 用户开始支付
    private void callbackUserPurchaseStart() {
        if (listener != null) {
            listener.onUserPurchaseStart();
        }
    }

    private static void checkOldVersionRecords(Activity activity) {
        // Records read from files are handed to GooglePayRecordValidateManager with a null
        // callback, so this step does not wait for them. It runs next to the Play purchase query
        // that follows it.
        List oldVersionRecords = GooglePayRecordValidateManager.getRecordsFromFiles();
        if (Utils.isCollectionEmpty(oldVersionRecords)) {
            return;
        }
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "checkOldVersionRecords found records: " + oldVersionRecords);
        }
        ModuleHelper.bigDataBehaviourCheckOldVersionRecords(activity, oldVersionRecords);
        // The true flag and the list go straight to validateGooglePay. An empty or null list
        // returns early above, so nothing is reported in that case.
        GooglePayRecordValidateManager.validateGooglePay(activity, oldVersionRecords, true, null);
    }

    private void checkUnConsumeProducts() {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "checkUnConsumeProducts");
        }
        // Asks Play for owned in-app purchases. Every branch ends by continuing to
        // queryCurrentProduct, either directly or after consumeRecords has emptied the list.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(), (billingResult1, purchases1) -> {
            // A failed query does not block payment. It is logged and the flow moves on to the
            // product lookup.
            if (!isResultOK(billingResult1)) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "onQueryInventoryFinished: 查询失败: response=%d, msg=%s",
                            billingResult1.getResponseCode(), billingResult1.getDebugMessage());
                }
                queryCurrentProduct();
                return;
            }
            if (Utils.isCollectionEmpty(purchases1)) {
                queryCurrentProduct();
                return;
            }
            // Reporting the purchases for analytics is wrapped so that an exception while building
            // pay info cannot stop the consumption below.
            try {
                List<GooglePayInfo> payInfos = new ArrayList<>();
                for (Purchase purchase : purchases1) {
                    payInfos.add(createPayInfo(purchase, null));
                }
                ModuleHelper.bigDataBehaviourQueryPurchaseBeforePay(payInfos);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // consumeRecords removes items from this list as it works through it.
            consumeRecords(purchases1);
        });
    }

    /**
     * Consumes by purchase token whether or not validation succeeded; validateSuccess is only
     * passed through to the result. Since isResultOK also accepts ITEM_NOT_OWNED, that code is
     * reported as a successful consume too. Any other code becomes error -3005, with a message
     * chosen from the response code.
     */
    private static void consumePurchase(BillingClient billingClient, Purchase purchase, boolean validateSuccess, Callback<ValidateAndConsumeResult> callback) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "consumePurchase: purchase: " + purchase + ", validateSuccess: " + validateSuccess);
        }
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        billingClient.consumeAsync(builder.build(), (billingResult1, s) -> {
            if (isResultOK(billingResult1)) {
                Logger.d(TAG, "consumePurchase: success: " + purchase);
                if (callback != null) {
                    callback.onSuccess(new ValidateAndConsumeResult(purchase, validateSuccess, true));
                }
            } else {
                Logger.w(TAG, "consumePurchase: fail: code: " + billingResult1.getResponseCode()
                        + ", msg: " + billingResult1.getDebugMessage() + ", purchase: " + purchase);
                if (callback != null) {
                    callback.onError(new ExError(-3005,
                            getErrorMsg(ModuleHelper.getContext(), billingResult1.getResponseCode())));
                }
            }
        });
    }

    /**
     * Handles the list one item at a time, removing the head and recursing from the asynchronous
     * callback, so purchases are validated and consumed in sequence. Both success and error move
     * on to the next item. Example: for [A of another account, B], A is skipped without being
     * consumed, B is validated and consumed, and the empty list then continues to
     * queryCurrentProduct.
     */
    private void consumeRecords(List<Purchase> list) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "consumeRecords: list: " + list);
        }
        if (Utils.isCollectionEmpty(list)) {
            queryCurrentProduct();
            return;
        }
        // remove(0) changes the caller's list, so the list passed in must be mutable.
        Purchase purchase = list.remove(0);
        if (!isCurrentUserPurchase(purchase)) {
            if (Logger.isLogEnabled()) {
                Logger.d(TAG, "not current user, skip : " + purchase);
            }
            consumeRecords(list);
            return;
        }
        if (Logger.isLogEnabled()) {
            Logger.w(TAG, "found unconsumed record: " + purchase);
        }
        // A null order number makes createPayInfo take the order from the purchase's profile id or
        // its developer payload.
        validateSinglePurchaseAndConsume(client, purchase, null, new Callback<ValidateAndConsumeResult>() {
            @Override
            public void onSuccess(ValidateAndConsumeResult ignore) {
                if (Logger.isLogEnabled()) {
                    Logger.d(TAG, "validateSinglePurchaseAndConsume success: " + ignore);
                }
                consumeRecords(list);
            }

            @Override
            public void onError(ExError error) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "validateSinglePurchaseAndConsume error: " + error);
                }
                consumeRecords(list);
            }
        });
    }

    public static GooglePayInfo createPayInfo(Purchase purchase, String sdkOrderNum) {
        GooglePayInfo billingInfo = new GooglePayInfo();
        billingInfo.setToken(purchase.getPurchaseToken());
        billingInfo.setGoogleProductId(Utils.getFromListSafely(purchase.getProducts(), 0, ""));
        billingInfo.setOriginalJson(purchase.getOriginalJson());
        billingInfo.setSignature(purchase.getSignature());
        billingInfo.setGoogleOrder(purchase.getOrderId());
        if (TextUtils.isEmpty(sdkOrderNum)) {
            String sdkOrder = getSdkOrder(purchase);
            if (TextUtils.isEmpty(sdkOrder)) {
                // fall back to the order stored in the developer payload
                GooglePayInfo old = GooglePayInfo.fromJson(purchase.getDeveloperPayload());
                if (old != null) {
                    billingInfo.setOrder(old.getOrder());
                }
            } else {
                billingInfo.setOrder(sdkOrder);
            }
        } else {
            billingInfo.setOrder(sdkOrderNum);
        }
        return billingInfo;
    }

    /**
     * Every field except the order comes from the current pay request's config, not from the
     * purchase. The order is read from the purchase's profile id through getSdkOrder. When config
     * is null the result stays empty.
     */
    private ZFResult createPayResult(Purchase purchase) {
        ZFResult result = new ZFResult();
        if (config != null) {
            result.setPrice(config.getPrice());
            result.setCurrency(config.getCurrency());
            result.setCpOrder(config.getOrder());
            result.setProductId(config.getProductId());
            result.setServerId(config.getServerId());
            result.setServerName(config.getServerName());
            result.setRoleId(config.getRoleId());
            result.setRoleName(config.getRoleName());
            result.setMark(config.getMark());
            result.setGoogleOrder(getSdkOrder(purchase));
        }
        return result;
    }

    /**
     * Needs a one-time offer; without one, requireNonNull throws NullPointerException. The
     * formatted price fills two constructor slots, and the price is also passed as raw micros.
     */
    private static EwSkuDetails createSdkSkuDetails(ProductDetails skuDetails) {
        return new EwSkuDetails(skuDetails.getProductId(),
                skuDetails.getProductType(),
                Objects.requireNonNull(skuDetails.getOneTimePurchaseOfferDetails()).getFormattedPrice(),
                skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(),
                skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(),
                skuDetails.getTitle(),
                skuDetails.getDescription(),
                skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
    }

    /**
     * Asks ModuleHelper.doZF for an order using the request config, the price converted from
     * micros and the currency code. On success it stores the order, records it for analytics and
     * opens the Play purchase UI. On failure it reports the error and fails the payment.
     */
    private void generateSdkOrder(ProductDetails skuDetails) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "generateSdkOrder: skuDetails: " + skuDetails);
        }
        long priceAmountMicros = Objects.requireNonNull(skuDetails.getOneTimePurchaseOfferDetails()).getPriceAmountMicros();//谷歌返回的价格
        String countryCode = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();//货币代码
        String price = Utils.divide(String.valueOf(priceAmountMicros), "1000000", 2).toString();//谷歌返回的价格如1990000相除1000000，得到价格数据如1.99（保留两位小数）
        ModuleHelper.doZF(ModuleHelper.getContext(), config, price, countryCode, 4, new Callback<OrderData>() {
            @Override
            public void onError(ExError error) {
                reportPayError(error.getCode(), error.getMsg(), "generateSdkOrder", "", "");
                callbackFail(error);
            }

            @Override
            public void onSuccess(OrderData orderData) {
                // Stored before launching so that error reports from onPurchasesUpdated can carry
                // this order.
                currentSdkOrderNum = orderData.getOrder();
                ModuleHelper.bigDataBehaviourUpdatePayInfo(price, config.getProductId(), orderData.getOrder());
                startGooglePay(skuDetails, orderData.getOrder());
            }
        });
    }

    private static String getCurrentUserId() {
        return String.valueOf(ModuleHelper.getUserId());
    }

    /**
     * Chooses between the cancel and failure strings, passing the response code as the format
     * argument. USER_CANCELED gives "ew_pay_canceled"; every other code, including -1, gives
     * "ew_pay_failed".
     */
    static String getErrorMsg(Context context, int responseCode) {
        String msg;
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            msg = ModuleHelper.getString("ew_pay_canceled", String.valueOf(responseCode));
        } else {
            msg = ModuleHelper.getString("ew_pay_failed", String.valueOf(responseCode));
        }
        return msg;
    }

    /**
     * Turns a response code into its constant name for error reports. Codes not listed here
     * produce "Unknown BillingResponseCode: " followed by the number.
     */
    private static String getGooglePayErrorMsg(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "BillingClient.BillingResponseCode.SERVICE_TIMEOUT";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "BillingClient.BillingResponseCode.SERVICE_DISCONNECTED";
            case BillingClient.BillingResponseCode.OK:
                return "BillingClient.BillingResponseCode.OK";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "BillingClient.BillingResponseCode.USER_CANCELED";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "BillingClient.BillingResponseCode.BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "BillingClient.BillingResponseCode.ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "BillingClient.BillingResponseCode.DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ERROR:
                return "BillingClient.BillingResponseCode.ERROR";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "BillingClient.BillingResponseCode.ITEM_NOT_OWNED";
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                return "BillingClient.BillingResponseCode.NETWORK_ERROR";
            default:
                return "Unknown BillingResponseCode: " + responseCode;
        }
    }

    /**
     * Creates the instance lazily with double-checked locking. After the first call the activity
     * argument is ignored.
     */
    public static GooglePayClient getInstance(Activity activity) {
        if (instance == null) {
            synchronized (GoogleBillingClient.class) {
                if (instance == null) {
                    instance = new GooglePayClient(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Wraps each id as an INAPP product. A null or empty list yields params with an empty product
     * list.
     */
    private static QueryProductDetailsParams getProductDetailsParams(List<String> productIdList) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        if (productIdList != null && productIdList.size() > 0) {
            for (String productId : productIdList) {
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
            }
        }

        return QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
    }

    private static String getPurchaseStateString(int purchaseState) {
        switch (purchaseState) {
            case Purchase.PurchaseState.PURCHASED:
                return "purchased";
            case Purchase.PurchaseState.PENDING:
                return "pending";
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                return "unspecified";
            default:
                return "unknown: " + purchaseState;
        }
    }

    // 获取sdk订单号
    private static String getSdkOrder(Purchase purchase) {
        if (purchase == null || purchase.getAccountIdentifiers() == null) {
            return "";
        }
        if (TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
            return "";
        }
        return purchase.getAccountIdentifiers().getObfuscatedProfileId();
    }

    /**
     * A purchase with no identifiers or an empty account id counts as the current user's and gets
     * processed. It is skipped only when a non-empty account id differs from getCurrentUserId.
     */
    private boolean isCurrentUserPurchase(Purchase purchase) {
        if (purchase.getAccountIdentifiers() == null) {
            return true;
        }
        if (TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId())) {
            return true;
        }
        return TextUtils.equals(purchase.getAccountIdentifiers().getObfuscatedAccountId(), getCurrentUserId());
    }

    /**
     * A purchase counts as pre-registration when its first product id ends in ".prereg". A null
     * purchase or one with no products returns false.
     */
    public static boolean isPreRegistrationProduct(Purchase purchase) {
        if (purchase == null) {
            return false;
        }
        return ((String) Utils.getFromListSafely(purchase.getProducts(), 0, "")).endsWith(".prereg");
    }

    /**
     * ITEM_NOT_OWNED is accepted as well as OK, so calls that return that code take the success
     * path in every caller of this method.
     */
    static boolean isResultOK(BillingResult billingResult) {
        if (billingResult == null) {
            return false;
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
    }

    /**
     * Looks up the pre-registration product's price, gets an SDK order through doZF, then
     * validates and consumes the purchase under that order. Each failure step shows a one-button
     * dialog and passes the error to callback only after the dialog is dismissed. For a failed
     * lookup the dialog appears only when callback is non-null.
     */
    private static void makePreRegOrder(final Activity activity, final BillingClient client, final Purchase purchase, final ZFConfig config, final Callback<Void> callback) {
        List<String> list = new ArrayList<>();
        list.add(Utils.getFromListSafely(purchase.getProducts(), 0, ""));
        client.queryProductDetailsAsync(getProductDetailsParams(list), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                if (!isResultOK(billingResult) || Utils.isCollectionEmpty(productDetailsList)) {
                    if (Logger.isLogEnabled()) {
                        Logger.w(TAG, "makePreRegOrder queryCurrentProduct: 查询失败: product=%s, response=%d, msg=%s",
                                Utils.getFromListSafely(purchase.getProducts(), 0, ""),
                                billingResult.getResponseCode(), billingResult.getDebugMessage());
                    }
                    if (callback != null) {
                        ExError error = new ExError(-3004, getErrorMsg(ModuleHelper.getContext(), billingResult.getResponseCode()));
                        showOneBtnErrorDialog(activity, error, (dialog, which) -> {
                            dialog.dismiss();
                            callback.onError(error);
                        });
                    }
                    return;
                }
                // Only one product was requested, so the first detail is used.
                ProductDetails productDetails = productDetailsList.get(0);
                long priceAmountMicros = Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails()).getPriceAmountMicros();//谷歌返回的价格
                String countryCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();//货币代码
                String price = Utils.divide(String.valueOf(priceAmountMicros), "1000000", 2).toString();//谷歌返回的价格如1990000相除1000000，得到价格数据如1.99（保留两位小数）
                ModuleHelper.doZF(ModuleHelper.getContext(), config, price, countryCode, 4, new Callback<OrderData>() {
                    @Override
                    public void onError(ExError error) {
                        showOneBtnErrorDialog(activity, error, (dialog, which) -> {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onError(error);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(OrderData orderData) {
                        // The order is passed explicitly so createPayInfo uses it instead of the
                        // purchase's identifiers, which a pre-registration grant would not have
                        // from startGooglePay.
                        validateSinglePurchaseAndConsume(client, purchase, orderData.getOrder(), new Callback<ValidateAndConsumeResult>() {
                            @Override
                            public void onError(ExError error) {
                                showOneBtnErrorDialog(activity, error, (di, which) -> {
                                    di.dismiss();
                                    if (callback != null) {
                                        callback.onError(error);
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(ValidateAndConsumeResult ignore) {
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Does nothing until pay has set a config with a product id, so the pass that runs right after
     * setup stops here. There are three failure outcomes: query failure gives -3004, an empty list
     * gives -200001, and no matching id gives -3004 through createError. Otherwise the matched
     * product goes on to generateSdkOrder.
     */
    private void queryCurrentProduct() {
        if (config == null || config.getProductId() == null) {
            return;
        }
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "queryCurrentProduct: " + config.getProductId());
        }
        List<String> list = new ArrayList<>();
        list.add(config.getProductId());
        client.queryProductDetailsAsync(getProductDetailsParams(list), (billingResult, productDetailsResult) -> {
            if (!isResultOK(billingResult)) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "queryCurrentProduct: 查询失败: product=%s, response=%d, msg=%s",
                            config.getProductId(), billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
                reportPayError(billingResult.getResponseCode(), getGooglePayErrorMsg(billingResult.getResponseCode()), "queryCurrentProduct", "", "");
                callbackFail(new ExError(-3004, getErrorMsg(activity, billingResult.getResponseCode())));
                return;
            }
            List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
            if (Utils.isCollectionEmpty(productDetailsList)) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "queryCurrentProduct: 查询不到商品: product=%s", config.getProductId());
                }
                reportPayError(-1000, "productDetailsList is empty", "queryCurrentProduct", "", "");
                callbackFail(ExError.createError(-200001, config.getProductId()));
                return;
            }
            ProductDetails target = null;
            // The loop does not break, so if ids repeat, the last match wins.
            for (ProductDetails productDetails : productDetailsList) {
                if (productDetails.getProductId().equals(config.getProductId())) {
                    target = productDetails;
                }
            }
            if (target == null) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "queryCurrentProduct: 查询失败: 没有该商品: %s", config.getProductId());
                }
                reportPayError(-1000, "no target item found: " + config.getProductId(), "queryCurrentProduct", "", "");
                callbackFail(ExError.createError(-3004));
                return;
            }
            if (Logger.isLogEnabled()) {
                Logger.d(TAG, "onSkuDetailsResponse: product found: " + target);
            }
            generateSdkOrder(target);
        });
    }

    /**
     * Only logs the billing country; the result is not stored or passed on.
     */
    private void queryUserBillingConfig() {
        GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
        client.getBillingConfigAsync(params, (BillingResult billingResult, BillingConfig billingConfig) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                String countryCode = billingConfig.getCountryCode();
                Log.d(TAG, "onBillingConfigResponse: " + billingConfig);
                Log.d(TAG, "onBillingConfigResponse: countryCode = " + countryCode);
            }
        });
    }

    /**
     * Prefixes the message with the method name. For example, pay produces "[pay]:
     * BillingClient.BillingResponseCode.SERVICE_DISCONNECTED", because -1 is the library's
     * SERVICE_DISCONNECTED code.
     */
    private static void reportPayError(int errCode, String errMsg, String method, String sdkOrderNum, String googleOrder) {
        PayErrorInfo errorInfo = new PayErrorInfo();
        errorInfo.setErrCode(errCode);
        errorInfo.setErrMsg(String.format("[%s]: %s", method, errMsg));
        errorInfo.setPayType(4);
        errorInfo.setSdkOrderNum(sdkOrderNum);
        errorInfo.setThirdOrderNum(googleOrder);
        ModuleHelper.reportPayError(errorInfo);
    }

    static void showOneBtnErrorDialog(Activity activity, ExError exError, DialogInterface.OnClickListener listener) {
        ModuleHelper.showOneBtnErrorDialog(activity, exError, listener);
    }

    // 点击支付开始
    private void startGooglePay(ProductDetails skuDetails, String sdkOrderNum) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "startGooglePay: sku: " + skuDetails.getProductId() + ", order: " + sdkOrderNum);
        }
        ModuleHelper.bigDataBehaviourOnShowZFViewStart();
        callbackUserPurchaseStart();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails)
                .build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(getCurrentUserId())
                .setObfuscatedProfileId(sdkOrderNum)
                .build();
        BillingResult billingResult = client.launchBillingFlow(activity, billingFlowParams);
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "billingResult: product=%s, response=%d, msg=%s", config.getProductId(),
                    billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    /**
     * Validates and consumes the list in sequence, removing the head each time and going on after
     * both success and error. It ends in callback.onSuccess once the list is empty. No account
     * check is made, so purchases of any account are consumed.
     */
    public static void validateAndConsumeRecords(BillingClient client, List<Purchase> list, Callback<Void> callback) {
        if (Utils.isCollectionEmpty(list)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        Purchase purchase = list.remove(0);
        validateSinglePurchaseAndConsume(client, purchase, null, new Callback<ValidateAndConsumeResult>() {
            @Override
            public void onSuccess(ValidateAndConsumeResult ignore) {
                validateAndConsumeRecords(client, list, callback);
            }

            @Override
            public void onError(ExError error) {
                validateAndConsumeRecords(client, list, callback);
            }
        });
    }

    /**
     * Validation errors go back without consuming. A pre-registration product that fails
     * validation is left unconsumed and reported as success with both flags false. Every other
     * purchase is consumed whatever the validation result, and that result is carried in
     * validateSuccess.
     */
    static void validateSinglePurchaseAndConsume(BillingClient client, Purchase purchase, String sdkOrderNum, Callback<ValidateAndConsumeResult> callback) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "validateSinglePurchaseAndConsume: purchase: " + purchase);
            Logger.d(TAG, "validateSinglePurchaseAndConsume: DeveloperPayload: " + purchase.getDeveloperPayload());
        }
        GooglePayInfo billingInfo = createPayInfo(purchase, sdkOrderNum);
        GooglePayRecordValidateManager.validatePurchase(billingInfo, new Callback<GoogleOrderValidationData>() {
            @Override
            public void onSuccess(GoogleOrderValidationData data) {
                if (isPreRegistrationProduct(purchase) && !data.isSuccess()) {
                    if (Logger.isLogEnabled()) {
                        Logger.w(TAG, "validateSinglePurchaseAndConsume skip un-handle pre-registration product: " + purchase);
                    }
                    if (callback != null) {
                        callback.onSuccess(new ValidateAndConsumeResult(purchase, false, false));
                    }
                    return;
                }
                consumePurchase(client, purchase, data.isSuccess(), callback);
            }

            @Override
            public void onError(ExError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }


    /**
     * Reconnects after the backoff delay on a background thread. If the thread is interrupted
     * during the wait, the retry is dropped and only a warning is logged.
     */
    @Override
    public void onBillingServiceDisconnected() {
        if (Logger.isLogEnabled()) {
            Logger.e(TAG, "onBillingServiceDisconnected");
        }
        ModuleHelper.runInBackgroundThread(() -> {
            // Doubling happens before the sleep, so even the first retry waits two seconds.
            nextRetrySeconds *= 2;
            try {
                Thread.sleep(nextRetrySeconds * 1000L);
                client.startConnection(GooglePayClient.this);
            } catch (InterruptedException e) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "can not connect to google play service");
                }
            }
        });
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The delay is reset even when setup fails, so the next disconnect starts again from two
        // seconds.
        nextRetrySeconds = 1;
        if (!isResultOK(billingResult)) {
            if (Logger.isLogEnabled()) {
                Logger.w(TAG, "onBillingSetupFinished: 初始化失败: response=%d, msg=", billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
            return;
        }
        // 未消耗的商品检查
        checkOldVersionRecords(activity);
        checkUnConsumeProducts();
        queryUserBillingConfig();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The Play UI has closed, so the listener is told before the outcome is known.
        callbackUserPurchaseDone();
        if (!isResultOK(billingResult)) {
            int responseCode = billingResult.getResponseCode();
            if (Logger.isLogEnabled()) {
                Logger.w(TAG, "onIabPurchaseFinished: 购买失败: product=%s, response=%d, msg=%s",
                        purchases, responseCode, billingResult.getDebugMessage());
            }
            reportPayError(responseCode, getGooglePayErrorMsg(responseCode), "onPurchasesUpdated", currentSdkOrderNum, "");
            // ITEM_ALREADY_OWNED maps to -3007 and every other failure to -3006. A user cancel
            // therefore arrives as -3006, but with the cancel message from getErrorMsg.
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                callbackFail(new ExError(-3007, getErrorMsg(activity, billingResult.getResponseCode())));
            } else {
                callbackFail(new ExError(-3006, getErrorMsg(activity, billingResult.getResponseCode())));
            }
            return;
        }
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "onIabPurchaseFinished: 购买成功,准备消耗该商品: %s", purchases);
        }
        if (purchases == null || purchases.isEmpty()) {
            reportPayError(-1000, "purchases is empty", "onPurchasesUpdated", currentSdkOrderNum, "");
            callbackFail(ExError.createError(-3012));
            return;
        }
        // Tracks the purchase whose first product matches the requested product. Only that
        // purchase gets a callback that reaches the listener; the others are validated and
        // consumed with a null callback.
        Purchase usPurchase = null;
        for (Purchase purchase : purchases) {
            if (Logger.isLogEnabled()) {
                Logger.d(TAG, "handelAllPurchase: found: %s, purchaseState: %s", purchase, getPurchaseStateString(purchase.getPurchaseState()));
            }
            if (config != null && config.getProductId() != null) {
                if (TextUtils.equals(Utils.getFromListSafely(purchase.getProducts(), 0, ""), config.getProductId())) {
                    usPurchase = purchase;
                }
            }
            if (purchase != null && purchase.getOrderId() != null) {
                final String googleOrderNum = purchase.getOrderId();
                String usOrderId = usPurchase == null ? null : usPurchase.getOrderId();
                ModuleHelper.bigDataBehaviourOnShowZFViewEnd();
                // The listener callback is attached only when this purchase's Play order id equals
                // the matched purchase's. A purchase without an order id is not validated here.
                validateSinglePurchaseAndConsume(client, purchase, null, usOrderId != null && usOrderId.equals(purchase.getOrderId()) ? new Callback<ValidateAndConsumeResult>() {
                    @Override
                    public void onSuccess(ValidateAndConsumeResult result) {
                        // A purchase that was consumed but failed validation is still reported to
                        // the listener as failure -3008.
                        if (result.isValidateSuccess()) {
                            callbackSuccess(createPayResult(result.getPurchase()));
                        } else {
                            reportPayError(-1000, "validate failed", "onPurchasesUpdated", currentSdkOrderNum, googleOrderNum);
                            callbackFail(ExError.createError(-3008));
                        }
                    }

                    @Override
                    public void onError(ExError error) {
                        reportPayError(error.getCode(), error.getMsg(), "onPurchasesUpdated", currentSdkOrderNum, googleOrderNum);
                        callbackFail(error);
                    }
                } : null);
            }
            if (usPurchase == null || usPurchase.getOrderId() == null) {
                reportPayError(-1000, "no target item found", "onPurchasesUpdated", currentSdkOrderNum, "");
                callbackFail(ExError.createError(-3013));
            }
        }
    }

    /**
     * config and listener are stored before the connection check, so even the early failure
     * reaches this listener. When connected, it runs the same chain as setup. Because config is
     * now set, the chain ends in queryCurrentProduct, generateSdkOrder and startGooglePay.
     */
    public void pay(ZFConfig config, GooglePayListener listener) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "getOrder: config: " + config + ", GooglePayListener: " + listener);
        }
        this.config = config;
        this.listener = listener;
        if (client == null || client.getConnectionState() != BillingClient.ConnectionState.CONNECTED) {
            if (Logger.isLogEnabled()) {
                Logger.d(TAG, "pay: failed: " + client + ", status: " + (client != null ? client.getConnectionState() : 0));
            }
            // No SDK order exists yet, so the request's own order is reported in its place.
            reportPayError(-1, getGooglePayErrorMsg(-1), "pay", config.getOrder(), "");
            callbackFail(new ExError(-3002, getErrorMsg(activity, -1)));
            return;
        }
        // 未消耗的商品检查
        checkOldVersionRecords(activity);
        checkUnConsumeProducts();
        queryUserBillingConfig();
    }

    //  未消耗的商品检查
    void queryAndConsumeRecords(final Activity activity, final Callback<Void> callback) {
        ModuleHelper.bigDataBehaviourQueryAndConsumeRecords(activity);
        checkOldVersionRecords(activity);
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Query failure is reported as -3002, with the message chosen from the Play
                // response code.
                if (!isResultOK(billingResult)) {
                    if (callback != null) {
                        callback.onError(new ExError(-3002, getErrorMsg(activity, billingResult.getResponseCode())));
                    }
                    return;
                }
                if (Utils.isCollectionEmpty(list)) {
                    Logger.d(TAG, "queryAndConsumeRecords: no records");
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "queryAndConsumeRecords found unconsumed records: " + list);
                }
                validateAndConsumeRecords(client, list, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        if (Logger.isLogEnabled()) {
                            Logger.d(TAG, "queryAndConsumeRecords all records consumed");
                        }
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onError(ExError error) {
                        if (Logger.isLogEnabled()) {
                            Logger.w(TAG, "queryAndConsumeRecords all records consumed with error: " + error);
                        }
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询GooglePlay商品列表
     *
     * @param productIdList google play item id list
     */
    void queryGoogleProductList(final Activity activity, List<String> productIdList, final SimpleCallback<List<EwSkuDetails>> callback) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "queryGoogleProductList: activity: " + activity + ", productIdList: " + productIdList + ", callback: " + callback);
        }
        final List<EwSkuDetails> sdkSkuDetailsList = new ArrayList<>();
        if (productIdList == null || productIdList.isEmpty()) {
            if (callback != null) {
                callback.callback(sdkSkuDetailsList);
            }
            return;
        }
        client.queryProductDetailsAsync(getProductDetailsParams(productIdList), (billingResult, productDetailsResult) -> {
            // The details list is read before the code check but used only on the OK path.
            List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (Logger.isLogEnabled()) {
                    Logger.w(TAG, "onProductDetailsResponse: 查询失败: response=%d, msg=", billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
                if (callback != null) {
                    callback.callback(sdkSkuDetailsList);
                }
                return;
            }
            // Null entries are skipped. Each remaining product must have a one-time offer for
            // createSdkSkuDetails to succeed.
            for (ProductDetails productDetails : productDetailsList) {
                if (productDetails == null) {
                    continue;
                }
                if (Logger.isLogEnabled()) {
                    Logger.d(TAG, "queryGoogleProductList found: " + productDetails);
                }
                sdkSkuDetailsList.add(createSdkSkuDetails(productDetails));
            }
            if (callback != null) {
                callback.callback(sdkSkuDetailsList);
            }
        });
    }

    /**
     * Finds the first owned purchase that is a pre-registration product and whose product id
     * equals the config's, then hands it to makePreRegOrder. A failed query, an empty list or no
     * match all end in a one-button dialog, and the error reaches callback after it is dismissed.
     */
    void requestPreRegistrationReward(final Activity activity, final ZFConfig config, final Callback<Void> callback) {
        if (Logger.isLogEnabled()) {
            Logger.d(TAG, "requestPreRegistrationReward: activity: " + activity + ", config: " + config + ", callback: " + callback);
        }
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (!isResultOK(billingResult)) {
                    if (callback != null) {
                        ExError error = new ExError(-3002, getErrorMsg(activity, billingResult.getResponseCode()));
                        showOneBtnErrorDialog(activity, error, (dialog, which) -> {
                            dialog.dismiss();
                            callback.onError(error);
                        });
                    }
                    return;
                }
                // The same -200006 error is reused for an empty purchase list and for a list with
                // no matching pre-registration item.
                ExError error = ExError.createError(-200006);
                if (Utils.isCollectionEmpty(list)) {
                    showOneBtnErrorDialog(activity, error, (dialog, which) -> {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onError(error);
                        }
                    });
                    return;
                }
                Purchase preRegPurchase = null;
                for (Purchase purchase : list) {
                    if (isPreRegistrationProduct(purchase) && TextUtils.equals(Utils.getFromListSafely(purchase.getProducts(), 0, ""), config.getProductId())) {
                        preRegPurchase = purchase;
                        break;
                    }
                }
                if (preRegPurchase == null) {
                    if (Logger.isLogEnabled()) {
                        Logger.d(TAG, "requestPreRegistrationReward: no pre-reg item");
                    }
                    showOneBtnErrorDialog(activity, error, (dialog, which) -> {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onError(error);
                        }
                    });
                    return;
                }
                makePreRegOrder(activity, client, preRegPurchase, config, callback);
            }
        });
    }

    /**
     * onSuccess and onFail end a pay call. onUserPurchaseStart and onUserPurchaseDone mark when
     * the Play purchase UI opens and closes.
     */
    public interface GooglePayListener {
        void onSuccess(ZFResult zfResult);

        void onFail(ExError error);

        void onUserPurchaseStart();

        void onUserPurchaseDone();
    }
}

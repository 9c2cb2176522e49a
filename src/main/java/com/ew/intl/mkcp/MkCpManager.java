/*
 * Bridges the SDK to an optional client loaded by reflection, for purchases, rewarded ads, review
 * prompts, report submission and exit. The client exists only when the config mode is 1 and the
 * factory class can be instantiated. Otherwise the client-backed methods return at once without
 * calling any callback. A purchase started by doMkPcs runs as a chain: an order is created,
 * OrderCallback has it validated, and ValidationCallback builds the result through buildResult,
 * answers the caller and dismisses the loading dialog shown at the start. The lifecycle, GDPR and
 * debug hooks are empty.
 */
package com.ew.intl.mkcp;

import android.app.Activity;
import android.content.Context;

import com.ew.intl.ad.AdHandler;
import com.ew.intl.ad.open.IyaInterstitialAdConfig;
import com.ew.intl.ad.open.IyaRewardedAdConfig;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.PaymentNotifier;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.IMkCpClient;
import com.ew.intl.open.IMkCpClientFactory;
import com.ew.intl.open.IMkCpHandler;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.open.ZFResult;
import com.ew.intl.ui.view.LoadingManager;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ToastUtil;
import com.ew.intl.util.reflect.ReflectUtil;
import com.lorneren.channel.open.ChannelExitListener;
import com.lorneren.openapi.CustomerServiceReportConfig;

public class MkCpManager implements IMkCpHandler, AdHandler {

    private static volatile MkCpManager instance;
    /**
     * Null when the mode is not 1 or the factory could not be created; isUnavailable checks it
     * before each delegated call.
     */
    private final IMkCpClient client;

    private static final String tag = LogUtil.makeTag("a");
    private static final String factoryClassName = "com.ew.intl.open.MkCpClientFactory";

    private MkCpManager() {
        if (SdkConfig.getInstance().getMkCpMode() == 1) {
            IMkCpClientFactory factory = ReflectUtil.createInstance(factoryClassName, IMkCpClientFactory.class);
            if (factory != null) {
                client = factory.createClient();
                // Registers this manager as the client's handler, so the client can call back into
                // the handler methods such as doMkPcs.
                client.setHandler(this);
            } else {
                client = null;
            }
        } else {
            client = null;
        }
    }

    private boolean isUnavailable() {
        return client == null;
    }

    @Override
    public void doMkPcs(Activity activity, ZFConfig config, int payMethod, int scene, Callback<ZFResult> callback) {
        // Does not check isUnavailable, so orders go through PaymentNotifier and the server even
        // without a client. The loading dialog stays up until OrderCallback or ValidationCallback
        // dismisses it. The scene becomes the order type used for validation.
        LoadingManager.getInstance().showLoading(activity);
        PaymentNotifier.createOrder(AccountRepository.getContext(), config, config.getPrice(), config.getCurrency(), payMethod, new OrderCallback(this, scene, config, callback));
    }

    @Override
    public void init(Activity activity, boolean build, SimpleCallback<Void> callback) {
        // Reports success at once with a null value; nothing is initialized here.
        if (callback != null) {
            callback.callback(null);
        }
    }

    @Override
    public void onAppCreate(Context context) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void showGDPRDialog(Activity activity, SimpleCallback<Void> callback) {

    }

    @Override
    public boolean shouldShowGdprEntrance() {
        return false;
    }

    @Override
    public void showDebugView(Activity activity) {

    }

    @Override
    public void loadRewardedVideo(Activity activity, IyaRewardedAdConfig config) {
        if (isUnavailable()) {
            return;
        }
        client.loadRewardedVideo(activity, config);
    }

    @Override
    public void loadInterstitialVideo(Activity activity, IyaInterstitialAdConfig config) {
    }

    @Override
    public void showReview(Activity activity, Callback<Void> callback) {
        // When no client exists the callback is never invoked, so a caller waiting on it gets no
        // answer.
        if (isUnavailable()) {
            return;
        }
        client.showReview(activity, callback);
    }

    public static MkCpManager getInstance() {
        if (instance == null) {
            synchronized (MkCpManager.class) {
                if (instance == null) {
                    instance = new MkCpManager();
                }
            }
        }
        return instance;
    }


    public void startZFPayment(final Activity activity, final ZFConfig config) {
        if (isUnavailable()) {
            return;
        }

        // Unlike doMkPcs, this hands the whole payment to the client. Each outcome shows a toast
        // and then goes to PaymentNotifier; on failure the error message is used for both.
        client.doZF(activity, config, new Callback<ZFResult>() {
            @Override
            public void onError(ExError error) {
                ToastUtil.show(AccountRepository.getContext(), error.getMsg());
                PaymentNotifier.notifyFailed(activity, error.getMsg());
            }

            @Override
            public void onSuccess(ZFResult result) {
                ToastUtil.show(AccountRepository.getContext(), ResourceUtil.getString(AccountRepository.getContext(), "ew_zf_finished"));
                PaymentNotifier.notifySuccess(activity, result);
            }
        });
    }

    public void exit(Activity activity, ChannelExitListener listener) {
        if (isUnavailable()) {
            return;
        }
        client.doExit(activity, listener);
    }

    /**
     * Copies the purchase fields from the config into a new result and sets the store order field
     * to the empty string.
     */
    final ZFResult buildResult(ZFConfig config) {
        ZFResult result = new ZFResult();
        result.setPrice(config.getPrice());
        result.setCurrency(config.getCurrency());
        result.setCpOrder(config.getOrder());
        result.setGoogleOrder("");
        result.setProductId(config.getProductId());
        result.setServerId(config.getServerId());
        result.setServerName(config.getServerName());
        result.setRoleId(config.getRoleId());
        result.setRoleName(config.getRoleName());
        result.setMark(config.getMark());
        return result;
    }

    public void submitReport(CustomerServiceReportConfig info, Callback<Void> callback) {
        if (isUnavailable()) {
            return;
        }
        client.submitReportInfo(info, callback);
    }
}

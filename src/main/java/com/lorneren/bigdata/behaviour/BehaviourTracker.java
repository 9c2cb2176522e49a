/*
 * Routes the SDK's tracking calls to one behaviour reporter, made in the private constructor of a
 * lazily created singleton. Each reporting method ends in a check that the reporter exists and
 * otherwise does nothing. A disabled switch, reporting turned off in the config, missing keys or a
 * failed creation all leave tracking silent. Several methods are second names that forward to
 * another, such as trackError to reportFailure and trackLoginSuccess to trackChannelLogin. The
 * static LoginTracker reaches the singleton through getInstance for the login request reports.
 */
package com.lorneren.bigdata.behaviour;

import android.text.TextUtils;
import android.util.Log;

import com.lorneren.bd.BigDataSwitch;
import com.lorneren.bean.BigDataConfig;
import com.lorneren.logic.SDKConfigs;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.GameInfo;
import com.lorneren.util.Logger;

import java.util.Map;

/**
 * The SDK's behaviour tracking, in the words of its flows (login, order, pay, age check...). Each
 * call goes to the behaviour reporter when reporting is enabled, and does nothing otherwise, so
 * callers never check.
 */
public class BehaviourTracker {
    private static final String TAG = Logger.makeTag("BehaviourTracker");
    private static volatile BehaviourTracker instance;
    /**
     * One shared LoginTracker is returned by both loginTracker and userTracker, so the two names
     * send the same reports; it holds no state of its own.
     */
    private static final LoginTracker LOGIN_TRACKER = new LoginTracker();

    /**
     * Null whenever reporting is off or creation failed. It is assigned only in the constructor,
     * so a later config change cannot turn reporting on within the same process.
     */
    private BigDataBehaviourApi delegate;

    /**
     * The reporter is made once per process, when the switch and the config allow it and the
     * debug event key and secret are set.
     */
    private BehaviourTracker() {
        // && short-circuits, so the config is not read at all when the switch reports unavailable;
        // loadDefault is then called again for each key read.
        if (BigDataSwitch.getInstance().isAvailable() && SDKConfigs.loadDefault().isEnableBigDataSdk()) {
            String appKey = SDKConfigs.loadDefault().getDebugEventAppKey();
            String appSec = SDKConfigs.loadDefault().getDebugEventAppSec();
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSec)) {
                Log.w(TAG, "behaviour appKey or appSec was null");
                return;
            }
            try {
                // Throwable is caught, not only Exception, so errors such as a missing reporter
                // class leave tracking off instead of breaking startup.
                delegate = BigDataBehaviourSdk.create(new BigDataConfig(appKey, appSec, "101"));
            } catch (Throwable e) {
                delegate = null;
                Log.w(TAG, "create instance error: " + e);
            }
        } else {
            Log.w(TAG, "no class or disabled");
        }
    }

    public static BehaviourTracker getInstance() {
        if (instance == null) {
            synchronized (BehaviourTracker.class) {
                if (instance == null) {
                    instance = new BehaviourTracker();
                }
            }
        }
        return instance;
    }

    /**
     * The super SDK's login request: start, success with its result, failure.
     */
    public static LoginTracker loginTracker() {
        return LOGIN_TRACKER;
    }

    /**
     * The login request as the user flow sees it; the same reports as loginTracker.
     */
    public static LoginTracker userTracker() {
        return LOGIN_TRACKER;
    }

    private boolean hasDelegate() {
        return delegate != null;
    }

    /**
     * Starts the reporter on the log host of the domain config and reports the app launch.
     */
    public void init() {
        if (!hasDelegate()) {
            return;
        }
        // The reporter is started before the launch is reported. Nothing here guards against
        // repeat calls, so calling init twice reports the launch twice.
        delegate.init(null);
        delegate.onAppLaunch();
    }

    public String getDid() {
        // Returns empty text, never null, when reporting is off (as does getTraceId), so callers
        // can concatenate or compare without a null check.
        return hasDelegate() ? delegate.getDid() : "";
    }

    public String getTraceId() {
        return hasDelegate() ? delegate.getTraceId() : "";
    }

    /**
     * Activation begins a device's trace.
     */
    public void startTrace() {
        if (hasDelegate()) {
            delegate.reportActiveStart();
        }
    }

    public void reportFailure(String scene, String message) {
        if (hasDelegate()) {
            delegate.reportExceptionStart(scene, message);
        }
    }

    public void trackError(String scene, String message) {
        reportFailure(scene, message);
    }

    public void trackError(String serverTid, String apiName, String userId) {
        if (hasDelegate()) {
            // The server trace id and the user id are folded into the message text, as in "tid:
            // abc, openid: 42", with the api name used as the scene.
            delegate.reportExceptionStart(apiName, "tid: " + serverTid + ", openid: " + userId);
        }
    }

    /**
     * A request that ended in an error.
     */
    public void track(ErrorInfo errorInfo) {
        // A null ErrorInfo is dropped here rather than passed on.
        if (hasDelegate() && errorInfo != null) {
            delegate.reportExceptionFailed(errorInfo);
        }
    }

    /**
     * An age check step.
     */
    public void track(String touchStep, int adult, SdkResult result, ErrorInfo errorInfo) {
        // Forwards unchanged to report, which holds the reporter check.
        report(touchStep, adult, result, errorInfo);
    }

    public void report(String touchStep, int adult, SdkResult result, ErrorInfo errorInfo) {
        if (hasDelegate()) {
            delegate.reportAgeLimitStep(touchStep, adult, result, errorInfo);
        }
    }

    /**
     * A custom event, sent with the given params only.
     */
    public void track(String eventName, Map<String, Object> properties) {
        if (hasDelegate()) {
            delegate.reportCustomEvent(eventName, properties);
        }
    }

    public void updateGameInfo(GameInfo gameInfo) {
        if (hasDelegate()) {
            delegate.setGameInfo(gameInfo);
        }
    }

    /**
     * The role entered the game.
     */
    public void trackCreateRole(GameInfo gameInfo) {
        if (hasDelegate()) {
            delegate.reportPlayGame(gameInfo);
        }
    }

    public void trackLoginStart() {
        if (hasDelegate()) {
            delegate.reportChannelLoginStart();
        }
    }

    public void trackChannelLogin(String channelUserId, String channelUserName) {
        if (hasDelegate()) {
            delegate.reportChannelLoginEnd(channelUserId, channelUserName);
        }
    }

    public void trackLoginSuccess(String channelUserId, String channelUserName) {
        trackChannelLogin(channelUserId, channelUserName);
    }

    /**
     * A channel login that failed (-1) or was cancelled (-2).
     */
    public void trackLoginResult(int errorCode, String errorMsg) {
        if (hasDelegate()) {
            delegate.reportChannelLoginFailed(errorCode, errorMsg);
        }
    }

    public void trackLoginFailed(int errorCode, String errorMsg) {
        trackLoginResult(errorCode, errorMsg);
    }

    public void trackOrderStart(String amount, String productId, String currency, String cpOrderNo, String orderSign, GameInfo gameInfo) {
        if (hasDelegate()) {
            delegate.reportGetOrderStart(amount, productId, currency, cpOrderNo, orderSign, gameInfo);
        }
    }

    public void trackOrderSuccess(SdkResult result, String amount, String productId, String currency, String cpOrderNo, String orderSign, GameInfo gameInfo) {
        if (hasDelegate()) {
            delegate.reportGetOrderEnd(result, amount, productId, currency, cpOrderNo, orderSign, gameInfo);
        }
    }

    public void trackOrderFailed(String amount, String productId, String currency, GameInfo gameInfo, ErrorInfo errorInfo) {
        if (hasDelegate()) {
            delegate.reportGetOrderFailed(amount, productId, currency, gameInfo, errorInfo);
        }
    }

    public void trackPayOrderCreated(PayBehaviour payBehaviour, String amount, String productId, String currency, String cpOrderNo, String orderSign, GameInfo gameInfo) {
        // When the pay behaviour or its result is missing, an SdkResult with two empty strings is
        // used instead, so the order success is still reported, just without a request result.
        SdkResult result = payBehaviour == null || payBehaviour.getSdkResult() == null
                ? new SdkResult("", "") : payBehaviour.getSdkResult();
        trackOrderSuccess(result, amount, productId, currency, cpOrderNo, orderSign, gameInfo);
    }

    public void trackPayOrderFailed(String amount, String productId, String currency, GameInfo gameInfo, ErrorInfo errorInfo) {
        trackOrderFailed(amount, productId, currency, gameInfo, errorInfo);
    }

    public void trackPayStart(PayBehaviour payBehaviour, String amount, String productId, GameInfo gameInfo) {
        // The pay UI reports pass the PayBehaviour on as given, null included; unlike the order
        // success report, no empty result is filled in.
        if (hasDelegate()) {
            delegate.reportShowPayUiStart(payBehaviour, amount, productId, gameInfo);
        }
    }

    public void trackPaySuccess(PayBehaviour payBehaviour, String amount, String productId, String orderId, GameInfo gameInfo) {
        if (hasDelegate()) {
            delegate.reportShowPayUiEnd(payBehaviour, amount, productId, orderId, gameInfo);
        }
    }

    public void trackPayFailed(PayBehaviour payBehaviour, String amount, String productId, String orderId, int errorCode, String errorMsg) {
        if (hasDelegate()) {
            delegate.reportShowPayUiFailed(payBehaviour, amount, productId, orderId, errorCode, errorMsg);
        }
    }

    /**
     * Reports of the super SDK's login request.
     */
    public static class LoginTracker {
        public void onStart() {
            // Each call fetches the singleton, so a login report can be what first creates the
            // reporter, under the same checks as the constructor.
            BehaviourTracker tracker = getInstance();
            if (tracker.hasDelegate()) {
                tracker.delegate.reportLoginStart();
            }
        }

        public void onSuccess(SdkResult result, String openId) {
            BehaviourTracker tracker = getInstance();
            if (tracker.hasDelegate()) {
                // A null result is replaced by an empty one, so the login end is still reported
                // with the open id.
                tracker.delegate.reportLoginEnd(result == null ? new SdkResult("", "") : result, openId);
            }
        }

        public void onFailure(ErrorInfo errorInfo) {
            BehaviourTracker tracker = getInstance();
            // A null ErrorInfo is not reported, so a failure without details leaves no trace in
            // behaviour data.
            if (tracker.hasDelegate() && errorInfo != null) {
                tracker.delegate.reportLoginFailed(errorInfo);
            }
        }

        public void onError(ErrorInfo errorInfo) {
            // Second name for onFailure; both send the same failure report.
            onFailure(errorInfo);
        }
    }
}

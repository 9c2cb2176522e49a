/*
 * Lazily created singleton that forwards each event call to a BigDataEventSdk delegate. The
 * delegate is created once, in the constructor, and only when the big-data switch is available,
 * big-data reporting is enabled in SDKConfigs, and both the app key and the secret are non-empty.
 * Without a delegate each call does nothing, except that getDid returns an empty string and
 * requestDid answers its callback with one. The methods after requestDid are alternative names
 * that route to the interface methods.
 */
package com.lorneren.bigdata.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lorneren.bd.BigDataSwitch;
import com.lorneren.bean.BaseDomainConfig;
import com.lorneren.bean.BigDataConfig;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.logic.SDKConfigs;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.open.SimpleCallback;
import com.lorneren.util.Logger;

import java.util.Map;

public class BigDataEventManager implements BigDataEventApi {
    private static final String TAG = Logger.makeTag("BigDataEventManager");
    /**
     * Volatile, so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile BigDataEventManager instance;
    /**
     * Assigned only in the constructor. It stays null after any failed check or creation error for
     * the life of the instance.
     */
    private BigDataEventApi delegate;

    public static BigDataEventManager getInstance() {
        if (instance == null) {
            synchronized (BigDataEventManager.class) {
                if (instance == null) {
                    instance = new BigDataEventManager();
                }
            }
        }
        return instance;
    }

    private BigDataEventManager() {
        //判断 是否开启大数据上报
        if (BigDataSwitch.getInstance().isAvailable() && SDKConfigs.loadDefault().isEnableBigDataSdk()) {
            //加载 appKey
            String appKey = SDKConfigs.loadDefault().getSuperEventAppKey();
            if (TextUtils.isEmpty(appKey)) {
                Log.w(TAG, "EEventSDK appKey was null");
                // Returning here leaves the delegate null, which turns every later call into a
                // no-op.
                return;
            }
            //加载 appSec
            String appSec = SDKConfigs.loadDefault().getSuperEventAppSec();
            if (TextUtils.isEmpty(appSec)) {
                Log.w(TAG, "EEventSDK appSec was null");
                return;
            }
            //创建大数据事件实例
            try {
                BigDataConfig config = new BigDataConfig(appKey, appSec, "101");
                delegate = BigDataEventSdk.create(config);
                Log.i(TAG, "create instance success");
            } catch (Throwable e) {
                e.printStackTrace();
                delegate = null;
                Log.w(TAG, "create instance error: " + e);
            }
        } else {
            delegate = null;
            Log.w(TAG, "no class or disabled");
        }
    }

    private boolean hasDelegate() {
        return delegate != null;
    }

    @Override
    public void onAppLaunch() {
        if (!hasDelegate()) {
            return;
        }
        delegate.onAppLaunch();
    }

    @Override
    public void stopHeartbeat() {
        if (!hasDelegate()) {
            return;
        }
        delegate.stopHeartbeat();
    }

    @Override
    public String getDid() {
        if (!hasDelegate()) {
            return "";
        }
        return delegate.getDid();
    }

    @Override
    public void onResume() {
        if (!hasDelegate()) {
            return;
        }
        delegate.onResume();
    }

    @Override
    public void onInit(BaseDomainConfig domainConfig) {
        if (!hasDelegate()) {
            return;
        }
        delegate.onInit(domainConfig);
    }

    @Override
    public void onCustomEvent(String eventName, Map<String, Object> params) {
        if (!hasDelegate()) {
            return;
        }
        delegate.onCustomEvent(eventName, params);
    }

    @Override
    public void onLogin(String openID, boolean isNewUser, long registerTime) {
        if (!hasDelegate()) {
            return;
        }
        delegate.onLogin(openID, isNewUser, registerTime);
    }

    @Override
    public void onPurchase(PayConfig order, ChannelPayConfig channelOrder) {
        if (!hasDelegate()) {
            return;
        }
        delegate.onPurchase(order, channelOrder);
    }

    @Override
    public void onRoleEvent(CollectInfo info) {
        if (!hasDelegate()) {
            return;
        }
        delegate.onRoleEvent(info);
    }

    @Override
    public void onCustomEventBundle(String eventName, Bundle params) {
        if (!hasDelegate()) {
            return;
        }
        delegate.onCustomEventBundle(eventName, params);
    }

    @Override
    public void requestDid(final SimpleCallback<String> callback) {
        if (!hasDelegate()) {
            // The callback is still answered without a delegate, with an empty id, so the callback
            // must not be null on this path.
            callback.callback("");
            return;
        }
        delegate.requestDid(callback);
    }

    /**
     * Starts the reporter on the log host of the domain config and reports the app launch.
     */
    public void init() {
        // Calls onInit with a null domain config and then reports the launch; both calls do
        // nothing without a delegate.
        onInit(null);
        onAppLaunch();
    }

    /**
     * Same as requestDid.
     */
    public void getDeviceId(SimpleCallback<String> callback) {
        requestDid(callback);
    }

    /**
     * The login itself is reported by onLogin with the user's id; this only marks that the game
     * was told.
     */
    public void onLoginSuccess() {
        // Only logs; nothing is forwarded to the delegate.
        Logger.log(TAG, "onLoginSuccess");
    }

    public void trackLoginSuccess() {
        // Alias of onLoginSuccess, so it also only logs.
        onLoginSuccess();
    }

    public void logEventWithMap(String eventName, Map<String, Object> params) {
        onCustomEvent(eventName, params);
    }

    public void logEventWithBundle(String eventName, Bundle params) {
        onCustomEventBundle(eventName, params);
    }

    public void onCollectInfo(CollectInfo info) {
        onRoleEvent(info);
    }

    public void trackPayOrder(PayConfig order, ChannelPayConfig channelOrder) {
        onPurchase(order, channelOrder);
    }
}

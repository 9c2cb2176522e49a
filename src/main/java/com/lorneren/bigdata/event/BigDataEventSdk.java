/*
 * Reporter built on the event library instance that BigDataBase holds as eventSdk. onInit sets the
 * host and initialises the library, and the other calls map login, purchase, role and custom calls
 * to library events with game parameters attached. A role event of type 1 starts a 60-second
 * heartbeat that reports while a user id is stored, and stopHeartbeat cancels it. The most recent
 * GameInfo from a purchase or role event is kept in a field and reused by each heartbeat.
 */
package com.lorneren.bigdata.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ew.commonlogsdk.open.DidCallback;
import com.ew.commonlogsdk.open.EEventExtend;
import com.ew.commonlogsdk.open.EEventInitConfig;
import com.ew.commonlogsdk.open.EEventLoginConfig;
import com.lorneren.bd.BigDataBase;
import com.lorneren.bean.BaseDomainConfig;
import com.lorneren.bean.BigDataConfig;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.data.DataManager;
import com.lorneren.logic.SDKUtils;
import com.lorneren.open.CollectInfo;
import com.lorneren.open.GameInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.open.SimpleCallback;
import com.lorneren.util.Logger;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BigDataEventSdk extends BigDataBase implements BigDataEventApi {
    private static final String TAG = Logger.makeTag("BigDataEventSDK");

    /**
     * Set by onPurchase and onRoleEvent, read by reportHeartbeat on the heartbeat thread, and
     * cleared by stopHeartbeat.
     */
    private GameInfo gameInfo;

    private BigDataEventSdk(BigDataConfig config) {
        super(config);
    }

    public static BigDataEventSdk create(BigDataConfig config) {
        return new BigDataEventSdk(config);
    }

    @Override
    protected EEventInitConfig createInitConfig() {
        // Starts from the base config and adds the app id and the biz value before init uses it.
        EEventInitConfig config = super.createInitConfig();
        config.setAppid(getAppId());
        config.setBiz(biz);
        return config;
    }

    @Override
    public void onInit(BaseDomainConfig domainConfig) {
        Logger.log(TAG, "onInit");
        // An empty host is not passed to the library, but init runs in both cases.
        if (TextUtils.isEmpty(getHost(domainConfig))) {
            Log.w(TAG, "EEventSDK host was null");
        } else {
            eventSdk.setHost(getHost(domainConfig));
        }
        eventSdk.init(createInitConfig());
    }

    @Override
    public void onAppLaunch() {
        Logger.log(TAG, "onAppLaunch");
        eventSdk.onAppLaunch();
    }

    @Override
    public void onResume() {
        Logger.log(TAG, "onResume");
        eventSdk.onResume();
    }

    @Override
    public void onLogin(String openID, boolean isNewUser, long registerTime) {
        Logger.log(TAG, "onLogin: openID: " + openID + ", isNewUser: " + isNewUser + ", time: " + registerTime);
        EEventLoginConfig config = new EEventLoginConfig();
        config.setUserId(openID);
        // The library takes the new-user flag as an int: 1 for a new user, 0 otherwise.
        config.setRegister(isNewUser ? 1 : 0);
        config.setRegisterTime(registerTime);
        eventSdk.loginEvent(config);
    }

    @Override
    public void onPurchase(PayConfig order, ChannelPayConfig channelOrder) {
        // Saved, so later heartbeats carry this order's game data.
        gameInfo = order.getGameInfo();
        reportPurchase(order.getGameInfo(), order.getLocalPrice(), order.getLocalCurrency(),
                order.getProductId(), "", channelOrder.getOrder());
    }

    /**
     * onPurchase, the only caller, always passes an empty product name. The price string goes
     * through parseMoney before it is sent as lmoney.
     */
    private void reportPurchase(GameInfo gameInfo, String localPrice, String localCurrency, String productId, String productName, String orderId) {
        Logger.log(TAG, "onPurchaseStart, " + " price: " + localPrice + ", currency: " + localCurrency + ", productId: " + productId + ", productName: " + productName + ", orderId: " + orderId);
        EEventExtend eventExtend = createGameExtend(gameInfo);
        eventExtend.addParam("orderid", orderId);
        eventExtend.addParam("lunit", localCurrency);
        eventExtend.addParam("product_id", productId);
        eventExtend.addParam("product_name", productName);
        eventExtend.addParam("lmoney", parseMoney(localPrice));
        eventSdk.customEvent("payment", eventExtend);
    }

    @Override
    public void onRoleEvent(final CollectInfo roleInfo) {
        Logger.log(TAG, "onRoleEvent: info: " + roleInfo);

        gameInfo = roleInfo.getGameInfo();
        EEventExtend eventExtend = createGameExtend(roleInfo.getGameInfo());
        // Type 0 sends online with new=1, type 1 sends online with new=0 and starts the heartbeat,
        // and type 2 sends levelup. Any other type sends nothing, although gameInfo has already
        // been updated.
        switch (roleInfo.getEventType()) {
            case 0:
                eventExtend.addParam("new", 1L);
                eventSdk.customEvent("online", eventExtend);
                break;
            case 1:
                eventExtend.addParam("new", 0L);
                eventSdk.customEvent("online", eventExtend);
                // 每60s上报一次心跳
                startHeartbeat();
                break;
            case 2:
                eventSdk.customEvent("levelup", eventExtend);
                break;
        }
    }

    @Override
    public void onCustomEvent(String eventName, Map<String, Object> paramMap) {
        Logger.log(TAG, "onCpCustomEvent(src): eventName: " + eventName + ", params: " + paramMap);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Adds logtype _GAMES_ to the caller's own map when the key is absent, so the caller sees
        // the change. A value the caller set is kept, and a null map is passed on as it is.
        if (null != paramMap && !paramMap.containsKey("logtype")) {
            paramMap.put("logtype", "_GAMES_");
        }
        EEventExtend eventExtend = createMapExtend(paramMap);
        eventSdk.customEvent(eventName, eventExtend);
    }

    private void startHeartbeat() {
        // heartbeatRunning blocks repeat starts until stopHeartbeat clears it. The future check
        // below also prevents a second schedule while an earlier task is still live.
        if (heartbeatRunning) {
            return;
        }
        heartbeatRunning = true;
        if (null != heartbeatTask && !heartbeatTask.isDone()) {
            return;
        }
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        heartbeatExecutor = scheduledExecutorService;
        // The delay is fixed and the first run is immediate; each later run starts 60 seconds
        // after the previous one ends. Exceptions are caught inside run because an uncaught one
        // would suppress every later run of the schedule.
        heartbeatTask = scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs without a stored user id report nothing, but the schedule keeps going.
                    if (!DataManager.getInstance().hasUserId(SDKUtils.getContext())) {
                        return;
                    }
                    reportHeartbeat();
                } catch (Exception e) {
                    Logger.error(TAG, "startHeartbeatReport: err: " + e);
                }
            }
        }, 0, 60, TimeUnit.SECONDS);
    }

    @Override
    public void stopHeartbeat() {
        Logger.log(TAG, "stopHeartbeat");
        if (null != heartbeatTask) {
            // cancel(true) interrupts a run in progress, and shutdownNow then stops the thread.
            // heartbeatTask keeps the cancelled future, which reports isDone, so startHeartbeat
            // can schedule a new task afterwards.
            heartbeatTask.cancel(true);
        }
        if (null != heartbeatExecutor) {
            heartbeatExecutor.shutdownNow();
            heartbeatExecutor = null;
        }
        heartbeatRunning = false;
        gameInfo = null;
    }

    private void reportHeartbeat() {
        Logger.error(TAG, "reportHeartbeat:");
        EEventExtend eventExtend = createGameExtend(gameInfo);
        eventSdk.customEvent("heartbeat", eventExtend);
    }

    @Override
    public void onCustomEventBundle(String eventName, Bundle bundle) {
        Logger.log(TAG, "onCpCustomEvent(src): eventName: " + eventName + ", params: " + bundle);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Applies the same logtype default as onCustomEvent, written into the caller's Bundle.
        if (null != bundle && !bundle.containsKey("logtype")) {
            bundle.putString("logtype", "_GAMES_");
        }
        EEventExtend eventExtend = createBundleExtend(bundle);
        eventSdk.customEvent(eventName, eventExtend);
    }

    @Override
    public String getDid() {
        return eventSdk.getDid();
    }

    @Override
    public void requestDid(final SimpleCallback<String> callback) {
        eventSdk.getDid(new DidCallback() {
            @Override
            public void success(String did) {
                // With a null callback the id is dropped.
                if (null != callback) {
                    callback.callback(did);
                }
            }
        });
    }

    /**
     * True from the first startHeartbeat until stopHeartbeat. It is volatile so the change is
     * visible across threads.
     */
    private volatile boolean heartbeatRunning = false;
    private ScheduledFuture<?> heartbeatTask;
    private ScheduledExecutorService heartbeatExecutor;
}

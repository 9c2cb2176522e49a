/*
 * Polls a customer-service message endpoint at a fixed interval and hands each result to a
 * listener on the main thread. startHeartbeat() sets running and calls sendHeartbeat(), which runs
 * queryServer() on a single-thread executor; however the request ends, its callback schedules the
 * next sendHeartbeat() after the configured interval while running is still set. stopHeartbeat()
 * clears running and cancels the pending beat, and a reply that arrives afterwards is discarded.
 * checkData() makes a one-off query on a shared thread pool, and its success reaches the listener
 * through ForwardingCallback.
 */
package com.ew.intl.logic.image;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.EwCustomerServiceMsgConfig;
import com.ew.intl.open.EwCustomerServiceMsgData;
import com.ew.intl.open.ExError;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.StringUtil;
import com.ew.intl.util.ThreadPool;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 * classDesc: 客服消息心跳检测类
 * </pre>
 */
public class CustomerServiceHeartbeat extends BaseSignLogic {

    private static final String TAG = LogUtil.makeTag("c");
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile CustomerServiceHeartbeat instance;

    private CustomerServiceHeartbeat() {
    }

    /**
     * Holds the polling interval; startHeartbeat replaces it only when the caller passes more than
     * 60 seconds.
     */
    private final EwCustomerServiceMsgConfig config = new EwCustomerServiceMsgConfig();


    /**
     * True from startHeartbeat until stopHeartbeat; callbacks check it so late replies neither
     * dispatch nor reschedule.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set while a heartbeat request is in flight and cleared first thing in either callback;
     * checkData() reads it to skip overlapping queries.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * The single worker runs heartbeat queries one at a time off the caller's thread, and the
     * one-thread scheduler fires the timed beats.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * The only handle to the next scheduled beat; it is replaced each time one is scheduled.
     */
    private ScheduledFuture<?> heartbeatFuture;

    private EwGameInfo gameInfo;
    private DataListener listener;


    private void sendHeartbeat() {
        // If a request is already in flight this beat is skipped without scheduling, because the
        // in-flight reply will schedule the next one.
        if (!requesting.compareAndSet(false, true)) {
            LogUtil.e(TAG, "startInner: requesting... return");
            return;
        }
        // 发送心跳
        fetchInBackground(gameInfo, new Callback<EwCustomerServiceMsgData>() {
            @Override
            public void onError(ExError error) {
                requesting.set(false);
                if (!running.get()) {
                    LogUtil.e(TAG, "Heartbeat onError 已被终止, 不处理");
                    return;
                }

                if (running.get()) {
                    // Errors reschedule too, so polling carries on through failures at the same
                    // interval.
                    cancelScheduled();
                    heartbeatFuture = scheduler.schedule(() -> {
                        sendHeartbeat();
                    }, config.getIntervalSeconds(), TimeUnit.SECONDS);
                }

            }

            @Override
            public void onSuccess(EwCustomerServiceMsgData data) {
                requesting.set(false);
                if (!running.get()) {
                    LogUtil.e(TAG, "Heartbeat onSuccess 已被终止, 不处理");
                    return;
                }

                dispatchCallback(data);

                if (running.get()) {
                    // Cancels any pending beat before replacing the handle, so at most one is
                    // queued; cancel(false) does not interrupt a beat that is already running.
                    cancelScheduled();
                    heartbeatFuture = scheduler.schedule(() -> {
                        sendHeartbeat();
                    }, config.getIntervalSeconds(), TimeUnit.SECONDS);
                }
            }
        });
    }

    public void stopHeartbeat() {
        running.set(false);
        // A beat already executing still sends, but its reply is dropped by the running check.
        cancelScheduled();
    }

    private void cancelScheduled() {
        if (heartbeatFuture != null) {
            heartbeatFuture.cancel(false);
        }
    }

    /**
     * 获取单例实例
     */
    public static CustomerServiceHeartbeat getInstance() {

        if (instance == null) {
            synchronized (CustomerServiceHeartbeat.class) {
                if (instance == null) {
                    instance = new CustomerServiceHeartbeat();
                }
            }
        }
        return instance;
    }

    private void runCheckData() {
        // Runs on the ThreadPool worker started by checkData(); ForwardingCallback passes on only
        // successful results.
        queryServer(gameInfo, new ForwardingCallback(this));
    }
    public void checkData() {
        if (listener == null) {
            LogUtil.e(TAG, "checkData: mListener is null, no need to check");
            return;
        }

        if (requesting.get()) {
            LogUtil.e(TAG, "checkData: requesting... return");
            return;
        }


        if (!running.get()) {
            LogUtil.e(TAG, "checkData: not start... return");
            return;
        }

        // Proceeds only with a listener set, no heartbeat in flight and the heartbeat started.
        ThreadPool.getInstance().execute(() -> runCheckData());

    }

    private void fetchInBackground(EwGameInfo info, Callback<EwCustomerServiceMsgData> callback) {
        executor.execute(() -> queryData(info, callback));
    }
    /**
     * Called on the main thread by dispatchCallback.
     */
    private void notifyListener(EwCustomerServiceMsgData data) {
        listener.onData(data);
    }

    private void queryData(EwGameInfo info, Callback callback) {
        queryServer(info, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public CustomerServiceHeartbeat setListener(DataListener listener) {
        this.listener = listener;
        return this;
    }

    public interface DataListener {
        /**
         * 数据回调
         *
         * @param data 数据
         */
        void onData(EwCustomerServiceMsgData data);
    }

    public void startHeartbeat(EwCustomerServiceMsgConfig config) {
        // Intervals of 60 s or less leave the previous value, so 30 changes nothing and 120 sets
        // 120. The update happens even while running and takes effect at the next scheduling,
        // because each callback reads config afresh.
        if (config != null && config.getIntervalSeconds() > 60) {
            this.config.setIntervalSeconds(config.getIntervalSeconds());
        }

        // A second start while running returns here, so only one polling loop exists.
        if (running.get()) {
            LogUtil.e(TAG, "startHeartbeat: isRunning... return");
            return;
        }
        LogUtil.d(TAG, "startHeartbeat: intervalSeconds = " + this.config.getIntervalSeconds());
        cancelScheduled();
        running.set(true);
        sendHeartbeat();
    }

    public void setGameInfo(EwGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    private void queryServer(EwGameInfo info, Callback<EwCustomerServiceMsgData> callback) {
        // Missing game info, or an empty role id, role name or server id, fails fast with
        // ERROR_PARAM through the callback and makes no network call; this includes setGameInfo
        // never having been called.
        if (info == null || StringUtil.hasEmpty(info.getRoleId(),
                info.getRoleName(),
                info.getServerId())) {
            LogUtil.e(TAG, "checkDataInner: info is null or has empty");
            if (callback != null) {
                callback.onError(new ExError(ErrorCode.ERROR_PARAM, "RoleInfo is null or has empty"));
            }
            return;
        }

        if (!DataManager.getInstance().isLogin(AccountRepository.getContext())) {
            LogUtil.e(TAG, "checkDataInner: not login");
            if (callback != null) {
                callback.onError(new ExError(-100002, "Not login"));
            }
            return;
        }


        // A TreeMap iterates keys in alphabetical order for createSign; sign is added afterwards,
        // so it is not part of the signed values.
        Map<String, Object> params = new TreeMap<>();
        params.put("appId", DataManager.getInstance().getInitData().getAppId());
        params.put("openId", DataManager.getInstance().getUserInfo().getOpenId());
        params.put("userId", DataManager.getInstance().getUserInfo().getUserId());
        params.put("roleId", info.getRoleId());
        params.put("roleName", info.getRoleName());
        params.put("serverId", info.getServerId());
        params.put("ts", System.currentTimeMillis());
        String sign = createSign(params);
        params.put("sign", sign);
        // 请求成功、失败直接回调
        EwApiRequests.requestCustomerServiceMsg(params, new Callback<EwCustomerServiceMsgData>() {
            @Override
            public void onError(ExError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(EwCustomerServiceMsgData data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }


    /**
     * Package-private so ForwardingCallback can call it; the null check happens here, but
     * notifyListener reads the field again later on the main thread.
     */
    void dispatchCallback(EwCustomerServiceMsgData data) {
        LogUtil.d(TAG, "callback: data: " + data);
        if (listener != null) {
            AccountRepository.runOnMainThread(() -> notifyListener(data));
        }
    }

}

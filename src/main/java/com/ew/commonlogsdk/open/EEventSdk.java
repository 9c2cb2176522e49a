/*
 * Records app events and uploads them in batches. customEvent captures the time and current user
 * on the calling thread and submits an EventTask to EventTaskManager; the task's call builds the
 * event map and its onResult passes it to report, which appends it to a bounded cache.
 * flushPending sends the whole cache as one EventRequest only once init and setHost have both
 * supplied a config and a host, and each of those calls, like every report, triggers a flush. The
 * device id is static and shared by all instances, while traceId, credentials and the cache belong
 * to each instance.
 */
package com.ew.commonlogsdk.open;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.ew.commonlogsdk.request.ContextHolder;
import com.ew.commonlogsdk.request.EventRequest;
import com.ew.commonlogsdk.request.EventTask;
import com.ew.commonlogsdk.request.EventTaskManager;
import com.ew.commonlogsdk.util.LogUtils;
import com.ew.commonlogsdk.util.PrefUtils;
import com.ew.commonlogsdk.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 事件SDK入口, 每个实例有自己的appKey/appSecret和上报地址
 * <p>
 * 事件在{@link EventTaskManager}中组装, 在{@link #init(EEventInitConfig)}和{@link #setHost(String)}之前产生的事件先缓存,
 * 两者都就绪后一起上报.
 */
public class EEventSdk {

    private static final String TAG = LogUtils.makeTag("EEventSDK");
    /**
     * Preference key under which the generated device id persists across launches.
     */
    private static final String KEY_DID = "eevent_did";
    /** 未就绪时最多缓存的事件数, 超过时丢弃最早的 */
    private static final int MAX_PENDING = 200;
    /**
     * Shared by every instance and guarded by the class lock in getDid.
     */
    private static String did;

    private final String appKey;
    private final String appSecret;
    /** 本次启动的traceId */
    private final String traceId = UUID.randomUUID().toString().replace("-", "");
    /**
     * Events waiting for init and host, guarded by synchronizing on the list itself and capped at
     * MAX_PENDING.
     */
    private final List<Map<String, Object>> pendingEvents = new ArrayList<>();
    /**
     * volatile so that a value set on one thread is seen by flushPending on another; initConfig
     * and userId are volatile for the same reason.
     */
    private volatile String host;
    private volatile EEventInitConfig initConfig;
    private volatile String userId = "";

    public EEventSdk(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * 设置上报地址
     */
    public void setHost(String host) {
        this.host = host;
        // Sends anything cached while the host was missing; a null or empty host, or a missing
        // init, leaves the cache untouched.
        flushPending();
    }

    public void init(EEventInitConfig config) {
        LogUtils.d(TAG, "init: " + config);
        // A null config is replaced by an empty one, so readiness then depends only on the host,
        // and appid and biz are sent as empty strings.
        this.initConfig = config == null ? new EEventInitConfig() : config;
        flushPending();
    }

    public void onAppLaunch() {
        customEvent("app_launch", null);
    }

    public void onResume() {
        customEvent("app_resume", null);
    }

    /**
     * 记录登录用户, 之后的事件都带上该用户id
     */
    public void loginEvent(EEventLoginConfig config) {
        if (config == null) {
            return;
        }
        // Set before the login event is submitted, so that event and every later one carry the new
        // user id; a null id becomes empty.
        userId = config.getUserId() == null ? "" : config.getUserId();
        EEventExtend extend = new EEventExtend();
        // register is boxed as an Integer and regtime as a Long in the data map.
        extend.addParam("register", config.getRegister());
        extend.addParam("regtime", config.getRegisterTime());
        customEvent("login", extend);
    }

    /**
     * 上报一个事件, 事件名为空时忽略
     */
    public void customEvent(final String eventName, final EEventExtend extend) {
        if (StringUtils.isEmpty(eventName)) {
            return;
        }
        // Time and user are taken now, on the caller's thread, so the event keeps the moment of
        // the call even if the task runs later; extend, in contrast, is read only when the task
        // runs.
        final long time = System.currentTimeMillis();
        final String user = userId;
        EventTaskManager.getInstance().submit(new EventTask() {
            @Override
            public Object call() {
                return buildEvent(eventName, extend, time, user);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object result) {
                // A result that is not a Map, null included, is dropped without being reported.
                if (result instanceof Map) {
                    report((Map<String, Object>) result);
                }
            }

            @Override
            public String toString() {
                return "EventTask{" + eventName + "}";
            }
        });
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * 设备标识, 首次使用时生成并保存
     */
    public String getDid() {
        // Locks on the class because did is static and shared by all instances.
        synchronized (EEventSdk.class) {
            if (StringUtils.isEmpty(did)) {
                // Without a context PrefUtils returns the default and ignores writes, so a newly
                // generated id then lasts only for this process.
                did = PrefUtils.getString(KEY_DID, "");
                if (StringUtils.isEmpty(did)) {
                    // A new id is a random UUID with its dashes removed, 32 hex characters.
                    did = UUID.randomUUID().toString().replace("-", "");
                    PrefUtils.putString(KEY_DID, did);
                }
            }
            return did;
        }
    }

    /**
     * Calls back synchronously on the caller's thread; a null callback is ignored.
     */
    public void getDid(DidCallback callback) {
        if (callback != null) {
            callback.success(getDid());
        }
    }

    private Map<String, Object> buildEvent(String eventName, EEventExtend extend, long time, String user) {
        // The extend parameters are copied into a fresh map, so merging global parameters at flush
        // time never touches the caller's EEventExtend.
        Map<String, Object> data = new LinkedHashMap<>();
        if (extend != null) {
            data.putAll(extend.getParams());
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", eventName);
        event.put("time", time);
        event.put("did", getDid());
        event.put("userid", user);
        event.put("traceid", traceId);
        event.put("os", "android");
        event.put("osver", Build.VERSION.RELEASE);
        event.put("model", Build.MODEL);
        Context context = ContextHolder.getContext();
        // pkg and appver are left out when no context can be found.
        if (context != null) {
            event.put("pkg", context.getPackageName());
            event.put("appver", getVersionName(context));
        }
        // data stays a LinkedHashMap, and flushPending casts it back to a Map when it merges
        // global parameters.
        event.put("data", data);
        return event;
    }

    /**
     * 就绪时发送, 否则缓存; 发送前带上初始化配置的appid/biz和公共参数(事件自己的同名参数优先)
     */
    private void report(Map<String, Object> event) {
        synchronized (pendingEvents) {
            // Oldest entries are evicted first: with 200 events cached, adding the 201st removes
            // index 0, so the cache stays at 200.
            if (pendingEvents.size() >= MAX_PENDING) {
                pendingEvents.remove(0);
            }
            pendingEvents.add(event);
        }
        // Flushes at once in case the SDK is already ready; otherwise the event waits for init or
        // setHost.
        flushPending();
    }

    private void flushPending() {
        // The volatile fields are read once into locals, so the readiness check and the send use
        // the same config and host.
        EEventInitConfig config = initConfig;
        String url = host;
        if (config == null || StringUtils.isEmpty(url)) {
            return;
        }
        List<Map<String, Object>> events;
        synchronized (pendingEvents) {
            if (pendingEvents.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock gives concurrent flushes disjoint batches and
            // keeps the network work outside the lock.
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        for (Map<String, Object> event : events) {
            event.put("appid", config.getAppid() == null ? "" : config.getAppid());
            event.put("biz", config.getBiz() == null ? "" : config.getBiz());
            if (config.getGlobalDataParam() != null) {
                @SuppressWarnings("unchecked")
                Map<String, Object> data = (Map<String, Object>) event.get("data");
                for (Map.Entry<String, Object> entry : config.getGlobalDataParam().getParams().entrySet()) {
                    // The event's own keys win: with global {ch=a} and data {ch=b}, ch stays b,
                    // while a global key the event lacks is added.
                    if (!data.containsKey(entry.getKey())) {
                        data.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        // A batch taken from the cache is never queued again; the callback only logs the outcome
        // with this count.
        final int count = events.size();
        EventRequest request = new EventRequest(appKey, appSecret, events);
        request.setCallback(new Callback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d(TAG, "report success: " + count + " event(s)");
            }

            @Override
            public void onError(ExError error) {
                LogUtils.w(TAG, "report failed: " + count + " event(s), " + error);
            }
        });
        request.start(url);
    }

    private static String getVersionName(Context context) {
        // Any lookup failure or a missing versionName yields an empty string.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}

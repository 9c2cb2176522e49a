/*
 * Wraps an optional TapTap client that is loaded by reflection, so the SDK keeps working when no
 * factory instance can be created. The lazily created singleton builds the client once through the
 * factory, and a null factory leaves the client null for the life of the process. Each public
 * operation logs its arguments and then forwards to the client, or returns silently when there is
 * no client, in which case the supplied callback is never invoked.
 */
package com.ew.intl.tt;

import android.app.Activity;
import android.content.Context;

import com.ew.intl.open.ITtGameClient;
import com.ew.intl.open.ITtGameClientFactory;
import com.ew.intl.util.reflect.ReflectUtil;
import com.ew.intl.util.LogUtil;
import com.lorneren.open.Callback;
import com.lorneren.open.SimpleCallback;

/**
 * Description:TapTap注入管理器
 */
public class TapTapClientManager {

    /**
     * 日志标签
     */
    private static final String TAG = LogUtil.makeTag(TapTapClientManager.class.getName());

    /**
     * 工厂类名
     */
    private static final String FACTORY_CLASS_NAME = "com.ew.intl.open.TtGameClientFactory";

    /**
     * 实例
     */
    private static volatile TapTapClientManager instance;

    /**
     * Tap注入客户端
     */
    private ITtGameClient client;

    /**
     * 构造函数
     */
    private TapTapClientManager() {
        // ReflectUtil is given the expected interface, so a null result is the only sign of
        // failure, and it is never retried because the constructor runs once.
        ITtGameClientFactory factory = ReflectUtil.newInstance(
                FACTORY_CLASS_NAME, ITtGameClientFactory.class);
        if (factory != null) {
            client = factory.createClient();
        } else {
            LogUtil.e(TAG, "no client");
        }
    }

    /**
     * 获取实例
     *
     * @return TapTapClientManager ——TapTap注入管理器
     */
    public static TapTapClientManager getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from both
        // running the constructor.
        if (instance == null) {
            synchronized (TapTapClientManager.class) {
                if (instance == null) {
                    instance = new TapTapClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否可用
     *
     * @return boolean ——是否可用
     */
    public boolean isClientAvailable() {
        return client != null;
    }

    /**
     * 不可用
     *
     * @return boolean ——不可用
     */
    public boolean isClientUnavailable() {
        return client == null;
    }

    /**
     * 初始化
     *
     * @param context  上下文
     * @param clientId 客户端id
     */
    public void init(Context context, String clientId) {
        LogUtil.debug(TAG, "init: context: " + context + "; clientId = " + clientId);
        if (isClientUnavailable()) {
            return;
        }
        client.init(context, clientId);
    }

    /**
     * 检测许可
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public void checkLicense(Activity activity, SimpleCallback<Void> callback) {
        LogUtil.debug(TAG, "checkLicense: activity: " + activity + "; callback = " + callback);
        // When the client is missing, the callback gets neither onError nor onSuccess, so a caller
        // waiting on it never resumes.
        if (isClientUnavailable()) {
            return;
        }
        client.checkLicense(activity, callback);
    }

    /**
     * Tap登录
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public void startTapLogin(Activity activity, final Callback<Void> callback) {
        LogUtil.debug(TAG, "startTapLogin: activity: " + activity + "; callback = " + callback);
        if (isClientUnavailable()) {
            return;
        }
        client.startTapLogin(activity, callback);
    }
}

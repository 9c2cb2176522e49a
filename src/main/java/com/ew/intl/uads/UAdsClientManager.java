/*
 * Holds the ad client, which is created only when the SDK config names a Unity container view;
 * with no name the client is null and init does nothing.
 */
package com.ew.intl.uads;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.ew.intl.logic.SdkConfig;
import com.ew.intl.open.IUAdsClient;
import com.ew.intl.open.IUAdsClientFactory;
import com.ew.intl.util.reflect.ReflectUtil;
import com.ew.intl.util.LogUtil;

public class UAdsClientManager {

    private static final String TAG = LogUtil.makeTag("UManager");

    /**
     * client工厂类类名，通过反射获取UAdsClient对象
     */
    private static final String FACTORY_CLASS_NAME = "com.ew.intl.open.UAdsClientFactory";

    private static UAdsClientManager instance;

    // 广告客户端
    private final IUAdsClient client;

    private UAdsClientManager() {
        String unityContainerViewName = SdkConfig.getInstance().getUnityContainerViewName();
        // A configured container view with no loadable factory is a hard failure here: the
        // RuntimeException escapes getInstance, instance stays null, and the next getInstance call
        // tries again.
        if (!TextUtils.isEmpty(unityContainerViewName)) {
            IUAdsClientFactory factory = ReflectUtil.newInstance(
                    FACTORY_CLASS_NAME, IUAdsClientFactory.class);
            if (factory == null) {
                throw new RuntimeException("Unity client create failed");
            }
            this.client = factory.createClient();
        } else {
            Log.w(TAG, "Unity is not enabled");
            this.client = null;
        }
    }

    public static UAdsClientManager getInstance() {
        if (instance == null) {
            synchronized (UAdsClientManager.class) {
                if (instance == null) {
                    instance = new UAdsClientManager();
                }
            }
        }
        return instance;
    }

    private boolean isClientAvailable() {
        return client != null;
    }

    /**
     * Unity广告初始化
     *
     * @param context 上下文
     */
    public void init(Application context) {
        // SdkConfig is read only in the constructor, so a container view name set after the first
        // getInstance call has no effect on this check.
        if (!isClientAvailable()) {
            return;
        }
        client.init(context);
    }

}

/*
 * Forwards screen-opening requests to a client that is created once by reflection in the
 * singleton's constructor. If the factory cannot be obtained, the failure is logged and every
 * public method returns without doing anything. init passes the client id, secret and lounge id
 * from SdkConfig to the client.
 */
package com.ew.intl.naver;

import android.app.Activity;

import com.ew.intl.cafe.CafeManager;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.open.INaverGameClient;
import com.ew.intl.open.INaverGameClientFactory;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.reflect.ReflectUtil;

public class NaverGameManager {

    /**
     * Set only in the constructor; it stays null when the factory is absent, and isAvailable
     * reports that.
     */
    private INaverGameClient client;
    private static volatile NaverGameManager instance;

    private static final String tag = LogUtil.makeTag(CafeManager.class.getName());
    private static final String factoryClassName = "com.ew.intl.open.NaverGameClientFactory";

    private NaverGameManager() {
        // A null factory leaves client null and is only logged.
        INaverGameClientFactory factory = ReflectUtil.createInstance(factoryClassName, INaverGameClientFactory.class);
        if (factory != null) {
            client = factory.createClient();
        } else {
            LogUtil.e(tag, "no client");
        }
    }

    public static NaverGameManager getInstance() {
        if (instance == null) {
            synchronized (NaverGameManager.class) {
                if (instance == null) {
                    instance = new NaverGameManager();
                }
            }
        }
        return instance;
    }


    public void startHome(Activity activity) {
        if (!isAvailable()) {
            return;
        }
        client.startHome(activity);
    }

    public void startSorry(Activity activity) {
        if (!isAvailable()) {
            return;
        }
        client.startSorry(activity);
    }

    private boolean isAvailable() {
        return client != null;
    }

    public void init(Activity activity) {
        if (!isAvailable()) {
            return;
        }
        SdkConfig config = SdkConfig.getInstance();
        // The credentials are read from SdkConfig at call time, so the values present when init
        // runs are the ones used.
        client.init(activity, config.getNaverClientId(), config.getNaverClientSecret(), config.getNaverLoungeId());
    }

    public void startBoard(Activity activity, int id) {
        if (!isAvailable()) {
            return;
        }
        client.startBoard(activity, id);
    }

    /**
     * 打开指定帖子
     *
     * @param activity  activity
     * @param articleId 帖子id
     * @param headerVisible 显示Header
     */
    public void startFeed(Activity activity, long articleId, boolean headerVisible) {
        if (!isAvailable()) {
            return;
        }
        // The article id and header flag are passed through unchanged, with no check here.
        client.startFeed(activity, articleId, headerVisible);
    }
}

/*
 * Wraps an optional Facebook client in a lazily created singleton, so callers can send login,
 * share, analytics and purchase calls without checking whether Facebook support is on. The
 * constructor reads SdkConfig once. When Facebook is enabled it builds the client through a
 * factory class that reflection loads by name; otherwise the client stays null. Each forwarding
 * method checks for that client first. Without it, event methods do nothing, getVersion returns an
 * empty string and onActivityResult returns false. login and share report the failure to their
 * callback or listener, so the caller is not left waiting.
 */
package com.ew.intl.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ew.intl.logic.SdkConfig;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.FacebookUserData;
import com.ew.intl.open.IFacebookClient;
import com.ew.intl.open.IFacebookClientFactory;
import com.ew.intl.open.ShareListener;
import com.ew.intl.util.reflect.ReflectUtil;
import com.ew.intl.util.LogUtil;

public class FacebookManager {

    private static final String TAG = LogUtil.makeLogTag("FacebookManager");
    private static FacebookManager instance;

    /**
     * Resolved by name at runtime rather than referenced directly, and only looked up when
     * SdkConfig has Facebook enabled; the loaded class must implement IFacebookClientFactory.
     */
    private static final String FACTORY_CLASS_NAME = "com.ew.intl.open.FacebookClientFactory";

    // FacebookClient 实例
    private final IFacebookClient client;

    /**
     * The client is chosen on the first call, so SdkConfig must already hold its final Facebook
     * setting by then.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                }
            }
        }
        return instance;
    }

    /**
     * If Facebook is enabled but the factory cannot be obtained, the RuntimeException escapes
     * getInstance. Because instance is then never assigned, the next getInstance call tries again
     * from scratch.
     */
    private FacebookManager() {
        final SdkConfig config = SdkConfig.getInstance();
        if (config.isFacebookEnabled()) {
            final IFacebookClientFactory clientFactory = ReflectUtil.createInstance(FACTORY_CLASS_NAME, IFacebookClientFactory.class);
            if (clientFactory == null) {
                throw new RuntimeException("Facebook client create failed");
            }
            this.client = clientFactory.createClient();
        } else {
            this.client = null;
        }

    }

    private boolean isAvailable() {
        return client != null;
    }

    public void loginGame(Context ctx) {
        if (!isAvailable()) {
            return;
        }
        client.onLoginGame(ctx);
    }

    public void init() {
        if (!isAvailable()) {
            return;
        }
        client.init();
    }

    public void roleCreate() {
        if (!isAvailable()) {
            return;
        }
        client.onRoleCreate();
    }

    public void tutorialCompleted(Context ctx, String content) {
        if (!isAvailable()) {
            return;
        }
        client.onTutorialCompleted(ctx, content);
    }

    public void levelUp(Context ctx, String level) {
        if (!isAvailable()) {
            return;
        }
        client.onLevelUp(ctx, level);
    }

    public void signUp(Context ctx, String accountTypeStr
    ) {
        if (!isAvailable()) {
            return;
        }
        client.onSignUp(ctx, accountTypeStr);
    }

    public String getVersion() {
        if (!isAvailable()) {
            return "";
        }
        return client.getVersion();
    }

    /**
     * On the disabled path the failure is reported with error code 10032, and a null callback
     * means it is dropped silently. When the client exists, the callback is handed over unchanged
     * and its completion depends entirely on the client.
     */
    public void login(Activity activity, boolean isOpenWeb, boolean isFaceBookAppLoginOpen, final Callback<FacebookUserData> callback) {
        if (!isAvailable()) {
            if (callback != null) {
                callback.onError(new ExError(10032, "Facebook client is not available"));
            }
            return;
        }
        client.login(activity, isOpenWeb, isFaceBookAppLoginOpen, callback);
    }

    /**
     * Returns false when there is no client; otherwise the client's own answer is passed back
     * unchanged.
     */
    public boolean onActivityResult(final Context ctx, final int requestCode, final int resultCode, final Intent data) {
        if (!isAvailable()) {
            return false;
        }
        return client.onActivityResult(ctx, requestCode, resultCode, data);
    }

    /**
     * On the disabled path a null listener means nobody is told that the share did not happen.
     */
    public void share(final Activity activity, final int shareType, final String url,
                      final byte[] byteImage, final ShareListener shareListener) {
        if (!isAvailable()) {
            if (shareListener != null) {
                shareListener.onFail("Facebook is not available");
            }
            return;
        }
        client.share(activity, shareType, url, byteImage, shareListener);
    }

    public void appOpen(final Context ctx) {
        if (!isAvailable()) {
            return;
        }
        client.onAppOpen(ctx);
    }

    public void purchaseStart(final Context ctx, final String price, final String currency, final String productId,
                              final String productName, final String cpOrder) {
        if (!isAvailable()) {
            return;
        }
        client.onPurchaseStart(ctx, price, currency, productId, productName, cpOrder);
    }

    public void orderSuccess(final Context ctx, final String price, final String currency, final String productId,
                             final String productName, final String cpOrder, final String sdkOrder) {
        if (!isAvailable()) {
            return;
        }
        client.onGetOrderSuccess(ctx, price, currency, productId, productName, cpOrder, sdkOrder);
    }

    /**
     * The argument order differs from orderSuccess: here sdkOrder comes before cpOrder, and the
     * two are forwarded to the client in that same order.
     */
    public void purchaseSuccess(final Context ctx, final String price, final String currency, final String productId,
                                final String productName, final String sdkOrder, final String cpOrder,
                                final String inAppPurchaseData) {
        if (!isAvailable()) {
            return;
        }
        client.onPurchaseSuccess(ctx, price, currency, productId, productName, sdkOrder, cpOrder, inAppPurchaseData);
    }

    /**
     * Unlike event, this takes no Context and carries its parameters in a Bundle, which is handed
     * to the client as is.
     */
    public void otherEvent(final String event, final Bundle extra) {
        if (!isAvailable()) {
            return;
        }
        client.onOtherEvent(event, extra);
    }

    public void event(Context ctx, String event) {
        if (!isAvailable()) {
            return;
        }
        client.onEvent(ctx, event);
    }

}

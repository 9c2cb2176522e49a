/*
 * Sends game lifecycle and purchase events to several analytics SDK wrappers, always to AppsFlyer,
 * Facebook, Firebase and TikTok, and to HwSdkProxy from every event method except
 * trackEventExtended. Almost every public method returns at once and does its SDK calls in a task
 * on ThreadPool. setUserId and trackExtra check their input on the caller's thread before queuing
 * anything. Some tasks share one try block, some have none, and the purchase tasks guard each SDK
 * call on its own, so how far a failure reaches depends on the method. A NameIdMap is fetched
 * lazily and shared by setUserId, getPlatformId and getPlatformName to convert between names and
 * integer ids.
 */
package com.ew.intl.logic;

import android.content.Context;
import android.text.TextUtils;

import com.ew.intl.appsflyer.AppsFlyerManager;
import com.ew.intl.bean.NameIdMap;
import com.ew.intl.facebook.FacebookManager;
import com.ew.intl.firebase.FirebaseManager;
import com.ew.intl.hw.HwSdkProxy;
import com.ew.intl.open.CollectInfo;
import com.ew.intl.tiktok.TikTokManager;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ThreadPool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AnalyticsManager {

    private static final String TAG = LogUtil.makeTag("AnalyticsManager");

    /**
     * Stays null until the first call to ensurePlatformMap, then holds the NameIdMap singleton for
     * every later lookup.
     */
    private static NameIdMap platformMap;

    /**
     * Has no try block, so an exception from one SDK skips every SDK after it and is thrown on the
     * pool thread.
     */
    private static void initSdks() {
        AppsFlyerManager.getInstance().roleCreate();
        FacebookManager.getInstance().roleCreate();
        FirebaseManager.getInstance(AccountRepository.getContext()).logRoleCreate();

        TikTokManager.getInstance().roleCreate();

        HwSdkProxy.getInstance().onRoleCreate(AccountRepository.getContext());
    }

    public static void onResume(Context context) {
        // 空实现
    }

    public static void onPause(Context context) {
        // 空实现
    }

    public static void onLoginStart(Context context) {
        // 空实现
    }

    /**
     * collectInfo is ignored; the only effect is queuing initSdks.
     */
    public static void init(CollectInfo collectInfo) {
        ThreadPool.getInstance().execute(AnalyticsManager::initSdks);
    }

    /**
     * collectInfo is ignored; only the context reaches the SDKs.
     */
    public static void activate(Context context, CollectInfo collectInfo) {
        ThreadPool.getInstance().execute(() -> {
            activateSdks(context);
        });
    }

    /**
     * platformNameOf(-1) falls to the default branch, so Firebase always receives "Unknown" here.
     * One try wraps all five calls, so a throw from an early SDK silently skips the later ones.
     */
    private static void activateSdks(Context context) {
        try {
            AppsFlyerManager.getInstance().loginGame(context);
            FacebookManager.getInstance().loginGame(context);
            FirebaseManager.getInstance(context).login(context, platformNameOf(-1));

            TikTokManager.getInstance().loginGame();
            HwSdkProxy.getInstance().onLoginEvent(context);
        } catch (Exception ignored) {
        }
    }

    /**
     * @param collectInfo 数据的收集扩参
     */
    public static void reportCollectInfo(Context context, CollectInfo collectInfo) {
        ThreadPool.getInstance().execute(() -> {
            reportCollectInfoSdks(context, collectInfo);
        });
    }

    /**
     * A null collectInfo becomes an empty extra string for every SDK, so the event is still
     * reported. trackExtra, by contrast, sends nothing when extra is empty.
     */
    private static void reportCollectInfoSdks(Context context, CollectInfo collectInfo) {
        try {
            AppsFlyerManager.getInstance().tutorialCompleted(context, collectInfo == null ? "" : collectInfo.getExtra());
            FacebookManager.getInstance().tutorialCompleted(context, collectInfo == null ? "" : collectInfo.getExtra());
            FirebaseManager.getInstance(context).tutorialCompleted(context, collectInfo == null ? "" : collectInfo.getExtra());
            TikTokManager.getInstance().tutorialCompleted(collectInfo == null ? "" : collectInfo.getExtra());
            HwSdkProxy.getInstance().onTutorialCompleteEvent(context, collectInfo == null ? "" : collectInfo.getExtra());
        } catch (Exception ignored) {
        }
    }

    /**
     * The integer code is converted to a name on the pool thread, not on the caller's thread.
     */
    public static void setPlatform(Context context, int platform) {
        ThreadPool.getInstance().execute(() -> {
            sendPlatform(platform, context);
        });
    }

    /**
     * Every SDK receives the same label, for example 3 gives "Facebook" and 42 gives "Unknown".
     */
    private static void sendPlatform(int platform, Context context) {
        try {
            String pn = platformNameOf(platform);
            AppsFlyerManager.getInstance().signUp(context, pn);
            FacebookManager.getInstance().signUp(context, pn);
            FirebaseManager.getInstance(context).signUp(context, pn);
            TikTokManager.getInstance().signUp(pn);
            HwSdkProxy.getInstance().onSignUpEvent(context, pn);
        } catch (Exception ignored) {
        }
    }

    /**
     * userId is looked up as a name in the platform map on the caller's thread. Nothing is queued
     * when userId is empty or has no id. Most SDKs get only the mapped id as a string, but TikTok
     * also gets the original userId.
     */
    public static void setUserId(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ensurePlatformMap();
        Integer id = platformMap.getId(userId);
        if (id == null) {
            return;
        }
        // This task has no try block, so a throw from an earlier SDK skips the rest.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String stringId = String.valueOf(id);
                AppsFlyerManager.getInstance().levelUp(context, stringId);
                FacebookManager.getInstance().levelUp(context, stringId);
                FirebaseManager.getInstance(context).logLevelUp(context, stringId);
                TikTokManager.getInstance().levelUp(userId, stringId);
                HwSdkProxy.getInstance().onLevelUpEvent(context, stringId);
            }
        });

    }


    /**
     * @param currencyAmount 商品的价格
     * @param currencyType   商品的标值币种
     * @param pid            商品编号
     * @param eid            订单编号
     */
    public static void trackEvent(Context context, String currencyAmount, String currencyType,
                                  String pid, String pname, String eid) {
        ThreadPool.getInstance().execute(() -> {
            trackEventSdks(context, currencyAmount, currencyType, pid, pname, eid);
        });
    }

    /**
     * Each SDK has its own try, so one failing SDK does not stop the others. Firebase alone also
     * receives a timestamp, and TikTok is called after HwSdkProxy, unlike in most other methods.
     */
    private static void trackEventSdks(Context context, String currencyAmount, String currencyType, String pid, String pname, String eid) {
        try {
            AppsFlyerManager.getInstance().purchaseStart(context, currencyAmount, currencyType, pid, pname, eid);
        } catch (Exception ignored) {
        }

        try {
            FacebookManager.getInstance().purchaseStart(context, currencyAmount, currencyType, pid, pname, eid);
        } catch (Exception ignored) {
        }

        try {
            FirebaseManager.getInstance(context).logPurchaseStart(context, currencyAmount, currencyType, pid, pname, eid, formatNow());
        } catch (Exception ignored) {
        }

        try {
            HwSdkProxy.getInstance().onPurchaseStartEvent(context, currencyAmount, currencyType, pid, pname, eid);
        } catch (Exception ignored) {
        }

        try {
            TikTokManager.getInstance().purchaseStart(context, currencyAmount, currencyType, pid, pname, eid);
        } catch (Exception ignored) {
        }
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe and pool
     * threads may run at the same time. The result uses the device's default locale and time zone.
     */
    private static String formatNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * @param pid 商品编号
     * @param eid 订单编号
     */
    public static void logEvent(Context context, String order, String pid, String pname, String eid, String price, String json) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken once, so every SDK reports the same date for this
                // purchase.
                String date = formatNow();
                try {
                    AppsFlyerManager.getInstance().purchaseSuccess(context, order, pid, eid, pname, price, json, date);
                } catch (Exception ignored) {
                }

                try {
                    FacebookManager.getInstance().purchaseSuccess(context, order, pid, eid, pname, price, json, date);
                } catch (Exception ignored) {
                }

                try {
                    FirebaseManager.getInstance(context).logPurchaseSuccess(context, order, pid, eid, pname, price, json, date);
                } catch (Exception ignored) {
                }

                try {
                    HwSdkProxy.getInstance().onPurchaseSuccessEvent(context, order, pid, eid, pname, price, json, date);
                } catch (Exception ignored) {
                }

                try {
                    TikTokManager.getInstance().purchaseSuccess(context, order, pid, eid, pname, price, json, date);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * @param pid 商品编号
     * @param eid 订单编号
     */
    public static void trackEventExtended(Context context, String eventName, String amount, String currency, String pid, String eid, String json) {
        // Unlike the other event methods, this one does not call HwSdkProxy. Each SDK call is
        // guarded separately.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppsFlyerManager.getInstance().orderSuccess(context, eventName, amount, currency, pid, eid, json);
                } catch (Exception ignored) {
                }

                try {
                    FacebookManager.getInstance().orderSuccess(context, eventName, amount, currency, pid, eid, json);
                } catch (Exception ignored) {
                }

                try {
                    FirebaseManager.getInstance(context).logGetOrderSuccess(context, eventName, amount, currency, pid, eid, json);
                } catch (Exception ignored) {
                }

                try {
                    TikTokManager.getInstance().orderSuccess(context, eventName, amount, currency, pid, eid, json);
                } catch (Exception ignored) {
                }
            }
        });

    }

    /**
     * 上报 collectInfo 中的扩展数据，为空时不上报
     */
    public static void trackExtra(Context context, CollectInfo collectInfo) {
        if (collectInfo == null || TextUtils.isEmpty(collectInfo.getExtra())) {
            return;
        }
        // The inner calls have no try, so a throw stops the remaining SDKs. getExtra is read again
        // for each call.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppsFlyerManager.getInstance().event(context, collectInfo.getExtra());
                FacebookManager.getInstance().event(context, collectInfo.getExtra());
                FirebaseManager.getInstance(context).logOtherEvent(context, collectInfo.getExtra());
                TikTokManager.getInstance().event(collectInfo.getExtra());
                HwSdkProxy.getInstance().onOtherEvent(context, collectInfo.getExtra());
            }
        });

    }


    /**
     * 根据名称获取对应的id
     *
     * @return 对应的id，如果找不到则返回null
     */
    public static String getPlatformId(String memberName) {
        if (TextUtils.isEmpty(memberName)) {
            return null;
        }

        ensurePlatformMap();

        // The name must match a map key exactly. A missing name gives null rather than an empty
        // string.
        Integer id = platformMap.getId(memberName);
        if (id == null) {
            return null;
        }
        return String.valueOf(id);
    }

    /**
     * This check-then-set has no lock, so two threads making the first call at the same time may
     * both assign the singleton.
     */
    private static void ensurePlatformMap() {
        if (platformMap == null) {
            platformMap = NameIdMap.getInstance();
        }
    }

    /**
     * 根据id获取对应的名称，找不到时返回传入的id
     */
    public static String getPlatformName(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        ensurePlatformMap();

        String memberName = id;
        // This is a linear reverse lookup, and the first entry whose value matches wins. For
        // example, with the map {"x"=5}, "5" returns "x" and "7" returns "7". Integer.valueOf runs
        // only inside the loop, so a non-numeric id throws NumberFormatException when the map is
        // non-empty but is returned unchanged when the map is empty.
        for (Map.Entry<String, Integer> entry : platformMap.getMap().entrySet()) {
            if (entry.getValue().equals(Integer.valueOf(id))) {
                memberName = entry.getKey();
                break;
            }
        }

        return memberName;
    }

    /**
     * Only -2, 1 to 8 and 100 have names. Every other code, including the -1 used by activateSdks,
     * becomes "Unknown".
     */
    private static String platformNameOf(int platform) {
        switch (platform) {
            case -2:
                return "Inheritance";
            case 1:
                return "Google";
            case 2:
                return "GameCenter";
            case 3:
                return "Facebook";
            case 4:
                return "Twitter";
            case 5:
                return "Huawei";
            case 6:
                return "Apple";
            case 7:
                return "LINE";
            case 8:
                return "Naver";
            case 100:
                return "Plat";
            default:
                return "Unknown";
        }
    }
}

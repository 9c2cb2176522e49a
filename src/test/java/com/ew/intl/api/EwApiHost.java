package com.ew.intl.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ew.intl.bean.GlobalData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.DomainConfigManager;
import com.ew.intl.logic.EwHost;
import com.ew.intl.util.SharedPrefsUtil;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The channel SDK as SdkCore leaves it before its first request, talking to the stand-in server:
 * the application context, the game's app id, sign key and packet id, a fresh preference file and
 * domain config, as on a new launch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class EwApiHost {
    public static final String APP_ID = "31001";
    public static final String SIGN_KEY = "ew-test-sign-key";
    public Activity activity;

    @Before
    public void launch() throws Exception {
        String apps = System.getProperty("stubserver.apps", "");
        if (!("," + apps).contains("," + APP_ID + ":")) {
            System.setProperty("stubserver.apps", (apps.isEmpty() ? "" : apps + ",") + APP_ID + ":" + SIGN_KEY);
        }
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountRepository.init(activity.getApplication());
        setStatic(SharedPrefsUtil.class, "prefs", null);
        relaunchDomainConfig();
        // what SdkCore.applyInitConfig sets before the domain config and init requests
        DataManager.getInstance().init(activity);
        GlobalData global = DataManager.getInstance().getGlobalData(activity);
        global.setAppId(APP_ID);
        global.setSignKey(SIGN_KEY);
        global.setPacketId("1");
        DataManager.getInstance().clearUser(activity);
        DataManager.getInstance().save(activity);
    }

    /** Leaves no saved domain config behind for the tests that follow. */
    @After
    public void forgetDomainConfig() throws Exception {
        SharedPrefsUtil.remove("DomainConfig_V2");
        relaunchDomainConfig();
        setStatic(SharedPrefsUtil.class, "prefs", null);
    }

    /** A new launch: the domain config manager reads its config again (saved copy, else the asset). */
    public static void relaunchDomainConfig() throws Exception {
        setStatic(DomainConfigManager.class, "instance", null);
    }

    /** Saves a flat domain config naming these hosts for the init service, as a download would, and relaunches. */
    public static void useInitHosts(String... hosts) throws Exception {
        StringBuilder urls = new StringBuilder();
        for (String host : hosts) {
            urls.append(urls.length() == 0 ? "\"" : ",\"").append(host).append('"');
        }
        SharedPrefsUtil.putString("DomainConfig_V2", "{\"version\":1,\"url\":\"\",\"domain\":[{\"id\":\"init\",\"url\":["
                + urls + "]}]}");
        relaunchDomainConfig();
    }

    /** A loopback address nothing listens on. */
    public static String deadHost() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (where callbacks are delivered) until the result comes. */
    public static void await(Result<?> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!result.done) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            Thread.sleep(5);
        }
    }

    public static <T> T ok(Result<T> result) throws InterruptedException {
        await(result);
        assertTrue(result.error == null ? "" : result.error.getCode() + " " + result.error.getMsg(), result.error == null);
        return result.data;
    }

    public static int failure(Result<?> result) throws InterruptedException {
        await(result);
        assertNotNull("expected a failure", result.error);
        return result.error.getCode();
    }

    /** A callback that records its one answer. */
    public static final class Result<T> extends EwHost.Result<T> {
    }
}

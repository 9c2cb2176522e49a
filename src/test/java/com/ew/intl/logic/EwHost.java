package com.ew.intl.logic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.ew.intl.R;
import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.GlobalData;
import com.ew.intl.bean.PlatUserData;
import com.ew.intl.bean.ThirdLoginConfig;
import com.ew.intl.bean.UserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.bubble.FloatingBubbleManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.ui.view.LoadingManager;
import com.ew.intl.ui.view.SDKSelectLoginDialog;
import com.ew.intl.util.AppUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The channel SDK as the game has set it up: its ids and key given (as SdkInit does), the stand-in
 * server knowing them, a game activity on screen. The app's own start is not what these tests try.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class EwHost {
    private static final String APP_ID = "7001";
    private static final String SIGN_KEY = "ew-test-sign-key";
    protected Application app;
    protected Activity activity;

    @Before
    public void startSdk() {
        String apps = System.getProperty("stubserver.apps", "");
        if (!apps.contains(APP_ID + ":" + SIGN_KEY)) {
            System.setProperty("stubserver.apps", (apps.isEmpty() ? "" : apps + ",") + APP_ID + ":" + SIGN_KEY);
        }
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        AccountRepository.init(app);
        GlobalData global = DataManager.getInstance().getGlobalData(app);
        global.setAppId(APP_ID);
        global.setSignKey(SIGN_KEY);
        global.setPacketId("1");
        global.setThirdLoginConfig(null);
        DataManager.getInstance().clearUser(app);
        DataManager.getInstance().setInitData(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        closeScreens();
    }

    /** Closes what the SDK's singletons keep open, so the next test (of any class) starts clean. */
    @After
    public void closeScreens() {
        SDKSelectLoginDialog.dismissLogin(activity);
        FloatingBubbleManager.getInstance().hide();
        LoadingManager.getInstance().dismissDialog();
    }

    /** Adds entries to a list the stand-in server reads at each request, e.g. the products it sells. */
    public static void add(String name, String entries) {
        String value = System.getProperty(name, "");
        if (!value.contains(entries)) System.setProperty(name, value.isEmpty() ? entries : value + "," + entries);
    }

    /** The server's init answer, kept as init keeps it. */
    protected void fetchInit() {
        Result<Object> result = new Result<>();
        InitHelper.fetchInitData(app, result.cast());
        result.await();
    }

    /** The login choices the game is offered, as the init answer's "thirdlogin" list gives them. */
    protected static void loginChoices(String json) {
        DataManager.getInstance().getGlobalData(null).setThirdLoginConfig(ThirdLoginConfig.parse(json));
    }

    /** The device's guest logged in, through the account login the guest choice makes. */
    protected UserData guestLogin() {
        Result<UserData> result = new Result<>();
        UserManager.loginByAccount(activity, "", "", true, result);
        return result.await();
    }

    /** A new platform account, registered on the stand-in server. */
    protected static PlatUserData newPlatAccount() {
        Result<PlatUserData> registered = new Result<>();
        EwApiRequests.platDirectRegister(newName("ac"), AppUtils.encodePassword("pass01"), registered);
        return registered.await();
    }

    /** A new player, logged in with a new platform account as the login screens do it. */
    protected UserData newPlatPlayer() {
        PlatUserData plat = newPlatAccount();
        ThirdUserInfo info = new ThirdUserInfo();
        info.setThirdName(plat.getUsername());
        info.setThirdUid(plat.getUsername());
        info.setThirdToken(plat.getToken());
        info.setAccountType(100);
        Result<UserData> login = new Result<>();
        UserManager.loginWithThirdParty(activity, info, login);
        return login.await();
    }

    /** Runs the main looper until the condition holds (server answers come from worker threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the time pass with the main looper keeping up. */
    public static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() >= end);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view of the top dialog. */
    public static View dialogView() {
        idle();
        return latestDialog().getWindow().getDecorView();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The bubble's window view, if one is attached. */
    public static View bubbleWindow() {
        View found = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            if (root.findViewById(R.id.ew_bubble) != null) {
                assertTrue("one bubble", found == null);
                found = root;
            }
        }
        return found;
    }

    /** The view under root showing exactly this text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public String str(int id) {
        return app.getString(id);
    }

    /** A name no earlier test has registered on the stand-in server (8 characters). */
    public static String newName(String prefix) {
        return prefix + Long.toString(1000000000L + System.nanoTime() % 1000000000L, 36);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A callback that records its one answer. */
    public static class Result<T> implements Callback<T> {
        public T data;
        public ExError error;
        public volatile boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(ExError error) {
            this.error = error;
            done = true;
        }

        /** Waits for the answer; the data, failing on an error. */
        public T await() {
            EwHost.await(() -> done);
            assertTrue("failed: " + error, error == null);
            return data;
        }

        public ExError awaitError() {
            EwHost.await(() -> done);
            assertTrue("succeeded: " + data, error != null);
            return error;
        }

        @SuppressWarnings("unchecked")
        public <R> Callback<R> cast() {
            return (Callback<R>) this;
        }
    }
}

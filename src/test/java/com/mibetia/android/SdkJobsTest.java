package com.mibetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ew.intl.util.ClickUtils;
import com.ew.intl.util.SharedPrefsUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The SDK jobs (11-18) from the launcher activity: the game's static calls, the player's taps on
 * the SDK's screens, the stand-in server and stand-ins, and the message the game receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkJobsTest {
    private static final String APP = "70001:bl7f3c9a2e5d";
    private static final String KEYS = "70001{#t2}bl7f3c9a2e5d{#t2}1";
    private static final String ROLE = "{#t2}s1{#t2}Server 1{#t2}r1001{#t2}Hero{#t2}";

    private final List<String> messages = new ArrayList<>();
    private final List<Intent> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Activity, Object[]> resultTo = new IdentityHashMap<>();
    private Application app;

    @BeforeClass
    public static void server() {
        add("stubserver.apps", APP);
        add("stubserver.eventApps", "bl-event:bl-event-secret");
        add("stubserver.prices", "gem_60:0.99:USD,gem_300:4.99:USD");
        StubServer.start();
    }

    private static void add(String name, String entries) {
        String value = System.getProperty(name, "");
        if (!value.contains(entries)) System.setProperty(name, value.isEmpty() ? entries : value + "," + entries);
    }

    @Before
    public void launch() throws Exception {
        UnityPlayer.listener = (object, method, message) -> messages.add(message);
        // The channel SDK keeps its preferences object and last click time for the process; each
        // test's app has fresh preferences and a clock started again.
        ReflectionHelpers.setStaticField(SharedPrefsUtil.class, "prefs", null);
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        BillingClient.Store.reset();
        FirebaseAuth.setTestSignedInUser(null, null, null);
        app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void init() throws Exception {
        System.setProperty("stubserver.apps", System.getProperty("stubserver.apps").replace(APP, "70001:other-key"));
        try {
            ewanGameActivity.SdkInit(KEYS);
            await("OnSdkInitFailed");
            assertFalse(ewanGameActivity.SdkCheckInit(""));
        } finally {
            System.setProperty("stubserver.apps", System.getProperty("stubserver.apps").replace("70001:other-key", APP));
        }
        initSdk();
        assertTrue(ewanGameActivity.SdkCheckInit(""));
    }

    @Test
    public void loginThroughTheScreens() throws Exception {
        initSdk();
        ewanGameActivity.SdkLogin("");
        tap("ew_dialog_close");
        assertEquals("OnSdkLoginFailed{#t1}cancel{#t2}{#t2}", await("OnSdkLoginFailed"));
        ewanGameActivity.SdkLogin("");
        tap("ew_list_login_type", 2);
        assertEquals("OnSdkLoginFailed{#t1}fail{#t2}Login failed{#t2}", await("OnSdkLoginFailed"));
        String account = "p" + System.nanoTime() + "@example.com";
        ewanGameActivity.SdkLogin("");
        tap("ew_list_login_type", 6);
        type("ew_account_et", account);
        type("ew_psw_et", "wrong-password");
        tap("ew_login_btn");
        awaitDialog("wrong account or password");
        tap("ew_dialog_btn_left");
        tap("ew_register_btn");
        type("ew_account_et", account);
        type("ew_psw_et", "secret123");
        type("ew_psw_confirm_et", "secret123");
        tap("ew_submit_btn");
        assertTrue(await("OnSdkLoginSuccess").contains("{#t2}" + account + "_" + account + "{#t2}true{#t2}"));
    }

    @Test
    public void thirdPartyLoginCalledDirectly() throws Exception {
        initSdk();
        loginAsGuest();
        FirebaseAuth.setTestSignedInUser("apple-002", "Player Two", "apple-id-token-2");
        ewanGameActivity.SdkLoginWithThirdParty("3");
        assertTrue(await("OnSdkRelogin").contains("{#t2}Player Two_apple-002{#t2}"));
    }

    @Test
    public void relogin() throws Exception {
        initSdk();
        String guest = loginAsGuest().split("\\{#t2\\}")[4];
        assertTrue(ewanGameActivity.SdkGetSwitchAccountSupported());
        ewanGameActivity.SdkRelogin("");
        assertEquals(guest, await("OnSdkRelogin").split("\\{#t2\\}")[4]);
    }

    @Test
    public void logoutThenLoginAgain() throws Exception {
        initSdk();
        String guest = loginAsGuest().split("\\{#t2\\}")[4];
        ewanGameActivity.SdkLogout("");
        assertEquals("OnSdkLogoutSuccess{#t1}ok{#t2}", await("OnSdkLogoutSuccess"));
        ewanGameActivity.SdkLogin("");
        assertEquals(guest, await("OnSdkLoginSuccess").split("\\{#t2\\}")[4]);
    }

    @Test
    public void roleReportsOfferTheSurveyFromLevelTen() throws Exception {
        initSdk();
        loginAsGuest();
        ewanGameActivity.SdkLogGameRole("new" + ROLE + "1{#t2}0{#t2}100");
        ewanGameActivity.SdkLogGameRole("levelup" + ROLE + "9{#t2}0{#t2}200");
        run(1000);
        assertFalse(surveyOpened());
        ewanGameActivity.SdkLogGameRole("levelup" + ROLE + "12{#t2}0{#t2}300");
        for (int i = 0; i < 100 && !surveyOpened(); i++) run(50);
        assertTrue(surveyOpened());
    }

    @Test
    public void payUnpaidThenApproved() throws Exception {
        BillingClient.Store.addProduct("gem_60", 990000, "USD", "60 Gems");
        initSdk();
        loginAsGuest();
        ewanGameActivity.SdkLogGameRole("login" + ROLE + "5{#t2}0{#t2}100");
        ewanGameActivity.SdkPay("o1001{#t2}0.99{#t2}USD{#t2}gem_60{#t2}60 Gems{#t2}1{#t2}{#t2}s1");
        assertEquals("OnSdkPayFailed{#t1}fail{#t2}Payment failed: Payment canceled (1){#t2}", await("OnSdkPayFailed"));
        run(500);
        BillingClient.Store.approveNextPurchase();
        ewanGameActivity.SdkPay("o1002{#t2}0.99{#t2}USD{#t2}gem_60{#t2}60 Gems{#t2}1{#t2}{#t2}s1");
        assertEquals("OnSdkPaySuccess{#t1}o1002{#t2}gem_60{#t2}", await("OnSdkPaySuccess"));
        assertTrue(BillingClient.Store.getOwnedPurchases().isEmpty());
    }

    @Test
    public void goodsWithPrices() throws Exception {
        BillingClient.Store.addProduct("gem_60", 990000, "USD", "60 Gems");
        BillingClient.Store.addProduct("gem_300", 4990000, "USD", "300 Gems");
        initSdk();
        loginAsGuest();
        ewanGameActivity.SdkGetGoodsInfo("gem_60,gem_300,gem_999");
        String goods = await("OnSdkQueryGoodsSuccess");
        assertTrue(goods, goods.contains("\"price\":\"0.99\",\"currency\":\"USD\",\"displayPrice\":\"$0.99\",\"localPrice\":\"0.99\",\"localCurrency\":\"USD\",\"productId\":\"gem_60\""));
        assertTrue(goods, goods.contains("\"price\":\"4.99\",\"currency\":\"USD\",\"displayPrice\":\"$4.99\",\"localPrice\":\"4.99\",\"localCurrency\":\"USD\",\"productId\":\"gem_300\""));
        assertFalse(goods, goods.contains("gem_999"));
    }

    // ---- the game's SDK start, shared by the jobs ----

    /** Init; on the install's first start the channel SDK's consent is given. */
    private void initSdk() throws Exception {
        ewanGameActivity.SdkInit(KEYS);
        awaitDialog("Terms and privacy");
        tap("ew_submit_btn");
        await("OnSdkInitSuccess");
    }

    private String loginAsGuest() throws Exception {
        ewanGameActivity.SdkLogin("");
        tap("ew_list_login_type", 8);
        return await("OnSdkLoginSuccess");
    }

    private boolean surveyOpened() {
        for (Intent intent : started)
            if (String.valueOf(intent.getStringExtra("Url")).endsWith("/lorneren/survey?roleId=r1001")) return true;
        return false;
    }

    // ---- the host: the player's taps, activities started and their results ----

    /** The game's next message of that name (taken from the list), waiting up to 10 s for it. */
    private String await(String name) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (String message : messages) if (message.startsWith(name + "{#t1}") && messages.remove(message)) return message;
            run(50);
        }
        throw new AssertionError("no " + name + " in " + messages);
    }

    private void awaitDialog(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            Dialog dialog = topDialog();
            if (dialog != null && texts(dialog.getWindow().getDecorView(), new StringBuilder()).indexOf(text) >= 0) return;
            run(50);
        }
        fail("no dialog with " + text);
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            step();
        }
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) start(next);
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (!controller.get().isFinishing() || !activities.remove(controller)) continue;
            Object[] to = resultTo.remove(controller.get());
            if (to != null) shadowOf((Activity) to[0]).callOnActivityResult((Integer) to[1],
                    shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
        }
    }

    private void start(Intent intent) throws Exception {
        started.add(intent);
        if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) return;
        Activity caller = activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
        ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        if (forResult != null && forResult.requestCode >= 0 && forResult.intent.filterEquals(intent)) {
            shadowOf(caller).getNextStartedActivityForResult();
            resultTo.put(controller.get(), new Object[]{caller, forResult.requestCode});
        }
        activities.add(controller);
    }

    private Dialog topDialog() {
        Activity top = activities.get(activities.size() - 1).get();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (dialogs.get(i).isShowing() && (owner == top || !(owner instanceof Activity))) return dialogs.get(i);
        }
        return null;
    }

    /** The view with that id in the top dialog, else the top activity, waiting up to 10 s for it to show. */
    private View find(String name) throws Exception {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        for (int i = 0; i < 200; i++) {
            step();
            Dialog dialog = topDialog();
            View root = (dialog != null ? dialog.getWindow() : activities.get(activities.size() - 1).get().getWindow()).getDecorView();
            View view = root.findViewById(id);
            if (view != null && view.isShown()) return view;
            run(50);
        }
        throw new AssertionError("no view " + name);
    }

    /** A player's tap comes some time after the last (the SDK drops double taps). */
    private void tap(String name) throws Exception {
        View view = find(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        step();
    }

    private void tap(String name, int position) throws Exception {
        AdapterView<?> list = (AdapterView<?>) find(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        step();
    }

    private void type(String name, String text) throws Exception {
        ((TextView) find(name)).setText(text);
    }
}

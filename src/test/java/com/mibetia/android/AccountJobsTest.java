package com.mibetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ew.intl.util.ClickUtils;
import com.ew.intl.util.DeviceUtil;
import com.ew.intl.util.SharedPrefsUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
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
 * The account jobs (21 bind, 22 language, 24 device id and Firebase token, 27 push messages) from
 * the launcher activity: the game's static calls, the stand-in server and stand-ins, and what the
 * game or the player receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    private static final String APP = "70001:bl7f3c9a2e5d";
    private static final String KEYS = "70001{#t2}bl7f3c9a2e5d{#t2}1";

    private final List<String> messages = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Activity, Object[]> resultTo = new IdentityHashMap<>();
    private Application app;
    private Locale locale;

    @BeforeClass
    public static void server() {
        add("stubserver.apps", APP);
        add("stubserver.eventApps", "bl-event:bl-event-secret");
        StubServer.start();
    }

    private static void add(String name, String entries) {
        String value = System.getProperty(name, "");
        if (!value.contains(entries)) System.setProperty(name, value.isEmpty() ? entries : value + "," + entries);
    }

    @Before
    public void launch() throws Exception {
        locale = Locale.getDefault();
        UnityPlayer.listener = (object, method, message) -> messages.add(message);
        // The SDKs keep their preferences, click time, device code and the game's init state for
        // the process; each test's app is a fresh install on a new device.
        ReflectionHelpers.setStaticField(SharedPrefsUtil.class, "prefs", null);
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DeviceUtil.class, "instance", null);
        ReflectionHelpers.setField(ewanSdkExchange.getInstance(), "mIsSDKInit", false);
        FirebaseAuth.setTestSignedInUser(null, null, null);
        app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** A language change sets the process's default locale, which the next test must not inherit. */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    // ---- one test a job ----

    @Test
    public void bindAccount() throws Exception {
        initAndLogin();
        assertEquals("false", ewanGameActivity.SdkGetBindAccountStatus(""));
        FirebaseAuth.setTestSignedInUser("apple-021", "Player Bind", "apple-id-token-21");
        ewanGameActivity.SdkBindAccount("3");
        assertEquals("OnSdkBindAccount{#t1}3{#t2}true{#t2}", await("OnSdkBindAccount"));
        assertEquals("true", ewanGameActivity.SdkGetBindAccountStatus(""));
        ewanGameActivity.SdkGetBindInfo("");
        String info = await("OnSdkGetBindInfo");
        assertTrue(info, info.startsWith("OnSdkGetBindInfo{#t1}ok{#t2}{\"UserBindInfo\":{"));
        assertTrue(info, info.contains("\"boundApple\":true") && info.contains("\"boundGoogle\":false"));
    }

    @Test
    public void setDefaultLanguage() throws Exception {
        initAndLogin();
        ewanGameActivity.SdkSetDefaultLanguage("5");
        assertEquals("OnSdkSetDefaultLanguage{#t1}ok{#t2}", await("OnSdkSetDefaultLanguage"));
        assertEquals("ko", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void deviceIdAndFirebaseToken() throws Exception {
        assertEquals("", ewanGameActivity.SdkGetFirebaseToken(""));
        initAndLogin();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), ewanGameActivity.SdkGetFirebaseToken(""));
        String deviceId = ewanGameActivity.SdkGetDeviceId("");
        assertFalse(deviceId.isEmpty());
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID), deviceId);
    }

    @Test
    public void pushMessageShownAsNotificationOpeningTheGame() throws Exception {
        initAndLogin();
        push(new RemoteMessage.Builder().setMessageId("m-001").addData("title", "Daily reward")
                .addData("body", "Your gift is waiting").build());
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Daily reward", String.valueOf(shown.get(0).extras.get(Notification.EXTRA_TITLE)));
        assertEquals("Your gift is waiting", String.valueOf(shown.get(0).extras.get(Notification.EXTRA_TEXT)));
        assertEquals("com.ixtefen.badland.XOriginGame",
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---- rules the jobs rest on ----

    /** A bind fails to the game when the sign-in fails, and when the account is another player's. */
    @Test
    public void bindFailsWithoutSignInOrForAnotherPlayersAccount() throws Exception {
        initAndLogin();
        ewanGameActivity.SdkBindAccount("3");
        assertEquals("OnSdkBindAccount{#t1}3{#t2}false{#t2}", await("OnSdkBindAccount"));
        assertEquals("false", ewanGameActivity.SdkGetBindAccountStatus(""));

        FirebaseAuth.setTestSignedInUser("apple-031", "Player Guest", "apple-id-token-31");
        ewanGameActivity.SdkBindAccount("3");
        assertEquals("OnSdkBindAccount{#t1}3{#t2}true{#t2}", await("OnSdkBindAccount"));
        FirebaseAuth.setTestSignedInUser("apple-032", "Player Other", "apple-id-token-32");
        ewanGameActivity.SdkLoginWithThirdParty("3");
        assertTrue(await("OnSdkRelogin").contains("{#t2}Player Other_apple-032{#t2}"));
        FirebaseAuth.setTestSignedInUser("apple-031", "Player Guest", "apple-id-token-31");
        ewanGameActivity.SdkBindAccount("3");
        assertEquals("OnSdkBindAccount{#t1}3{#t2}false{#t2}", await("OnSdkBindAccount"));
    }

    /** After a logout the SDK knows no player: no bind status, bind info refused. */
    @Test
    public void logoutForgetsThePlayersBindings() throws Exception {
        initAndLogin();
        FirebaseAuth.setTestSignedInUser("apple-041", "Player Four", "apple-id-token-41");
        ewanGameActivity.SdkBindAccount("3");
        await("OnSdkBindAccount");
        ewanGameActivity.SdkLogout("");
        await("OnSdkLogoutSuccess");
        assertEquals("false", ewanGameActivity.SdkGetBindAccountStatus(""));
        ewanGameActivity.SdkGetBindInfo("");
        assertEquals("OnSdkGetBindInfo{#t1}fail{#t2}{#t2}", await("OnSdkGetBindInfo"));
    }

    /** The language already set answers "current"; zero or less stands for English (1). */
    @Test
    public void languageCurrentAndZeroMeansEnglish() throws Exception {
        initSdk();
        ewanGameActivity.SdkSetDefaultLanguage("5");
        await("OnSdkSetDefaultLanguage");
        ewanGameActivity.SdkSetDefaultLanguage("5");
        assertEquals("OnSdkSetDefaultLanguage{#t1}current{#t2}", await("OnSdkSetDefaultLanguage"));
        ewanGameActivity.SdkSetDefaultLanguage("0");
        assertEquals("OnSdkSetDefaultLanguage{#t1}ok{#t2}", await("OnSdkSetDefaultLanguage"));
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        ewanGameActivity.SdkSetDefaultLanguage("1");
        assertEquals("OnSdkSetDefaultLanguage{#t1}current{#t2}", await("OnSdkSetDefaultLanguage"));
    }

    /** A push's text is its title and body, else its message under the app's name; with neither it shows nothing. */
    @Test
    public void pushTextFromMessageOrNothing() throws Exception {
        push(new RemoteMessage.Builder().setMessageId("m-002").addData("message", "The spring event starts soon").build());
        push(new RemoteMessage.Builder().setMessageId("m-003").addData("campaign", "spring").build());
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Badland", String.valueOf(shown.get(0).extras.get(Notification.EXTRA_TITLE)));
        assertEquals("The spring event starts soon", String.valueOf(shown.get(0).extras.get(Notification.EXTRA_TEXT)));
    }

    // ---- the game's SDK start ----

    /** Init; on the install's first start the channel SDK's consent is given. */
    private void initSdk() throws Exception {
        ewanGameActivity.SdkInit(KEYS);
        awaitDialog("Terms and privacy");
        tap("ew_submit_btn");
        await("OnSdkInitSuccess");
    }

    private void initAndLogin() throws Exception {
        initSdk();
        ewanGameActivity.SdkLogin("");
        tap("ew_list_login_type", 8);
        await("OnSdkLoginSuccess");
    }

    /** A push arrives at the manifest's messaging service. */
    private void push(RemoteMessage message) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        ((FirebaseMessagingService) Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class))
                .create().get()).onMessageReceived(message);
        step();
    }

    // ---- the host (as in SdkJobsTest): the player's taps, activities started and their results ----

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
}

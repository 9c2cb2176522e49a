package com.mibetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.ew.intl.util.DeviceUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The account jobs (bind, language, device id and Firebase token, push messages) from
 * the launcher activity: the game's static calls, the stand-in server and stand-ins, and what the
 * game or the player receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends GameHost {
    private Locale locale;

    /**
     * The SDKs also keep the device code and the game's init state for the process; each test's app
     * is a fresh install on a new device.
     */
    @Override
    void beforeStart() {
        locale = Locale.getDefault();
        ReflectionHelpers.setStaticField(DeviceUtil.class, "instance", null);
        ReflectionHelpers.setField(ewanSdkExchange.getInstance(), "mIsSDKInit", false);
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

    /** A push's text is its title and body (a notification message's own), else its message under the app's name; with neither it shows nothing. */
    @Test
    public void pushTextFromMessageOrNothing() throws Exception {
        push(new RemoteMessage.Builder().setMessageId("m-002").addData("message", "The spring event starts soon").build());
        push(new RemoteMessage.Builder().setMessageId("m-003").addData("campaign", "spring").build());
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Badland", String.valueOf(shown.get(0).extras.get(Notification.EXTRA_TITLE)));
        assertEquals("The spring event starts soon", String.valueOf(shown.get(0).extras.get(Notification.EXTRA_TEXT)));
        push(new RemoteMessage.Builder().setMessageId("m-004").setNotification("Maintenance", "Servers restart at 02:00").build());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> "Servers restart at 02:00".equals(String.valueOf(n.extras.get(Notification.EXTRA_TEXT)))));
    }

    // ---- the game's SDK start ----

    private void initAndLogin() throws Exception {
        initSdk();
        loginAsGuest();
    }

    /** A push arrives at the manifest's messaging service. */
    private void push(RemoteMessage message) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        ((FirebaseMessagingService) Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class))
                .create().get()).onMessageReceived(message);
        step();
    }
}

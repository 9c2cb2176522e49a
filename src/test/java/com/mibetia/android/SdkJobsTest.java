package com.mibetia.android;

import static com.ew.intl.logic.EwHost.add;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The SDK jobs from the launcher activity: the game's static calls, the player's taps on
 * the SDK's screens, the stand-in server and stand-ins, and the message the game receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkJobsTest extends GameHost {
    /**
     * The role fields shared by these reports: each test puts the event name in front and appends
     * three fields, with the survey rule reading the first of them.
     */
    private static final String ROLE = "{#t2}s1{#t2}Server 1{#t2}r1001{#t2}Hero{#t2}";

    /**
     * JUnit runs GameHost.server first, so these prices are added after StubServer.start and hold
     * for the whole class.
     */
    @BeforeClass
    public static void prices() {
        add("stubserver.prices", "gem_60:0.99:USD,gem_300:4.99:USD");
    }

    @Test
    public void init() throws Exception {
        System.setProperty("stubserver.apps", System.getProperty("stubserver.apps").replace(APP, "70001:other-key"));
        try {
            ewanGameActivity.SdkInit(KEYS);
            await("OnSdkInitFailed");
            assertFalse(ewanGameActivity.SdkCheckInit(""));
        } finally {
            // Restores the key even if an assertion fails, so the initSdk below and later tests in
            // this JVM can succeed.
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
        // The nanoTime suffix makes the address new on every run, so registering it below is not a
        // repeat.
        String account = "p" + System.nanoTime() + "@example.com";
        ewanGameActivity.SdkLogin("");
        tap("ew_list_login_type", 6);
        type("ew_account_et", account);
        type("ew_psw_et", "wrong-password");
        tap("ew_login_btn");
        awaitDialog("wrong account or password");
        // The error dialog has to be dismissed before the register button can be found and tapped.
        tap("ew_dialog_btn_left");
        tap("ew_register_btn");
        type("ew_account_et", account);
        type("ew_psw_et", "secret123");
        type("ew_psw_confirm_et", "secret123");
        tap("ew_submit_btn");
        assertTrue(await("OnSdkLoginSuccess").contains("{#t2}" + account + "_" + account + "{#t2}true{#t2}"));
    }

    @Test
    public void loginTheServerRefusedIsRetriedFromItsDialog() throws Exception {
        initSdk();
        String server = System.getProperty("lorneren.server");
        // The "/down" suffix makes the login request get refused; the address is restored before
        // the retry tap, so the retry reaches the working server.
        System.setProperty("lorneren.server", server + "/down");
        try {
            ewanGameActivity.SdkLogin("");
            tap("ew_list_login_type", 8);
            awaitDialog("Retry");
        } finally {
            System.setProperty("lorneren.server", server);
        }
        tap("super_dialog_right_btn");
        await("OnSdkLoginSuccess");
    }

    @Test
    public void thirdPartyLoginCalledDirectly() throws Exception {
        initSdk();
        loginAsGuest();
        // A guest is already logged in here, so the answer comes as OnSdkRelogin and names the
        // Firebase user as "Player Two_apple-002".
        FirebaseAuth.setTestSignedInUser("apple-002", "Player Two", "apple-id-token-2");
        ewanGameActivity.SdkLoginWithThirdParty("3");
        assertTrue(await("OnSdkRelogin").contains("{#t2}Player Two_apple-002{#t2}"));
    }

    @Test
    public void relogin() throws Exception {
        initSdk();
        // Field 4 of a login message holds the account.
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
        // After logout, SdkLogin succeeds with no taps and returns the same guest account.
        assertEquals(guest, await("OnSdkLoginSuccess").split("\\{#t2\\}")[4]);
    }

    @Test
    public void roleReportsOfferTheSurveyFromLevelTen() throws Exception {
        initSdk();
        loginAsGuest();
        ewanGameActivity.SdkLogGameRole("new" + ROLE + "1{#t2}0{#t2}100");
        ewanGameActivity.SdkLogGameRole("levelup" + ROLE + "9{#t2}0{#t2}200");
        // Waits a second so that a survey started in error would show up in started.
        run(1000);
        assertFalse(surveyOpened());
        ewanGameActivity.SdkLogGameRole("levelup" + ROLE + "12{#t2}0{#t2}300");
        // Polls for up to 5 s, because the survey opens asynchronously after the level-12 report.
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
        // Once the payment succeeds, no purchase is left owned.
        assertTrue(BillingClient.Store.getOwnedPurchases().isEmpty());
    }

    @Test
    public void goodsWithPrices() throws Exception {
        BillingClient.Store.addProduct("gem_60", 990000, "USD", "60 Gems");
        BillingClient.Store.addProduct("gem_300", 4990000, "USD", "300 Gems");
        initSdk();
        loginAsGuest();
        // gem_999 was never added to the Store, so it is left out of the answer.
        ewanGameActivity.SdkGetGoodsInfo("gem_60,gem_300,gem_999");
        String goods = await("OnSdkQueryGoodsSuccess");
        // The Store's 990000 is read as 0.99, and it is shown as "$0.99".
        assertTrue(goods, goods.contains("\"price\":\"0.99\",\"currency\":\"USD\",\"displayPrice\":\"$0.99\",\"localPrice\":\"0.99\",\"localCurrency\":\"USD\",\"productId\":\"gem_60\""));
        assertTrue(goods, goods.contains("\"price\":\"4.99\",\"currency\":\"USD\",\"displayPrice\":\"$4.99\",\"localPrice\":\"4.99\",\"localCurrency\":\"USD\",\"productId\":\"gem_300\""));
        assertFalse(goods, goods.contains("gem_999"));
    }

    private boolean surveyOpened() {
        for (Intent intent : started)
            if (String.valueOf(intent.getStringExtra("Url")).endsWith("/lorneren/survey?roleId=r1001")) return true;
        return false;
    }
}

package com.mibetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.lorneren.logic.SuperSdkManager;
import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.CustomerServiceReportConfig;
import com.lorneren.openapi.ImageData;
import com.lorneren.openapi.RoleInfo;
import com.lorneren.openapi.SelectImageConfig;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The service jobs from the launcher activity: user center, customer service and
 * community, customer-service reports with images, the customer-service message heartbeat,
 * opening a URL, and the privacy and user-agreement pages, through the SDKs to the stand-in
 * server and what the game or the player receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceJobsTest extends GameHost {
    private static final String ROLE = "login{#t2}s1{#t2}Server 1{#t2}r1001{#t2}Hero{#t2}5{#t2}0{#t2}100";

    private String pages;

    @Override
    void beforeStart() {
        // The SDK uses the server the first start in this JVM pointed it at (ew.server).
        pages = System.getProperty("ew.server") + "/pages/";
    }

    // ---- one test a job ----

    @Test
    public void userCenterCustomerServiceCommunityAndReportWithImage() throws Exception {
        String account = initAndLogin();
        ewanGameActivity.SdkOpenPlatform("");
        assertEquals(account, ((TextView) find("ew_account_tv")).getText().toString());
        tap("ew_customer_service_btn");
        String page = lastStarted().getStringExtra("Url");
        assertTrue(page, page.startsWith(pages + "service?appid=70001&"));
        String userInfo = new String(Base64.decode(page.substring(page.indexOf("&userinfo=") + 10), Base64.URL_SAFE),
                StandardCharsets.UTF_8);
        assertTrue(userInfo, userInfo.contains("&roleid=r1001&") && userInfo.contains("&servername=Server+1&")
                && userInfo.contains("&gameversion=1.0.0&gameversioncode=7&"));

        ewanGameActivity.SdkOpenCommunity("facebook");
        run(300);
        assertEquals(Intent.ACTION_VIEW, lastStarted().getAction());
        assertEquals(pages + "facebook.html", lastStarted().getDataString());

        String image = pickImage();
        assertTrue(image, image.startsWith(pages + "uploads/"));
        assertEquals("ok", report(1, 2, Collections.singletonList(image)));
    }

    @Test
    public void heartbeatTellsTheGameOfUnreadReplies() throws Exception {
        initAndLogin();
        try {
            ewanGameActivity.SdkStartCustomerServiceMsgHeartbeat("");
            assertEquals("OnSdkCustomerServiceMsg{#t1}false{#t2}", await("OnSdkCustomerServiceMsg"));
            ewanGameActivity.SdkStopCustomerServiceMsgHeartbeat("");
            assertEquals("ok", report(3, 5, null));
            ewanGameActivity.SdkStartCustomerServiceMsgHeartbeat("");
            assertEquals("OnSdkCustomerServiceMsg{#t1}true{#t2}", await("OnSdkCustomerServiceMsg"));
        } finally {
            ewanGameActivity.SdkStopCustomerServiceMsgHeartbeat("");
        }
    }

    @Test
    public void openUrlInApp() throws Exception {
        initAndLogin();
        ewanGameActivity.SdkOpenUrl("https://example.com/news{#t2}true");
        run(300);
        assertEquals(com.lorneren.ui.activity.CommonWebActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertEquals("https://example.com/news", lastStarted().getStringExtra("Url"));
    }

    @Test
    public void privacyAndAgreementUrlsAndPages() throws Exception {
        initAndLogin();
        assertEquals(pages + "privacy.html", ewanGameActivity.SdkGetPrivacyUrl(""));
        assertEquals(pages + "agreement.html", ewanGameActivity.SdkGetUserAgreementUrl(""));
        ewanGameActivity.SdkShowPrivacyContent("");
        run(300);
        assertEquals(pages + "privacy.html", lastStarted().getStringExtra("Url"));
        ewanGameActivity.SdkShowUserAgreementContent("");
        run(300);
        assertEquals(pages + "agreement.html", lastStarted().getStringExtra("Url"));
        assertEquals(com.ew.intl.ui.activity.CommonWebActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    // ---- rules of these jobs ----

    /** A report with wrong fields is refused before it is sent; an image over the server's limit is refused. */
    @Test
    public void reportRules() throws Exception {
        initAndLogin();
        String refused = report(0, 9, null);
        assertTrue(refused, refused.startsWith("-100002 ReportType has wrong value :0 \nReportReason has wrong value :9 \n"));

        System.setProperty("stubserver.uploadLimit", "200");
        try {
            assertEquals("-413", pickImage().split(" ")[0]);
        } finally {
            System.clearProperty("stubserver.uploadLimit");
        }
        assertEquals("Image size too large", ShadowToast.getTextOfLatestToast());
    }

    /** Community pages by name: LINE's address comes from the init answer's page settings; an unknown name opens nothing. */
    @Test
    public void communityByName() throws Exception {
        initAndLogin();
        ewanGameActivity.SdkOpenCommunity("line");
        run(300);
        assertEquals(pages + "line.html", lastStarted().getDataString());
        int before = started.size();
        ewanGameActivity.SdkOpenCommunity("myspace");
        run(300);
        assertEquals(before, started.size());
    }

    /** SdkOpenUrl opens in the browser when its second word is not true, in the SDK's page when it is missing. */
    @Test
    public void openUrlInBrowserOrByDefaultInApp() throws Exception {
        initAndLogin();
        ewanGameActivity.SdkOpenUrl("https://example.com/a{#t2}false");
        run(300);
        assertEquals(Intent.ACTION_VIEW, lastStarted().getAction());
        assertEquals("https://example.com/a", lastStarted().getDataString());
        assertNull(lastStarted().getComponent());
        ewanGameActivity.SdkOpenUrl("https://example.com/b");
        run(300);
        assertEquals("https://example.com/b", lastStarted().getStringExtra("Url"));
    }

    // ---- the game's SDK start and the SuperSdkManager calls without a glue call ----

    /** Init, then a new player (Apple through Firebase's stand-in) whose role enters the game; returns the account. */
    private String initAndLogin() throws Exception {
        initSdk();
        String uid = "cs-" + System.nanoTime();
        FirebaseAuth.setTestSignedInUser(uid, "Player", "token-" + uid);
        ewanGameActivity.SdkLogin("");
        tap("ew_list_login_type", 2);
        String account = await("OnSdkLoginSuccess").split("\\{#t2\\}")[4];
        ewanGameActivity.SdkLogGameRole(ROLE);
        run(500);
        return account;
    }

    /**
     * The player picks an image (Robolectric's media store gives a blank one) for an upload; its
     * URL, or "code message" on failure.
     */
    private String pickImage() throws Exception {
        SelectImageConfig config = new SelectImageConfig();
        config.setQuality(100);
        config.setWithUrl(true);
        String[] result = new String[1];
        Activity game = activities.get(0).get();
        SuperSdkManager.getInstance().selectImage(game, config, new Callback<ImageData>() {
            @Override
            public void onSuccess(ImageData data) {
                result[0] = data.getUrl();
            }

            @Override
            public void onFail(ErrorInfo error) {
                result[0] = error.getErrorCode() + " " + error.getErrorMsg();
            }
        });
        run(100);
        Intent pick = lastStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return awaitResult(result);
    }

    /** A report of another role by the player's role; "ok", or "code message" on failure. */
    private String report(int type, int reason, List<String> imageUrls) throws Exception {
        CustomerServiceReportConfig config = new CustomerServiceReportConfig();
        config.setReportType(type);
        config.setReportReason(reason);
        if (type > 0) {
            config.setReportRoleInfo(role("r2002", "Cheater"));
            config.setApplicantRoleInfo(role("r1001", "Hero"));
        }
        config.setContent("Uses a speed hack");
        config.setImageUrls(imageUrls);
        String[] result = new String[1];
        SuperSdkManager.getInstance().submitReportInfo(config, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                result[0] = "ok";
            }

            @Override
            public void onFail(ErrorInfo error) {
                result[0] = error.getErrorCode() + " " + error.getErrorMsg();
            }
        });
        return awaitResult(result);
    }

    private static RoleInfo role(String id, String name) {
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setRoleId(id);
        role.setRoleName(name);
        return role;
    }

    private String awaitResult(String[] result) throws Exception {
        for (int i = 0; i < 200 && result[0] == null; i++) run(50);
        assertNotNull("no result", result[0]);
        return result[0];
    }

    private Intent lastStarted() {
        return started.get(started.size() - 1);
    }
}

package com.mibetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ew.intl.util.ClickUtils;
import com.ew.intl.util.SharedPrefsUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.lorneren.logic.SuperSdkManager;
import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.CustomerServiceReportConfig;
import com.lorneren.openapi.ImageData;
import com.lorneren.openapi.RoleInfo;
import com.lorneren.openapi.SelectImageConfig;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The service jobs (19, 20, 25, 26) from the launcher activity: user center, customer service and
 * community, customer-service reports with images, the customer-service message heartbeat,
 * opening a URL, and the privacy and user-agreement pages, through the SDKs to the stand-in
 * server and what the game or the player receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceJobsTest {
    private static final String APP = "70001:bl7f3c9a2e5d";
    private static final String KEYS = "70001{#t2}bl7f3c9a2e5d{#t2}1";
    private static final String ROLE = "login{#t2}s1{#t2}Server 1{#t2}r1001{#t2}Hero{#t2}5{#t2}0{#t2}100";

    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private final List<Intent> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Activity, Object[]> resultTo = new IdentityHashMap<>();
    private Application app;
    private String pages;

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
        UnityPlayer.listener = (object, method, message) -> messages.add(message);
        ReflectionHelpers.setStaticField(SharedPrefsUtil.class, "prefs", null);
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        BillingClient.Store.reset();
        app = RuntimeEnvironment.getApplication();
        // The SDK uses the server the first start in this JVM pointed it at (ew.server).
        pages = System.getProperty("ew.server") + "/pages/";
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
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
        assertTrue(userInfo, userInfo.contains("&roleid=r1001&") && userInfo.contains("&servername=Server+1&"));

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
        ewanGameActivity.SdkInit(KEYS);
        awaitDialog("Terms and privacy");
        tap("ew_submit_btn");
        await("OnSdkInitSuccess");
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
        SuperSdkManager.getInstance().selectImage2(game, config, new Callback<ImageData>() {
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
        SuperSdkManager.getInstance().submitReportInfo2(config, new Callback<Void>() {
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

    // ---- the host: the player's taps, activities started and their results ----

    /** The game's next message of that name (taken from the list), waiting up to 10 s for it. */
    private String await(String name) throws Exception {
        for (int i = 0; i < 200; i++) {
            synchronized (messages) {
                for (String message : messages) if (message.startsWith(name + "{#t1}") && messages.remove(message)) return message;
            }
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
}

package com.mibetia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.ew.intl.util.ClickUtils;
import com.ew.intl.util.SharedPrefsUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The event reports (job 23) from the launcher activity: the game's report and log calls, through
 * the super SDK and the channel SDK, to the Facebook and Firebase stand-ins, the AppsFlyer and
 * TikTok managers (no client: they log), and the event log the stand-in server accepts (the super
 * SDK's events under its key, the behaviour reports under the debug key).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventJobsTest {
    private static final String APP = "70001:bl7f3c9a2e5d";
    private static final String KEYS = "70001{#t2}bl7f3c9a2e5d{#t2}1";
    private static final String AF = "EwSdk-AppsFlyerManager";
    private static final String TT = "EwSdk-TikTokManager";

    private final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Activity, Object[]> resultTo = new IdentityHashMap<>();
    private Application app;
    /** Makes this test's event names and texts its own among all the events the server kept. */
    private final String n = String.valueOf(System.nanoTime() % 1_000_000);

    @BeforeClass
    public static void server() {
        add("stubserver.apps", APP);
        add("stubserver.eventApps", "bl-event:bl-event-secret,bl-event-debug:bl-event-debug-secret");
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
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    // ---- the job ----

    @Test
    public void eachReportReachesItsSender() throws Exception {
        initSdk();
        String openId = loginAsGuest().split("\\{#t[12]\\}")[1];
        String level = "level_" + n;
        ewanGameActivity.SdkReportAppsflyer(level + "{#t2}level{#t2}5");
        ewanGameActivity.SdkReportFacebook(level + "{#t2}level{#t2}5");
        ewanGameActivity.SdkReportFirebase(level + "{#t2}level{#t2}5");
        ewanGameActivity.SdkReportTiktok(level + "{#t2}level{#t2}5");
        ewanGameActivity.SdkReportAll("tutorial_" + n + "{#t2}step{#t2}3");
        ewanGameActivity.SdkReportBDCustomEvent("checkpoint{#t2}2{#t2}boss " + n + "{#t2}1");
        ewanGameActivity.SdkLogMessage("connected to s1");
        ewanGameActivity.SdkLogException("socket closed");
        run(100);

        assertTrue(logged(AF).contains("af_" + level + " Bundle[{level=5}]"));
        assertTrue(logged(TT).contains("tt_" + level + " Bundle[{level=5}]"));
        assertEquals("5", facebook("fb_" + level).getString("level"));
        assertEquals("5", firebase("gg_" + level).getString("level"));
        for (List<String> all : List.of(logged(AF), logged(TT)))
            assertTrue(all.toString(), all.stream().anyMatch(line -> line.startsWith("tutorial_" + n + " Bundle[{") && line.contains("step=3")));
        assertEquals("3", facebook("tutorial_" + n).getString("step"));
        assertEquals("3", firebase("tutorial_" + n).getString("step"));
        List<String> crash = FirebaseCrashlytics.getInstance().getRecentLogs();
        assertTrue(crash.toString(), crash.contains("log: [Msg] OpenId：" + openId + "，Log：connected to s1"));
        assertTrue(crash.toString(), crash.contains("exception: java.lang.RuntimeException: [Error] OpenId：" + openId + "，Log：socket closed"));

        assertEquals("{desc=boss " + n + ", is_first=1, logtype=_GAMES_, step=2}", data(awaitEvent("bl-event", "checkpoint", "desc", "boss " + n)));
        assertEquals("facebook", awaitEvent("bl-event-debug", "events_reporteventlog_start", "eventname", "fb_" + level).getJSONObject("data").getString("adlogtype"));
        assertEquals("firebase", awaitEvent("bl-event-debug", "events_reporteventlog_start", "eventname", "gg_" + level).getJSONObject("data").getString("adlogtype"));
    }

    // ---- the rules the reports rest on ----

    /**
     * A name alone goes with key "key1": an empty value to Facebook, "0" to Firebase; an empty name
     * to all platforms is dropped. A big-data event fills step, desc, is_first and the log type,
     * and keeps a log type the game gives.
     */
    @Test
    public void missingPartsTakeTheirDefaultsAndAnEmptyEventToAllIsDropped() throws Exception {
        initSdk();
        loginAsGuest();
        ewanGameActivity.SdkReportFacebook("shop_" + n);
        ewanGameActivity.SdkReportFirebase("shop_" + n);
        int af = logged(AF).size();
        ewanGameActivity.SdkReportAll("");
        ewanGameActivity.SdkReportBDCustomEvent("stage_" + n);
        ewanGameActivity.SdkReportBDCustomEvent("stage_" + n + "{#t2}4{#t2}ad watched{#t2}0{#t2}_ADS_");
        run(100);

        assertEquals("Bundle[{key1=}]", bundleOf(facebook("fb_shop_" + n)));
        assertEquals("Bundle[{key1=0}]", bundleOf(firebase("gg_shop_" + n)));
        assertEquals(af, logged(AF).size());
        assertEquals("{desc=, is_first=1, logtype=_GAMES_, step=0}", data(awaitEvent("bl-event", "stage_" + n, "step", "0")));
        assertEquals("{desc=ad watched, is_first=0, logtype=_ADS_, step=4}", data(awaitEvent("bl-event", "stage_" + n, "step", "4")));
    }

    /** Until an init succeeds the game's platform events go nowhere. */
    @Test
    public void platformEventsAfterAFailedInitAreDropped() throws Exception {
        System.setProperty("stubserver.apps", System.getProperty("stubserver.apps").replace(APP, "70001:other-key"));
        try {
            ewanGameActivity.SdkInit(KEYS);
            await("OnSdkInitFailed");
        } finally {
            System.setProperty("stubserver.apps", System.getProperty("stubserver.apps").replace("70001:other-key", APP));
        }
        ewanGameActivity.SdkReportFacebook("early_" + n);
        ewanGameActivity.SdkReportFirebase("early_" + n);
        ewanGameActivity.SdkReportAll("early_" + n);
        run(100);
        assertNull(facebook("fb_early_" + n));
        assertNull(firebase("gg_early_" + n));
        assertNull(facebook("early_" + n));
        assertFalse(logged(AF).stream().anyMatch(line -> line.contains("early_" + n)));
    }

    /**
     * The game's role kinds (new 2, login 1, levelup 3) become the SDK's (create 0, login 1, level
     * up 2): the event log gets "online" as a new role, "online" as a returning one, "levelup";
     * only the login starts the behaviour log's play report.
     */
    @Test
    public void roleReportsReachTheEventLogAsTheirKinds() throws Exception {
        initSdk();
        loginAsGuest();
        String role = "{#t2}s1{#t2}Server 1{#t2}r" + n + "{#t2}Hero{#t2}";
        ewanGameActivity.SdkLogGameRole("new" + role + "1{#t2}0{#t2}100");
        JSONObject created = awaitEvent("bl-event", "online", "roleid", "r" + n);
        run(300);
        assertTrue(events("bl-event-debug", "events_playgame_start", "roleid", "r" + n).isEmpty());
        ewanGameActivity.SdkLogGameRole("login" + role + "1{#t2}0{#t2}100");
        JSONObject playing = awaitEvent("bl-event-debug", "events_playgame_start", "roleid", "r" + n);
        JSONObject returning = awaitEvent("bl-event", "online", "roleid", "r" + n, "new", "0");
        ewanGameActivity.SdkLogGameRole("levelup" + role + "2{#t2}0{#t2}150");
        JSONObject levelUp = awaitEvent("bl-event", "levelup", "roleid", "r" + n);

        assertEquals(1, created.getJSONObject("data").getInt("new"));
        assertEquals("1", created.getJSONObject("data").getString("rolelevel"));
        assertEquals("Hero", returning.getJSONObject("data").getString("rolename"));
        assertEquals("Server 1", playing.getJSONObject("data").getString("servername"));
        assertEquals("2", levelUp.getJSONObject("data").getString("rolelevel"));
        assertEquals(1, events("bl-event-debug", "events_playgame_start", "roleid", "r" + n).size());
    }

    // ---- what reached the senders ----

    /** What the manager logged of each event: "name Bundle[{...}]". */
    private static List<String> logged(String tag) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith("logEvent ")) events.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        return events;
    }

    private static Bundle facebook(String name) {
        List<AppEventsLogger.LoggedEvent> events = AppEventsLogger.getRecentEvents();
        for (int i = events.size() - 1; i >= 0; i--) if (events.get(i).name.equals(name)) return events.get(i).parameters;
        return null;
    }

    private static Bundle firebase(String name) {
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getRecentEvents();
        for (int i = events.size() - 1; i >= 0; i--) if (events.get(i).name.equals(name)) return events.get(i).params;
        return null;
    }

    /** An event's data, its fields in name order. */
    private static String data(JSONObject event) throws Exception {
        Map<String, Object> fields = new TreeMap<>();
        JSONObject data = event.getJSONObject("data");
        for (Iterator<String> names = data.keys(); names.hasNext(); ) {
            String name = names.next();
            fields.put(name, data.get(name));
        }
        return fields.toString();
    }

    /** The bundle without the open id and time the clients add. */
    private static String bundleOf(Bundle bundle) {
        assertNotNull(bundle);
        Bundle own = new Bundle(bundle);
        own.remove("OPEN_ID");
        own.remove("TIME");
        return own.toString();
    }

    /** The events the server accepted under that key and name whose data has those fields and values. */
    private static List<JSONObject> events(String appKey, String name, String... fieldsAndValues) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : StubServer.acceptedEvents()) {
            boolean match = event.optString("appkey").equals(appKey) && event.optString("event").equals(name);
            for (int i = 0; match && i < fieldsAndValues.length; i += 2)
                match = fieldsAndValues[i + 1].equals(event.optJSONObject("data").optString(fieldsAndValues[i]));
            if (match) found.add(event);
        }
        return found;
    }

    private JSONObject awaitEvent(String appKey, String name, String... fieldsAndValues) throws Exception {
        for (int i = 0; i < 200; i++) {
            List<JSONObject> found = events(appKey, name, fieldsAndValues);
            if (!found.isEmpty()) return found.get(found.size() - 1);
            run(50);
        }
        throw new AssertionError("the server got no " + name + " with " + String.join(" ", fieldsAndValues));
    }

    // ---- the game's SDK start ----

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

    // ---- the host (as in SdkJobsTest): activities, the player's taps ----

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

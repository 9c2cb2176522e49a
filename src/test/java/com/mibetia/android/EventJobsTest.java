package com.mibetia.android;

import static com.ew.intl.logic.EwHost.add;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ew.intl.data.DataManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * The event reports from the launcher activity: the game's report and log calls, through
 * the super SDK and the channel SDK, to the Facebook and Firebase stand-ins, the AppsFlyer and
 * TikTok managers (no client: they log), and the event log the stand-in server accepts (the super
 * SDK's events under its key, the behaviour reports under the debug key).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventJobsTest extends GameHost {
    private static final String AF = "EwSdk-AppsFlyerManager";
    private static final String TT = "EwSdk-TikTokManager";

    /** Makes this test's event names and texts its own among all the events the server kept. */
    private final String n = String.valueOf(System.nanoTime() % 1_000_000);

    @BeforeClass
    public static void debugEventApp() {
        add("stubserver.eventApps", "bl-event-debug:bl-event-debug-secret");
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

    /** The channel SDK (sdktype 2) reports a third-party login as a login, under Apple's type (109). */
    @Test
    public void thirdPartyLoginReportsALogin() throws Exception {
        initSdk();
        loginAsGuest();
        FirebaseAuth.setTestSignedInUser("apple-" + n, "Player " + n, "apple-token-" + n);
        ewanGameActivity.SdkLoginWithThirdParty("3");
        await("OnSdkRelogin");
        String openId = DataManager.getInstance().getUserData(app).getOpenId();
        assertEquals("109", awaitEvent("bl-event-debug", "events_login_end", "openid", openId, "sdktype", "2").getJSONObject("data").getString("logintype"));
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
}

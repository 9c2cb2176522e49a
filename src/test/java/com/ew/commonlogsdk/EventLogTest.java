/*
 * Robolectric tests of the event log SDK against the StubServer log endpoint. setUp registers the
 * test key and secret in the stubserver.eventApps property before calling StubServer.start, points
 * the context holders at the Robolectric application and seeds the manifest metadata the SDK
 * reads. One test drives BigDataEventSdk and reads the outcome from the SDK's own log lines. The
 * other posts an EventRequest directly and waits on a latch released by its callback.
 */
package com.ew.commonlogsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.ew.commonlogsdk.open.Callback;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.request.ContextHolder;
import com.ew.commonlogsdk.request.EventRequest;
import com.lorneren.bean.BigDataConfig;
import com.lorneren.bigdata.event.BigDataEventSdk;
import com.lorneren.logic.SDKUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Events of the event log SDK, signed and sealed with the app secret, posted to the stand-in's log endpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventLogTest {
    private static final String APP_KEY = "event-test-key";
    private static final String APP_SECRET = "event-test-secret";
    private String host;

    @Before
    public void setUp() {
        String apps = System.getProperty("stubserver.eventApps", "");
        // The leading comma makes the check match whole entries: with apps set to
        // "x-event-test-key:s", the probe ",x-event-test-key:s" does not contain
        // ",event-test-key:". The property is only appended to, so entries added by other tests
        // are kept.
        if (!("," + apps).contains("," + APP_KEY + ":")) {
            System.setProperty("stubserver.eventApps", (apps.isEmpty() ? "" : apps + ",") + APP_KEY + ":" + APP_SECRET);
        }
        host = StubServer.start() + "/lorneren/log";
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(app);
        SDKUtils.init(app);
        // The game's manifest names the device code type the super SDK reads for its global data.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The metadata bundle is created and the key put only when absent, so a value already in
        // the manifest is left unchanged.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        if (!info.metaData.containsKey("EW_DEVICE_CODE_TYPE")) {
            info.metaData.putInt("EW_DEVICE_CODE_TYPE", 3);
        }
    }

    @Test
    public void superSdkEventsWaitForTheLogHostThenGoOutTogetherAndAreAccepted() throws Exception {
        // as BigDataEventManager drives it: its own key and secret, then the host of the domain config
        BigDataEventSdk reporter = BigDataEventSdk.create(new BigDataConfig(APP_KEY, APP_SECRET, "101"));
        Map<String, Object> params = new HashMap<>();
        params.put("stage", 3);
        reporter.onCustomEvent("stage_clear", params);
        reporter.onCustomEvent("shop_open", new HashMap<>());
        // An event with an empty name is also passed; the later count of two reported events shows
        // it is not sent.
        reporter.onCustomEvent("", params);
        // onCustomEvent writes into the caller's map, so params itself now carries the logtype
        // entry.
        assertEquals("_GAMES_", params.get("logtype"));
        // The condition never holds, so this runs the main looper for the whole second, giving any
        // early report time to appear before the check that none did.
        waitFor(1000, () -> false);
        assertTrue(reports().isEmpty());
        // Only after onInit do the queued events go out, and they go together in a single report.
        reporter.onInit(null);
        waitFor(10000, () -> !reports().isEmpty());
        assertEquals(Collections.singletonList("report success: 2 event(s)"), reports());
        // A launch event after init is reported on its own, as the second report line.
        reporter.onAppLaunch();
        waitFor(10000, () -> reports().size() > 1);
        assertEquals("report success: 1 event(s)", reports().get(1));
    }

    @Test
    public void signedSealedRequestIsAccepted() throws Exception {
        List<Map<String, Object>> events = new ArrayList<>();
        for (String name : new String[]{"app_launch", "payment"}) {
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("event", name);
            event.put("time", System.currentTimeMillis());
            events.add(event);
        }
        // Sent straight to the endpoint, signed and sealed with the same key and secret registered
        // in setUp.
        Outcome accepted = send(new EventRequest(APP_KEY, APP_SECRET, events));
        // String.valueOf turns a null error into the text "null", so when data is missing the
        // assertion message names the error.
        assertNotNull(String.valueOf(accepted.error), accepted.data);
        assertEquals(2, new JSONObject(accepted.data).getInt("accepted"));
    }

    private List<String> reports() {
        List<String> messages = new ArrayList<>();
        // Only lines under this tag that start with "report" count, kept in logged order, so
        // get(1) is the second report.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EEvent-EEventSDK")) {
            if (item.msg.startsWith("report")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    private interface Condition {
        boolean met();
    }

    /** Runs the main looper (where built events are handed back) until the condition holds or the time is up. */
    private static void waitFor(long ms, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before each pass, and the loop simply stops at the deadline;
        // callers assert afterwards.
        while (!condition.met() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Outcome send(EventRequest request) throws InterruptedException {
        Outcome outcome = new Outcome();
        request.setCallback(outcome);
        request.start(StubServer.baseUrl() + "/lorneren/log");
        // Either callback releases the latch; if neither arrives within ten seconds, the test
        // fails.
        if (!outcome.done.await(10, TimeUnit.SECONDS)) {
            fail("no answer");
        }
        return outcome;
    }

    private static final class Outcome implements Callback<String> {
        /**
         * A count of one means the first answer, success or error, releases the waiting send.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String data;
        ExError error;

        @Override
        public void onSuccess(String data) {
            this.data = data;
            done.countDown();
        }

        @Override
        public void onError(ExError error) {
            this.error = error;
            done.countDown();
        }
    }
}

package com.mibetia.android;

import static com.ew.intl.logic.EwHost.add;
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
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The host the job tests run the game in: the launcher activity started on a fresh install, the
 * stand-in server, the game's SDK start, the player's taps, activities started and their results,
 * and the messages the game receives.
 */
abstract class GameHost {
    static final String APP = "70001:bl7f3c9a2e5d";
    static final String KEYS = "70001{#t2}bl7f3c9a2e5d{#t2}1";

    final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    final List<Intent> started = new ArrayList<>();
    final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    final Map<Activity, Object[]> resultTo = new IdentityHashMap<>();
    Application app;

    @BeforeClass
    public static void server() {
        add("stubserver.apps", APP);
        add("stubserver.eventApps", "bl-event:bl-event-secret");
        StubServer.start();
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
        beforeStart();
        app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** What a class's jobs also need set or reset before the game starts. */
    void beforeStart() throws Exception {
    }

    // ---- the game's SDK start ----

    /** Init; on the install's first start the channel SDK's consent is given. */
    void initSdk() throws Exception {
        ewanGameActivity.SdkInit(KEYS);
        awaitDialog("Terms and privacy");
        tap("ew_submit_btn");
        await("OnSdkInitSuccess");
    }

    String loginAsGuest() throws Exception {
        ewanGameActivity.SdkLogin("");
        tap("ew_list_login_type", 8);
        return await("OnSdkLoginSuccess");
    }

    // ---- the host: the player's taps, activities started and their results ----

    /** The game's next message of that name (taken from the list), waiting up to 10 s for it. */
    String await(String name) throws Exception {
        for (int i = 0; i < 200; i++) {
            synchronized (messages) {
                for (String message : messages) if (message.startsWith(name + "{#t1}") && messages.remove(message)) return message;
            }
            run(50);
        }
        throw new AssertionError("no " + name + " in " + messages);
    }

    void awaitDialog(String text) throws Exception {
        for (int i = 0; i < 200; i++) {
            Dialog dialog = topDialog();
            if (dialog != null && texts(dialog.getWindow().getDecorView(), new StringBuilder()).indexOf(text) >= 0) return;
            run(50);
        }
        fail("no dialog with " + text);
    }

    static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts(((android.view.ViewGroup) view).getChildAt(i), out);
        return out;
    }

    void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            step();
        }
    }

    void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) start(next);
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (!controller.get().isFinishing() || !activities.remove(controller)) continue;
            Object[] to = resultTo.remove(controller.get());
            if (to != null) shadowOf((Activity) to[0]).callOnActivityResult((Integer) to[1],
                    shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
        }
    }

    void start(Intent intent) throws Exception {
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

    Dialog topDialog() {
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
    View find(String name) throws Exception {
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
    void tap(String name) throws Exception {
        View view = find(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        step();
    }

    void tap(String name, int position) throws Exception {
        AdapterView<?> list = (AdapterView<?>) find(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        step();
    }

    void type(String name, String text) throws Exception {
        ((TextView) find(name)).setText(text);
    }
}

package com.lorneren.logic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.lorneren.bean.InnerInitData;
import com.lorneren.bean.InnerUserData;
import com.lorneren.data.DataManager;
import com.lorneren.util.ResourceUtils;

import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A plain application (the app's own start is not under test here) with the super SDK's context
 * set as its init does, its records cleared, and a plain activity to show the SDK's dialogs on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SuperHost {
    /** The SDK's click guard keeps its last click across tests, while each test's clock restarts. */
    private static long lastTap;
    private final TimeZone zone = TimeZone.getDefault();
    protected Application app;
    protected Activity activity;

    @Before
    public void startSdk() {
        app = RuntimeEnvironment.getApplication();
        SDKUtils.init(app);
        DataManager.getInstance().clearData(app);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Days are the device's: a zone 26 hours ahead of the first is always on a later date. */
    protected static void today() {
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
    }

    protected static void nextDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
    }

    /** Stores the init answer as the init request does, in the server's keys. */
    protected void saveInitData(String json) throws Exception {
        DataManager.getInstance().saveInnerInitData(app, InnerInitData.fromJson(new JSONObject(json)));
    }

    protected static InnerUserData logIn(String userId) {
        InnerUserData user = new InnerUserData();
        user.setUserId(userId);
        DataManager.getInstance().getGlobalData().setUserData(user);
        return user;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, in real time, for work on other threads to show a dialog other than {@code before} holding that view. */
    protected static Dialog awaitDialog(Dialog before, String idName) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != before && dialog.isShowing()
                    && ResourceUtils.findViewIn(dialog.getWindow().getDecorView(), idName) != null) {
                return dialog;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Waits, in real time, for answers from other threads (the stand-in server's) to arrive. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static <T extends View> T view(Dialog dialog, String idName) {
        T view = ResourceUtils.findViewIn(dialog.getWindow().getDecorView(), idName);
        assertNotNull(idName, view);
        return view;
    }

    protected static <T extends View> T view(Activity activity, String idName) {
        T view = ResourceUtils.findView(activity, idName);
        assertNotNull(idName, view);
        return view;
    }

    protected static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    /** A player's tap, past the click guard's interval since the last one. */
    protected static void tap(View view) {
        long now = SystemClock.elapsedRealtime();
        long at = Math.max(now, lastTap) + 1000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(at - now));
        lastTap = at;
        view.performClick();
        idle();
    }

    protected static Intent nextStarted(android.content.Context context) {
        return context instanceof Activity ? shadowOf((Activity) context).getNextStartedActivity()
                : shadowOf((Application) context).getNextStartedActivity();
    }
}

package com.game.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Starts the manifest's application and launcher activity and records what the game receives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ShellHost {
    /** Bridge messages as sent to RootGame.OnBridgeMessage; any other target is prefixed. */
    final List<String> messages = new ArrayList<>();
    Application app;
    ActivityController<? extends Activity> controller;
    XGameActivity activity;

    @Before
    public void launch() throws Exception {
        UnityPlayer.listener = (object, method, message) ->
                messages.add("RootGame.OnBridgeMessage".equals(object + "." + method) ? message : object + "." + method + " " + message);
        app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        activity = (XGameActivity) controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of real time pass (the splash runs on timers, MessageBox posts to it) with the main looper keeping up. */
    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

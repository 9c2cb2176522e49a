/*
 * Stand-in for Unity's player view (the engine is not rebuilt here). It is the plain view the
 * activity shows, and UnitySendMessage hands each message meant for the game's C# to whoever
 * listens: the launcher prints it, the tests record it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    /** Receives what Java sends to the game. */
    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    public static Activity currentActivity;
    public static MessageListener listener;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public android.view.View getView() {
        return this;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        MessageListener l = listener;
        if (l != null) {
            l.onMessage(gameObject, method, message);
        }
    }
}

/*
 * Stand-in for Unity's player activity (the engine is not rebuilt here): it shows a
 * UnityPlayer view and has the lifecycle callbacks the game's activity overrides.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    public UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    public void onUnityPlayerUnloaded() {
    }

    public void onUnityPlayerQuitted() {
    }
}

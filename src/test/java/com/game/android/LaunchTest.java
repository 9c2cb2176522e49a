package com.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchesFullScreenWithApplication() {
        final List<String> got = new ArrayList<>();
        UnityPlayer.listener = (o, m, msg) -> got.add(m + ":" + msg);
        assertTrue(RuntimeEnvironment.getApplication() instanceof XGameApplication);
        ActivityController<XGameActivity> c = Robolectric.buildActivity(XGameActivity.class).setup();
        assertTrue(XGameActivity.screenWidth > 0);
        assertEquals("com.ixtefen.badland", XGameBridge.GetPackageName());
    }
}

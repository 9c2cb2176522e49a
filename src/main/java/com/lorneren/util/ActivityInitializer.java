/*
 * Locks an SDK activity to sensor-driven portrait or landscape, based on the SDK's configured
 * orientation.
 */
package com.lorneren.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.lorneren.logic.SDKUtils;

/**
 * SDK界面的通用初始化
 */
public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    /**
     * 按SDK配置的屏幕方向(SUPER_SCREEN_ORIENTATION)设置界面方向
     */
    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        // Only a configured value of 2 selects portrait; every other value gives landscape.
        if (SDKUtils.getScreenOrientation(activity) == 2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}

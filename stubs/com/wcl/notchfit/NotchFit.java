/*
 * Stand-in for the NotchFit library. It reads the notch from the activity's real window (the
 * display cutout of its insets), lets the window use the cutout area, and reports it.
 */
package com.wcl.notchfit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {

    public static void fit(final Activity activity, NotchScreenType type, final OnNotchCallBack callBack) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = type == NotchScreenType.CUSTOM
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(attributes);
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onNotchReady(read(decor.getRootWindowInsets()));
                }
            }
        });
    }

    public static void fitUnUse(Activity activity) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        activity.getWindow().setAttributes(attributes);
    }

    static NotchProperty read(WindowInsets insets) {
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        int width = 0;
        int height = 0;
        if (cutout != null) {
            for (Rect rect : cutout.getBoundingRects()) {
                width = Math.max(width, rect.width());
                height = Math.max(height, rect.height());
            }
        }
        return new NotchProperty(width > 0 && height > 0, width, height, Build.MANUFACTURER);
    }
}

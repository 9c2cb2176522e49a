/*
 * Holds the shared loading spinner and theme-colour styling for the age-verification dialog
 * builders that extend it. The theme colour string is read from the cached user data, and the two
 * style helpers parse it into background drawables. showLoading and dismissLoading post their work
 * to the activity's UI thread and share one lazily built LoadingDialog.
 */
package com.lorneren.ui.view.age;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.lorneren.bean.InnerUserData;
import com.lorneren.data.DataManager;
import com.lorneren.logic.SDKUtils;
import com.lorneren.ui.view.LoadingDialog;
import com.lorneren.util.DrawableFactory;

public class AgeVerifyDialogBase {
    protected LoadingDialog loadingDialog;

    /**
     * Returns early if the activity is no longer alive. Otherwise the dialog is built only once,
     * so the message takes effect only on the first call after a dismiss.
     */
    protected void showLoading(final Activity activity, final String message) {
        if (!SDKUtils.isActivityAlive(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog.Builder(activity).setMessage(message).create();
                }
                loadingDialog.show();
            }
        });
    }

    public void applyStrokeStyle(Activity activity, View view) {
        DrawableFactory styler = new DrawableFactory(activity);
        // Color.parseColor throws on a null or unparsable string, so the builders call this and
        // applyFillStyle only after checking that getThemeColor is non-empty.
        String strokes = getThemeColor();
        styler.setBorderedBackground(view, Color.parseColor(strokes), Color.parseColor(strokes), Color.parseColor(strokes), Color.WHITE, Color.WHITE, Color.WHITE, 2.0f, 200.0f);
    }

    public void dismissLoading(Activity activity) {
        if (!SDKUtils.isActivityAlive(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    // Clearing the field makes the next showLoading build a fresh dialog with its
                    // new message.
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Returns null when no user data is cached; callers treat null and empty as no theme colour.
     */
    public String getThemeColor() {
        String color = null;
        InnerUserData innerUserData = DataManager.getInstance().getInnerUserData();
        if (innerUserData != null) {
            color = innerUserData.getRealName();
        }
        return color;
    }

    public void applyFillStyle(Activity activity, View view) {
        DrawableFactory styler = new DrawableFactory(activity);
        String fill = getThemeColor();
        styler.setSolidBackground(view, Color.parseColor(fill), Color.parseColor(fill), Color.parseColor(fill), 200.0f);
    }

}

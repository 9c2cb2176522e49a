/*
 * Tracks one SDK-wide loading dialog through a lazily created singleton, and does all dialog
 * creation, showing and dismissal inside runnables handed to SDKUtils.runOnMainThread. showLoading
 * first asks for any current dialog to be dismissed. Then, if the activity is usable, it builds
 * and shows a new dialog with no message, which replaces the shared field.
 */
package com.lorneren.ui.view;

import android.app.Activity;

import com.lorneren.logic.SDKUtils;

public class LoadingDialogManager {
    /**
     * Volatile so that the double-checked locking in getInstance cannot publish a partly
     * constructed instance to another thread.
     */
    private static volatile LoadingDialogManager instance;
    private LoadingDialog dialog;

    private LoadingDialogManager() {}

    public void dismissLoading() {
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }
    
    public void showLoading(final Activity activity) {
        // Dismissal is requested before the activity check, so an old dialog is still cleared even
        // when no new one can be shown.
        dismissLoading();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dialog = new LoadingDialog.LoadingDialogBuilder(activity)
                        .setMessage(null)
                        .build();
                dialog.show();
            }
        });
    }
}

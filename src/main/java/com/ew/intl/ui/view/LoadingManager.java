/*
 * Keeps at most one loading dialog in a lazily created singleton, optionally closing it after a
 * number of seconds. Each show call first requests dismissal of the current dialog, then builds,
 * shows and times the new one on the main thread. The dialog and timer fields are shared by all
 * calls, so a new show replaces both the earlier dialog and any pending auto-dismiss.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import com.ew.intl.logic.AccountRepository;

/**
 * loading 效果统一管理类
 */

public class LoadingManager {

    private LoadingDialog dialog;

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile LoadingManager instance;

    private CountDownTimer timer;

    private LoadingManager() {
    }

    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }
        return instance;
    }

    public void showLoading(final Activity activity){
        showLoading(activity,0,false,null);
    }

    public void showLoading(final Activity activity, final int autoDismissInSeconds){
        showLoading(activity,autoDismissInSeconds,false,null);
    }

    public void showLoading(final Activity activity,
                            final boolean cancelable,
                            final DialogInterface.OnCancelListener cancelListener) {
        showLoading(activity,0,cancelable,cancelListener);
    }

    /**
     * @param autoDismissInSeconds 自动关闭时间,0:不关闭
     */
    public void showLoading(final Activity activity,
                            final int autoDismissInSeconds,
                            final boolean cancelable,
                            final DialogInterface.OnCancelListener cancelListener) {

        // Requested before the activity check, so even a call with a finishing or null activity
        // closes the current dialog.
        dismissDialog();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dialog = new LoadingDialog.Builder(activity)
                        .setMessage(null)
                        .setCancelable(cancelable)
                        .setCanceledOnTouchOutside(cancelable)
                        .setOnCancelListener(cancelListener)
                        .build();
                dialog.show();
                // Started only after the dialog is shown; e.g. 3 seconds gives a 3000 ms
                // countdown, while 0 merely cancels any earlier timer.
                startTimer(autoDismissInSeconds);

            }
        });
    }


    public void dismissDialog() {

        AccountRepository.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Null when nothing is shown or it was already dismissed, so repeated dismiss
                // calls do nothing.
                if (dialog == null) {
                    return;
                }
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Cleared inside the try, so if dismiss throws, the reference is kept and the
                    // exception is only printed.
                    dialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startTimer(int duration) {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Zero or less means no auto-dismiss. Any earlier timer has already been cancelled above.
        if (duration <= 0) {
            return;
        }

        // Counts in 1 s ticks that do nothing; only onFinish acts, e.g. duration 5 dismisses after
        // 5000 ms.
        timer = new CountDownTimer(duration * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        };
        timer.start();
    }
}

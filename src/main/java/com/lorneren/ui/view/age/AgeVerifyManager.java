/*
 * Shows a non-cancelable dialog that waits for the player to finish age verification by email,
 * lets them resend the request, and polls the server until verification succeeds. showVerify runs
 * on the main thread, cancels any earlier poll, then builds, configures and shows a
 * WaitingDialogHelper. Building its views already starts either a resend or the poll, plus a
 * 120-step resend countdown. The single manager keeps the latest helper so startReport and
 * stopReport can resume or stop its poll from outside. A successful fetch cancels the poll, shows
 * the agreed dialog, dismisses the waiting dialog and fires showVerify's callback.
 */
package com.lorneren.ui.view.age;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorneren.api.ApiCallback;
import com.lorneren.bean.AgeVerifyData;
import com.lorneren.bean.InnerUserData;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.data.DataManager;
import com.lorneren.logic.AgeVerifyLogic;
import com.lorneren.logic.SDKConfigs;
import com.lorneren.logic.SDKUtils;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.SimpleCallback;
import com.lorneren.ui.view.LoadingDialog;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.CountdownManager;
import com.lorneren.util.CountdownTask;
import com.lorneren.util.Logger;
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.ToastUtils;
import com.lorneren.util.task.TaskScheduler;

import java.util.concurrent.ScheduledFuture;

public class AgeVerifyManager {

    /**
     * Passed as mode to showVerify: MODE_RESEND submits the verification request again as soon as
     * the views are built, while any other value, including MODE_VERIFY, just starts polling.
     */
    public static final int MODE_VERIFY = 1;
    public static final int MODE_RESEND = 2;
    private static final String TAG = "b";

    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static AgeVerifyManager instance;
    private SimpleCallback<Void> callback;
    /**
     * Helper for the most recently shown waiting dialog; replaced on each showVerify and used by
     * startReport and stopReport, which do nothing while it is null.
     */
    private WaitingDialogHelper dialog;

    //region Singleton
    private AgeVerifyManager() {
    }

    public static AgeVerifyManager getInstance() {
        if (instance == null) {
            instance = new AgeVerifyManager();
        }
        return instance;
    }
    //endregion

    /**
     * 资格认证上报
     */
    public void startReport() {
        if (dialog != null) {
            // Passing true restarts the poll only while that dialog is showing, so after it is
            // dismissed the poll stays stopped.
            dialog.startReport(true);
        }
    }

    /**
     * 停止资格认证上报
     */
    public void stopReport() {
        if (dialog != null) {
            // Cancels by the task name task_age_check, so it stops whatever is scheduled under
            // that name, not only this dialog's poll.
            dialog.cancelCheckTask();
        }
    }

    public void setCallback(SimpleCallback<Void> callback) {
        this.callback = callback;
    }

    /**
     * mode and callback go to the new helper; the callback fires when the poll sees verification
     * succeed.
     */
    public void showVerify(final Activity activity, final ChannelUserInfo userInfo, final int mode, final SimpleCallback<Void> callback) {
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each showing waits for this player on this activity; an earlier wait stops checking.
                stopReport();
                dialog = new WaitingDialogHelper(activity, userInfo, mode);
                // setCancelable must come before createDialog, which applies the flag;
                // createDialog also starts the resend or poll before show is called.
                dialog.setCancelable(false)
                        .setCallback(callback)
                        .createDialog()
                        .show();
            }
        });
    }

    private static class WaitingDialogHelper extends AgeVerifyDialogBase {

        private Activity activity;

        private TextView emailView;
        private TextView resendHint;
        private Button resendButton;

        private LoadingDialog loadingDialog3;
        private SDKDialog dialog;

        private ScheduledFuture<?> timerFuture;

        /**
         * True while the resend countdown runs; it blocks both new resend submissions and a second
         * countdown until onFinish clears it.
         */
        private boolean isCounting = false;

        /**
         * Address shown in the hint and sent with a resend; it is taken from the inner user data's
         * extra, or left empty when there is no user data.
         */
        private String email = "";
        /**
         * Set through setCancelable and read only in createDialog, so changing it after the dialog
         * is built has no effect.
         */
        private boolean cancelable;

        /**
         * Fired after the poll reports success; when null, nobody is told.
         */
        private SimpleCallback<Void> callback;

        private ChannelUserInfo userInfo;
        private int mode;


        public WaitingDialogHelper(Activity activity, ChannelUserInfo userInfo, int mode) {
            this.activity = activity;
            this.userInfo = userInfo;
            this.mode = mode;
        }

        /**
         * Needs the views found by createDialog. It fills the hint with the email, wires the
         * resend button, then either submits a resend or starts polling with isFirst false,
         * because the dialog is not shown yet and the showing check would otherwise skip the poll.
         */
        private void initViews() {

            InnerUserData innerUserData = DataManager.getInstance().getInnerUserData();
            if (innerUserData != null) {
                email = innerUserData.getExtra();
            }
            String webViewText = String.format(ResourceUtils.getString(activity, "super_age_verify_waiting_hint"), email);
            emailView.setText(webViewText);

            this.resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "click");
                    resendVerify();
                }
            });

            if (mode == MODE_RESEND) {
                resendVerify();
            } else {
                startReport(false);
            }
            // Whichever comes first, this call or the resend's success, starts the countdown; the
            // other finds isCounting set and only logs.
            startResendCountdown();
        }

        private void startResendCountdown() {
            if (!isCounting) {
                isCounting = true;
                // Counts from 120. Each tick shows the seconds left on the button in the inactive
                // style, and finishing restores the active resend label so a click submits again.
                CountdownManager.getInstance().start(120, new CountdownTask.CountdownListener() {
                    @Override
                    public void onTick(int secondsRemain) {
                        String resendReqCountDown = String.format(ResourceUtils.getString(activity, "super_age_verify_resend_count"), secondsRemain + "");
                        updateResendText(resendReqCountDown);
                    }

                    @Override
                    public void onFinish() {
                        isCounting = false;
                        updateResendButton();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                Log.d(TAG, "CountDowning");
            }
        }

        private void updateResendButton() {
            resendButton.setText(ResourceUtils.getString(activity, "super_age_verify_resend"));
            // Unified UI uses the styleable active background. Otherwise a theme color, when set,
            // is applied as a fill by the base class; without one, the default solid selector is
            // used.
            if (SDKConfigs.load(activity).isUseUnifyUi()) {
                resendButton.setTextColor(ResourceUtils.getColor(activity, "super_white"));
                resendButton.setBackground(ResourceUtils.getDrawable(activity, "super_age_verify_styleable_btn_bg_active"));
            } else {
                if (TextUtils.isEmpty(getThemeColor())) {
                    resendButton.setBackground(ResourceUtils.getDrawable(activity, "super_age_verify_bg_btn_solid_select"));
                } else {
                    applyFillStyle(activity, resendButton);
                }
                resendButton.setTextColor(ResourceUtils.getColor(activity, "super_white"));

            }
        }

        private void updateResendText(String text) {
            resendButton.setText(text);
            // The inactive style marks the button as unusable while the countdown text is shown.
            if (SDKConfigs.load(activity).isUseUnifyUi()) {
                resendButton.setTextColor(ResourceUtils.getColor(activity, "super_white"));
                resendButton.setBackground(ResourceUtils.getDrawable(activity, "super_age_verify_styleable_btn_bg_inactive"));
            } else {
                resendButton.setBackground(ResourceUtils.getDrawable(activity, "super_age_verify_bg_btn_solid_normal"));
                resendButton.setTextColor(ResourceUtils.getColor(activity, "super_color_age_verify_text_title"));
            }
        }

        /**
         * Ignored while the countdown runs. Otherwise it shows a loading dialog and submits the
         * verification again. Success toasts, restarts polling without the showing check and
         * starts the countdown; failure toasts the code and message, shows nothing for a null
         * error, and leaves resend open.
         */
        private void resendVerify() {
            if (!isCounting) {
                showLoading(null);
                AgeVerifyLogic.submitAgeVerify(activity, userInfo, email, new ApiCallback<AgeVerifyData>() {
                    @Override
                    public void onSuccess(AgeVerifyData data) {
                        hideLoading();
                        ToastUtils.showLongToast(activity, ResourceUtils.getString(activity, "super_age_verify_already_resend"));
                        startReport(false);
                        startResendCountdown();
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        hideLoading();
                        if (error != null) {
                            String errMsg = error.getErrorCode() + " : " + error.getErrorMsg();
                            ToastUtils.showLongToast(activity, errMsg);
                        }
                    }
                });
            } else {
                Log.d(TAG, "waiting");
            }
        }

        public void startReport(boolean isFirst) {
            // When requested, only start checking while the dialog is showing
            if (isFirst) {
                if (dialog == null || !dialog.isShowing()) {
                    Log.d(TAG, "dialog not showing.");
                    return;
                }
                try {
                    // Scheduling exceptions are logged rather than thrown, on both paths.
                    startCheckTask();
                } catch (Exception e) {
                    Logger.e(TAG, "startHeartbeatReport: err: " + e);
                }
            } else {
                try {
                    startCheckTask();
                } catch (Exception e) {
                    Logger.e(TAG, "startHeartbeatReport: err: " + e);
                }
            }
        }

        /**
         * Each time the scheduler runs the task, it fetches this player's verification state.
         * Fetch errors are dropped and leave the task as scheduled.
         */
        private void startCheckTask() {
            TaskScheduler.getInstance().schedule("task_age_check", 5, new SimpleCallback<Void>() {
                @Override
                public void callback(Void object) {
                    try {
                        AgeVerifyLogic.fetchAgeVerify(activity, userInfo, new ApiCallback<AgeVerifyData>() {
                            @Override
                            public void onSuccess(AgeVerifyData data) {
                                // Cancels before showing the agreed dialog and dismissing, so no
                                // further fetch starts; the dismiss listener then cancels the same
                                // task again.
                                cancelCheckTask();
                                SDKAgeVerifyAgreedDialog.showDialog(activity, null);
                                dialog.dismiss();
                                if (WaitingDialogHelper.this.callback != null) {
                                    WaitingDialogHelper.this.callback.callback(null);
                                }
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                // Errors are ignored.
                            }
                        });
                    } catch (Exception e) {
                        Logger.e(TAG, "startHeartbeatReport: err: " + e);
                    }
                }
            });
        }

        public void cancelCheckTask() {
            TaskScheduler.getInstance().cancel("task_age_check");
        }


        WaitingDialogHelper setCallback(SimpleCallback<Void> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Builds the dialog with the SDK style and either the unified or the classic layout. The
         * three views must be looked up before initViews, which writes to them and starts the
         * resend or the poll. The dismiss listener stops polling whenever the dialog goes away, by
         * any path.
         */
        public SDKDialog createDialog() {
            dialog = new SDKDialog(activity, ResourceUtils.getStyleId(activity, "super_dialog_style"));
            View root;
            if (SDKConfigs.load(this.activity).isUseUnifyUi()) {
                root = ResourceUtils.inflateLayout(activity, "super_dialog_age_verify_styleable_waiting", null);
            } else {
                root = ResourceUtils.inflateLayout(activity, "super_dialog_age_verify_waiting", null);
            }

            dialog.setContentView(root);

            emailView = (TextView) ResourceUtils.findViewIn(root, "super_age_verify_waiting_email");
            resendHint = (TextView) ResourceUtils.findViewIn(root, "super_age_verify_waiting_resend_hint");
            resendButton = (Button) ResourceUtils.findViewIn(root, "super_age_verify_waiting_btn");
            initViews();

            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelCheckTask();
                }
            });

            return dialog;
        }

        WaitingDialogHelper setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Does nothing once the activity is gone. runOnUiThread lets network callbacks call this
         * from any thread. The loading dialog is built only when none exists, so tips take effect
         * only on a fresh one.
         */
        protected void showLoading(final String tips) {
            if (!SDKUtils.isActivityAlive(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog3 == null) {
                        loadingDialog3 = new LoadingDialog.LoadingDialogBuilder(activity).setMessage(tips).build();
                    }
                    loadingDialog3.show();
                }
            });
        }

        public void hideLoading() {
            if (!SDKUtils.isActivityAlive(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog3 != null && loadingDialog3.isShowing()) {
                        loadingDialog3.dismiss();
                        // Clearing the reference makes the next showLoading build a new dialog.
                        loadingDialog3 = null;
                    }
                }
            });
        }
    }
}

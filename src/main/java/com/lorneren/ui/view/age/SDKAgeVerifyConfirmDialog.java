/*
 * Asks the user to confirm that age verification should be submitted to the email held in the
 * inner user data, as a non-cancelable dialog that showDialog posts to the main thread. The
 * private Builder inflates a unify-UI or classic layout, fills in the email, optionally themes
 * both buttons and wires them up. Confirm shows a loading dialog, reports behaviour event "4" and
 * calls AgeVerifyLogic.submitAgeVerify, while cancel switches to the parent-verification dialog.
 * On success AgeVerifyManager is asked to show the verify step with 1 and this dialog closes. On
 * error a toast shows the code and message, and the dialog stays open for another try.
 */
package com.lorneren.ui.view.age;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneren.api.ApiCallback;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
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
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.WindowUtil;
import com.lorneren.util.ToastUtils;

public class SDKAgeVerifyConfirmDialog extends Dialog {
    private static final String TAG = "SDKAgeVerifyConfirmDialog";

    private SimpleCallback<Void> callback;

    public SDKAgeVerifyConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Not focusable while showing; focus is restored once the window has been set up
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();
        WindowUtil.applyImmersiveMode(getWindow());

        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public SDKAgeVerifyConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setCallback(SimpleCallback<Void> callback) {
        this.callback = callback;
    }

    protected SDKAgeVerifyConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static void showDialog(final Activity activity,  final ChannelUserInfo userInfo, final SimpleCallback<Void> callback) {
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Builder builder = new Builder(activity, userInfo);
                builder.setCancelable(false);
                builder.setCallback(callback);
                builder.build().show();
            }
        });
    }

    @Override
    public void onBackPressed() {
    }

    private static class Builder extends AgeVerifyDialogBase {

        private boolean cancelable;
        private Activity activity;
        private ChannelUserInfo userInfo;

        private ImageView icon;
        private Button okButton;
        private Button cancelButton;
        private TextView content;
        private EditText emailInput;
        private SDKDialog dialog;
        /**
         * Starts empty so the hint can still be formatted when no inner user data is loaded.
         */
        private String email = "";
        /**
         * Created on the first showLoading and reused until dismissLoading clears it.
         */
        private LoadingDialog loading;
        private SimpleCallback<Void> callback;

        public Builder(Activity activity, ChannelUserInfo userInfo) {
            this.activity = activity;
            this.userInfo = userInfo;
        }

        SDKAgeVerifyConfirmDialog.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        SDKAgeVerifyConfirmDialog.Builder setCallback(SimpleCallback<Void> callback) {
            this.callback = callback;
            return this;
        }

        public SDKDialog build() {
            dialog = new SDKDialog(activity, ResourceUtils.getStyleId(activity, "super_dialog_style"));
            View view;
            if (SDKConfigs.load(activity).isUseUnifyUi()) {
                view = ResourceUtils.inflateLayout(activity, "super_dialog_age_verify_styleable_confirm", null);
            } else {
                view = ResourceUtils.inflateLayout(activity, "super_dialog_age_verify_confirm", null);
            }
            dialog.setContentView(view);

            // The extra field of the inner user data is the address that is both displayed here
            // and submitted on confirm.
            InnerUserData innerUserData = DataManager.getInstance().getInnerUserData();
            if (innerUserData != null) {
                email = innerUserData.getExtra();
            }
            content = (TextView) ResourceUtils.findViewIn(view, "super_age_verify_confirm_content");
            // The hint resource is used as a String.format pattern with the email as its single
            // argument, so it needs exactly one matching placeholder.
            String text = String.format(ResourceUtils.getString(activity, "super_age_verify_email_hint"), email);
            content.setText(text);
            cancelButton = (Button) ResourceUtils.findViewIn(view, "super_age_verify_confirm_cancel");
            okButton = (Button) ResourceUtils.findViewIn(view, "super_age_verify_confirm_ok");

            // Theming applies only when the theme colour is non-empty and the classic layout is in
            // use. The colour string must be one Color.parseColor accepts, such as #RRGGBB, or
            // build throws IllegalArgumentException.
            String color = getThemeColor();
            if (!TextUtils.isEmpty(color) && !SDKConfigs.load(activity).isUseUnifyUi()) {
                applyFillStyle(activity, okButton);
                applyStrokeStyle(activity, cancelButton);
                cancelButton.setTextColor(Color.parseColor(color));
            }

            bindListeners();
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);

            return dialog;
        }

        /**
         * Does nothing once the activity is no longer alive, and otherwise posts to the UI thread.
         * If a loading dialog already exists, it is shown again with its original message and the
         * new string is ignored.
         */
        protected void showLoading(final String string) {
            if (!SDKUtils.isActivityAlive(activity)) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loading == null) {
                        loading = new LoadingDialog.LoadingDialogBuilder(activity)
                                .setMessage(string)
                                .build();
                    }
                    loading.show();
                }
            });
        }

        /**
         * Clears loading only when it is showing, so a dialog that was built but not yet shown
         * stays cached for the next showLoading.
         */
        public void dismissLoading() {

            if (!SDKUtils.isActivityAlive(activity)) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                        loading = null;
                    }
                }
            });
        }

        private void bindListeners() {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null message gives a loading dialog with no text.
                    showLoading(null);

                    BehaviourTracker.getInstance().report("4", 0, null, null);

                    // Submits the email captured during build; it is not read again from the user
                    // data at click time.
                    AgeVerifyLogic.submitAgeVerify(activity, userInfo, email, new ApiCallback<AgeVerifyData>() {
                        @Override
                        public void onSuccess(AgeVerifyData data) {
                            // Order on success: the loading dialog goes away, the next verify step
                            // with 1 is requested from AgeVerifyManager, and only then is this
                            // dialog dismissed.
                            dismissLoading();
                            AgeVerifyManager.getInstance().showVerify(activity, userInfo, 1, null);
                            dialog.dismiss();
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            dismissLoading();
                            // A null errorInfo shows no toast, and in both cases the dialog stays
                            // open so the user can press confirm again.
                            if (errorInfo != null) {
                                // For example, code 1001 with message "fail" shows as "1001 :
                                // fail".
                                String msg = errorInfo.getErrorCode() + " : " + errorInfo.getErrorMsg();
                                ToastUtils.showLongToast(activity, msg);
                            }
                        }
                    });
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "btnCancel");
                    // Opens the parent-verification dialog with a null callback before this dialog
                    // is closed.
                    SDKAgeVerifyParentDialog.showAgeVerifyParent(activity, userInfo, null);
                    dialog.dismiss();
                }
            });
        }
    }
}

/*
 * Shows the first age-verification step, where the user picks one of two age options and confirms.
 * showAgeVerifyFirst runs on the main thread, records a behaviour event and has FirstDialogBuilder
 * inflate one of two layouts, chosen by the unified-UI config, into an SDKDialog. The two option
 * views set mutually exclusive flags and restyle the confirm button. Confirm submits code 1 or 2
 * through AgeVerifyLogic behind a loading dialog. On success the first option ends the flow
 * through the caller's callback and the second opens the parent dialog; on error the dialog stays
 * open.
 */
package com.lorneren.ui.view.age;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneren.api.ApiCallback;
import com.lorneren.bean.AgeVerifyData;
import com.lorneren.bean.InnerUserData;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.data.DataManager;
import com.lorneren.logic.AgeVerifyLogic;
import com.lorneren.logic.SDKConfigs;
import com.lorneren.logic.SDKUtils;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.SimpleCallback;
import com.lorneren.ui.view.LoadingDialog;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.DrawableFactory;
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.ToastUtils;
import com.lorneren.util.WindowUtil;

public class SDKAgeVerifyFirstDialog extends Dialog {
    private static final String TAG = "SDKAgeVerifyFirstDialog";
    private SimpleCallback<Void> callback;

    public SDKAgeVerifyFirstDialog(Context context) {
        super(context);
    }

    public SDKAgeVerifyFirstDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SDKAgeVerifyFirstDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setCallback(SimpleCallback<Void> callback) {
        this.callback = callback;
    }

    /**
     * FLAG_NOT_FOCUSABLE is set before showing and cleared only after immersive mode is applied,
     * so the window takes no input focus while the system bars are being hidden. Focus becomes
     * possible again once the flag is cleared.
     */
    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        WindowUtil.setImmersiveMode(this.getWindow());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * An empty override means the back key never closes this dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * show年龄认证第一步窗口
     */
    public static void showAgeVerifyFirst(final Activity activity, final ChannelUserInfo userInfo, final SimpleCallback<Void> callback) {
        // Posts to the main thread so callers may invoke this from any thread, since the dialog
        // must be created and shown there.
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BehaviourTracker.getInstance().track("1", 0, null, null);
                FirstDialogBuilder builder = new FirstDialogBuilder(activity, userInfo);
                // Passing false makes create() turn off both outside-touch and back-key
                // cancelling, so the user has to answer.
                builder.setCancelable(false);
                builder.setCallback(callback);
                builder.create().show();
            }
        });
    }

    /**
     * Builds and wires the SDKDialog for this step. It keeps the views, the two selection flags
     * and its own loading dialog, and inherits the theme-colour styling helpers.
     */
    private static class FirstDialogBuilder extends AgeVerifyDialogBase {

        private TextView contentText;
        private TextView ageAboveText;
        private TextView ageBelowText;
        private Button confirmButton;
        private Activity activity;
        private SDKDialog dialog;
        private ChannelUserInfo userInfo;
        private boolean isCancelable;
        private DrawableFactory buttonStyler;
        private SimpleCallback<Void> callback;
        private ImageView aboveCheck;
        private ImageView belowCheck;
        /**
         * After any option click exactly one of aboveSelected and belowSelected is true. Both stay
         * false until the first pick, which keeps confirm inert.
         */
        private boolean aboveSelected;
        private boolean belowSelected;
        /**
         * Separate from the inherited loadingDialog; only the one-argument showLoading and the
         * no-argument dismissLoading below use it.
         */
        private LoadingDialog loadingDialog2;

        public FirstDialogBuilder(Activity activity, ChannelUserInfo userInfo) {
            this.activity = activity;
            this.userInfo = userInfo;
        }

        FirstDialogBuilder setCancelable(boolean cancelable) {
            this.isCancelable = cancelable;
            return this;
        }

        FirstDialogBuilder setCallback(SimpleCallback<Void> callback) {
            this.callback = callback;
            return this;
        }

        public SDKDialog create() {
            dialog = new SDKDialog(activity, ResourceUtils.getStyleId(activity, "super_dialog_style"));
            View contentView;
            // Only the unified layout's check-mark views are looked up. With the other layout
            // aboveCheck and belowCheck stay null, hence the null checks in the click handlers.
            if (SDKConfigs.load(activity).isUseUnifyUi()) {
                contentView = ResourceUtils.inflateLayout(activity, "super_dialog_age_verify_styleable_first", (ViewGroup) null);
                aboveCheck = (ImageView) ResourceUtils.findViewIn(contentView, "super_age_verify_first_age_above_check");
                belowCheck = (ImageView) ResourceUtils.findViewIn(contentView, "super_age_verify_first_age_below_check");
            } else {
                contentView = ResourceUtils.inflateLayout(activity, "super_dialog_age_verify_first", (ViewGroup) null);
            }
            dialog.setContentView(contentView);
            contentText = (TextView) ResourceUtils.findViewIn(contentView, "super_age_verify_first_content");
            ageAboveText = (TextView) ResourceUtils.findViewIn(contentView, "super_age_verify_first_age_above");
            ageBelowText = (TextView) ResourceUtils.findViewIn(contentView, "super_age_verify_first_age_below");
            confirmButton = (Button) ResourceUtils.findViewIn(contentView, "super_age_verify_first_confirm");
            // With no cached user data the three texts keep whatever the layout defines.
            InnerUserData innerUserData = DataManager.getInstance().getInnerUserData();
            if (innerUserData != null) {
                String phone = innerUserData.getPhone();
                String email = innerUserData.getEmail();
                contentText.setText(email);
                // String.format inserts the phone value into each hint pattern taken from
                // resources.
                ageAboveText.setText(String.format(ResourceUtils.getString(activity, "super_age_verify_hint3"), phone));
                ageBelowText.setText(String.format(ResourceUtils.getString(activity, "super_age_verify_hint4"), phone));
            }
            //bind listeners
            bindClickListeners();
            // With false from showAgeVerifyFirst, neither outside taps nor the back key cancel the
            // dialog.
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.setCancelable(isCancelable);
            return dialog;
        }

        private void bindClickListeners() {
            this.ageAboveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting this option clears the other one, so confirm submits exactly one
                    // code.
                    aboveSelected = true;
                    belowSelected = false;
                    // The config is re-read on each click with the same test as create(), so the
                    // styling path matches the inflated layout.
                    if (SDKConfigs.load(activity).isUseUnifyUi()) {
                        if (aboveCheck != null) {
                            aboveCheck.setVisibility(View.VISIBLE);
                        }
                        if (belowCheck != null) {
                            belowCheck.setVisibility(View.INVISIBLE);
                        }
                        confirmButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_styleable_btn_bg_active"));
                    } else {
                        // With no theme colour the packaged drawables are used. Otherwise the
                        // confirm button is filled and this option stroked with the parsed theme
                        // colour.
                        if (TextUtils.isEmpty(getThemeColor())) {
                            ageAboveText.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_bg_btn_stroke_select"));
                            confirmButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_bg_btn_solid_select"));
                        } else {
                            if (buttonStyler == null) {
                                buttonStyler = new DrawableFactory(activity);
                            }
                            applyFillStyle(activity, confirmButton);
                            applyStrokeStyle(activity, ageAboveText);
                        }
                        // The other option goes back to the normal stroke, so only the chosen one
                        // looks selected.
                        ageBelowText.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_bg_btn_stroke_normal"));
                        confirmButton.setTextColor(ResourceUtils.getColor(activity, "super_white"));
                    }
                }
            });
            this.ageBelowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the first handler with the roles of the two options swapped.
                    aboveSelected = false;
                    belowSelected = true;
                    if (SDKConfigs.load(activity).isUseUnifyUi()) {
                        if (belowCheck != null) {
                            belowCheck.setVisibility(View.VISIBLE);
                        }
                        if (aboveCheck != null) {
                            aboveCheck.setVisibility(View.INVISIBLE);
                        }
                        confirmButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_styleable_btn_bg_active"));
                    } else {
                        if (TextUtils.isEmpty(getThemeColor())) {
                            ageBelowText.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_bg_btn_stroke_select"));
                            confirmButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_bg_btn_solid_select"));
                        } else {
                            if (buttonStyler == null) {
                                buttonStyler = new DrawableFactory(activity);
                            }
                            applyFillStyle(activity, confirmButton);
                            applyStrokeStyle(activity, ageBelowText);
                        }
                        ageAboveText.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_bg_btn_stroke_normal"));
                        confirmButton.setTextColor(ResourceUtils.getColor(activity, "super_white"));
                    }
                }
            });
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps until an option has been chosen.
                    if (!aboveSelected && !belowSelected) {
                        return;
                    }
                    // Shows the builder's own loading dialog with a null message.
                    showLoading(null);
                    int birthday = 0;
                    // Sends 1 for the first option and 2 for the second. For example, tapping the
                    // second option and then confirm submits 2.
                    if (aboveSelected) {
                        birthday = 1;
                    } else {
                        birthday = 2;
                    }
                    AgeVerifyLogic.submitAgeCode(activity, userInfo, birthday, new ApiCallback<AgeVerifyData>() {
                        @Override
                        public void onSuccess(AgeVerifyData ageVerifyData) {
                            // Both the spinner and this dialog close before the next step appears.
                            dismissLoading();
                            dialog.dismiss();
                            if (aboveSelected) {
                                if (callback != null) {
                                    callback.callback(null);
                                }
                            } else {
                                // The second option opens the parent step with a null callback, so
                                // the callback given to showAgeVerifyFirst is not invoked on this
                                // path.
                                SDKAgeVerifyParentDialog.showAgeVerifyParent(activity, userInfo, null);
                            }
                        }

                        @Override
                        public void onError(ErrorInfo info) {
                            // The dialog stays open and both flags keep their values, so the user
                            // can confirm again. The toast joins code and message; for example,
                            // code 500 with message "timeout" shows "500 : timeout".
                            dismissLoading();
                            if (info != null) {
                                String msg = info.getErrorCode() + " : " + info.getErrorMsg();
                                ToastUtils.showLongToast(activity, msg);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Follows the inherited showLoading but uses the builder's activity and loadingDialog2.
         * The spinner is built once and reused until dismissLoading clears it.
         */
        protected void showLoading(final String message) {
            if (!SDKUtils.isActivityAlive(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog2 == null) {
                        loadingDialog2 = new LoadingDialog.Builder(activity).setMessage(message).create();
                    }
                    loadingDialog2.show();
                }
            });
        }

        public void dismissLoading() {
            if (!SDKUtils.isActivityAlive(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                        loadingDialog2.dismiss();
                        // Nulling the field lets the next showLoading rebuild the spinner.
                        loadingDialog2 = null;
                    }
                }
            });
        }
    }
}

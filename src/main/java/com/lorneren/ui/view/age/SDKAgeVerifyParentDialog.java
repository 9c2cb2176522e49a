/*
 * Shows the parent step of age verification, which the first step opens when its second option is
 * chosen. showAgeVerifyParent runs on the main thread and has ParentDialogBuilder inflate one of
 * two layouts, chosen by the unified-UI config, into an SDKDialog whose text comes from the cached
 * user data. A text watcher switches the icon and next button between active and inactive looks as
 * the email field fills or empties. The next button stores the trimmed email in the user data,
 * records a behaviour event and replaces this dialog with SDKAgeVerifyConfirmDialog.
 */
package com.lorneren.ui.view.age;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneren.bean.InnerUserData;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.data.DataManager;
import com.lorneren.logic.SDKConfigs;
import com.lorneren.logic.SDKUtils;
import com.lorneren.open.SimpleCallback;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.WindowUtil;

public class SDKAgeVerifyParentDialog extends Dialog {
    private static final String TAG = "SDKAgeVerifyParentDialog";
    private SimpleCallback<Void> callback;

    public SDKAgeVerifyParentDialog(Context context) {
        super(context);
    }

    public SDKAgeVerifyParentDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SDKAgeVerifyParentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setCallback(SimpleCallback<Void> callback) {
        this.callback = callback;
    }

    /**
     * Uses the same focus handling as the first-step dialog: no input focus while immersive mode
     * is applied, then the flag is cleared.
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
     * show年龄认证家长引导填写的窗口
     */
    public static void showAgeVerifyParent(final Activity activity, final ChannelUserInfo userInfo,
                                           final SimpleCallback<Void> callback) {
        // Posts to the main thread so this can be called from any thread, including the first
        // step's submit callback.
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ParentDialogBuilder builder = new ParentDialogBuilder(activity, userInfo);
                builder.setCancelable(false);
                builder.setCallback(callback);
                builder.create().show();
            }
        });
    }

    /**
     * Builds the parent-step SDKDialog and wires the email field and next button, using the
     * inherited theme-colour styling.
     */
    private static class ParentDialogBuilder extends AgeVerifyDialogBase {

        private ImageView iconView;
        private TextView contentText;
        private EditText emailInput;
        private Button nextButton;
        private boolean cancelable;
        private Activity activity;
        private SDKDialog dialog;
        private ChannelUserInfo userInfo;
        private SimpleCallback<Void> callback;

        public ParentDialogBuilder(Activity activity, ChannelUserInfo userInfo) {
            this.activity = activity;
            this.userInfo = userInfo;
        }

        ParentDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        ParentDialogBuilder setCallback(SimpleCallback<Void> callback) {
            this.callback = callback;
            return this;
        }

        public SDKDialog create() {
            dialog = new SDKDialog(activity, ResourceUtils.getStyleId(activity, "super_dialog_style"));
            View contentView;
            if (SDKConfigs.load(activity).isUseUnifyUi()) {
                contentView = ResourceUtils.inflateLayout(activity, "super_dialog_age_verify_styleable_parent", (ViewGroup) null);
            } else {
                contentView = ResourceUtils.inflateLayout(activity, "super_dialog_age_verify_parent", (ViewGroup) null);
            }
            dialog.setContentView(contentView);
            contentText = (TextView) ResourceUtils.findViewIn(contentView, "super_age_verify_parent_content");
            nextButton = (Button) ResourceUtils.findViewIn(contentView, "super_age_verify_parent_next");
            emailInput = (EditText) ResourceUtils.findViewIn(contentView, "super_age_verify_parent_input");
            iconView = (ImageView) ResourceUtils.findViewIn(contentView, "super_age_verify_parent_icon");
            InnerUserData innerUserData = DataManager.getInstance().getInnerUserData();
            // With no cached user data the content text keeps the layout's default.
            if (innerUserData != null) {
                String content = innerUserData.getUpdateTime();
                contentText.setText(content);
            }
            //bind listeners
            bindListeners();
            // With false from showAgeVerifyParent, neither outside taps nor the back key cancel
            // the dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private void bindListeners() {
            this.emailInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Checks the raw length, so spaces alone count as input here, while the click
                    // handler trims them away before its own check.
                    if (s.length() > 0) {
                        // Non-empty input gets the verified icon and an active button. Empty input
                        // gets the warning icon and the inactive look back.
                        iconView.setImageResource(ResourceUtils.getDrawableId(activity, "super_verified"));
                        if (SDKConfigs.load(activity).isUseUnifyUi()) {
                            nextButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_styleable_btn_bg_active"));
                            nextButton.setTextColor(ResourceUtils.getColor(activity, "super_white"));
                        } else {
                            // Follows the first step's theme-colour rule: the packaged drawable
                            // when no colour is set, otherwise a fill parsed from the colour.
                            if (TextUtils.isEmpty(getThemeColor())) {
                                nextButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_bg_btn_solid_select"));
                            } else {
                                applyFillStyle(activity, nextButton);
                            }
                            nextButton.setTextColor(ResourceUtils.getColor(activity, "super_white"));
                        }
                    } else {
                        iconView.setImageResource(ResourceUtils.getDrawableId(activity, "super_warning"));
                        if (SDKConfigs.load(activity).isUseUnifyUi()) {
                            nextButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_styleable_btn_bg_inactive"));
                            nextButton.setTextColor(ResourceUtils.getColor(activity, "super_color_age_verify_text"));
                        } else {
                            nextButton.setBackgroundResource(ResourceUtils.getDrawableId(activity, "super_age_verify_bg_btn_stroke_normal"));
                            nextButton.setTextColor(ResourceUtils.getColor(activity, "super_color_age_verify_text"));
                        }
                    }
                }
            });
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming makes an all-space entry count as empty, which blocks the step.
                    String email = emailInput.getText().toString().trim();
                    if (TextUtils.isEmpty(email)) {
                        //email为空，不能提交
                        Log.i(TAG, "no email");
                        return;
                    }
                    //设置邮箱信息
                    InnerUserData innerUserData = DataManager.getInstance().getInnerUserData();
                    if (innerUserData != null) {
                        innerUserData.setExtra(email);
                    }
                    BehaviourTracker.getInstance().track("3", 0, null, null);
                    // This dialog closes before the confirm dialog opens, and the confirm dialog
                    // is given a null callback.
                    dialog.dismiss();
                    SDKAgeVerifyConfirmDialog.showDialog(activity, userInfo, null);
                }
            });
        }

    }
}

/*
 * Shows a blocking age-verification notice whose only button dismisses it and then calls
 * AppUtils.exitToHome with the activity. showDialog posts to the main thread, reports behaviour
 * event "8", and has the private Builder create the SDKDialog. The Builder inflates one of two
 * layouts depending on whether unify UI is configured, fills the button with the theme colour only
 * for the classic layout, and makes the dialog non-cancelable. The Dialog subclass itself adds a
 * focus-deferring show and a back-key handler that does nothing.
 */
package com.lorneren.ui.view.age;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.logic.SDKConfigs;
import com.lorneren.logic.SDKUtils;
import com.lorneren.open.SimpleCallback;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.AppUtils;
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.WindowUtil;

public class SDKAgeVerifyAgreedDialog extends Dialog {
    private static final String TAG = "SDKAgeVerifyAgreedDialog";

    private SimpleCallback<Void> callback;

    public SDKAgeVerifyAgreedDialog(Context context) {
        super(context);
    }

    public void setCallback(SimpleCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        // Not focusable while showing; focus is restored once the window has been set up
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();
        // Runs after super.show has attached the window and while it is still flagged not
        // focusable.
        WindowUtil.applyImmersiveMode(getWindow());

        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public SDKAgeVerifyAgreedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Empty override, so pressing back never closes an instance of this class.
     */
    @Override
    public void onBackPressed() {
    }

    public static void showDialog(final Activity activity, final SimpleCallback<Void> callback) {
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BehaviourTracker.getInstance().report("8", 0, null, null);

                Builder builder = new Builder(activity);
                // Builder.build applies this to both touch-outside and cancel, which leaves the
                // button as the only exit from the dialog.
                builder.setCancelable(false);
                builder.setCallback(callback);
                builder.build().show();
            }
        });
    }

    protected SDKAgeVerifyAgreedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private static class Builder extends AgeVerifyDialogBase {
        private boolean cancelable;
        private Activity activity;
        private SimpleCallback<Void> callback;

        SDKDialog dialog;
        TextView content;
        Button button;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        Builder setCallback(SimpleCallback<Void> callback) {
            this.callback = callback;
            return this;
        }

        public SDKDialog build() {
            dialog = new SDKDialog(activity, ResourceUtils.getStyleId(activity, "super_dialog_style"));
            View view;
            // The same unify-UI setting also decides, below, whether the button gets the theme
            // fill, so the layout choice and the styling check must stay in step.
            if (SDKConfigs.load(activity).isUseUnifyUi()) {
                view = ResourceUtils.inflateLayout(activity, "super_dialog_age_verify_styleable_agreed", null);
            } else {
                view = ResourceUtils.inflateLayout(activity, "super_dialog_age_verify_agreed", null);
            }
            dialog.setContentView(view);

            // Both layouts must define these view names, because bindListeners uses the button
            // unconditionally.
            content = (TextView) ResourceUtils.findViewIn(view, "super_age_verify_agree_content");
            button = (Button) ResourceUtils.findViewIn(view, "super_age_verify_agree_btn");

            // Styling is skipped when the theme colour is empty or the unify layout is in use.
            String color = getThemeColor();
            if (!TextUtils.isEmpty(color) && !SDKConfigs.load(activity).isUseUnifyUi()) {
                applyFillStyle(activity, button);
            }

            bindListeners();
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);

            return dialog;
        }

        private void bindListeners() {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, before exitToHome is handed the activity that
                    // owns it.
                    dialog.dismiss();

                    AppUtils.exitToHome(activity);
                }
            });
        }
    }

}

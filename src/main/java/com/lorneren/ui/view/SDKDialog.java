package com.lorneren.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorneren.logic.SDKUtils;
import com.lorneren.logic.SuperSdkManager;
import com.lorneren.open.ErrorInfo;
import com.lorneren.util.Logger;
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.WindowUtil;

/**
 * The SDK's dialog: a message with up to three buttons (left, right and a middle one), built from
 * the "super_dialog" layout. It keeps immersive mode while shown.
 */
public class SDKDialog extends Dialog {
    private static final String TAG = Logger.makeTag("SDKDialog");

    public SDKDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The window cannot take focus while it is shown, so the system bars stay hidden; focus is
     * allowed again once immersive mode is set.
     */
    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        WindowUtil.setImmersiveMode(getWindow());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * One button with the given label.
     */
    public static void show(Activity activity, String title, String message, String buttonText,
                            DialogInterface.OnClickListener listener) {
        show(activity, title, message, null, new ButtonInfo(buttonText, listener), null, null);
    }

    /**
     * Left and right buttons; cancelListener runs when the dialog is cancelled with the back key.
     */
    public static void show(Activity activity, String title, String message,
                            String leftText, DialogInterface.OnClickListener leftListener,
                            String rightText, DialogInterface.OnClickListener rightListener,
                            DialogInterface.OnClickListener cancelListener) {
        show(activity, title, message, new ButtonInfo(leftText, leftListener),
                new ButtonInfo(rightText, rightListener), null,
                cancelListener == null ? null : new ButtonInfo(null, cancelListener));
    }

    /**
     * A null button is hidden and a null title hides the title. With a cancel button the back key
     * runs its listener; without one only the buttons close the dialog. Runs on the main thread
     * and shows nothing once the activity is gone.
     */
    public static void show(final Activity activity, final String title, final String message,
                            final ButtonInfo left, final ButtonInfo right, final ButtonInfo middle,
                            final ButtonInfo cancel) {
        SDKUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!SDKUtils.isActivityAlive(activity)) {
                    Logger.e(TAG, "show: activity is gone, message: " + message);
                    return;
                }
                final SDKDialog dialog = new SDKDialog(activity, ResourceUtils.getStyleId(activity, "super_dialog_style"));
                View root = ResourceUtils.inflateLayout(activity, "super_dialog", null);
                dialog.setContentView(root);
                TextView titleView = ResourceUtils.findViewIn(root, "super_dialog_title");
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setText(title);
                }
                TextView messageView = ResourceUtils.findViewIn(root, "super_dialog_message");
                messageView.setText(message);
                bindButton(dialog, ResourceUtils.findViewIn(root, "super_dialog_left_btn"), left, DialogInterface.BUTTON_NEGATIVE);
                bindButton(dialog, ResourceUtils.findViewIn(root, "super_dialog_right_btn"), right, DialogInterface.BUTTON_POSITIVE);
                bindButton(dialog, ResourceUtils.findViewIn(root, "super_dialog_mid_btn"), middle, DialogInterface.BUTTON_NEUTRAL);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(cancel != null);
                if (cancel != null && cancel.getListener() != null) {
                    dialog.setOnCancelListener(d -> cancel.getListener().onClick(d, DialogInterface.BUTTON_NEGATIVE));
                }
                dialog.show();
            }
        });
    }

    /**
     * A button without a listener just closes the dialog.
     */
    private static void bindButton(final SDKDialog dialog, TextView button, final ButtonInfo info, final int which) {
        if (info == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(info.getLabel());
        button.setOnClickListener(v -> {
            if (info.getListener() != null) {
                info.getListener().onClick(dialog, which);
            } else {
                dialog.dismiss();
            }
        });
    }

    /**
     * The error's message with a single sure button. A context that is not an activity shows it
     * on the SDK's current activity.
     */
    public static void showError(Context context, ErrorInfo errorInfo, DialogInterface.OnClickListener listener) {
        Activity activity = context instanceof Activity ? (Activity) context : SuperSdkManager.getInstance().getCurrentActivity();
        show(activity, null, formatMessage(errorInfo), null, ButtonInfo.sureButton(listener), null, null);
    }

    /**
     * The message, then the code and trace id in brackets, e.g. "Not initialized\n(-1 c454138)".
     */
    public static String formatMessage(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(errorInfo.getErrorMsg())) {
            builder.append(errorInfo.getErrorMsg()).append("\n");
        }
        builder.append("(").append(errorInfo.getErrorCode());
        if (!TextUtils.isEmpty(errorInfo.getTraceId())) {
            builder.append(" ").append(errorInfo.getTraceId());
        }
        builder.append(")");
        return builder.toString();
    }
}

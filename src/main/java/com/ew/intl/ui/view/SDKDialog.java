package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.open.ExError;
import com.ew.intl.util.ResourceUtil;

/**
 * The SDK's dialog. Used with any content view, a view named ew_dialog_close in it closes the
 * dialog through the close listener. The static helpers build the common message dialog: a title,
 * a message and up to three buttons (left, middle, right); they run on the UI thread and do
 * nothing once the activity is gone.
 */
public class SDKDialog extends BaseDialog {

    private DialogInterface.OnClickListener closeListener;
    private DialogInterface.OnClickListener negativeListener;
    private boolean cancelable = true;

    public SDKDialog(Context context) {
        super(context);
    }

    public SDKDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Runs on the close view and, for a cancelable dialog, on back.
     */
    public void setOnCloseListener(DialogInterface.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Runs on back instead of the close listener, cancelable or not.
     */
    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindCloseView(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindCloseView(getWindow() == null ? null : getWindow().getDecorView());
    }

    private void bindCloseView(View root) {
        View close = root == null ? null : ResourceUtil.findViewByName(root, "ew_dialog_close");
        if (close != null) {
            close.setOnClickListener(v -> onClose());
        }
    }

    private void onClose() {
        if (closeListener != null) {
            closeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        } else {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (negativeListener != null) {
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        } else if (cancelable) {
            onClose();
        }
    }

    /* ==================== Message dialogs ==================== */

    /**
     * Buttons may be null and are then hidden. The close button's listener runs on the close view
     * and on back; without one the dialog cannot be closed that way.
     */
    public static void showWithButtons(Activity activity, String title, String message,
                                       DialogButton left, DialogButton right,
                                       DialogButton middle, DialogButton close) {
        AccountRepository.runOnUiThread(() -> {
            if (!AccountRepository.isActivityValid(activity)) return;
            SDKDialog dialog = new SDKDialog(activity, ResourceUtil.getStyleId(activity, "ew_style_dialog"));
            View view = ResourceUtil.inflateLayout(activity, "ew_dialog_common", null);
            dialog.setContentView(view);
            TextView titleTv = ResourceUtil.findViewByName(view, "ew_dialog_title");
            titleTv.setText(TextUtils.isEmpty(title) ? ResourceUtil.getString(activity, "ew_tips") : title);
            TextView messageTv = ResourceUtil.findViewByName(view, "ew_dialog_msg");
            messageTv.setText(message == null ? "" : message);
            bindButton(dialog, ResourceUtil.findViewByName(view, "ew_dialog_btn_left"), left);
            bindButton(dialog, ResourceUtil.findViewByName(view, "ew_dialog_btn_middle"), middle);
            bindButton(dialog, ResourceUtil.findViewByName(view, "ew_dialog_btn_right"), right);
            View closeView = ResourceUtil.findViewByName(view, "ew_dialog_close");
            if (close != null) {
                closeView.setVisibility(View.VISIBLE);
                dialog.setOnCloseListener(close.getListener());
            } else {
                closeView.setVisibility(View.GONE);
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(close != null);
            dialog.setOwnerActivity(activity);
            dialog.show();
        });
    }

    private static void bindButton(SDKDialog dialog, TextView buttonView, DialogButton button) {
        if (button == null) {
            buttonView.setVisibility(View.GONE);
            return;
        }
        buttonView.setVisibility(View.VISIBLE);
        buttonView.setText(button.getText());
        buttonView.setOnClickListener(v -> {
            if (button.getListener() != null) {
                button.getListener().onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            } else {
                dialog.dismiss();
            }
        });
    }

    public static void show(Activity activity, String title, String message,
                            DialogButton left, DialogButton right, DialogButton middle, DialogButton close) {
        showWithButtons(activity, title, message, left, right, middle, close);
    }

    /**
     * Two choices; the close view and back run closeListener.
     */
    public static void show(Activity activity, String title, String message,
                            String positiveText, DialogInterface.OnClickListener positiveListener,
                            String negativeText, DialogInterface.OnClickListener negativeListener,
                            DialogInterface.OnClickListener closeListener) {
        showWithButtons(activity, title, message,
                new DialogButton(negativeText, negativeListener),
                new DialogButton(positiveText, positiveListener), null,
                closeListener == null ? null : new DialogButton("", closeListener));
    }

    public static void showDialog(Activity activity, String title, String message,
                                  String positiveText, DialogInterface.OnClickListener positiveListener,
                                  String negativeText, DialogInterface.OnClickListener negativeListener,
                                  DialogInterface.OnClickListener closeListener) {
        show(activity, title, message, positiveText, positiveListener, negativeText, negativeListener, closeListener);
    }

    /**
     * One button; it is the only way out.
     */
    public static void show(Activity activity, String title, String message, String buttonText,
                            DialogInterface.OnClickListener listener) {
        showWithButtons(activity, title, message, null, new DialogButton(buttonText, listener), null, null);
    }

    /**
     * A tip with an OK button. A context that is not an activity shows it over the SDK's current
     * activity.
     */
    public static void show(Context context, String message, DialogInterface.OnClickListener listener) {
        Activity activity = context instanceof Activity ? (Activity) context : SdkCore.getInstance().getCurrentActivity();
        show(activity, null, message, ResourceUtil.getString(AccountRepository.getContext(), "ew_sure"), listener);
    }

    public static void showAlert(Activity activity, String message, String buttonText,
                                 DialogInterface.OnClickListener listener) {
        show(activity, null, message, buttonText, listener);
    }

    /**
     * The error's message with an OK button, and a contact-us button when the error calls for
     * customer service.
     */
    public static void showError(Activity activity, ExError error, DialogInterface.OnClickListener listener) {
        DialogButton ok = DialogButton.sureButton(listener);
        DialogButton contact = DialogButton.customServiceButton(activity, error);
        showWithButtons(activity, ResourceUtil.getString(AccountRepository.getContext(), "ew_tips"),
                error == null ? "" : error.getMsg(),
                contact == null ? null : contact, ok, null, null);
    }
}

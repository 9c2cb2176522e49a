/*
 * Builds a loading dialog through a nested Builder that collects a message and cancel settings,
 * then applies the named loading style, inflates the loading layout and returns the dialog
 * unshown. Callers call show() themselves; build() always turns secureEnabled on, so the dialog
 * shows through BaseDialog's non-focusable path.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.StringUtil;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Activity context) {
        super(context);
    }

    public LoadingDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Activity activity;
        private String message;
        /**
         * Both default to false, so a built dialog cannot be closed by back or an outside touch
         * unless the caller opts in.
         */
        private boolean canceledOnTouchOutside = false;
        private boolean cancelable = false;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            this.canceledOnTouchOutside = isCanceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog and inflates a fresh layout, so one Builder can produce
         * several independent dialogs with the same settings.
         */
        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(activity, ResourceUtil.getStyleId(activity, "ew_style_loading"));
            View frame = ResourceUtil.inflateLayout(activity, "ew_loading", null);
            dialog.setContentView(frame);
            TextView messageText = ResourceUtil.findViewByName(frame, "ew_loading_tip_tv");
            // When StringUtil.isEmpty reports the message empty, the tip view keeps the text its
            // layout defines.
            if (!StringUtil.isEmpty(message)) {
                messageText.setText(message);
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            dialog.setSecureEnabled(true);
            return dialog;
        }
    }
}

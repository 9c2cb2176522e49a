/*
 * The builder holds the activity and an optional message, and build does all the work: it creates
 * the dialog with the loading style, inflates and sets the layout, fills in the tip text and
 * blocks cancelling. Builder adds no state of its own; it only keeps the chained type and forwards
 * create to build.
 */
package com.lorneren.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorneren.util.ResourceUtils;

/**
 * Loading indicator from the "super_loading" layout. Built through LoadingDialogBuilder, or
 * Builder, its alias with create(). It cannot be cancelled by the player.
 */
public class LoadingDialog extends SDKDialog {

    public LoadingDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    public static class LoadingDialogBuilder {
        private final Activity activity;
        private String message;

        public LoadingDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        /**
         * A null or empty message keeps the layout's tip text.
         */
        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialog build() {
            // The style and the layout are found by name through ResourceUtils, so these strings
            // must match the resource names.
            LoadingDialog dialog = new LoadingDialog(activity, ResourceUtils.getStyleId(activity, "super_loading_style"));
            View root = ResourceUtils.inflateLayout(activity, "super_loading", null);
            dialog.setContentView(root);
            if (!TextUtils.isEmpty(message)) {
                TextView tipText = ResourceUtils.findViewIn(root, "super_loading_tip_tv");
                tipText.setText(message);
            }
            // Both calls are needed: the first stops a touch outside from closing the dialog, and
            // the second stops the back key.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }

    public static class Builder extends LoadingDialogBuilder {

        public Builder(Activity activity) {
            super(activity);
        }

        @Override
        public Builder setMessage(String message) {
            super.setMessage(message);
            return this;
        }

        public LoadingDialog create() {
            return build();
        }
    }
}

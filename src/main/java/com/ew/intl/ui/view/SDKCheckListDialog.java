/*
 * Builds and shows a dialog on the UI thread listing statements, each with its own checkbox, plus
 * a title, an optional top-right button and optional cancel and confirm buttons. All the row
 * checkboxes go into one list that each box's change listener passes to updateConfirm, so the
 * confirm button is re-evaluated on every tick. Each ButtonOption sets a button's text, colour,
 * weight, underline and listener, and a null option hides its button. The dialog cannot be
 * dismissed by touching outside or by the back key, so the buttons close it through their
 * listeners.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ew.intl.bean.CheckItem;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.ui.activity.CommonWebActivity;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of statements the user checks one by one. The confirm button works only once every
 * statement is checked; an item with a URL opens it when its text is tapped. Back runs the dismiss
 * listener.
 */
public class SDKCheckListDialog {

    public static void showCheckListDialog(final Activity activity, final String title,
                                           final ButtonOption topRightOption,
                                           final ItemList itemList,
                                           final ButtonOption cancelOption,
                                           final ButtonOption confirmOption,
                                           final DialogInterface.OnClickListener dismissListener) {
        // The whole build runs on the UI thread, and is skipped if the activity is no longer valid
        // by then.
        AccountRepository.runOnUiThread(() -> {
            if (!AccountRepository.isActivityValid(activity)) return;
            SDKDialog dialog = new SDKDialog(activity, ResourceUtil.getStyleId(activity, "ew_style_dialog"));
            View view = ResourceUtil.inflateLayout(activity, "ew_dialog_check_list", null);
            dialog.setContentView(view);

            TextView titleTv = ResourceUtil.findViewByName(view, "ew_dialog_title");
            // A null or empty title falls back to the "ew_tips" string.
            titleTv.setText(StringUtil.isEmpty(title) ? ResourceUtil.getString(activity, "ew_tips") : title);

            ImageView rightIv = ResourceUtil.findViewByName(view, "ew_title_bar_right_iv");
            if (topRightOption != null) {
                rightIv.setVisibility(View.VISIBLE);
                rightIv.setOnClickListener(v -> click(topRightOption, dialog));
            } else {
                rightIv.setVisibility(View.GONE);
            }

            TextView confirmBtn = ResourceUtil.findViewByName(view, "ew_dialog_btn_confirm");
            // Filled as the rows are built; the change listeners only run on user taps, after the
            // loop has added every box.
            List<CheckBox> boxes = new ArrayList<>();
            LinearLayout itemsLayout = ResourceUtil.findViewByName(view, "ew_dialog_items");
            // A null item list gives no rows, and then updateConfirm finds nothing unchecked and
            // enables confirm.
            List<CheckItem> items = itemList == null ? new ArrayList<>() : itemList.getItems();
            for (CheckItem item : items) {
                View row = ResourceUtil.inflateLayout(activity, "ew_item_check", itemsLayout);
                CheckBox box = ResourceUtil.findViewByName(row, "ew_item_cb");
                TextView text = ResourceUtil.findViewByName(row, "ew_item_tv");
                text.setText(item.getText());
                // Text with a URL opens the page instead of toggling, so that box must be tapped
                // itself; plain text toggles its box.
                if (!TextUtils.isEmpty(item.getUrl())) {
                    text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    text.setOnClickListener(v -> CommonWebActivity.start(activity, item.getText(), item.getUrl(), false));
                } else {
                    text.setOnClickListener(v -> box.toggle());
                }
                box.setOnCheckedChangeListener((b, checked) -> updateConfirm(activity, confirmBtn, boxes));
                boxes.add(box);
                itemsLayout.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            bindOption(ResourceUtil.findViewByName(view, "ew_dialog_btn_cancel"), cancelOption, dialog);
            bindOption(confirmBtn, confirmOption, dialog);
            // With no confirm option the button is hidden and its enabled state is not set.
            if (confirmOption != null) {
                updateConfirm(activity, confirmBtn, boxes);
            }

            dialog.setNegativeListener(dismissListener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOwnerActivity(activity);
            dialog.show();
        });
    }

    /**
     * A null option hides its button; a text colour of 0 keeps the layout's colour, and bold and
     * underline are applied only when set.
     */
    private static void bindOption(TextView button, ButtonOption option, SDKDialog dialog) {
        if (option == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(option.getText());
        if (option.getTextColor() != 0) {
            button.setTextColor(option.getTextColor());
        }
        if (option.isBold()) {
            button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (option.isUnderline()) {
            button.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        button.setOnClickListener(v -> click(option, dialog));
    }

    private static void click(ButtonOption option, SDKDialog dialog) {
        if (option.getListener() != null) {
            // The listener receives the dialog with which set to 0 whichever button was tapped, so
            // it cannot tell buttons apart by that value.
            option.getListener().onClick(dialog, 0);
        }
    }

    /**
     * Clickable, with the enabled look, only while every box is checked.
     */
    private static void updateConfirm(Activity activity, TextView confirmBtn, List<CheckBox> boxes) {
        // Starts true and ANDs in each box, so with three boxes of which two are checked it ends
        // false and the button is disabled and grey.
        boolean all = true;
        for (CheckBox box : boxes) {
            all &= box.isChecked();
        }
        confirmBtn.setEnabled(all);
        confirmBtn.setBackground(ResourceUtil.getDrawable(activity, all ? "ew_shape_blue_stroke" : "ew_shape_grey_stroke"));
    }

    /**
     * The statements, in display order.
     */
    public static class ItemList {
        private final List<CheckItem> items;

        public ItemList(List<CheckItem> items) {
            // A null list becomes an empty one, so getItems never returns null.
            this.items = items == null ? new ArrayList<>() : items;
        }

        public List<CheckItem> getItems() {
            return items;
        }
    }

    /**
     * A button's text, look and listener. A textColor of 0 keeps the layout's colour.
     */
    public static class ButtonOption {
        private final String text;
        private final int textColor;
        private final boolean bold;
        private final boolean underline;
        private final DialogInterface.OnClickListener listener;

        public ButtonOption(String text, DialogInterface.OnClickListener listener) {
            this(text, 0, false, false, listener);
        }

        public ButtonOption(String text, int textColor, boolean bold, boolean underline,
                            DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.bold = bold;
            this.underline = underline;
            this.listener = listener;
        }

        public String getText() {
            return text;
        }

        public int getTextColor() {
            return textColor;
        }

        public boolean isBold() {
            return bold;
        }

        public boolean isUnderline() {
            return underline;
        }

        public DialogInterface.OnClickListener getListener() {
            return listener;
        }
    }
}

/*
 * Shows a modal dialog with a title, an optional top-right icon, up to two checkbox rows and two
 * bottom buttons, each described by a ButtonOption. showMultiCheckDialog hands the work to
 * AccountRepository.runOnUiThread, where the private DialogBuilder inflates the layout, hides each
 * part whose option is null and wires each visible part's clicks to its option's listener. The
 * checkbox rows write their state back into their ButtonOption, and the builder re-reads those
 * flags to enable and restyle the third button. The fourth button ticks both boxes and fires its
 * own listener half a second later.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.StringUtil;
import com.ew.intl.util.WindowUtil;

/**
 * Dialog subclass that sends the back key to a negative listener instead of closing itself, and
 * shows its window in immersive mode.
 */
public class SDKMultiCheckDialog extends Dialog {

    protected SDKMultiCheckDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SDKMultiCheckDialog(Context context) {
        super(context);
    }

    public SDKMultiCheckDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Receives back presses as BUTTON_NEGATIVE; while it is null the back key does nothing,
     * because onBackPressed never falls through to the default dismissal.
     */
    private DialogInterface.OnClickListener negativeListener;

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    /**
     * Any option may be null, which hides that part of the dialog. The dialog is always built
     * non-cancelable, so the builder's cancelable flag is false on this path.
     */
    public static void showMultiCheckDialog(final Activity activity, final String title,
                                            final ButtonOption topRightOption,
                                            final ButtonOption firstCheckOption,
                                            final ButtonOption secondCheckOption,
                                            final ButtonOption thirdOption,
                                            final ButtonOption fourthOption,
                                            final DialogInterface.OnClickListener dismissListener) {
        AccountRepository.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogBuilder builder = new DialogBuilder(activity);
                builder.setCancelable(false);
                builder.setTitle(title);
                builder.setTopRightOption(topRightOption);
                builder.setFirstCheckOption(firstCheckOption);
                builder.setSecondCheckOption(secondCheckOption);
                builder.setThirdOption(thirdOption);
                builder.setFourthOption(fourthOption);
                builder.setDismissListener(dismissListener);
                builder.create().show();
            }
        });
    }

    /**
     * super.onBackPressed is never called, so closing on back is left entirely to the negative
     * listener, which may also choose to keep the dialog open.
     */
    @Override
    public void onBackPressed() {
        if (negativeListener != null) {
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Override
    public void show() {
        // getWindow() can return null, which is why both flag changes are guarded.
        Window window = getWindow();
        // The window stays unfocusable while it is shown and set up, then gets focus back
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        WindowUtil.setImmersive(getWindow());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Gathers the options through chained setters and turns them into an SDKDialog in create().
     * Each builder serves one dialog, because create() stores the third button view on the builder
     * and autoConfirm keeps its confirmed flag there too.
     */
    private static class DialogBuilder {
        private Context context;
        private String title;
        private ButtonOption topRightOption;
        private ButtonOption firstCheckOption;
        private ButtonOption secondCheckOption;

        private ButtonOption thirdOption;
        private ButtonOption fourthOption;
        private boolean cancelable;
        private DialogInterface.OnClickListener dismissListener;
        /**
         * Set by the first fourth-button click, so later taps neither re-check the boxes nor
         * schedule the delayed listener again.
         */
        private boolean confirmed = false;
        /**
         * Kept after create() so the checkbox callbacks can restyle the third button through
         * updateThirdButton. It stays null until create() assigns it, and updateThirdButton checks
         * for that.
         */
        private TextView thirdButton;

        DialogBuilder setTopRightOption(ButtonOption topRightOption) {
            this.topRightOption = topRightOption;
            return this;
        }

        DialogBuilder setSecondCheckOption(ButtonOption secondCheckOption) {
            this.secondCheckOption = secondCheckOption;
            return this;
        }

        DialogBuilder setThirdOption(ButtonOption thirdOption) {
            this.thirdOption = thirdOption;
            return this;
        }

        DialogBuilder setFourthOption(ButtonOption fourthOption) {
            this.fourthOption = fourthOption;
            return this;
        }

        /**
         * Requires every present checkbox option to be checked. With both options present, the
         * result is true only when both are checked, so checked plus unchecked gives false. With
         * one present, that option's state is the answer. With neither present, the result is
         * false, so the third button stays disabled.
         */
        private boolean canConfirm() {
            if (firstCheckOption != null) {
                if (secondCheckOption != null) {
                    return firstCheckOption.isChecked() && secondCheckOption.isChecked();
                } else {
                    return firstCheckOption.isChecked();
                }
            } else {
                if (secondCheckOption != null) {
                    return secondCheckOption.isChecked();
                } else {
                    return false;
                }
            }
        }

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SDKDialog create() {
            // Views are found by resource name in ew_dialog_dual_check. Hidden parts are still
            // looked up and only have their visibility changed, so the layout must provide every
            // name used below.
            SDKDialog dialog = new SDKDialog(context, ResourceUtil.getStyleId(context, "ew_style_dialog"));
            View view = ResourceUtil.inflateLayout(context, "ew_dialog_dual_check", (ViewGroup) null);
            dialog.setContentView(view);
            TextView tvTitle = (TextView) ResourceUtil.findViewByName(view, "ew_dialog_title");
            // When StringUtil.isEmpty reports the title empty, the ew_tips string is shown
            // instead.
            tvTitle.setText(StringUtil.isEmpty(title) ? ResourceUtil.getString(context, "ew_tips") : title);

            final ImageView rightIv = (ImageView) ResourceUtil.findViewByName(view, "ew_title_bar_right_iv");
            if (topRightOption != null) {
                rightIv.setVisibility(View.VISIBLE);
                rightIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every listener in this dialog gets the dialog and a which value of 0. A
                        // listener shared between options therefore cannot tell the buttons apart
                        // by which.
                        if (topRightOption.getListener() != null) {
                            topRightOption.getListener().onClick(dialog, 0);
                        }
                    }
                });
            } else {
                rightIv.setVisibility(View.GONE);
            }

            LinearLayout firstLayout = (LinearLayout) ResourceUtil.findViewByName(view, "ew_dialog_ll_1");
            RelativeLayout firstButton = (RelativeLayout) ResourceUtil.findViewByName(view, "ew_dialog_btn_1");
            final CheckBox firstCheckBox = (CheckBox) ResourceUtil.findViewByName(view, "ew_dialog_cb_1");
            TextView firstText = (TextView) ResourceUtil.findViewByName(view, "ew_dialog_tv_1");
            if (firstCheckOption != null) {
                firstLayout.setVisibility(View.VISIBLE);
                // The initial state is applied before the change listener is attached. As a
                // result, this setChecked neither runs updateThirdButton nor writes back into the
                // option.
                firstCheckBox.setChecked(firstCheckOption.isChecked());
                firstText.setText(firstCheckOption.getText());
                // A color of 0 means no custom color, which is what the two-argument ButtonOption
                // constructor stores, so the layout's own color is kept.
                if (firstCheckOption.getTextColor() != 0) {
                    firstText.setTextColor(firstCheckOption.getTextColor());
                }
                if (firstCheckOption.isBold()) {
                    firstText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (firstCheckOption.isUnderline()) {
                    // Paint.setFlags replaces all existing flags, so anti-aliasing is switched
                    // back on right after the underline is set.
                    firstText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    firstText.getPaint().setAntiAlias(true);
                }

                // The row and its checkbox are separate targets. Tapping the row runs the option's
                // listener, while toggling the box only updates the checked state.
                firstButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (firstCheckOption.getListener() != null) {
                            firstCheckOption.getListener().onClick(dialog, 0);
                        }
                    }
                });

                firstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes the new state into the caller's ButtonOption, which canConfirm
                        // reads. The caller's object thus ends up holding the user's choice.
                        firstCheckOption.setChecked(isChecked);
                        updateThirdButton();
                    }
                });
            } else {
                firstLayout.setVisibility(View.GONE);
            }

            LinearLayout secondLayout = (LinearLayout) ResourceUtil.findViewByName(view, "ew_dialog_ll_2");
            RelativeLayout secondButton = (RelativeLayout) ResourceUtil.findViewByName(view, "ew_dialog_btn_2");
            final CheckBox secondCheckBox = (CheckBox) ResourceUtil.findViewByName(view, "ew_dialog_cb_2");
            TextView secondText = (TextView) ResourceUtil.findViewByName(view, "ew_dialog_tv_2");
            if (secondCheckOption != null) {
                secondLayout.setVisibility(View.VISIBLE);
                // Same setup as the first row; canConfirm treats the two rows alike.
                secondCheckBox.setChecked(secondCheckOption.isChecked());
                secondText.setText(secondCheckOption.getText());
                if (secondCheckOption.getTextColor() != 0) {
                    secondText.setTextColor(secondCheckOption.getTextColor());
                }
                if (secondCheckOption.isBold()) {
                    secondText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (secondCheckOption.isUnderline()) {
                    secondText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    secondText.getPaint().setAntiAlias(true);
                }

                secondButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (secondCheckOption.getListener() != null) {
                            secondCheckOption.getListener().onClick(dialog, 0);
                        }
                    }
                });

                secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        secondCheckOption.setChecked(isChecked);
                        updateThirdButton();
                    }
                });
            } else {
                secondLayout.setVisibility(View.GONE);
            }

            // Stored in a field rather than a local so that updateThirdButton can reach it from
            // the checkbox callbacks.
            thirdButton = (TextView) ResourceUtil.findViewByName(view, "ew_dialog_btn_3");
            if (thirdOption != null) {
                thirdButton.setText(thirdOption.getText());
                if (thirdOption.getTextColor() != 0) {
                    thirdButton.setTextColor(thirdOption.getTextColor());
                }
                if (thirdOption.isBold()) {
                    thirdButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (thirdOption.isUnderline()) {
                    thirdButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    thirdButton.getPaint().setAntiAlias(true);
                }

                thirdButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (thirdOption.getListener() != null) {
                            thirdOption.getListener().onClick(dialog, 0);
                        }
                    }
                });

                // setOnClickListener makes the view clickable, so updateThirdButton must run after
                // it to turn clickability off again when the required boxes are not yet checked.
                updateThirdButton();
            } else {
                // Without a third option the button is hidden, but thirdButton stays assigned, so
                // checkbox changes still restyle the hidden view.
                thirdButton.setVisibility(View.GONE);
            }

            TextView fourthButton = (TextView) ResourceUtil.findViewByName(view, "ew_dialog_btn_4");
            if (fourthOption != null) {
                fourthButton.setText(fourthOption.getText());
                if (fourthOption.getTextColor() != 0) {
                    fourthButton.setTextColor(fourthOption.getTextColor());
                }
                if (fourthOption.isBold()) {
                    fourthButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (fourthOption.isUnderline()) {
                    fourthButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    fourthButton.getPaint().setAntiAlias(true);
                }

                fourthButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fourth option's listener is not called here directly; autoConfirm
                        // ticks both boxes first and fires it after a delay.
                        autoConfirm(dialog, firstCheckBox, secondCheckBox);
                    }
                });
            } else {
                fourthButton.setVisibility(View.GONE);
            }

            // The dismiss listener becomes the dialog's negative listener. Outside touches never
            // cancel the dialog, and cancelable comes from the builder, which is false when built
            // by showMultiCheckDialog.
            dialog.setNegativeListener(dismissListener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        DialogBuilder setFirstCheckOption(ButtonOption option) {
            this.firstCheckOption = option;
            return this;
        }

        DialogBuilder setDismissListener(DialogInterface.OnClickListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Enabled means clickable, the ew_facebook_normal color and a blue stroke. Disabled means
         * not clickable and a grey stroke, and the option's custom color is restored if it has
         * one. canConfirm is read twice, and both reads see the same option state.
         */
        private void updateThirdButton() {
            if (thirdButton != null) {
                thirdButton.setClickable(canConfirm());
                if (canConfirm()) {
                    thirdButton.setTextColor(ResourceUtil.getColor(context, "ew_facebook_normal"));
                    thirdButton.setBackground(ResourceUtil.getDrawable(context, "ew_shape_blue_stroke"));
                } else {
                    if (thirdOption != null && thirdOption.getTextColor() != 0) {
                        thirdButton.setTextColor(thirdOption.getTextColor());
                    }
                    thirdButton.setBackground(ResourceUtil.getDrawable(context, "ew_shape_grey_stroke"));
                }
            }
        }

        // Checks both boxes once, then fires the fourth option's listener after a short delay
        private void autoConfirm(final SDKDialog dialog, CheckBox checkBox1, CheckBox checkBox2) {
            // Example: the first tap sets confirmed and checks both boxes, which runs each visible
            // row's change listener and enables the third button. Any later tap returns here,
            // whether or not the 500 ms delay has passed.
            if (confirmed) {
                return;
            }
            confirmed = true;
            // Change listeners exist only on rows whose option was present, so only those rows
            // update their option. The boxes of hidden rows are still checked.
            checkBox1.setChecked(true);
            checkBox2.setChecked(true);
            // new Handler() binds to the calling thread's Looper, which is the UI thread
            // delivering the click. The listener therefore also runs on that thread, 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // fourthOption is non-null here, because autoConfirm is wired up only when the
                    // fourth option exists.
                    if (fourthOption.getListener() != null) {
                        fourthOption.getListener().onClick(dialog, 0);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Describes one part of the dialog: its label, an optional text color (0 for none), bold and
     * underline flags, a checked flag used by the checkbox rows, and its click listener. Setters
     * return this for chaining. The dialog writes to checked, so sharing one instance between both
     * rows makes them share that flag.
     */
    public static class ButtonOption {
        private String text;
        private int textColor;
        private boolean bold;
        private boolean underline;
        private boolean checked = false;
        private DialogInterface.OnClickListener listener;

        /**
         * Plain option with no custom color, regular weight and no underline.
         */
        public ButtonOption(String text, DialogInterface.OnClickListener listener) {
            this(text, 0, false, false, listener);
        }

        public ButtonOption(String text, int textColor, boolean bold, boolean underline, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.bold = bold;
            this.underline = underline;
            this.listener = listener;
        }

        public DialogInterface.OnClickListener getListener() {
            return listener;
        }

        /**
         * Seeds the checkbox's initial state in create() and is read by canConfirm after each
         * checkbox change.
         */
        public boolean isChecked() {
            return checked;
        }

        public ButtonOption setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ButtonOption setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public boolean isBold() {
            return bold;
        }

        public String getText() {
            return text;
        }

        public boolean isUnderline() {
            return underline;
        }

        public ButtonOption setUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        public ButtonOption setText(String text) {
            this.text = text;
            return this;
        }

        public int getTextColor() {
            return textColor;
        }

        public ButtonOption setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public ButtonOption setBold(boolean bold) {
            this.bold = bold;
            return this;
        }
    }
}

/*
 * An image view that works as a checkbox: it shows one of two drawables for its state and toggles
 * on each click. init sets the images, state and listener without a callback, while setChecked and
 * toggle notify the listener only when the state really changes.
 */
package com.ew.intl.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A checkbox drawn with two images. A tap toggles it and tells the listener.
 */
public class ImageCheckBox extends ImageView {

    private int checkedResId;
    private int uncheckedResId;
    private boolean checked;
    private CheckBoxListener listener;

    public ImageCheckBox(Context context) {
        this(context, null);
    }

    public ImageCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each click on the view goes through toggle, so taps notify the listener the same way as
     * setChecked calls.
     */
    public ImageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> toggle());
    }

    /**
     * Sets the images and the starting state without telling the listener.
     */
    public void init(int checkedResId, int uncheckedResId, boolean checked, CheckBoxListener listener) {
        this.checkedResId = checkedResId;
        this.uncheckedResId = uncheckedResId;
        this.listener = listener;
        this.checked = checked;
        refresh();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again is a no-op, so the listener never hears about a change
        // that did not happen.
        if (this.checked == checked) return;
        this.checked = checked;
        refresh();
        if (listener != null) {
            listener.onCheckChanged(checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    private void refresh() {
        int resId = checked ? checkedResId : uncheckedResId;
        // A resource id of 0, as before init, is skipped, so the view keeps its current image.
        if (resId != 0) {
            setImageResource(resId);
        }
    }

    public interface CheckBoxListener {
        void onCheckChanged(boolean isChecked);
    }
}

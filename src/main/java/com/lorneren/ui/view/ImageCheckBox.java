package com.lorneren.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A check box drawn with two images, one per state. It changes state only through setChecked;
 * taps are handled by its owner.
 */
public class ImageCheckBox extends ImageView {
    private int checkedResId;
    private int uncheckedResId;
    private boolean checked;
    private CheckedListener listener;

    public ImageCheckBox(Context context) {
        super(context);
    }

    public ImageCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(int checkedResId, int uncheckedResId, boolean checked, CheckedListener listener) {
        this.checkedResId = checkedResId;
        this.uncheckedResId = uncheckedResId;
        this.listener = listener;
        setChecked(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Shows the image of the new state and tells the listener, even when the state is unchanged.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? checkedResId : uncheckedResId);
        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    public interface CheckedListener {
        void onCheckedChanged(boolean checked);
    }
}

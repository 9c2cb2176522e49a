/*
 * Connects the clickable views of an inflated layout to a TitleBarListener and offers setters for
 * the title and the two right-hand icons. init stores the listener, inflates the layout, keeps
 * references to the back, title, close and refresh views, and adds the layout so it fills this
 * bar. Each setter checks that init has run and does nothing before it. onClick compares the
 * clicked view with the stored references to pick the callback.
 */
package com.lorneren.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneren.util.ResourceUtils;

/**
 * Title bar of the SDK's web screen, from the "super_title_bar" layout: back on the left, the
 * title in the centre, close and refresh on the right. Nothing is inflated before init.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Null until init runs; while it is null, onClick ignores every click.
     */
    private TitleBarListener listener;
    private View backButton;
    private TextView titleText;
    private View closeButton;
    private View refreshButton;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call once; each call adds another copy of the layout.
     */
    public void init(Activity activity, TitleBarListener listener) {
        this.listener = listener;
        View view = ResourceUtils.inflateLayout(activity, "super_title_bar", null);
        backButton = ResourceUtils.findViewIn(view, "super_title_bar_left_iv");
        // This bar is the click handler for all three buttons, and onClick tells them apart by
        // identity.
        backButton.setOnClickListener(this);
        titleText = ResourceUtils.findViewIn(view, "super_title_bar_center_tv");
        closeButton = ResourceUtils.findViewIn(view, "super_title_bar_right_iv");
        closeButton.setOnClickListener(this);
        refreshButton = ResourceUtils.findViewIn(view, "super_title_bar_right_second_iv");
        refreshButton.setOnClickListener(this);
        // MATCH_PARENT in both directions makes the inflated layout fill this bar.
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * An empty title hides the centre text.
     */
    public TitleBar setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
            // INVISIBLE keeps the space of the title text reserved, so an empty title does not
            // change the layout.
            titleText.setVisibility(title == null || title.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
        return this;
    }

    public TitleBar setRightIconVisible(boolean visible) {
        if (closeButton != null) {
            // GONE, unlike the title's INVISIBLE, releases the icon's space in the layout.
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TitleBar setRightSecondIconVisible(boolean visible) {
        if (refreshButton != null) {
            refreshButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == backButton) {
            listener.onBack();
        } else if (v == closeButton) {
            listener.onClose();
        } else if (v == refreshButton) {
            listener.onRefresh();
        }
    }

    public interface TitleBarListener {
        void onBack();

        void onClose();

        void onRefresh();
    }
}

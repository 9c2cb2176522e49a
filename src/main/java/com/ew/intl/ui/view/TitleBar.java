/*
 * Custom title bar that inflates a layout with a left icon, center text and two right icons, and
 * reports icon clicks to a TitleBarListener. The constructors inflate nothing: setup() stores the
 * activity and listener and then builds the views, so the setters and getters only have an effect
 * after it runs. Each setter returns this for chaining, and each icon setter both loads its image
 * by resource name and makes the icon visible.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.StringUtil;

public class TitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * Used to look up drawable ids in the icon setters. It is null before setup, as is every view
     * field.
     */
    private Activity activity;

    private TitleBarListener listener;

    private ImageView leftIv;

    private TextView centerTv;

    private ImageView rightIv;

    private ImageView secondRightIv;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call inflates and adds another child layout, and the view fields then point at the
     * newest one.
     */
    public void setup(Activity activity, TitleBarListener listener) {
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    /**
     * A subclass can override this to supply another layout, which must still contain the four
     * view names looked up in initViews.
     */
    protected String getLayoutResName() {
        return "ew_title_bar";
    }

    private void initViews() {
        View view = ResourceUtil.inflateLayout(getContext(), getLayoutResName(), (ViewGroup) null);
        leftIv = (ImageView) ResourceUtil.findViewByName(view, "ew_title_bar_left_iv");
        leftIv.setOnClickListener(this);
        centerTv = (TextView) ResourceUtil.findViewByName(view, "ew_title_bar_center_tv");
        centerTv.setOnClickListener(this);
        rightIv = (ImageView) ResourceUtil.findViewByName(view, "ew_title_bar_right_iv");
        rightIv.setOnClickListener(this);
        secondRightIv = (ImageView) ResourceUtil.findViewByName(view, "ew_title_bar_right_second_iv");
        secondRightIv.setOnClickListener(this);
        // The layout was inflated without a parent, so its layout params are supplied here to make
        // it fill this bar.
        this.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Before setup() the view is null and the call does nothing. After setup(), the drawable id is
     * looked up by name through the activity given to setup.
     */
    public TitleBar setLeftIcon(String resName) {
        if (this.leftIv != null) {
            this.leftIv.setImageResource(ResourceUtil.getDrawableId(this.activity, resName));
            this.leftIv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TitleBar setRightIcon(String resName) {
        if (this.rightIv != null) {
            this.rightIv.setImageResource(ResourceUtil.getDrawableId(this.activity, resName));
            this.rightIv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TitleBar setSecondRightIcon(String resName) {
        if (this.secondRightIv != null) {
            this.secondRightIv.setImageResource(ResourceUtil.getDrawableId(this.activity, resName));
            this.secondRightIv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public TitleBar setCenterText(String text) {
        if (this.centerTv != null) {
            // Empty text hides the center view rather than showing a blank label.
            if (StringUtil.isEmpty(text)) {
                centerTv.setVisibility(View.GONE);
            } else {
                centerTv.setText(text);
                centerTv.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    public TitleBar setSecondRightVisible(boolean visible) {
        if (this.secondRightIv != null) {
            this.secondRightIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TitleBar setCenterVisible(boolean visible) {
        if (this.centerTv != null) {
            this.centerTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TitleBar setLeftVisible(boolean visible) {
        if (this.leftIv != null) {
            this.leftIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TitleBar setLeftIconVisible(boolean visible) {
        if (this.leftIv != null) {
            this.leftIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public TitleBar setRightVisible(boolean visible) {
        if (this.rightIv != null) {
            this.rightIv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getCenterTv() {
        return centerTv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    public ImageView getSecondRightIv() {
        return secondRightIv;
    }

    @Override
    public void onClick(View v) {
        // Views are matched against the stored icons. Only the three icons map to callbacks, and
        // no callback is made when no listener was given.
        if (listener != null) {
            if (v.equals(leftIv)) {
                listener.onLeftClick();
            } else if (v.equals(rightIv)) {
                listener.onRightClick();
            } else if (v.equals(secondRightIv)) {
                listener.onSecondRightClick();
            }
        }
    }

    /**
     * Implementers get one callback per icon; there is no callback for the center text.
     */
    public interface TitleBarListener {

        void onSecondRightClick();

        void onRightClick();

        void onLeftClick();
    }
}

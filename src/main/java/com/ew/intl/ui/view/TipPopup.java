/*
 * Wraps a PopupWindow that shows a text tip just below an anchor view and forwards touches outside
 * the tip to a listener. The constructor builds the whole window from a layout found by resource
 * name, show places it under the anchor, and dismiss closes it.
 */
package com.ew.intl.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ViewUtils;

public class TipPopup {

    private PopupWindow popupWindow;
    private View anchor;

    public TipPopup(Context context, View anchor, String content, final OutsideTouchListener listener) {
        this.anchor = anchor;
        buildPopup(context, anchor, content, listener);
    }

    private void buildPopup(Context context, View anchor, String content, final OutsideTouchListener listener) {
        LinearLayout layout = (LinearLayout) ResourceUtil.inflateLayout(context, "ew_pop_tip", null);

        TextView textView = (TextView) ResourceUtil.findViewByName(layout, "ew_content_tv");
        textView.setText(content);

        // Built with the anchor as its first content view, which setContentView below replaces
        // with the tip layout.
        popupWindow = new PopupWindow(anchor);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(layout);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); //支持软件盘
        // Outside touches are consumed and passed to the listener, which is called without a null
        // check, so it must not be null; the popup does not close itself here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    listener.onOutsideTouch();
                    return true;
                }

                return false;
            }
        });

    }

    public void show() {
        // Does nothing if the constructor was given a null anchor.
        if (popupWindow == null || anchor == null) {
            return;
        }

        // Offsets the tip 10 dp to the right and 10 dp upward, relative to the anchor's
        // bottom-left corner.
        popupWindow.showAsDropDown(anchor, ViewUtils.dpToPx(anchor.getContext(), 10f), ViewUtils.dpToPx(anchor.getContext(), -10f));
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface OutsideTouchListener {

        void onOutsideTouch();
    }
}

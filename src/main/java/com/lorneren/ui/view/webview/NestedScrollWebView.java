/*
 * Web view that takes part in nested scrolling, so a scrolling parent can move along with the
 * page. The NestedScrollingChild methods hand off to a NestedScrollingChildHelper. onTouchEvent
 * starts a vertical nested scroll on down and offers each move to the parent before and after the
 * page's own scroll. It also shifts the event by how far the view moved in the window, and stops
 * the nested scroll on up, cancel or a pointer change.
 */
package com.lorneren.ui.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollWebView extends CommonWebView implements NestedScrollingChild {

    /**
     * Reused on every move. By argument position, scrollOffset receives what the parent consumed
     * in pre-scroll, and scrollConsumed receives how far the view moved in the window.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Helper Class
     */
    private NestedScrollingChildHelper childHelper;
    /**
     * Total window movement during the current gesture; it is reset on each down and added to
     * every incoming event's location.
     */
    private int nestedOffset;
    /**
     * Previous touch y, corrected for window movement, used to compute each move's delta.
     */
    private int lastY;

    public NestedScrollWebView(Context context) {
        super(context);
        initHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    private void initHelper() {
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The copy is taken before the nestedOffset shift, so on a move it is adjusted only by
        // this event's window movement before going to the WebView.
        MotionEvent motionEvent = MotionEvent.obtain(event);
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            nestedOffset = 0;
        }
        int eventY = (int) event.getY();
        event.offsetLocation(0, nestedOffset);

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_DOWN:
                lastY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up the screen.
                int deltaY = lastY - eventY;
                // The parent gets the first claim, and whatever it took, in scrollOffset[1], is
                // removed from the delta.
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    deltaY -= scrollOffset[1];
                    motionEvent.offsetLocation(0, scrollConsumed[1]);
                    nestedOffset += scrollConsumed[1];
                }

                // Subtracting the window movement keeps the next delta in the view's moved
                // coordinates.
                lastY = eventY - scrollConsumed[1];
                int oldScrollY = getScrollY();
                int scrollY = oldScrollY + deltaY;
                // The page cannot scroll above 0, and the remainder is offered to the parent as
                // unconsumed. For example, at scrollY 0 with the finger moving down 20, deltaY -20
                // gives newScrollY 0, so 0 is consumed and -20 is unconsumed.
                int newScrollY = Math.max(0, scrollY);
                deltaY = deltaY - (newScrollY - oldScrollY);
                if (dispatchNestedScroll(0, newScrollY - oldScrollY, 0, deltaY, scrollConsumed)) {
                    lastY -= scrollConsumed[1];
                    motionEvent.offsetLocation(0, scrollConsumed[1]);
                    nestedOffset += scrollConsumed[1];
                }

                // The move reaches the WebView as the adjusted copy, and its result is returned.
                boolean expand = super.onTouchEvent(motionEvent);
                motionEvent.recycle();
                return expand;
            // Any other action is dropped without reaching the WebView.
            default:
                motionEvent.recycle();
                return false;
        }

        motionEvent.recycle();
        // Down, up, cancel and pointer changes reach the WebView as the original event, shifted by
        // nestedOffset.
        return super.onTouchEvent(event);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }
}

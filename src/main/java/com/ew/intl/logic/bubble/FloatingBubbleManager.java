/*
 * Shows a draggable bubble image as an application-level window over the current Activity, sized
 * from a drawable's aspect ratio and starting at the left edge, roughly centred vertically. show()
 * tears down the view when the Activity changes, then attach() builds the view through
 * createView() on first use and adds it to the WindowManager; hide() removes it. The touch
 * listener moves the window while dragging and shows a tip dialog on a short tap, and after each
 * release snapToEdge() pushes the bubble to the nearest screen edge. The attached flag stops the
 * view from being added or removed twice, and once enabled is set false no method in this class
 * sets it true again.
 */
package com.ew.intl.logic.bubble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ew.intl.R;
import com.ew.intl.ui.view.SDKDialog;
import com.ew.intl.util.BitmapUtil;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ResourceUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FloatingBubbleManager {

    private static final String TAG = LogUtil.makeTag("FloatingWindowManager");
    private static final String ICON_RES_NAME = "ew_bubble_iv";
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    private static volatile FloatingBubbleManager instance;


    private FloatingBubbleManager() {
    }


    /**
     * Inflated once per Activity; reset() clears it so the next attach() rebuilds it against the
     * new Activity.
     */
    private View bubbleView;
    /**
     * The Activity the view was built for; show() compares its argument with this by reference to
     * detect an Activity change.
     */
    private Context context;
    private WindowManager windowManager;
    /**
     * Window params whose x and y hold the bubble's top-left position in pixels (gravity
     * START|TOP); drag and snap change them in place and then push them with updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * True while the view is added or being added; compareAndSet in show() and hide() makes each
     * add and each remove happen once per state change.
     */
    private final AtomicBoolean attached = new AtomicBoolean(false);
    /**
     * Set false only in attach() when the icon drawable is missing; from then on show() and hide()
     * return at once.
     */
    private boolean enabled = true;

    /**
     * Moves the bubble flush against whichever of the four edges is nearest. On a 1080x2400
     * screen, a 150x150 bubble at x=900, y=1000 gives left 900, right 30, top 1000 and bottom
     * 1250, so x becomes 930. Ties go to left, then right, then top, then bottom. Only one
     * coordinate changes; the other keeps its dragged value.
     */
    private void snapToEdge() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics give the full display size including system decoration areas, the space
        // this full-screen-layout window is positioned in.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // 获取屏幕禁止区域
        List<Rect> restrictedAreas = null;
        // Display cutouts are only available from API 28; on older devices, or when the view has
        // no insets yet, no areas are taken into account.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets rootWindowInsets = bubbleView.getRootWindowInsets();
            if (rootWindowInsets != null) {
                DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    restrictedAreas = displayCutout.getBoundingRects();
                }
            }
        }

        // 计算到最近边缘的距离
        int leftDistance = layoutParams.x;
        int rightDistance = screenWidth - (layoutParams.x + bubbleView.getWidth());
        int topDistance = layoutParams.y;
        int bottomDistance = screenHeight - (layoutParams.y + bubbleView.getHeight());

        // 检查是否有禁止区域在移动目标区域内
        if (restrictedAreas != null) {
            // When a cutout rect contains the bubble's top-left corner, the left and top distances
            // rise to at least that corner's depth into the rect. A contained top-right corner
            // raises the right distance, and a contained bottom-left corner raises the bottom
            // distance, so those edges are less likely to win.
            for (Rect area : restrictedAreas) {
                // 检查左侧
                if (area.contains(layoutParams.x, layoutParams.y)) {
                    // 有禁止区域在左侧，增加左侧距离
                    leftDistance = Math.max(leftDistance, area.right - layoutParams.x);
                    topDistance = Math.max(topDistance, area.bottom - layoutParams.y);
                }
                // 检查右侧
                if (area.contains(layoutParams.x + bubbleView.getWidth(), layoutParams.y)) {
                    // 有禁止区域在右侧，增加右侧距离
                    rightDistance = Math.max(rightDistance, layoutParams.x + bubbleView.getWidth() - area.left);
                }
                // 检查底部
                if (area.contains(layoutParams.x, layoutParams.y + bubbleView.getHeight())) {
                    // 有禁止区域在底部，增加底部距离
                    bottomDistance = Math.max(bottomDistance, layoutParams.y + bubbleView.getHeight() - area.top);
                }
            }
        }

        // 选择最小距离的边缘
        int minDistance = Math.min(Math.min(leftDistance, rightDistance), Math.min(topDistance, bottomDistance));

        // 根据最小距离移动到对应边缘
        if (minDistance == leftDistance) {
            layoutParams.x = 0;
        } else if (minDistance == rightDistance) {
            layoutParams.x = screenWidth - bubbleView.getWidth();
        } else if (minDistance == topDistance) {
            layoutParams.y = 0;
        } else {
            layoutParams.y = screenHeight - bubbleView.getHeight();
        }

        windowManager.updateViewLayout(bubbleView, layoutParams);
    }

    /**
     * 获取单例实例
     */
    public static FloatingBubbleManager getInstance() {
        // The unsynchronized check skips the lock after the first call, and the inner check stops
        // two racing threads from both constructing an instance.
        if (instance == null) {
            synchronized (FloatingBubbleManager.class) {
                if (instance == null) {
                    instance = new FloatingBubbleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 弹出dialog提示用户
     */
    private void showTip() {
        // Needs the context stored by attach(); the dialog's button only dismisses it.
        SDKDialog.show(context, ResourceUtil.getString(context, "ew_vn_bh_floating_tip"), (dialog, which) -> dialog.dismiss());
    }


    private void reset() {
        hide();
        bubbleView = null;
        attached.set(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        bubbleView.setOnTouchListener(new View.OnTouchListener() {
            // startX/startY hold the window position at ACTION_DOWN and startRaw* hold the
            // finger's screen position then; last* track the latest MOVE position for the tap
            // test.
            private int startX, startY;
            private float startRawX, startRawY;
            private float lastRawX, lastRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        lastRawX = startRawX;
                        lastRawY = startRawY;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        // Position is the start position plus the total finger travel since the
                        // press, not a sum of per-event deltas, so rounding never accumulates:
                        // start x=0 with the finger going from 100 to 260 gives x=160.
                        layoutParams.x = startX + (int) (event.getRawX() - startRawX);
                        layoutParams.y = startY + (int) (event.getRawY() - startRawY);
                        windowManager.updateViewLayout(bubbleView, layoutParams);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // 判断是点击还是拖动
                        if (Math.abs(lastRawX - startRawX) < 10 && Math.abs(lastRawY - startRawY) < 10) {
                            showTip();
                        }
                        // 拖动结束后吸附到边缘
                        snapToEdge();
                        return true;
                }
                // Other actions such as CANCEL are not consumed, and the bubble stays where the
                // last MOVE left it without snapping.
                return false;
            }
        });
    }

    public void show(Activity activity) {
        if (!enabled) {
            return;
        }

        // 如果当前Activity不同，重置bubbleView
        if (activity != context) {
            reset();
        }

        // 确保悬浮球只添加一次
        if (attached.compareAndSet(false, true)) {
            attach(activity);
        }
    }

    public void hide() {
        if (!enabled) {
            return;
        }

        // Removes only while attached; a failing removeView is logged, and the flag is already
        // false.
        if (attached.compareAndSet(true, false)) {
            try {
                windowManager.removeView(bubbleView);
            } catch (Exception e) {
                LogUtil.logError(TAG, "Failed to remove floating view from window manager", e);
            }
        }
    }


    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    private void createView(int resourceId) {
        // Inflated with a null parent because it becomes the root of its own window.
        bubbleView = LayoutInflater.from(context).inflate(R.layout.ew_bubble, null);
        ImageView bubbleIv = bubbleView.findViewById(R.id.ew_bubble);
        ViewGroup.LayoutParams layoutParams = bubbleIv.getLayoutParams();
        float ratio = BitmapUtil.getAspectRatio(context, resourceId);
        int width = (int) ResourceUtil.getDimension(context, "ew_floating_window_width");
        layoutParams.width = width;
        // ratio is used as width over height, so the proportions are kept: a width of 120 px and a
        // ratio of 1.5 give a height of 80.
        int height = (int) (width / ratio);
        layoutParams.height = height;
        LogUtil.d(TAG, "FloatingView info. width: " + width + " ; height: " + height + " ; ratio: " + ratio);
        bubbleIv.setLayoutParams(layoutParams);
        bubbleIv.setImageResource(resourceId);
        bubbleIv.setVisibility(View.VISIBLE);

        // FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL let key events and touches outside the
        // bubble reach the Activity underneath.
        this.layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT
        );
        this.layoutParams.gravity = Gravity.START | Gravity.TOP;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        this.layoutParams.x = 0;
        // layoutParams here is the local ImageView params, which shadow the field, so centring
        // uses the image height: a 2400 px screen and an 80 px image give y = 1160.
        this.layoutParams.y = (screenHeight / 2) - (layoutParams.height / 2);

        setupTouchListener();
    }

    private void attach(Activity activity) {
        if (bubbleView == null) {
            // A zero id means the drawable is missing, and the manager then disables itself.
            int resourceId = ResourceUtil.getDrawableId(activity, ICON_RES_NAME);
            if (resourceId == 0) {
                enabled = false;
                Log.w(TAG, "Failed to find drawable resource: " + ICON_RES_NAME);
                return;
            }

            this.context = activity;
            // The WindowManager comes from the Activity, so the bubble window belongs to that
            // Activity.
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            createView(resourceId);
        }


        // On failure the flag is cleared so a later show() can try again; bubbleView is kept and
        // reused.
        try {
            // 添加到窗口管理器
            windowManager.addView(bubbleView, layoutParams);
        } catch (Exception e) {
            LogUtil.logError(TAG, "Failed to add floating view to window manager", e);
            attached.set(false);
        }
    }


}

/*
 * Builds rounded-rectangle backgrounds that change with view state. Each selector holds three
 * GradientDrawables, one each for disabled, pressed and default, with sizes given in dp and
 * converted to pixels through the context's display metrics. The set* methods build a selector and
 * install it as a view's background. ButtonDrawables supplies two fixed blue-themed presets, and
 * ColorUtils holds standalone color math that the factory itself does not call.
 */
package com.lorneren.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;

public class DrawableFactory {

    /**
     * Used only to read display metrics for dp conversion, and kept for the factory's whole life.
     */
    private Context context;

    public DrawableFactory(Context context) {
        this.context = context;
    }

    /**
     * 创建带颜色的矩形背景
     */
    public StateListDrawable createSolidSelector(int normalColor, int pressColor,
                                                 int disableColor, float cornerRadius) {
        StateListDrawable sd = new StateListDrawable();

        // 禁用状态
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(disableColor);
        gd.setCornerRadius(dpToPx(cornerRadius));
        // StateListDrawable uses the first state set that matches, so disabled must come first,
        // pressed next and the empty catch-all set last; moving the empty set earlier would make
        // it match every state.
        sd.addState(new int[]{-android.R.attr.state_enabled}, gd);

        // 按下状态
        gd = new GradientDrawable();
        gd.setColor(pressColor);
        gd.setCornerRadius(dpToPx(cornerRadius));
        sd.addState(new int[]{android.R.attr.state_pressed}, gd);

        // 正常状态
        gd = new GradientDrawable();
        gd.setColor(normalColor);
        gd.setCornerRadius(dpToPx(cornerRadius));
        sd.addState(new int[]{}, gd);

        return sd;
    }

    /**
     * 创建带边框的矩形背景
     */
    public StateListDrawable createBorderedSelector(int normalStroke, int pressStroke,
                                                    int disableStroke, int normalFill, int pressFill,
                                                    int disableFill, float strokeWidth, float cornerRadius) {
        StateListDrawable sd = new StateListDrawable();

        // 禁用状态
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(disableFill);
        // Stroke width goes through the same truncating conversion as the radius; for example, 1.0
        // dp at density 1.5 gives 1.5 px, which truncates to 1.
        gd.setStroke(dpToPx(strokeWidth), disableStroke);
        gd.setCornerRadius(dpToPx(cornerRadius));
        sd.addState(new int[]{-android.R.attr.state_enabled}, gd);

        // 按下状态
        gd = new GradientDrawable();
        gd.setColor(pressFill);
        gd.setStroke(dpToPx(strokeWidth), pressStroke);
        gd.setCornerRadius(dpToPx(cornerRadius));
        sd.addState(new int[]{android.R.attr.state_pressed}, gd);

        // 正常状态
        gd = new GradientDrawable();
        gd.setColor(normalFill);
        gd.setStroke(dpToPx(strokeWidth), normalStroke);
        gd.setCornerRadius(dpToPx(cornerRadius));
        sd.addState(new int[]{}, gd);

        return sd;
    }

    /**
     * 为View设置背景
     */
    public void setSolidBackground(View view, int normalColor, int pressColor,
                                   int disableColor, float cornerRadius) {
        StateListDrawable drawable = createSolidSelector(normalColor, pressColor, disableColor, cornerRadius);
        view.setBackground(drawable);
    }

    /**
     * 为View设置边框背景
     */
    public void setBorderedBackground(View view, int normalStroke, int pressStroke,
                                      int disableStroke, int normalFill, int pressFill,
                                      int disableFill, float strokeWidth, float cornerRadius) {
        StateListDrawable drawable = createBorderedSelector(normalStroke, pressStroke, disableStroke,
                normalFill, pressFill, disableFill, strokeWidth, cornerRadius);
        view.setBackground(drawable);
    }

    /**
     * 更改Drawable的颜色
     */
    public void setDrawableColor(Drawable drawable, int color) {
        // Any other drawable is left unchanged, including the StateListDrawable these methods
        // return.
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(color);
        }
    }

    private int dpToPx(float dp) {
        // applyDimension multiplies dp by the display density and the cast truncates: 8 dp at
        // density 2.75 is 22 px, and 0.4 dp at density 2.0 is 0.8, which becomes 0.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * 颜色处理工具类
     */
    public static class ColorUtils {
        /**
         * Weights red, green and blue by 0.299, 0.587 and 0.114 and halves alpha; opaque pure red
         * gives gray 76 (255 × 0.299 = 76.2) with alpha 127.
         */
        public static int toGrayscale(int color) {
            int alpha = Color.alpha(color);
            int gray = (int) (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114);
            return Color.argb(alpha/2, gray, gray, gray);
        }

        /**
         * Scales the HSV value by 0.8, so 1.0 becomes 0.8; HSVToColor returns a fully opaque
         * color, so the input alpha is not kept.
         */
        public static int darken(int color) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] *= 0.8f; // 降低亮度
            return Color.HSVToColor(hsv);
        }

        /**
         * Falls back to Color.GRAY when Color.parseColor rejects the string's format.
         */
        public static int parseColorOrDefault(String colorStr) {
            try {
                return Color.parseColor(colorStr);
            } catch (IllegalArgumentException e) {
                return Color.GRAY; // 默认颜色
            }
        }
    }

    /**
     * 按钮背景快速创建工具
     */
    public static class ButtonDrawables {


        /**
         * 创建带边框的按钮样式（蓝色主题）
         */
        public static StateListDrawable createPrimarySelector(Context context) {
            // A fresh factory per call means each call returns a new, unshared drawable; the
            // default fill is transparent, so only the 1 dp border shows until the button is
            // pressed or disabled.
            DrawableFactory factory = new DrawableFactory(context);
            return factory.createBorderedSelector(
                    Color.parseColor("#007AFF"),  // 正常边框
                    Color.parseColor("#0056CC"),  // 按下边框
                    Color.parseColor("#CCCCCC"),  // 禁用边框
                    Color.TRANSPARENT,            // 正常填充
                    Color.parseColor("#F0F8FF"),  // 按下填充
                    Color.parseColor("#F5F5F5"),  // 禁用填充
                    1.0f, 8.0f
            );
        }

        /**
         * 创建实心按钮样式（蓝色主题）
         */
        public static StateListDrawable createSecondarySelector(Context context) {
            // Uses the same blue shades as the bordered preset, but as solid fills with no stroke.
            DrawableFactory factory = new DrawableFactory(context);
            return factory.createSolidSelector(
                    Color.parseColor("#007AFF"),  // 正常颜色
                    Color.parseColor("#0056CC"),  // 按下颜色
                    Color.parseColor("#CCCCCC"),  // 禁用颜色
                    8.0f                          // 圆角
            );
        }
    }
}

/*
 * Shrinks a TextView's text size until its text fits the view's inner width in at most maxLines
 * lines, and grows it back toward a maximum when room returns. Once enabled, a text watcher and a
 * layout listener re-run autofit() on every text change and every layout change. autofit() calls
 * the static fitText(), which measures with a private TextPaint copy. When the maximum size
 * overflows, fitText() binary-searches a smaller size with findBestSize() and clamps the result to
 * the minimum. Sizes are held in pixels; the setters convert from any TypedValue unit and refit
 * only when a value actually changes.
 */
package com.ew.intl.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class AutoFitTextHelper {
    private static final String TAG = "AutoFitTextHelper";
    private static final boolean DEBUG = false;

    private static final int DEFAULT_MIN_TEXT_SIZE_SP = 8;
    private static final float DEFAULT_PRECISION = 0.5f;

    private TextView textView;
    private TextPaint textPaint;
    /**
     * This is the text size in pixels captured at construction. It is also the starting maximum
     * and the size restored when fitting is disabled.
     */
    private float originalTextSize;

    private int maxLines;
    private float minTextSize;
    private float maxTextSize;
    /**
     * The search stops once the high-to-low range is narrower than this many pixels.
     */
    private float precision;
    private boolean enabled;
    /**
     * This is true only while fitText runs, so setOriginalTextSize ignores calls made during a
     * fitting pass.
     */
    private boolean autoSizing;

    private TextWatcher textWatcher = new AutoSizeTextWatcher();
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();

    private ArrayList<OnTextSizeChangeListener> listeners;

    private AutoFitTextHelper(TextView textView) {
        // The default minimum follows the user's font scale: with scaledDensity 2.0, 8 sp becomes
        // 16 px.
        float scaleDensity = textView.getContext().getResources().getDisplayMetrics().scaledDensity;

        this.textView = textView;
        this.textPaint = new TextPaint();

        this.storeOriginalTextSize(textView.getTextSize());
        this.maxLines = resolveMaxLines(textView);
        this.minTextSize = scaleDensity * DEFAULT_MIN_TEXT_SIZE_SP;
        this.maxTextSize = originalTextSize;
        this.precision = DEFAULT_PRECISION;
    }



    /**
     * A single-line transformation forces one line; otherwise the TextView's own max lines is
     * used, and fitText skips fitting when that value is 0 or less, or Integer.MAX_VALUE.
     */
    private static int resolveMaxLines(TextView textView) {
        int maxLines;
        TransformationMethod transformationMethod = textView.getTransformationMethod();
        if (transformationMethod != null
            && transformationMethod instanceof SingleLineTransformationMethod) {
            maxLines = 1;
        } else {
            maxLines = textView.getMaxLines();
        }
        return maxLines;
    }

    public AutoFitTextHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            this.autofit();
        }
        return this;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    public float getOriginalTextSize() {
        return originalTextSize;
    }

    public void setOriginalTextSizeSp(float originalTextSize) {
        this.setOriginalTextSize(TypedValue.COMPLEX_UNIT_SP, originalTextSize);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static AutoFitTextHelper create(TextView view) {
        return createFromAttributesWithStyle(view, null, 0);
    }

    /**
     * The new value is stored in pixels, and the text is refit only when it differs from the
     * current one.
     */
    private void applyMaxTextSize(float maxTextSize) {
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            autofit();
        }
    }

    private void applyMinTextSize(float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            autofit();
        }
    }

    private void storeOriginalTextSize(float originalTextSize) {
        if (this.originalTextSize != originalTextSize)
            this.originalTextSize = originalTextSize;
    }

    /**
     * Converts the size to pixels with the view's resources, or the system ones when the view has
     * no context; calls made during a fitting pass are ignored.
     */
    public void setOriginalTextSize(int unit, float size) {
        if (autoSizing)
            return;
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        storeOriginalTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
    }

    public static AutoFitTextHelper createFromAttributes(TextView textView, AttributeSet attrs) {
        return createFromAttributesWithStyle(textView, attrs, 0);
    }

    public static AutoFitTextHelper createFromAttributesWithStyle(

        TextView textView, AttributeSet attrs, int defStyle) {
        // Only the TextView is read. The helper starts enabled, so it fits at once and again on
        // every later text or layout change.
        AutoFitTextHelper autoFitTextHelper = new AutoFitTextHelper(textView);

        autoFitTextHelper.setEnabled(true);
        return autoFitTextHelper;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    private static void fitText(TextView textView, TextPaint textPaint, float minTextSize,
                                float maxTextSize, int maxLines, float precision) {
        // A line limit of 0 or less, or Integer.MAX_VALUE, means there is nothing to fit against,
        // so the size is left unchanged.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE)
            return;

        int targetWidth = textView.getWidth() - textView.getPaddingLeft()
                                              - textView.getPaddingRight();
        // Before layout the width is 0 or less, so fitting waits for the layout listener to supply
        // a real width.
        if (targetWidth <= 0)
            return;

        CharSequence text = textView.getText();
        TransformationMethod transformationMethod = textView.getTransformationMethod();

        // Measures the text as it is displayed; for example, a single-line transformation replaces
        // line breaks first.
        if (transformationMethod != null)
            text = transformationMethod.getTransformation(text, textView);
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null)
            r = context.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        // Copies the view's paint so that measuring never alters the TextView's own paint or size.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(maxTextSize);

        // For one line, the plain text width decides; otherwise the wrapped line count at the
        // maximum size decides. Only when the maximum overflows is a smaller size searched for,
        // between 0 and the maximum.
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
            || countLines(text, textPaint, maxTextSize, targetWidth, displayMetrics)
               > maxLines) {
            maxTextSize = findBestSize(text,
                                       textPaint,
                                       targetWidth,
                                       maxLines,
                                       0,
                                       maxTextSize,
                                       precision,
                                       displayMetrics);
        }
        // The result is clamped up to minTextSize, so text at the minimum can still overflow. When
        // nothing overflowed, the maximum itself is applied, which grows text back after an
        // earlier shrink.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (maxTextSize < minTextSize) ? minTextSize :
                maxTextSize);
    }

    // Binary search between low and high for the largest size that fits maxLines in targetWidth
    private static float findBestSize(CharSequence text, TextPaint textPaint, float targetWidth,
                                      int maxLines, float low, float high, float precision,
                                      DisplayMetrics displayMetrics) {
        // Halves the range on each call. With low 0, high 40 and precision 0.5, it tries 20, then
        // 10 or 30, and so on; the range falls from 40 to 0.3125 after seven halvings, below 0.5,
        // and the search stops.
        float mid = (low + high) / 2.0f;
        int lineCount = 1;
        StaticLayout layout = null;

        // COMPLEX_UNIT_PX returns the value unchanged, so mid is already the pixel size being
        // tried.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid,
                                                        displayMetrics));

        // For a single line, lineCount stays 1, which always sends the search to the width check
        // below.
        if (maxLines != 1) {
            layout = new StaticLayout(text, textPaint, (int) targetWidth,
                                      Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }

        // Too many lines moves the search down. Once the range is under precision, low is
        // returned, being the largest size tried that fit, or 0.
        if (lineCount > maxLines) {
            if ((high - low) < precision)
                return low;
            return findBestSize(text, textPaint, targetWidth, maxLines, low, mid, precision,
                                displayMetrics);
        }
        else if (lineCount < maxLines) {
            // Fewer lines than allowed leaves room, so the search moves up.
            return findBestSize(text, textPaint, targetWidth, maxLines, mid, high, precision,
                                displayMetrics);
        } else {
            // At exactly maxLines, the widest line against the target width picks the direction;
            // an exact width match returns mid at once.
            float maxLineWidth = 0;
            if (maxLines == 1) {
                maxLineWidth = textPaint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth)
                        maxLineWidth = layout.getLineWidth(i);
                }
            }
            if ((high - low) < precision)
                return low;
            if (maxLineWidth > targetWidth)
                return findBestSize(text, textPaint, targetWidth, maxLines, low, mid, precision,
                                    displayMetrics);
            else if (maxLineWidth < targetWidth)
                return findBestSize(text, textPaint, targetWidth, maxLines, mid, high, precision,
                                    displayMetrics);
            else
                return mid;
        }
    }

    /**
     * Lays the text out at the given size, wrapped to targetWidth with normal spacing and font
     * padding, and returns the resulting line count.
     */
    private static int countLines(CharSequence text, TextPaint textPaint, float textSize,
                                  float targetWidth,
                                  DisplayMetrics displayMetrics) {
        int lineCount;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize,
                                                        displayMetrics));
        StaticLayout layout = new StaticLayout(text, textPaint, (int) targetWidth,
                                               Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        lineCount = layout.getLineCount();

        return lineCount;
    }

    /**
     * The list is created on first add; adding the same listener twice means it is notified twice.
     */
    public AutoFitTextHelper addOnSizeChangeListener(OnTextSizeChangeListener onSizeChangeListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(onSizeChangeListener);
        return this;
    }

    public AutoFitTextHelper removeOnSizeChangeListener(OnTextSizeChangeListener onSizeChangeListener) {
        if (listeners != null) {
            listeners.remove(onSizeChangeListener);
        }
        return this;
    }


    public AutoFitTextHelper setMinTextSizeSp(float minTextSize) {
        return setMinTextSize(TypedValue.COMPLEX_UNIT_SP, minTextSize);
    }

    /**
     * Example: 12 sp at scaledDensity 3.0 becomes 36 px before it is stored as the minimum.
     */
    public AutoFitTextHelper setMinTextSize(int unit, float minTextSize) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        applyMinTextSize(
            TypedValue.applyDimension(unit, minTextSize, r.getDisplayMetrics())
        );
        return this;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public AutoFitTextHelper setMaxTextSizeSp(float maxTextSize) {
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }

    public AutoFitTextHelper setMaxTextSize(int unit, float maxTextSize) {
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        if (context != null) {
            r = context.getResources();
        }
        applyMaxTextSize(TypedValue.applyDimension(unit, maxTextSize, r.getDisplayMetrics()));
        return this;
    }

    /**
     * A value of 0 or less, or Integer.MAX_VALUE, makes every later pass leave the size unchanged.
     */
    public AutoFitTextHelper setMaxLines(int maxlines) {
        if (this.maxLines != maxlines) {
            this.maxLines = maxlines;
            autofit();
        }
        return this;
    }

    /**
     * Enabling hooks both listeners and fits at once; disabling unhooks them and restores
     * originalTextSize. Repeating the current state does nothing, so the listeners are never added
     * twice.
     */
    public AutoFitTextHelper setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;

            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                autofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
        return this;
    }

    private void autofit() {
        // The size before the pass is kept so that listeners hear only real changes, given as
        // (new, old).
        float textSize = textView.getTextSize();
        autoSizing = true;
        fitText(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        autoSizing = false;

        float idealTextSize = textView.getTextSize();
        if (idealTextSize != textSize)
            notifyListeners(idealTextSize, textSize);
    }

    private void notifyListeners(float newTextSize, float oldTextSize) {
        if (listeners != null) {
            for (OnTextSizeChangeListener listener : listeners)
                listener.onTextSizeChange(newTextSize, oldTextSize);
        }
    }

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(float textSize, float oldTextSize);
    }

    private class AutoSizeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refits on every text change, including programmatic setText calls.
            autofit();
        }
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Refits whenever the view's bounds change, which also provides the first usable width
            // after layout.
            autofit();
        }
    }
}

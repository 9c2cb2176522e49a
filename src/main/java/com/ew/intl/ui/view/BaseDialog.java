/*
 * Abstract Dialog base that gives subclasses name-based lookup of views, strings, colours,
 * drawables and resource ids, plus keyboard, toast and visibility helpers. Most lookups resolve
 * names through ResourceUtil against the context from AccountRepository.getContext(), not the
 * dialog's own context; getStringFormatted alone formats through getContext(). show() is
 * overridden so that, while secureEnabled is true, the window is non-focusable during super.show()
 * and the WindowUtil.hideSystemUi call, then focusable again. Helpers that go through
 * getActivity() need setOwnerActivity to have been called first.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ToastUtil;
import com.ew.intl.util.WindowUtil;

/**
 * 父类方法
 */
public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected View inflateLayout(String layoutName, ViewGroup parent) {
        return ResourceUtil.inflateLayout(AccountRepository.getContext(), layoutName, parent);
    }

    /**
     * Resolves the name to an "id" resource and searches this dialog's content, so it finds views
     * only after setContentView; the generic return is an unchecked cast to whatever type the
     * caller assigns.
     */
    protected <T extends View> T findViewByName(String name) {
        return findViewById(ResourceUtil.getIdentifier(AccountRepository.getContext(), name, "id"));
    }

    /**
     * Searches inside the given parent instead of the dialog content, so it works on an inflated
     * view that has not yet been set as content.
     */
    protected <T extends View> T findViewInView(View parent, String name) {
        return ResourceUtil.findViewByName(parent, name);
    }

    protected int getIdRes(String name) {
        return ResourceUtil.getIdentifier(AccountRepository.getContext(), name, "id");
    }

    protected String getString(String name) {
        return ResourceUtil.getString(AccountRepository.getContext(), name);
    }

    /**
     * Takes a numeric resource id and formats through the dialog's own context, whereas
     * getFormattedString looks the string up by name.
     */
    protected String getStringFormatted(int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    protected Drawable getDrawable(String name) {
        return ResourceUtil.getDrawable(AccountRepository.getContext(), name);
    }

    protected int getColor(String name) {
        return ResourceUtil.getColor(AccountRepository.getContext(), name);
    }

    protected String getFormattedString(String name, Object... formatArgs) {
        return ResourceUtil.getFormattedString(AccountRepository.getContext(), name, formatArgs);
    }

    protected ColorStateList getColorStateList(String name) {
        return ResourceUtil.getColorStateList(AccountRepository.getContext(), name);
    }

    /**
     * Returns the resource identifier of the named dimension, not its pixel size.
     */
    protected int getDimen(String name) {
        return ResourceUtil.getIdentifier(AccountRepository.getContext(), name, ResourceUtil.TYPE_DIMEN);
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(AccountRepository.getContext(), name);
    }

    protected int getStyleId(String name) {
        return ResourceUtil.getStyleId(AccountRepository.getContext(), name);
    }

    protected int getRawId(String name) {
        return ResourceUtil.getIdentifier(AccountRepository.getContext(), name, "raw");
    }

    protected  int getDrawableId(String name){
        return ResourceUtil.getDrawableId(AccountRepository.getContext(),name);
    }

    protected int getAnimId(String name) {
        return ResourceUtil.getAnimId(AccountRepository.getContext(), name);
    }

    /**
     * Acts only when the owner activity has a focused view, whose window token is needed to close
     * the soft keyboard; HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
     */
    protected void hideKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns null unless setOwnerActivity was called, which the static show helpers in the
     * subclasses do before show().
     */
    protected Activity getActivity() {
        return getOwnerActivity();
    }

    protected void hideView(View view, boolean gone) {
        ResourceUtil.setHidden(view, gone);
    }

    protected void showView(View view) {
        ResourceUtil.show(view);
    }

    protected void dismissDialog() {
        this.dismiss();
    }

    /**
     * A null field yields an empty string instead of throwing, so callers can read it without
     * their own null check.
     */
    protected String getEditTextValue(EditText editText) {
        if (editText == null) {
            return "";
        }
        return editText.getText().toString();
    }

    protected void showToast(String msg) {
        ToastUtil.show(AccountRepository.getContext(), msg);
    }

    protected void showToastRes(int msgId) {
        ToastUtil.show(msgId);
    }

    protected void showToastWithFlag(String msg, boolean isSuccess) {
        ToastUtil.show(AccountRepository.getContext(), msg, isSuccess);
    }

    /**
     * Defaults to true, so every dialog takes the non-focusable show path unless a caller turns it
     * off before show().
     */
    protected boolean secureEnabled = true;

    public void setSecureEnabled(boolean secureEnabled) {
        this.secureEnabled = secureEnabled;
    }

    @Override
    public void show() {
        // The order matters: FLAG_NOT_FOCUSABLE is set before super.show() attaches the window and
        // cleared only after WindowUtil.hideSystemUi has run on it, so the dialog appears without
        // first taking focus and then becomes focusable for key and text input. A missing window
        // skips the flag steps but still shows.
        if (secureEnabled) {
            // 显示期间窗口暂时不可获取焦点
            Window window = getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            super.show();
            WindowUtil.hideSystemUi(getWindow());
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        } else {
            // With secureEnabled false the dialog shows with no flag changes.
            super.show();
        }
    }
}

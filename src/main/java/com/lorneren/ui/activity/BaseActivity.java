/*
 * Base class for the SDK activities; it wraps name-based resource lookups, toasts, dialogs and a
 * single loading dialog behind protected helpers, and applies shared lifecycle behaviour.
 * attachBaseContext swaps in a context wrapped by SuperSdkManager before anything else runs, and
 * onCreate then loads global data through DataManager. onResume and each window focus gain hide
 * the system bars again. Every dialog helper ends in SDKDialog.show: the one-button helpers go
 * through showDialog, the multi-button ones through showThreeButtonDialogFull. The loadingDialog
 * field is the only state: showLoading creates it lazily, while dismissLoading and onDestroy
 * release it.
 */
package com.lorneren.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorneren.data.DataManager;
import com.lorneren.logic.SDKUtils;
import com.lorneren.logic.SuperSdkManager;
import com.lorneren.ui.view.LoadingDialog;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.DeviceUtils;
import com.lorneren.util.ResourceUtils;
import com.lorneren.util.ToastUtils;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {
    /**
     * This field is null until showLoading first runs, and again after dismissLoading or
     * onDestroy, so the next showLoading builds a fresh dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * 初始化全局数据
     */
    private void initGlobalData() {
        // Called from onCreate right after super.onCreate, so the global data is loaded before a
        // subclass's onCreate body continues past its own super call.
        DataManager.getInstance().initGlobalData(this);
    }

    /**
     * 显示一个Toast
     */
    protected void showToast(String msg, boolean isLongToast) {
        ToastUtils.showToast(this, msg, isLongToast);
    }

    /**
     * 获取一个颜色
     */
    protected int getColor(String colorName) {
        // This overload takes a resource name such as "super_white" and resolves it through
        // ResourceUtils; the framework's getColor takes a numeric id instead.
        return ResourceUtils.getColor(this, colorName);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced before super.attachBaseContext, so everything the activity
        // later resolves through its context goes through the wrapped context. This includes
        // resources, layout inflation and the name lookups below. The false argument is passed
        // through unchanged.
        newBase = SuperSdkManager.getInstance().wrapBaseContextFromApp(newBase, false);
        super.attachBaseContext(newBase);
    }

    /**
     * 获取一个color资源ID
     */
    protected int getColorId(String colorName) {
        return ResourceUtils.getColorId(this, colorName);
    }

    /**
     * 获取一个drawable
     */
    protected Drawable getDrawable(String drawableName) {
        // Takes a drawable name, unlike the framework's getDrawable(int), which takes a resource
        // id.
        return ResourceUtils.getDrawable(this, drawableName);
    }

    protected Activity getActivity() {
        return this;
    }

    /**
     * 获取一个drawable id
     */
    protected int getDrawableId(String drawableName) {
        return ResourceUtils.getDrawableId(this, drawableName);
    }

    /**
     * 获取一个Layout id
     */
    protected int getLayoutId(String layoutName) {
        return ResourceUtils.getLayoutId(this, layoutName);
    }

    /**
     * 获取一个string资源ID
     */
    protected int getStringId(String stringName) {
        return ResourceUtils.getStringId(this, stringName);
    }

    /**
     * 获取一个Style ID
     */
    protected int getStyleId(String styleName) {
        return ResourceUtils.getStyleId(this, styleName);
    }

    /**
     * 显示一个Toast
     */
    protected void showToastMessage(String messageText) {
        ToastUtils.showLongToast(this, messageText);
    }

    /**
     * 获取一个Anim ID
     */
    protected int getAnimId(String animName) {
        return ResourceUtils.getAnimId(this, animName);
    }

    /**
     * 获取一个View(仅限本Activity)
     */
    protected <T extends View> T findViewByName(String viewName) {
        // The generic return lets callers assign the result to any View subtype without a cast. If
        // the view found is of another type, a ClassCastException is thrown at the caller's
        // assignment.
        return ResourceUtils.findView(this, viewName);
    }

    /**
     * 获取一个View(在一个父view中查找)
     */
    protected <T extends View> T findViewInView(View baseView, String viewName) {
        return ResourceUtils.findViewIn(baseView, viewName);
    }

    /**
     * 判断设备当前状态是否就绪
     */
    protected boolean isDeviceReady() {
        return DeviceUtils.isDeviceReady(this);
    }

    /**
     * 设置全屏
     */
    protected void setFullScreen() {
        // requestWindowFeature must run before the content view is set, so this helper has to be
        // called before a subclass calls setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 显示弹框提示后再结束本界面
     */
    protected void showMessageAndFinish(String messageText) {
        // The single "super_sure" button dismisses the dialog before finishSafely, so the dialog
        // is closed before the activity finishes.
        showDialog(null, messageText, getStringRes("super_sure"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishSafely();
                    }
                });
    }

    /**
     * 获取一个格式化String
     */
    protected String formatString(String format, Object... args) {
        return ResourceUtils.getFormattedString(this, format, args);
    }

    /**
     * 显示一个警告弹框
     */
    protected void showMessageDialog(String messageText) {
        showDialog(null, messageText, getStringRes("super_sure"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 显示一个默认的loading
     */
    protected void showDefaultLoading() {
        // Passes a null message, leaving the text to whatever LoadingDialog's builder does with
        // null.
        showLoading(null);
    }

    /**
     * 显示一个view
     */
    protected void resetView(View view) {
        ResourceUtils.show(view);
    }

    /**
     * 获取EditText中的文字
     */
    protected String getTextOf(EditText editText) {
        // A null field gives "" so that callers can test emptiness without a null check of their
        // own.
        if (editText == null) {
            return "";
        }
        return editText.getText().toString();
    }

    /**
     * 获取String资源
     */
    protected String getStringRes(String stringName) {
        return ResourceUtils.getString(this, stringName);
    }

    /**
     * 设置view的显示与隐藏
     */
    protected void setViewVisible(View layout, boolean visible) {
        ResourceUtils.setVisible(layout, visible);
    }

    /**
     * 隐藏系统ui
     */
    protected void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // The immersive sticky flags hide both the status bar and the navigation bar. The bars can
        // come back on a swipe or a window change, which is why onResume and onWindowFocusChanged
        // apply the flags again.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * 显示一个确认框
     */
    protected void showConfirmDialog(String message, DialogInterface.OnClickListener confirmListener) {
        showDialog(null, message, getStringRes("super_sure"), confirmListener);
    }

    /**
     * 获取资源名为resourceName的id类型资源的ID
     */
    protected int getIdRes(String resourceName) {
        // Resolves the name with type "id", matching the names in SuperResources.Ids.
        return ResourceUtils.getIdentifier(this, resourceName, "id");
    }

    /**
     * 显示一个带标题、自定义按钮文字和回调的dialog
     */
    protected void showThreeButtonDialogFull(String title, String message, String leftButtonText,
                                             DialogInterface.OnClickListener leftListener,
                                             String rightButtonText, DialogInterface.OnClickListener rightListener,
                                             DialogInterface.OnClickListener extraListener) {
        // Every multi-button helper ends here. A null title comes from the helpers that take no
        // title.
        SDKDialog.show(this, title, message, leftButtonText, leftListener, rightButtonText,
                rightListener, extraListener);
    }

    /**
     * 显示一个无标题、自定义按钮文字和回调的dialog
     */
    protected void showThreeButtonDialogWithText(String buttonMessage, String leftButtonText,
                                                 DialogInterface.OnClickListener leftButtonListener,
                                                 String rightButtonText,
                                                 DialogInterface.OnClickListener rightButtonListener,
                                                 DialogInterface.OnClickListener centerButtonListener) {
        showThreeButtonDialogFull(null, buttonMessage, leftButtonText, leftButtonListener,
                rightButtonText, rightButtonListener, centerButtonListener);
    }

    /**
     * 显示两个按钮的Dialog
     */
    protected void showTwoButtonDialog(String buttonMessage, String cancelText,
                                       DialogInterface.OnClickListener confirmListener,
                                       DialogInterface.OnClickListener cancelListener) {
        // The left button gets cancelText and cancelListener, the right button gets "super_sure"
        // and confirmListener, and no middle listener is passed.
        showThreeButtonDialogWithText(buttonMessage, cancelText,
                cancelListener, getStringRes("super_sure"),
                confirmListener, null);
    }

    /**
     * 显示取消、确定按钮的dialog
     */
    protected void showThreeButtonDialog(String buttonMessage,
                                         DialogInterface.OnClickListener leftListener,
                                         DialogInterface.OnClickListener centerListener,
                                         DialogInterface.OnClickListener rightListener) {
        // The parameter order differs from the order of the buttons. leftListener goes to the
        // "super_cancel" button, rightListener to the "super_sure" button, and centerListener
        // becomes the extra listener.
        showThreeButtonDialogWithText(buttonMessage, getStringRes("super_cancel"),
                leftListener, getStringRes("super_sure"), rightListener, centerListener);
    }

    /**
     * 显示一个按钮的dialog, 点击后关闭
     */
    protected void showSimpleDialog(String message, String confirmButton) {
        showDialog(null, message, confirmButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示一个自定义按钮的Dialog
     */
    protected void showButtonDialog(String message, String buttonText,
                                    DialogInterface.OnClickListener clickListener) {
        showDialog(null, message, buttonText, clickListener);
    }

    /**
     * 显示一个带标题弹框(自定义按钮)
     *
     * @param clickListener 可以在该回调中获取该dialog
     */
    protected void showDialog(String title, String message, String confirmButton,
                              DialogInterface.OnClickListener clickListener) {
        // Every one-button helper ends here.
        SDKDialog.show(this, title, message, confirmButton, clickListener);
    }

    /**
     * 显示一个默认的loading
     */
    protected void showLoading(String content) {
        // A dialog cannot be shown on the window of an activity that is finishing or destroyed, so
        // this returns early when SDKUtils reports the activity is not alive.
        if (!SDKUtils.isActivityAlive(this)) {
            return;
        }
        // An existing dialog is reused, so the content of a later call is ignored. For example,
        // showLoading("A") followed by showLoading("B") with no dismiss in between still shows
        // "A".
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(content).build();
        }
        loadingDialog.show();
    }

    /**
     * 消除一个loading
     */
    protected void dismissLoading() {
        if (!SDKUtils.isActivityAlive(this)) {
            return;
        }
        // Only a showing dialog is dismissed and cleared. A dialog that was built but is hidden
        // stays referenced, and the next showLoading reuses it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 完全用于关闭Activity, 在界面未弹出和已消失前调用不会引起crash
     */
    protected void finishSafely() {
        // A second call while the activity is already finishing returns here, so finish is not
        // queued twice.
        if(isFinishing()) {
            return;
        }

        // Posting through runOnUiThread lets background threads call this method. On the UI thread
        // the runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.finish();
            }
        });
    }

    /**
     * 隐藏输入法
     */
    protected void hideSoftKeyboard() {
        // getCurrentFocus is null when no view has focus, and then there is no window token to
        // hide the keyboard against.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 通过资源名加载一个Layout
     */
    protected View inflateLayout(String layoutName, ViewGroup root) {
        return ResourceUtils.inflateLayout(this, layoutName, root);
    }

    // ============================================================================================
    // overrideMethod
    // ============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGlobalData();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that it does not outlive the window it
        // is attached to.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * These lifecycle overrides only call super and add no behaviour of their own. A subclass that
     * overrides them must still call super.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground can bring the system bars back, so they are hidden again
        // here.
        hideSystemUi();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns when a dialog or the keyboard closes, which can leave the bars showing, so
        // they are hidden again only on a gain of focus.
        if(hasFocus) {
            hideSystemUi();
        }
    }
}

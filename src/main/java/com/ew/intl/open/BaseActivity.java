package com.ew.intl.open;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.ui.view.DialogButton;
import com.ew.intl.ui.view.LoadingDialog;
import com.ew.intl.ui.view.SDKDialog;
import com.ew.intl.util.ResourceUtil;

/**
 * Base of the SDK's screens: resources by name, the screen's own loading dialog, error and choice
 * dialogs, and the window mode (full screen, display cutout) a screen asks for.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Created on the first showLoading and reused while the screen lives.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The SDK's screens show in the language saved for the SDK.
        super.attachBaseContext(SdkCore.getInstance().wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideNavigationBar();
        }
        if (enableNotchCompat() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Lays the screen out under the display cutout as the game does.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Whether the screen uses the display cutout area.
     */
    protected boolean enableNotchCompat() {
        return true;
    }

    /**
     * Whether the screen hides the status and navigation bars.
     */
    protected boolean isFullScreen() {
        return false;
    }

    protected Activity getActivity() {
        return this;
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /* ==================== Resources by name ==================== */

    public String getString(String name) {
        return ResourceUtil.getString(this, name);
    }

    public String getString(String name, Object... formatArgs) {
        return ResourceUtil.getFormattedString(this, name, formatArgs);
    }

    protected int getColor(String name) {
        return ResourceUtil.getColor(this, name);
    }

    protected int getLayoutID(String name) {
        return ResourceUtil.getLayoutId(this, name);
    }

    protected int getDrawableID(String name) {
        return ResourceUtil.getDrawableId(this, name);
    }

    protected int getViewId(String name) {
        return ResourceUtil.getViewId(this, name);
    }

    protected <T extends View> T getView(String name) {
        return ResourceUtil.findView(this, name);
    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param gone GONE (frees the view's space) rather than INVISIBLE
     */
    protected void hideView(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.INVISIBLE);
        }
    }

    /* ==================== Loading, toast, finish ==================== */

    /**
     * May be called from any thread; nothing shows once the screen is finishing.
     */
    public void showLoading() {
        runOnUiThread(() -> {
            if (!AccountRepository.isActivityValid(this)) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog.Builder(this).setMessage(null).build();
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    protected void showToast(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Finishes from any thread; a second call while finishing does nothing.
     */
    protected void finishSelf() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(this::finish);
    }

    /* ==================== Dialogs ==================== */

    /**
     * The error's message with one button; a contact-us button comes first when the error calls
     * for customer service. The button also runs on close.
     */
    protected void showOneBtnErrorDialog(String title, ExError error, DialogButton button) {
        DialogButton contactButton = DialogButton.customServiceButton(this, error);
        SDKDialog.show(this, title, error == null ? "" : error.getMsg(),
                contactButton == null ? null : button,
                contactButton == null ? button : contactButton,
                null, button);
    }

    protected void showOneBtnErrorDialog(String title, ExError error, DialogInterface.OnClickListener listener) {
        showOneBtnErrorDialog(title, error, DialogButton.sureButton(listener));
    }

    /**
     * The button only closes the dialog.
     */
    protected void showOneBtnErrorDialog(String title, ExError error) {
        showOneBtnErrorDialog(title, error, (dialog, which) -> dialog.dismiss());
    }

    protected void showTwoBtnDialog(String title, String message,
                                    String firstText, DialogInterface.OnClickListener firstListener,
                                    String secondText, DialogInterface.OnClickListener secondListener,
                                    DialogInterface.OnClickListener closeListener) {
        SDKDialog.show(this, title, message, firstText, firstListener, secondText, secondListener, closeListener);
    }
}

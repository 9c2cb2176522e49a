/*
 * start packs the update type and text into intent extras. onCreate reads them back from saved
 * state or from the intent, and onSaveInstanceState writes them again so a re-created screen keeps
 * its mode. A skip resumes init through UpdateChecker's pending callback.
 */
package com.lorneren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorneren.logic.SDKUtils;
import com.lorneren.logic.UpdateChecker;
import com.lorneren.util.ClickUtils;

/**
 * 更新界面
 * Tells the player a new version is out. Update opens the app's store page. Type 1 is an optional
 * update: later, or back, closes the screen and lets init go on. Any other type must be installed,
 * so the screen stays.
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_OPTIONAL = 1;

    /**
     * The same keys serve both the intent extras and the saved state, so start, onCreate and
     * onSaveInstanceState must agree on them.
     */
    private static final String typeKey = "UpdateType";
    private static final String infoKey = "UpdateInfo";

    private View updateButton;
    private View laterButton;
    private int updateType;
    private String updateInfo;

    public static void start(Context context, int updateType, String updateInfo) {
        Intent intent = new Intent(context, UpdateActivity.class);
        intent.putExtra(typeKey, updateType);
        intent.putExtra(infoKey, updateInfo);
        SDKUtils.startActivityWithIntent(context, intent);
    }

    private boolean isOptional() {
        return updateType == TYPE_OPTIONAL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("super_activity_update"));
        // Saved state takes priority, so a re-created screen restores what it saved; the extras
        // are used on first launch.
        Bundle source = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (source != null) {
            // getInt returns 0 when the key is missing, and 0 is not TYPE_OPTIONAL, so a screen
            // started without a type behaves as a forced update.
            updateType = source.getInt(typeKey);
            updateInfo = source.getString(infoKey);
        }
        TextView infoText = findViewByName("super_tip_tv");
        infoText.setText(updateInfo);
        updateButton = findViewByName("super_submit_btn");
        updateButton.setOnClickListener(this);
        laterButton = findViewByName("super_close_btn");
        laterButton.setOnClickListener(this);
        laterButton.setVisibility(isOptional() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(typeKey, updateType);
        outState.putString(infoKey, updateInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Closes the screen and hands back to the init flow.
     */
    private void skipUpdate() {
        // The pending callback runs before the screen finishes, so init continues even though this
        // activity is closing.
        UpdateChecker.getInstance().invokePendingCallback();
        finishSafely();
    }

    @Override
    public void onBackPressed() {
        // For a forced update, back does nothing, since super.onBackPressed is never called.
        if (isOptional()) {
            skipUpdate();
        }
    }

    @Override
    public void onClick(View v) {
        // A fast second tap is dropped before either button is checked.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(updateButton)) {
            // Opening the store leaves this screen open and does not invoke the pending callback,
            // so this button does not resume init.
            SDKUtils.openStoreListing(this, getPackageName());
        } else if (v.equals(laterButton)) {
            skipUpdate();
        }
    }
}

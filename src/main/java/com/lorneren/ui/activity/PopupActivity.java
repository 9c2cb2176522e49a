/*
 * Shows a queue of PopupInfo images one at a time, with a checkbox that records a popup as not to
 * be shown again, and finishes when the queue is empty. start puts the list in the intent.
 * onCreate restores it (saved state first), binds the views, then either finishes at once or sets
 * up the checkbox and shows the first popup. Each close takes the next entry off the front of
 * popList into currentPopup, first recording the current popup's id for the user if the box is
 * ticked. Tapping the image opens the popup's URL in CommonWebActivity. Finishing always goes
 * through finishPopup, which runs PopupManager's pending callback first, and the back key is
 * ignored.
 */
package com.lorneren.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneren.bean.PopupInfo;
import com.lorneren.bean.PopupRecorder;
import com.lorneren.data.DataManager;
import com.lorneren.logic.PopupManager;
import com.lorneren.logic.SDKUtils;
import com.lorneren.open.SimpleCallback;
import com.lorneren.ui.view.ImageCheckBox;
import com.lorneren.util.ClickUtils;
import com.lorneren.util.CollectionUtil;
import com.lorneren.util.ImageLoader;
import com.lorneren.util.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * 弹窗界面, 调用start方法来启动
 */
public class PopupActivity extends BaseActivity implements View.OnClickListener, ImageCheckBox.CheckedListener {
    private static final String tag = Logger.makeTag(PopupActivity.class.getName());

    private View container;
    private ImageView contentImage;
    private View closeButton;
    private View checkboxButton;
    private ImageCheckBox checkBox;
    private TextView tipText;
    /**
     * The popups still to show, consumed from index 0. currentPopup has already been removed from
     * this list, so it is not part of what onSaveInstanceState stores.
     */
    private List<PopupInfo> popList;
    /**
     * The popup now on screen, or null once the queue is exhausted. The image callback compares
     * against it to drop results that have become stale.
     */
    private PopupInfo currentPopup;

    private static final String popListKey = "PopList";

    /**
     * 启动一个Popup界面
     *
     * @param popups 需要显示的弹窗
     */
    public static void start(Context context, List<PopupInfo> popups) {
        Intent intent = new Intent(context, PopupActivity.class);
        // The cast requires the caller's list implementation to be Serializable; any other list
        // fails the cast with a ClassCastException at runtime.
        intent.putExtra(popListKey, (Serializable) popups);
        SDKUtils.startActivityWithIntent(context, intent);
    }

    /**
     * 进入本界面进行处理
     */
    private void showPopupOrFinish() {
        if (CollectionUtil.isEmpty(popList)) {
            // 没有需要解析的数据, 直接finish
            finishPopup();
        } else {
            // 设置checkbox的状态
            checkBox.setup(getDrawableId("super_pop_checked"), getDrawableId("super_pop_uncheck"),
                    false, PopupActivity.this);
            // 显示主view
            resetView(container);
            // 显示一张弹窗
            showNextPopup();
        }
    }

    /**
     * 初始化主view
     */
    private void initViews() {
        container = findViewByName("super_container");

        closeButton = findViewByName("super_close_btn");
        closeButton.setOnClickListener(this);

        checkboxButton = findViewByName("super_checkbox_btn");
        checkboxButton.setOnClickListener(this);
        checkBox = findViewByName("super_checkbox");
        tipText = findViewByName("super_tip_tv");
        tipText.setOnClickListener(this);

        contentImage = findViewByName("super_content_iv");
        contentImage.setOnClickListener(this);
    }

    /**
     * 点击关闭按钮时的逻辑
     */
    private void handleClose() {
        // currentPopup is null when no popup was taken from the list, so there is nothing to
        // record and the screen simply closes.
        if (currentPopup == null) {
            // 数据错误, 直接关闭本界面
            finishPopup();
            return;
        }
        // 是否不再提示当前弹窗中
        if (checkBox.isChecked()) {
            // 记录到本地
            PopupRecorder.record(DataManager.getInstance().loadInnerUserData(this).getUserId(),
                    currentPopup.getId());
        }
        // show下一个
        showNextPopup();
    }

    /**
     * 结束本界面
     */
    private void finishPopup() {
        // 执行Popup积压的回调
        PopupManager.getInstance().invokePendingCallback();
        // 结束界面
        finishSafely();
    }

    /**
     * 点击弹窗, 打开webview
     */
    private void openCurrentPopup() {
        if (currentPopup == null) {
            return;
        }
        // 跳转到webActivity
        CommonWebActivity.start(this, null, currentPopup.getUrl());
    }

    /**
     * 显示下一个dialog
     */
    private void showNextPopup() {
        if (CollectionUtil.isEmpty(popList)) {
            // 没有剩余的Dialog需要显示, 直接关闭
            currentPopup = null;
            finishPopup();
            return;
        }

        // The box is cleared for each new popup, so a tick applies only to the popup it was set
        // on.
        checkBox.setChecked(false);
        // remove(0) shrinks the list on each call. For example, with three popups the first call
        // shows number 1 and leaves two; the next two closes show numbers 2 and 3; the fourth
        // close finds the list empty and finishes.
        currentPopup = popList.remove(0);

        // 加载图片
        ImageLoader imageLoader = new ImageLoader();
        // A final copy is captured for the asynchronous callback. If the user closes and moves on
        // before the image arrives, loadingPopup no longer equals currentPopup, and the late
        // bitmap is dropped instead of showing on the wrong popup.
        final PopupInfo loadingPopup = currentPopup;
        imageLoader.load(currentPopup.getImgUrl(), true, new SimpleCallback<Bitmap>() {
            @Override
            public void callback(Bitmap result) {
                // The callback also returns without effect on a null bitmap, a missing image view
                // or an activity that is no longer alive.
                if (result == null ||
                        loadingPopup != currentPopup ||
                        contentImage == null ||
                        !SDKUtils.isActivityAlive(PopupActivity.this)) {
                    return;
                }
                contentImage.setImageBitmap(result);
            }
        });
    }

    // ============================================================================================
    // overrideMethod
    // ============================================================================================

    /**
     * 不允许玩家按返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.equals(closeButton)) {
            // 点击关闭按钮时
            handleClose();
        } else if (v.equals(contentImage)) {
            // 点击弹窗的时候
            openCurrentPopup();
        } else if (v.equals(checkboxButton) || v.equals(tipText)) {
            // 点击checkbox或者右侧文字区域的时候
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("super_activity_popup"));
        restoreState(savedInstanceState);
        initViews();
        showPopupOrFinish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The remaining queue is saved, so a recreated activity resumes with the popups that have
        // not been shown yet.
        outState.putSerializable(popListKey, (Serializable) popList);
        super.onSaveInstanceState(outState);
    }

    /**
     * 从bundle中恢复我们需要的数据
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Both branches need an unchecked cast from Serializable to List<PopupInfo>, which is
            // checked only when elements are used.
            popList = (List<PopupInfo>) savedInstanceState.getSerializable(popListKey);
        } else {
            Intent intent = getIntent();
            popList = (List<PopupInfo>) intent.getSerializableExtra(popListKey);
        }
    }

    // ============================================================================================
    // InterfaceImplementation
    // ============================================================================================

    @Override
    public void onCheckedChanged(boolean checked) {
        // A ticked box shows the tip text in "super_yellow_eddd97"; an unticked box shows it in
        // "super_white".
        if (checked) {
            tipText.setTextColor(getColor("super_yellow_eddd97"));
        } else {
            tipText.setTextColor(getColor("super_white"));
        }
    }
}

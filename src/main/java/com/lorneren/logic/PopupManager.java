/*
 * Shows server-configured popup groups and holds the caller's callback until the popup screen is
 * done. showPopups takes popup data from the cached init data, picks the first or second group by
 * type and filters it through PopupRecorder. If anything remains, it stores the callback and
 * launches PopupActivity; otherwise the callback runs at once on the main thread.
 * invokePendingCallback later runs the stored callback and clears it. collectPopups separately
 * preloads the images of every popup in both groups.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.bean.InnerInitData;
import com.lorneren.bean.PopupData;
import com.lorneren.bean.PopupInfo;
import com.lorneren.bean.PopupRecorder;
import com.lorneren.data.DataManager;
import com.lorneren.open.SimpleCallback;
import com.lorneren.ui.activity.PopupActivity;
import com.lorneren.util.CollectionUtil;
import com.lorneren.util.ImageLoader;
import com.lorneren.util.Logger;
import com.lorneren.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 弹窗管理类
 */
public class PopupManager {


    private static final String TAG = Logger.makeTag(PopupManager.class.getName());
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile PopupManager instance;
    private SimpleCallback<Void> pendingCallback;

    private PopupManager() {
    }

    public static PopupManager getInstance() {
        if (instance == null) {
            synchronized (PopupManager.class) {
                if (instance == null) {
                    instance = new PopupManager();
                }
            }
        }
        return instance;
    }

    public void invokePendingCallback() {
        if (pendingCallback != null) {
            // The callback is cleared after it runs, so a later invokePendingCallback with no new
            // showPopups in between does nothing.
            SDKUtils.runOnMainThread(() -> {
                pendingCallback.callback(null);
                pendingCallback = null;
            });
        }
    }

    /**
     * 展示弹窗
     *
     * @param callback 弹窗关闭后的回调
     */
    public void showPopups(Activity activity, int type, SimpleCallback<Void> callback) {
        InnerInitData initData = DataManager.getInstance().loadInnerInitData(SDKUtils.getContext());
        PopupData popupData = initData == null ? null : initData.getPopupData();
        if (popupData == null) {
            notifyCallback(callback);
            return;
        }

        // Type 1 refreshes PopupRecorder before filtering the first group, and type 2 filters the
        // second group without a refresh. Any other type leaves the list null, so the callback
        // runs at once.
        if (type == 1) {
            PopupRecorder.refresh();
        }
        List<PopupInfo> filterList = null;
        switch (type) {
            case 1:
                if (popupData.getFirstGroup() != null && !CollectionUtil.isEmpty(popupData.getFirstGroup().getPopups())) {
                    filterList = PopupRecorder.filter(new ArrayList<>(popupData.getFirstGroup().getPopups().values()));
                }
                break;
            case 2:
                if (popupData.getSecondGroup() != null && !CollectionUtil.isEmpty(popupData.getSecondGroup().getPopups())) {
                    filterList = PopupRecorder.filter(new ArrayList<>(popupData.getSecondGroup().getPopups().values()));
                }
                break;
        }
        if (CollectionUtil.isEmpty(filterList)) {
            notifyCallback(callback);
            return;
        }
        //弹窗存在时等待弹窗显示
        pendingCallback = callback;
        // Falls back to the SDK context when the activity is null, finishing or destroyed, so the
        // popup still opens.
        PopupActivity.start(SDKUtils.isActivityAlive(activity) ?
                activity : SDKUtils.getContext(), filterList);
    }


    // 直接执行回调
    private void notifyCallback(SimpleCallback<Void> callback) {
        // A null callback is ignored; otherwise the callback runs inline on the main thread or is
        // posted there.
        if (callback != null) {
            SDKUtils.runOnMainThread(() -> {
                callback.callback(null);
            });
        }
    }

    /**
     * 收集弹窗
     */
    public void collectPopups(InnerInitData innerInitData) {
        if (innerInitData == null || innerInitData.getPopupData() == null) {
            return;
        }
        // Both groups are merged without PopupRecorder filtering, so a popup in either group gets
        // its image preloaded.
        List<PopupInfo> list = new ArrayList<>();
        if (innerInitData.getPopupData().getFirstGroup() != null
                && CollectionUtil.isNotEmpty(innerInitData.getPopupData().getFirstGroup().getPopups())) {
            Map<Long, PopupInfo> popupMap = innerInitData.getPopupData().getFirstGroup().getPopups();
            if (CollectionUtil.isNotEmpty(popupMap)) {
                list.addAll(popupMap.values());
            }
        }

        if (innerInitData.getPopupData().getSecondGroup() != null
                && CollectionUtil.isNotEmpty(innerInitData.getPopupData().getSecondGroup().getPopups())) {
            Map<Long, PopupInfo> popupMap = innerInitData.getPopupData().getSecondGroup().getPopups();
            if (CollectionUtil.isNotEmpty(popupMap)) {
                list.addAll(popupMap.values());
            }
        }
        prefetchPopupUrls(list);


    }


    // 预请求所有图片地址
    private void prefetchPopupUrls(List<PopupInfo> urls) {
        // Null entries and empty image URLs are skipped, and each remaining URL gets its own
        // ImageLoader.
        if (CollectionUtil.isEmpty(urls))
            return;
        // 预请求图片
        for (PopupInfo url : urls) {
            if (url != null && StringUtils.isNotEmpty(url.getImgUrl())) {
                new ImageLoader().load(url.getImgUrl());
            }
        }

    }
}

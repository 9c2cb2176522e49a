/*
 * Builds requests for the single WRITE_EXTERNAL_STORAGE permission and hands them to
 * PermissionManager. The tip texts come from string resources looked up by name.
 * requestStoragePermission passes the raw result list back, and may skip the request when
 * StorageUtil says to. The Simple and Detailed variants always make the request and reduce the
 * outcome to a Boolean for the first result. Every result reaches the caller through
 * dispatchResult on the UI thread.
 */
package com.ew.intl.logic;

import android.Manifest;
import android.content.Context;

import com.ew.intl.open.SimpleCallback;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.StorageUtil;
import com.ew.intl.util.permission.PermissionDescriptor;
import com.ew.intl.util.permission.PermissionListener;
import com.ew.intl.util.permission.PermissionManager;
import com.ew.intl.util.permission.PermissionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 简化的权限请求助手类
 */
public class PermissionHelper {


    /**
     * A null callback ignores the result; otherwise the callback runs on the UI thread with the
     * given value.
     */
    private static <T> void dispatchResult(SimpleCallback<T> callback, T result) {
        if (callback == null) {
            return;
        }

        AccountRepository.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.callback(result);
            }
        });
    }

    /**
     * 请求外部存储权限
     *
     * @param context  上下文
     * @param callback 权限请求回调
     */
    public static void requestStoragePermission(Context context, final SimpleCallback<List<PermissionResult>> callback) {
        if (StorageUtil.skipPermission(context)) {
            // When the request is skipped, the callback receives null rather than an empty list,
            // so callers must handle null.
            dispatchResult(callback, null);
        } else {
            // The pre-request tip combines the init tip with the storage tip only when the SDK
            // config enables init tips. Otherwise it is an empty string, not null as in the
            // Detailed variant.
            String rationBeforeContent = SdkConfig.getInstance(context).isShowInitTips() ? ResourceUtil.getString(context, "ew_permission_tips_init") + ResourceUtil.getString(context, "ew_permission_tips_before_external_storage") : "";
            String rationalContent = ResourceUtil.getString(context, "ew_permission_tips_rational_external_storage");
            String missContent = ResourceUtil.getString(context, "ew_permission_tips_missing_external_storage");
            List<PermissionDescriptor> permissionDescriptors = new ArrayList<>();
            // The two trailing false values sit in the positions that the Detailed variant fills
            // with requestBySdkAgain and requestBySystemAgain.
            permissionDescriptors.add(new PermissionDescriptor(Manifest.permission.WRITE_EXTERNAL_STORAGE, rationBeforeContent, rationalContent, missContent, false, false));

            PermissionManager.getInstance().request(context, permissionDescriptors, new PermissionListener() {
                @Override
                public void onFinished(List<PermissionResult> grants) {
                    dispatchResult(callback, grants);
                }
            });
        }
    }

    /**
     * 请求外部存储权限（简化版）
     *
     * @param context  上下文
     * @param callback 结果回调
     */
    public static void requestStoragePermissionSimple(Context context,
                                                      boolean requestBySdkAgain,
                                                      boolean requestBySystemAgain,
                                                      final SimpleCallback<Boolean> callback) {
        // Passes false for both tip flags, so only the missing-permission text is supplied and the
        // other two tips are null.
        requestStoragePermissionDetailed(context, requestBySdkAgain, requestBySystemAgain, false, false, callback);
    }

    /**
     * 请求外部存储权限（完整版）
     *
     * @param context           上下文
     * @param needTipsBefore    是否展示权限提示
     * @param needTipsRationale 是否展示拒绝后的解释提示
     * @param callback          结果回调
     */
    public static void requestStoragePermissionDetailed(Context context,
                                                        boolean requestBySdkAgain,
                                                        boolean requestBySystemAgain,
                                                        boolean needTipsBefore,
                                                        boolean needTipsRationale,
                                                        final SimpleCallback<Boolean> callback) {
        // 使用默认文案
        String beforeTip = needTipsBefore ? ResourceUtil.getString(context, "ew_permission_tips_before_external_storage") : null;
        String rationaleTip = needTipsRationale ? ResourceUtil.getString(context, "ew_permission_tips_rational_external_storage") : null;
        String missingTip = ResourceUtil.getString(context, "ew_permission_tips_missing_external_storage");

        List<PermissionDescriptor> permissionDescriptors = new ArrayList<>();
        // Unlike requestStoragePermission, this does not check StorageUtil.skipPermission, so
        // PermissionManager is always asked.
        permissionDescriptors.add(new PermissionDescriptor(Manifest.permission.WRITE_EXTERNAL_STORAGE, beforeTip, rationaleTip, missingTip, requestBySdkAgain, requestBySystemAgain));

        PermissionManager.getInstance().request(context, permissionDescriptors, new PermissionListener() {
            @Override
            public void onFinished(List<PermissionResult> grants) {
                // 检查存储权限是否授予（应该只有一个权限）
                if (grants != null && !grants.isEmpty() && grants.get(0).isGranted()) {
                    dispatchResult(callback, true);
                } else {
                    dispatchResult(callback, false);
                }
            }
        });
    }
}

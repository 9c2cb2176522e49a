/*
 * Requests Android runtime permissions for a list of PermissionOps. requestPermissions collects
 * the non-empty permission names and checks each one; it answers at once through deliver when none
 * is missing, the context is not an Activity, or the platform is below API 23. Otherwise it adds a
 * headless RequestFragment that asks for the missing ones, removes itself when the result arrives
 * and then calls deliver. deliver checks every permission again, so results keep the input order.
 * The single-permission method adapts the list callback.
 */
package com.lorneren.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorneren.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 * <p>
 * 已授予的权限直接返回; 其余在Activity上通过一个无界面的Fragment申请, 结果在主线程回调.
 * context不是Activity时无法申请, 未授予的权限直接返回拒绝.
 */
public class PermissionHelper {

    private static final String TAG = Logger.makeTag("PermissionHelper");
    private static final String FRAGMENT_TAG = "super_permission_request";
    private static final int REQUEST_CODE = 0x5e01;
    /**
     * A lazily created singleton; volatile makes the double-checked locking in getInstance publish
     * a fully built object.
     */
    private static volatile PermissionHelper instance;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public void requestPermission(Context context, PermissionOps ops, final IPermissionRequestCallback callback) {
        List<PermissionOps> list = new ArrayList<>();
        if (ops != null) {
            list.add(ops);
        }
        requestPermissions(context, list, new IMultiplePermissionsRequestCallback() {
            @Override
            public void onFinished(List<PermissionResult> results) {
                if (callback == null) {
                    return;
                }
                // An empty list means no usable permission was given, which is reported as (null,
                // false).
                if (results.isEmpty()) {
                    callback.onFinished(null, false);
                } else {
                    callback.onFinished(results.get(0).getPermission(), results.get(0).isGranted());
                }
            }
        });
    }

    public void requestPermissions(Context context, List<PermissionOps> ops, IMultiplePermissionsRequestCallback callback) {
        List<String> permissions = new ArrayList<>();
        if (ops != null) {
            for (PermissionOps op : ops) {
                // Null ops and null or empty names are dropped, so results can be shorter than the
                // input; duplicates are kept and each one appears in the results.
                if (op != null && op.getPermission() != null && op.getPermission().length() > 0) {
                    permissions.add(op.getPermission());
                }
            }
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        // In this path the callback runs synchronously on the caller's thread; below API 23 there
        // is no runtime prompt, so the checked state is final.
        if (denied.isEmpty() || !(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(context, permissions, callback);
            return;
        }
        Activity activity = (Activity) context;
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.setRequest(permissions, denied, callback);
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state, instead of throwing IllegalStateException.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        Logger.debug(TAG, "requestPermissions: %s", denied);
    }

    private static boolean isGranted(Context context, String permission) {
        // A null context counts as not granted, so deliver then reports false for every
        // permission.
        return context != null && context.checkPermission(permission, android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private static void deliver(Context context, List<String> permissions, IMultiplePermissionsRequestCallback callback) {
        if (callback == null) {
            return;
        }
        List<PermissionResult> results = new ArrayList<>();
        for (String permission : permissions) {
            // The grant array from the dialog is not used; each state is checked again, so
            // permissions granted before the request are reported too, in input order.
            results.add(new PermissionResult(permission, isGranted(context, permission)));
        }
        callback.onFinished(results);
    }

    /**
     * 申请权限并接收结果的无界面Fragment, 收到结果后移除自己
     */
    public static class RequestFragment extends Fragment {
        /**
         * All requested names, in input order; this is the list reported back.
         */
        private List<String> permissions;
        /**
         * The subset not yet granted, which is the only part sent to the system dialog.
         */
        private List<String> toRequest;
        private IMultiplePermissionsRequestCallback callback;

        void setRequest(List<String> permissions, List<String> toRequest, IMultiplePermissionsRequestCallback callback) {
            this.permissions = permissions;
            this.toRequest = toRequest;
            this.callback = callback;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The request starts when the fragment attaches, after the add transaction commits, so
            // setRequest must run before the fragment is added.
            if (toRequest != null && !toRequest.isEmpty()) {
                requestPermissions(toRequest.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            // The fragment issues only REQUEST_CODE, so results with any other code are ignored.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            // When the fragment has no activity, nothing is reported and the fragment is not
            // removed; the callback is still cleared below.
            if (activity != null) {
                activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                deliver(activity, permissions, callback);
            }
            // Clearing the callback makes a repeated result for this fragment report nothing,
            // because deliver returns early on a null callback.
            callback = null;
        }
    }
}

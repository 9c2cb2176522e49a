/*
 * Wraps Android runtime permission requests for four permissions, whose positions in
 * mutiPermission double as request codes, with 999 reserved for a batch request. A single
 * permission goes through requestPermission and a batch through requestMultiPermissions; each
 * either reports success at once through PermissionGrant or calls requestPermissions.
 * requestPermissionsResult takes those codes back, sends 999 to requestMultiResult, and on any
 * denial opens a dialog leading to the app's settings page. Dialog texts come from one string
 * split on "|||", and the batch text is kept in keepMessage for the result handlers.
 */
package com.game.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XPermissionUtil {
    private static final String TAG = "XPermissionUtil";

    public static final String PERMISSION_CAMERA = android.Manifest.permission.CAMERA;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_READ_PHONE_STATE = android.Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Index order matters: the CODE_* constants below equal the positions here (READ_PHONE_STATE
     * is 1, READ_EXTERNAL_STORAGE 2, WRITE_EXTERNAL_STORAGE 3), and GetPermissionName and
     * GetPermissionCode convert between the two.
     */
    public static final String[] mutiPermission = {
            PERMISSION_CAMERA,
            PERMISSION_READ_PHONE_STATE,
            PERMISSION_READ_EXTERNAL_STORAGE,
            PERMISSION_WRITE_EXTERNAL_STORAGE
    };

    /**
     * Lies outside 0..3, so requestPermissionsResult can tell a batch result from a
     * single-permission code.
     */
    public static final int CODE_MULTI_PERMISSION = 999;
    public static final int CODE_READ_PHONE_STATE = 1;
    public static final int CODE_READ_EXTERNAL_STORAGE = 2;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 3;

    /**
     * Set by requestMultiPermissions and read by both result handlers when they show the settings
     * dialog; it stays "" until a batch request runs, and each later batch overwrites it.
     */
    public static String keepMessage = "";

    interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Reverse of GetPermissionCode: 0 gives CAMERA, while 4 or -1 give null.
     */
    public static String GetPermissionName(int code) {
        if (code < 0 || code >= mutiPermission.length) {
            return null;
        }
        return mutiPermission[code];

    }

    /**
     * Linear search with equals; a name not in mutiPermission, or null, yields -1.
     */
    public static int GetPermissionCode(String name) {
        int index = -1;
        for (int i = 0; i < mutiPermission.length; ++i) {
            if (mutiPermission[i].equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Already granted shows a toast and calls back with the permission's index. Previously denied
     * with rationale shows a dialog built from strMessage that re-requests on confirm. Otherwise
     * it requests directly with the index as request code. If checkSelfPermission throws a
     * RuntimeException, the call ends after a toast with no callback.
     */
    public static void requestPermission(final Activity activity, final String strPermission, final String strMessage, PermissionGrant callback) {
        if (activity == null) {
            return;
        }

        Log.i(TAG, "requestPermission :" + strPermission);
        int permissionCheck;
        try {
            permissionCheck = activity.checkSelfPermission(strPermission);
        } catch (RuntimeException e) {
            Toast.makeText(activity, "please open this permission", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "RuntimeException:" + e.getMessage());
            return;
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Activity.checkSelfPermission != PackageManager.PERMISSION_GRANTED");
            if (activity.shouldShowRequestPermissionRationale(strPermission)) {
                Log.i(TAG, "requestPermission shouldShowRequestPermissionRationale");
                shouldShowRationale(activity, strPermission, strMessage);
            } else {
                Log.d(TAG, "requestCameraPermission else");
                // No explanation needed, we can request the permission.
                activity.requestPermissions(new String[]{strPermission}, XPermissionUtil.GetPermissionCode(strPermission));
            }
        } else {
            Log.d(TAG, "Activity.checkSelfPermission ==== PackageManager.PERMISSION_GRANTED");
            Toast.makeText(activity, "opened:" + strPermission,Toast.LENGTH_SHORT).show();
            callback.onPermissionGranted(XPermissionUtil.GetPermissionCode(strPermission));
        }
    }

    private static void requestMultiResult(Activity activity, String[] permissions, int[]
            grantResults, PermissionGrant callback) {
        if (activity == null) {
            return;
        }

        Map<String, Integer> perms = new HashMap<>();
        // Fill with actual results from user
        List<String> deniedPerms = new ArrayList<>();
        // Walks permissions and grantResults in step, so both arrays need the same length; any
        // result other than PERMISSION_GRANTED counts as denied.
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPerms.add(permissions[i]);
            }
        }

        // An empty grantResults, which Android delivers when the request is interrupted, falls to
        // the settings dialog rather than being read as success.
        if (grantResults.length > 0 && deniedPerms.size() == 0) {
            callback.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            openSettingActivity(activity, keepMessage);
        }

    }

    /**
     * getNoGrantedPermission sorts the denied permissions into two lists; if both are empty,
     * everything is granted and the callback runs with 999 straight away.
     */
    public static void requestMultiPermissions(final Activity activity, String[] strPermissions,
                                               String strMessage, PermissionGrant callback) {
        keepMessage = strMessage;
        ArrayList<String> requestList = new ArrayList<>();
        ArrayList<String> rationaleList = new ArrayList<>();
        getNoGrantedPermission(activity, strPermissions, requestList, rationaleList);
        if (requestList.size() > 0 || rationaleList.size() > 0) {

            // Rationale permissions are appended after the plain ones and all go out in one
            // request; no rationale dialog is shown on this path.
            for (int i = 0; i < rationaleList.size(); i++) {
                requestList.add(rationaleList.get(i));
            }
            activity.requestPermissions(requestList.toArray(new String[requestList.size()]), CODE_MULTI_PERMISSION);
        } else {
            //已经全部授权
            callback.onPermissionGranted(CODE_MULTI_PERMISSION);
        }

    }

    /**
     * Shows the rationale dialog and requests the permission again when confirmed.
     *
     * @param permission the permission to request
     * @param strMessage message and button texts separated by "|||"
     */
    private static void shouldShowRationale(final Activity activity, final String permission, String strMessage) {
        // Example: "Need camera|||Allow|||Later" splits into the message, the confirm label and
        // the cancel label; with no separator only data[0] is set and both buttons are left out.
        String[] data = strMessage.split("\\|\\|\\|");
        String strDoMessage = data[0];
        String strButtonDo = data.length > 1 ? data[1] : "";
        String strButtonNo = data.length > 2 ? data[2] : "";

        showMessageOKCancel(activity, strDoMessage, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the permission's index as request code, so the answer reaches
                // requestPermissionsResult like a first-time request.
                activity.requestPermissions(new String[]{permission}, XPermissionUtil.GetPermissionCode(permission));

                Log.d(TAG, "showMessageOKCancel requestPermissions:" + permission);
            }
        }, strButtonDo, strButtonNo);
    }

    /**
     * A button is added only for a non-empty label; the cancel button has no listener, so it just
     * dismisses the dialog.
     */
    private static void showMessageOKCancel(Activity thisActivity, String message, DialogInterface.OnClickListener onClickListener, String strButtonDo, String strButtonNo) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(thisActivity).setMessage(message);
        if (strButtonDo != null && strButtonDo.length() > 0) {
            builder.setPositiveButton(strButtonDo, onClickListener);
        }
        if (strButtonNo != null && strButtonNo.length() > 0) {
            builder.setNegativeButton(strButtonNo, null);
        }
        builder.create().show();
    }


    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionGrant callback) {
        if (activity == null) {
            return;
        }

        if (requestCode == CODE_MULTI_PERMISSION) {
            requestMultiResult(activity, permissions, grantResults, callback);
            return;
        }
        // Codes other than 999 must be an index into mutiPermission; -1, which GetPermissionCode
        // returns for an unknown name, is logged and dropped here.
        if (requestCode < 0 || requestCode >= mutiPermission.length) {
            Log.w(TAG, "requestPermissionsResult illegal requestCode:" + requestCode);
            return;
        }

        // A single-permission request expects exactly one result; anything else, including an
        // empty array, is treated as a denial.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //用户同意权限
            callback.onPermissionGranted(requestCode);
        } else {
            // Shows keepMessage, the text of the last batch request, not the strMessage given to
            // requestPermission.
            openSettingActivity(activity, keepMessage);
        }
    }

    public static void openSettingActivity(final Activity activity, String strMessage) {
        // Same "|||" split as shouldShowRationale, so the button that opens settings appears only
        // when strMessage has a second part.
        String[] data = strMessage.split("\\|\\|\\|");
        String strDoMessage = data[0];
        String strButtonDo = data.length > 1 ? data[1] : "";
        String strButtonNo = data.length > 2 ? data[2] : "";

        showMessageOKCancel(activity, strDoMessage, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent();
                    // Opens this package's app details screen, where the user can grant
                    // permissions by hand; a failure to start it is only printed.
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, strButtonDo, strButtonNo);
    }

    /**
     * @param activity
     * @param permissions    need to be granted
     * @param requestList    needRequestPermissionList
     * @param rationaleList  shouldShowRequestPermissionRationaleList
     */
    public static void getNoGrantedPermission(Activity activity, String[] permissions, ArrayList<String> requestList, ArrayList<String> rationaleList) {
        String requestPermission;
        // A permission that is already granted goes into neither list; a RuntimeException from
        // either check stops the loop and leaves the lists with what was sorted so far.
        for (String permission : permissions) {
            requestPermission = permission;
            try {
                int checkSelfPermission = activity.checkSelfPermission(requestPermission);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {//检查权限是否授权
                    if (activity.shouldShowRequestPermissionRationale(requestPermission)) {
                        // 如果用户之前拒绝过此权限,在 shouldShowRequestPermissionRationale 返回 true
                        rationaleList.add(requestPermission);
                    } else {
                        // 获取相应权限
                        requestList.add(requestPermission);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }
    }

}

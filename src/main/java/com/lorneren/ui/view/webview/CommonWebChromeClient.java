/*
 * Handles a web page's requests for files and for device resources. A file request, from
 * onShowFileChooser or the older openFileChooser forms, stores one pending callback and launches
 * an image picker through the fragment or the activity. The host must pass results to
 * onActivityResult, which hands the picked image, or null, back to the page and frees the slot.
 * Permission requests open a dialog that asks the player.
 */
package com.lorneren.ui.view.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorneren.logic.SDKUtils;
import com.lorneren.util.Logger;
import com.lorneren.util.VersionUtils;

public class CommonWebChromeClient extends WebChromeClient {

    private static final String TAG = Logger.makeTag("CommonWebChromeClient");

    /**
     * Request code the host must forward to onActivityResult, which returns false for any other
     * code so the caller can handle it.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 124;
    /**
     * The page's single pending callback. It is raw because it holds a Uri[] callback from
     * onShowFileChooser or a Uri callback from openFileChooser, and while it is non-null further
     * picks are refused.
     */
    private ValueCallback filePathCallback;

    private Activity activity;
    private Fragment fragment = null;

    public CommonWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public CommonWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
        // The activity is read once here, so a fragment that is not yet attached leaves it null.
        this.activity = fragment.getActivity();
    }

    /**
     * Callers must have a pending callback. Lollipop and above get a Uri[], because there the
     * callback comes from onShowFileChooser, and earlier versions get a bare Uri. Null is passed
     * on as is, so the page learns nothing was picked, and clearing the field lets the next
     * request through.
     */
    private void deliverResult(Uri uri) {
        if (uri == null) {
            filePathCallback.onReceiveValue(null);
        } else if (VersionUtils.isLollipopOrAbove()) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
        } else {
            filePathCallback.onReceiveValue(uri);
        }
        filePathCallback = null;
    }

    private void launchFilePicker() {

        // Always asks for an image from external storage, whatever type the page accepts, and the
        // chooser wraps it without a title.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        Intent atIntent = Intent.createChooser(intent, null);
        if (fragment != null) {
            SDKUtils.startFragmentForResult(fragment, atIntent, REQUEST_CODE_FILE_CHOOSER);
        } else {
            SDKUtils.startActivityForResult(activity, atIntent, REQUEST_CODE_FILE_CHOOSER);
        }

    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        askPermission(activity, request);
    }

    /**
     * Asks the player whether the page may have what it requests; no answer denies it.
     */
    public static void askPermission(Activity activity, final PermissionRequest request) {
        if (activity == null || activity.isFinishing()) {
            request.deny();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(request.getOrigin() + " requests access to: "
                        + TextUtils.join(", ", request.getResources()))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.grant(request.getResources());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        request.deny();
                    }
                })
                .show();
    }

    private void onFileSelected(Uri uri) {
        deliverResult(uri);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && filePathCallback != null) {
            Uri uri = null;
            // A cancelled pick, an error result or a missing intent all give null; for example,
            // RESULT_CANCELED sends null to the page.
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }
            if (uri != null) {
                onFileSelected(uri);
            } else {
                deliverResult(null);
            }
            return true;
        }
        return false;
    }

    public void fileChooser(ValueCallback valueCallback, String acceptType) {
        // While a callback is pending, a new request is dropped and its callback is never
        // answered.
        if (filePathCallback != null) {
            return;
        }
        filePathCallback = valueCallback;
        launchFilePicker();
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        fileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        fileChooser(valueCallback, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        fileChooser(valueCallback, acceptType);
    }


    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Only the first accept type is read, and null params or an empty list leave it empty.
        // Returning true tells WebView the app will answer the callback.
        String acceptType = "";
        if (fileChooserParams != null) {

            if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            }
        }
        fileChooser(filePathCallback, acceptType);
        return true;
    }
}

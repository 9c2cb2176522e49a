package com.lorneren.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lorneren.util.Logger;

import java.util.Arrays;

public class CommonWebChromeClient extends WebChromeClient {

    private static final String logTag = Logger.makeTag("CommonWebChromeClient"); 
    private ChromeClientListener callback;
    private Activity activity;

    public CommonWebChromeClient(Activity activity, ChromeClientListener webChromeClientCallback) {
        this.activity = activity;
        this.callback = webChromeClientCallback;
    }

    @Override 
    public void onPermissionRequest(final PermissionRequest request) {
        
        new AlertDialog.Builder(activity)
                .setMessage(request.getOrigin() + " requests " + Arrays.toString(request.getResources()))
                .setCancelable(false)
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
                .show();
    }

    @Override 
    public void onProgressChanged(WebView webView, int newProgress) {
        callback.onProgressChanged(webView, newProgress); 
    }

    @Override 
    public void onReceivedTitle(WebView webView, String title) {
        callback.onReceivedTitle(webView, title); 
    }
}

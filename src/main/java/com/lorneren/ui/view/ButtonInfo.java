/*
 * Pairs a dialog button label with its click listener, and builds ready-made cancel, confirm and
 * contact-us buttons whose labels are looked up as string resources through the SDK context. The
 * contact-us button opens the SDK's customer-service flow for the activity it was built with.
 * contactUsButtonIfAvailable returns that button only when the error asks for customer service and
 * otherwise returns null, so callers must allow for a missing button.
 */
package com.lorneren.ui.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorneren.logic.SDKUtils;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.SuperSDK;
import com.lorneren.util.ResourceUtils;

public class ButtonInfo {

    private final String label;
    private final DialogInterface.OnClickListener listener;

    public ButtonInfo(String label, DialogInterface.OnClickListener listener) {
        this.label = label;
        this.listener = listener;
    }

    public String getLabel() {
        return label;
    }

    public DialogInterface.OnClickListener getListener() {
        return listener;
    }

    public static ButtonInfo cancelButton(DialogInterface.OnClickListener listener) {
        return new ButtonInfo(ResourceUtils.getString(SDKUtils.getContext(), "super_cancel"),
                listener);
    }

    public static ButtonInfo sureButton(DialogInterface.OnClickListener listener) {
        return new ButtonInfo(ResourceUtils.getString(SDKUtils.getContext(), "super_sure"),
                listener);
    }

    /**
     * The activity is captured by the anonymous listener, so a click opens customer service for
     * this activity and passes null as the second argument.
     */
    public static ButtonInfo contactUsButton(final Activity activity) {
        return new ButtonInfo(ResourceUtils.getString(SDKUtils.getContext(), "super_contact_us"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SuperSDK.doGetCustomService(activity, null);
                    }
                });
    }

    /**
     * A null errorInfo is treated as unavailable, so the method returns null instead of throwing.
     */
    public static ButtonInfo contactUsButtonIfAvailable(Activity activity, ErrorInfo errorInfo) {
        if (errorInfo != null && errorInfo.shouldShowCustomService()) {
            return contactUsButton(activity);
        }
        return null;
    }
}

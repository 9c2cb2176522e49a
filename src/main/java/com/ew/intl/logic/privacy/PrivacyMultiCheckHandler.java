/*
 * Builds the multi-option consent dialog used for PrivacyStyle V1. Two options open the terms and
 * privacy pages in CommonWebActivity without closing the dialog. Two others both record consent
 * and report true to the callback. The untitled first option and the trailing listener passed to
 * showMultiCheckDialog open PrivacyFunc's exit confirmation with this dialog attached.
 */
package com.ew.intl.logic.privacy;

import android.app.Activity;
import android.content.DialogInterface;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.ui.activity.CommonWebActivity;
import com.ew.intl.ui.view.SDKMultiCheckDialog;
import com.ew.intl.util.ResourceUtil;

public class PrivacyMultiCheckHandler implements PrivacyFunc.PrivacyPageHandler {

    @Override
    public void show(Activity activity, String privacyUrl, String uaUrl, SimpleCallback<Boolean> callback) {

        String title = ResourceUtil.getString(activity, "ew_ua_title");

        // The first option has empty text, and its click opens the exit confirmation, passing this
        // dialog so that exiting closes it too.
        SDKMultiCheckDialog.ButtonOption button1 = new SDKMultiCheckDialog.ButtonOption(
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrivacyFunc.getInstance().showExitDialog(activity, dialog);
                    }
                }
        );

        // Opens uaUrl in CommonWebActivity with a null second argument and false flag; this
        // listener does not dismiss the consent dialog.
        SDKMultiCheckDialog.ButtonOption button2 = new SDKMultiCheckDialog.ButtonOption(
                ResourceUtil.getString(activity, "ew_term_of_use_tv"),
                ResourceUtil.getColor(activity, "ew_black_383b48"),
                false, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonWebActivity.start(activity, null, uaUrl, false);
                    }
                }
        );

        // Same as the terms option but opens privacyUrl, again leaving the consent dialog in
        // place.
        SDKMultiCheckDialog.ButtonOption button3 = new SDKMultiCheckDialog.ButtonOption(
                ResourceUtil.getString(activity, "ew_privacy_policy_tv"),
                ResourceUtil.getColor(activity, "ew_black_383b48"),
                false, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonWebActivity.start(activity, null, privacyUrl, false);
                    }
                }
        );

        // This option and the agree-and-start option run identical steps (dismiss, record consent,
        // report true) and differ only in label and colour, so any change to the accept flow must
        // be made in both.
        SDKMultiCheckDialog.ButtonOption button4 = new SDKMultiCheckDialog.ButtonOption(
                ResourceUtil.getString(activity, "ew_start_game_btn"),
                ResourceUtil.getColor(activity, "ew_gray_999999"),
                true, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing before the callback means the caller continues with no
                        // consent dialog showing.
                        dialog.dismiss();

                        AccountRepository.onPrivacyAgreed(activity);
                        callback.callback(true);
                    }
                }
        );

        SDKMultiCheckDialog.ButtonOption button5 = new SDKMultiCheckDialog.ButtonOption(
                ResourceUtil.getString(activity, "ew_agree_and_start_btn"),
                ResourceUtil.getColor(activity, "ew_translucent_e0"),
                true, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Consent is recorded before the callback fires, so a later
                        // PrivacyFunc.show call returns true without showing a dialog.
                        AccountRepository.onPrivacyAgreed(activity);
                        callback.callback(true);
                    }
                }
        );

        SDKMultiCheckDialog.showMultiCheckDialog(
                activity,
                title,
                button1,
                button2,
                button3,
                button4,
                button5,
                new DialogInterface.OnClickListener() {
                    // The trailing listener leads to the same exit confirmation as the untitled
                    // first option.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrivacyFunc.getInstance().showExitDialog(activity, dialog);
                    }
                }
        );
    }
}

/*
 * Builds the checklist-style consent dialog used for PrivacyStyle V2, listing terms, data
 * collection, an optional data-output consent and an age confirmation, each paired with a link.
 * The untitled first option, Cancel and the trailing listener passed to showCheckListDialog all
 * open PrivacyFunc.showExitDialog with this dialog, so the exit path can close it too. Only the
 * agree option records consent through AccountRepository.onPrivacyAgreed and reports true.
 */
package com.ew.intl.logic.privacy;

import android.app.Activity;
import android.content.DialogInterface;

import com.ew.intl.bean.CheckItem;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.ui.view.SDKCheckListDialog;
import com.ew.intl.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacyCheckListHandler implements PrivacyFunc.PrivacyPageHandler {

    @Override
    public void show(Activity activity, String privacyUrl, String uaUrl, SimpleCallback<Boolean> callback) {

        String title = ResourceUtil.getString(activity, "ew_ua_title");

        // The first option has empty text, and its click opens the exit confirmation for this
        // dialog.
        SDKCheckListDialog.ButtonOption button1 = new SDKCheckListDialog.ButtonOption(
                "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrivacyFunc.getInstance().showExitDialog(activity, dialog);
                    }
                }
        );

        // Items are added in order: terms (uaUrl), collection (privacyUrl), output consent only
        // when SdkConfig enables it (also privacyUrl), then the age line, so the list holds three
        // or four items.
        List<CheckItem> checkItems = new ArrayList<>();
        checkItems.add(new CheckItem(ResourceUtil.getString(activity, "ew_term_of_use_tv"), uaUrl));
        checkItems.add(new CheckItem(ResourceUtil.getString(activity, "ew_agree_collect_and_use_tv"), privacyUrl));
        if (SdkConfig.getInstance().isOutputConsentEnabled()) {
            checkItems.add(new CheckItem(ResourceUtil.getString(activity, "ew_agree_output_tv"), privacyUrl));
        }
        // The age text is a format resource filled with SdkConfig's age, for example 18 placed
        // into its placeholder, and unlike the others it gets an empty link.
        checkItems.add(new CheckItem(ResourceUtil.getFormattedString(activity, "ew_user_was_adult_tv", new Object[]{SdkConfig.getInstance().getAge()}), ""));
        SDKCheckListDialog.ItemList itemList = new SDKCheckListDialog.ItemList(checkItems);

        SDKCheckListDialog.ButtonOption button2 = new SDKCheckListDialog.ButtonOption(
                ResourceUtil.getString(activity, "ew_cancel"),
                ResourceUtil.getColor(activity, "ew_gray_999999"),
                true, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrivacyFunc.getInstance().showExitDialog(activity, dialog);
                    }
                }
        );

        SDKCheckListDialog.ButtonOption button3 = new SDKCheckListDialog.ButtonOption(
                ResourceUtil.getString(activity, "ew_agree_and_enter"),
                ResourceUtil.getColor(activity, "ew_translucent_e0"),
                true, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before consent is recorded and the callback
                        // fires, so the caller resumes with the dialog already gone.
                        dialog.dismiss();

                        AccountRepository.onPrivacyAgreed(activity);
                        callback.callback(true);
                    }
                }
        );

        SDKCheckListDialog.showCheckListDialog(
                activity,
                title,
                button1,
                itemList,
                button2,
                button3,
                new DialogInterface.OnClickListener() {
                    // The trailing listener leads to the same exit confirmation as the first
                    // option and Cancel.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrivacyFunc.getInstance().showExitDialog(activity, dialog);
                    }
                }
        );
    }
}

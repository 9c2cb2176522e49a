/*
 * Pairs a button label with a click listener for dialogs, and offers factory methods that read the
 * label from string resources by name. Several factories decide from an error whether the button
 * applies at all and return null when it does not, so callers must check for null before adding
 * the button. The contact and network-check factories supply their own listeners, while the others
 * wrap the listener the caller passes in.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.logic.image.CustomerServiceHelper;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.util.ResourceUtil;
import com.lorneren.open.SuperSDK;

public class DialogButton {

    private final String text;

    private final DialogInterface.OnClickListener listener;

    public DialogButton(String text, DialogInterface.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    /**
     * Labels are looked up on each call through the repository context, not a caller's context, so
     * this factory and the ones after it need that context to be set up before they are used.
     */
    public static DialogButton retryButton(DialogInterface.OnClickListener onClickListener){
        return new DialogButton(ResourceUtil.getString(AccountRepository.getContext(),"ew_retry"),onClickListener);
    }

    public static DialogButton sureButton(DialogInterface.OnClickListener onClickListener){
        return new DialogButton(ResourceUtil.getString(AccountRepository.getContext(), "ew_sure"),onClickListener);
    }

    public String getText() {
        return text;
    }

    public DialogInterface.OnClickListener getListener() {
        return listener;
    }

    public static DialogButton cancelButton(DialogInterface.OnClickListener onClickListener){
        return new DialogButton(ResourceUtil.getString(AccountRepository.getContext(),"ew_cancel"),onClickListener);
    }

    public static DialogButton closeButton(DialogInterface.OnClickListener onClickListener){
        return new DialogButton(ResourceUtil.getString(AccountRepository.getContext(),"ew_close"),onClickListener);
    }

    /**
     * The listener keeps the given context and fetches the game info only when clicked, so it sees
     * the game info current at click time.
     */
    public static DialogButton contactUsButton(final Context context) {
        return new DialogButton(ResourceUtil.getString(AccountRepository.getContext(), "ew_contact_us"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
        	CustomerServiceHelper.getInstance().openCustomerService(context, SdkCore.getInstance().getGameInfo());
            }
        });
    }

    /**
     * Returns null unless the error qualifies for customer service, e.g. a plain validation error
     * gives no button.
     */
    public static DialogButton customServiceButton(Activity activity, ExError error){
        if (ErrorCode.shouldDisplayCustomService(error)) {
            return contactUsButton(activity);
        } else {
            return null;
        }
    }

    /**
     * Only HTTP request errors get a button here, and the caller's listener decides what a click
     * does, unlike checkNetworkDialogButton below, which opens the check dialog itself.
     */
    public static DialogButton checkNetworkButton(ExError error , DialogInterface.OnClickListener onClickListener){
        if(ErrorCode.isHttpRequestError(error)){
            return new DialogButton(ResourceUtil.getString(AccountRepository.getContext(), "ew_check_network"), onClickListener);
        }
        return null;
    }

    /**
     * 网络检测按钮，点击后弹出网络检测对话框
     */
    public static DialogButton checkNetworkDialogButton(final Activity activity, ExError error){
        // The activity is captured final so that the click handler can open the network check
        // dialog on it later.
        if (ErrorCode.isHttpRequestError(error)) {
            return new DialogButton(ResourceUtil.getString(AccountRepository.getContext(), "ew_check_network"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SuperSDK.showCheckNetworkDialog(activity);
                }
            });
        } else {
            return null;
        }
    }


}

/*
 * Drives the consent prompt through SDKDialog.showWithButtons and one preferences key. show checks
 * the key and builds a two-button dialog, and each button dismisses it, writes the key and calls
 * back. No close button is passed, so the dialog is not cancelable: back does nothing, and only
 * the two buttons leave it.
 */
package com.ew.intl.ui.view;

import android.app.Activity;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.SharedPrefsUtil;

/**
 * Asks once for consent to share data with advertising partners (EU Digital Markets Act). Either
 * answer is stored and the callback runs; a stored answer skips the dialog.
 */
public class SDKDmaDialog {

    private static final String KEY_DMA_CONSENT = "ew_dma_consent";

    public static boolean isAnswered() {
        // Any stored value, "denied" included, counts as answered; only a null read shows the
        // dialog again.
        return SharedPrefsUtil.getString(KEY_DMA_CONSENT) != null;
    }

    public static void show(Activity activity, SimpleCallback<Void> callback) {
        // When already answered, the callback runs at once on the caller's thread; otherwise it
        // runs later from a button click on the UI thread.
        if (isAnswered()) {
            if (callback != null) callback.callback(null);
            return;
        }
        SDKDialog.showWithButtons(activity,
                ResourceUtil.getString(AccountRepository.getContext(), "ew_dma_title"),
                ResourceUtil.getString(AccountRepository.getContext(), "ew_dma_content"),
                new DialogButton(ResourceUtil.getString(AccountRepository.getContext(), "ew_dma_disagree"),
                        (dialog, which) -> answer(dialog, "denied", callback)),
                new DialogButton(ResourceUtil.getString(AccountRepository.getContext(), "ew_dma_agree"),
                        (dialog, which) -> answer(dialog, "granted", callback)),
                null, null);
    }

    private static void answer(android.content.DialogInterface dialog, String value, SimpleCallback<Void> callback) {
        dialog.dismiss();
        // Stored after the dismiss and before the callback, so a callback that checks isAnswered
        // already sees true.
        SharedPrefsUtil.putString(KEY_DMA_CONSENT, value);
        if (callback != null) callback.callback(null);
    }
}

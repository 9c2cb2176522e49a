/*
 * Asks the shared billing client to query and consume leftover purchases, then turns either
 * outcome into one Result with a title and message from the app's string resources. finish hands
 * that Result to the main thread, where it is shown in a dialog if showDialog is set and then
 * passed to the callback.
 */
package com.ew.intl.cuho;

import android.app.Activity;

import com.ew.intl.google.billing.GoogleBillingClient;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.Result;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.ui.view.SDKDialog;
import com.ew.intl.util.ResourceUtil;

/**
 * Looks for Google Play purchases that were paid but not yet delivered, validates and consumes
 * them, and tells the caller (and, when asked, the player) how that went.
 */
public class UnhandledOrderChecker {

    private static final UnhandledOrderChecker INSTANCE = new UnhandledOrderChecker();

    private UnhandledOrderChecker() {
    }

    public static UnhandledOrderChecker getInstance() {
        return INSTANCE;
    }

    public void checkUnhandledOrders(Activity activity, boolean showDialog, SimpleCallback<Result<Void>> callback) {
        GoogleBillingClient.getInstance().queryAndConsumeRecords(activity, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Success always reports code 0 with the fixed done message, since the billing
                // client returns no data.
                finish(activity, showDialog, callback, new Result<Void>(null, 0, true,
                        getString("ew_tips"), getString("ew_unhandled_orders_done")));
            }

            @Override
            public void onError(ExError error) {
                // Failure passes the error's own code and message through, under the same tips
                // title.
                finish(activity, showDialog, callback, new Result<Void>(null, error.getCode(), false,
                        getString("ew_tips"), error.getMsg()));
            }
        });
    }

    private static String getString(String name) {
        // Reads through the context AccountRepository.init stored, so that init must have run
        // before any result is built.
        return ResourceUtil.getString(AccountRepository.getContext(), name);
    }

    private static void finish(Activity activity, boolean showDialog, SimpleCallback<Result<Void>> callback,
                               Result<Void> result) {
        // Both the dialog and the callback run on the main thread, whichever thread the billing
        // client answered on; the dialog opens before the callback is called.
        AccountRepository.runOnMainThread(() -> {
            if (showDialog) {
                SDKDialog.show(activity, result.getTitle(), result.getMsg(), getString("ew_sure"),
                        (dialog, which) -> dialog.dismiss());
            }
            if (callback != null) {
                callback.callback(result);
            }
        });
    }
}

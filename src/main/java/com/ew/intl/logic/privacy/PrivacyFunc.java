/*
 * Chooses and shows the consent page selected by the SDK configuration, and provides the exit
 * confirmation those pages open. show returns true at once when consent is already recorded.
 * Otherwise it maps SdkConfig's style number to a PrivacyStyle and hands the activity, URLs and
 * callback to the matching handler. showExitDialog either exits the app, closing the consent
 * dialog as well, or closes only itself so the consent page stays up.
 */
package com.ew.intl.logic.privacy;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.ui.view.SDKDialog;
import com.ew.intl.util.AppExitHelper;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ResourceUtil;

public class PrivacyFunc {

    public enum PrivacyStyle {
        V1(1), V2(2), V3(3);
        private final int value;

        PrivacyStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the three constants; any value other than 1, 2 or 3 yields null,
         * which show turns into an exception.
         */
        public static PrivacyStyle fromValue(int value) {
            for (PrivacyStyle privacyStyle : PrivacyStyle.values()) {
                if (privacyStyle.getValue() == value) {
                    return privacyStyle;
                }
            }
            return null;
        }
    }

    public interface PrivacyPageHandler {
        void show(Activity activity, String privacyUrl, String uaUrl, SimpleCallback<Boolean> callback);
    }

    public interface PrivacyPageRenderer {
        void show(Activity activity, String privacyUrl, String uaUrl, SimpleCallback<Boolean> callback);
    }

    private volatile static PrivacyFunc instance;

    private static final String TAG = LogUtil.createTag("PrivacyFunc");

    private PrivacyFunc() {
    }

    public static PrivacyFunc getInstance() {
        if (instance == null) {
            synchronized (PrivacyFunc.class) {
                if (instance == null) {
                    instance = new PrivacyFunc();
                }
            }
        }
        return instance;
    }

    public void show(Activity activity, String privacyUrl, String uaUrl, SimpleCallback<Boolean> callback) {

        Log.d(TAG, "show: privacyUrl = " + privacyUrl + ", uaUrl = " + uaUrl);

        // When consent is already recorded, the callback fires synchronously on the caller's
        // thread and no dialog is created.
        if (AccountRepository.isPrivacyAgreed(AccountRepository.getContext())) {
            callback.callback(true);
            return;
        }

        // The mapping is 1 to PrivacyMultiCheckHandler, 2 to PrivacyCheckListHandler and 3 to
        // PrivacyDialogV3Handler, and a new handler is created on each call.
        PrivacyStyle style = PrivacyStyle.fromValue(SdkConfig.getInstance().getPrivacyStyleValue());

        PrivacyPageHandler privacyPageHandler = null;
        if (null != style) {
            switch (style) {
                case V1:
                    privacyPageHandler = new PrivacyMultiCheckHandler();
                    break;
                case V2:
                    privacyPageHandler = new PrivacyCheckListHandler();
                    break;
                case V3:
                    privacyPageHandler = new PrivacyDialogV3Handler();
                    break;
            }
        }
        // Covers both a null style and an unmatched one; for example, a configured value of 0
        // makes fromValue return null and this throws.
        if (null == privacyPageHandler) {
            throw new RuntimeException("PrivacyStyle is not supported");
        }
        privacyPageHandler.show(activity, privacyUrl, uaUrl, callback);
    }

    /**
     * dialogPre may be null, in which case only the confirmation itself is dismissed before
     * exiting.
     */
    public void showExitDialog(final Activity activity, final DialogInterface dialogPre) {
        // Arguments are the title, the message, the exit label and listener, then the continue
        // label and listener, then a last listener; the continue and last listeners close only
        // this confirmation, so the consent dialog underneath stays open.
        SDKDialog.showDialog(
                activity,
                ResourceUtil.getString(activity, "ew_exit_game_title"),
                ResourceUtil.getString(activity, "ew_exit_game_content"),
                ResourceUtil.getString(activity, "ew_exit_game"),
                (dialog, which) -> {
                    // The confirmation is dismissed first, then the consent dialog, and only then
                    // is the app exited.
                    dialog.dismiss();
                    if (dialogPre != null) {
                        dialogPre.dismiss();
                    }
                    AppExitHelper.exit(activity);
                },
                ResourceUtil.getString(activity, "ew_go_on_playing"),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> dialog.dismiss()
        );
    }
}

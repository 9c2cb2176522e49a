/*
 * Shows a top banner for a saved account and logs in with it automatically through three chained
 * requests: a platform account login, a third-party login built from the returned user id and
 * token, then an account login with the resulting uid and token. The banner's switch button
 * abandons this: it sets a flag that every later success and error handler checks first, so a late
 * response neither completes login nor shows the error path. On success the banner stays at least
 * five seconds from the first request, the account moves to the front of the saved list, and
 * either a verification dialog or the callback follows. On any error, a toast and the manual login
 * dialog are shown instead.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ew.intl.R;
import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.PlatUserData;
import com.ew.intl.bean.UserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.util.AppUtils;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ScreenUtils;
import com.ew.intl.util.ToastUtil;
import com.ew.intl.util.ViewUtils;
import com.ew.intl.vnbh.SavedAccount;
import com.ew.intl.vnbh.SavedAccountManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginPopup {

    private static final String LOG_TAG = LogUtil.tag("VnBhLoginPopupWindow");
    /**
     * Minimum banner time counted from the start of requestLogin; e.g. if the whole chain takes
     * 2000 ms, success is handled 3000 ms later.
     */
    private static final long DISMISS_DELAY_MS = 5 * 1000L;
    private final View bannerView;
    private final SavedAccount account;
    private final Activity activity;
    private final PopupWindow popupWindow;
    private final Callback<Boolean> callback;
    /**
     * When false, the account is saved again with an empty password.
     */
    private final Boolean rememberAccount;
    /**
     * Set once by the switch button and never reset, so one popup instance can only be abandoned,
     * not resumed.
     */
    private final AtomicBoolean switchClicked = new AtomicBoolean(false);

    public LoginPopup(Activity activity, SavedAccount account,boolean rememberAccount, Callback<Boolean> callback) {
        this.activity = activity;
        this.account = account;
        this.rememberAccount = rememberAccount;
        this.callback = callback;
        // Inflated without a parent because the PopupWindow supplies the container.
        bannerView = LayoutInflater.from(AccountRepository.getContext())
                .inflate(R.layout.ew_popup_login_banner, null);
        ((TextView) bannerView.findViewById(R.id.ew_account_tv)).setText(account.getAccount());
        bannerView.findViewById(R.id.ew_switch_btn).setOnClickListener(v -> onSwitchClicked());
        // Width comes from calculateWidth and height wraps the content; the window is not
        // focusable, so it does not take focus from the activity below.
        popupWindow = new PopupWindow(bannerView, calculateWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
    }


    /**
     * Construction runs on the main thread as well, since it inflates views and creates the
     * window.
     */
    public static void showLoginPopup(Activity activity, SavedAccount account,boolean rememberAccount, Callback<Boolean> callback) {
        AccountRepository.runOnMainThread(() -> {
            final LoginPopup win = new LoginPopup(activity, account,rememberAccount, callback);
            win.show();
        });
    }

    /**
     * Logs a warning every time it returns true, once for each skipped callback.
     */
    final boolean isSwitchClicked() {
        if (switchClicked.get()) {
            Log.w(LOG_TAG, "Switch btn has been clicked, skip...");
            return true;
        }
        return false;
    }

    private void hideBanner() {
        // Skips when the window is already gone, e.g. when it was hidden before by a switch click.
        if (!popupWindow.isShowing()) {
            return;
        }
        // Animate translation Y
        bannerView.animate()
                .alpha(0f)
                .translationY(-bannerView.getHeight())
                .setDuration(500)
                .withEndAction(popupWindow::dismiss)
                .start();
    }

    /**
     * The flag is set before anything else so that in-flight request callbacks stop, then the
     * manual login dialog takes over with the same callback.
     */
    private void onSwitchClicked() {
        switchClicked.set(true);
        hideBanner();
        VnBhLoginDialog.show(activity, callback);
    }

    /**
     * Removes the first entry with the same account name and inserts the new one at the front;
     * e.g. [B, A, C] after logging in A becomes [A, B, C].
     */
    private void saveAccount() {
        final List<SavedAccount> accountList = SavedAccount.loadAll();
        final SavedAccount savedAccount = new SavedAccount(account.getAccount(), rememberAccount?account.getPassword():"");
        for (SavedAccount acc : accountList) {
            if (acc.getAccount().equals(savedAccount.getAccount())) {
                accountList.remove(acc);
                break;
            }
        }
        accountList.add(0, savedAccount);
        SavedAccount.saveAll(accountList);
    }

    public void show() {
        if (popupWindow.isShowing()) {
            return;
        }
        // Anchored to the activity content view, centred horizontally and offset 50 pixels down
        // from the top.
        final View rootView = activity.findViewById(android.R.id.content);
        popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 50);
        // Prepare for animation
        bannerView.setAlpha(0f);
        // Starts above its rest position by its measured height, then slides down and fades in
        // over 500 ms.
        bannerView.setTranslationY(-ViewUtils.measuredHeight(bannerView));
        bannerView
                .animate()
                .alpha(1f)
                .translationY(0)
                .setDuration(500)
                .start();
        // Start login api
        requestLogin();
    }

    /**
     * Uses 60 % of the width in landscape or square screens and 85 % in portrait; e.g. 1080 x 2340
     * gives 918 pixels.
     */
    private int calculateWidth() {
        final int screenWidth = ScreenUtils.getScreenWidth(AccountRepository.getContext());
        final int screenHeight = ScreenUtils.getScreenHeight(AccountRepository.getContext());
        final double widthScale = (screenWidth >= screenHeight) ? 0.6 : 0.85;
        return (int) (screenWidth * widthScale);
    }

    private void requestLogin() {
        final long startTime = System.currentTimeMillis();
        // The password is encoded by AppUtils before it is sent.
        EwApiRequests.platAccountLogin(
                account.getAccount(), AppUtils.encodePassword(account.getPassword()), new Callback<PlatUserData>() {
                    @Override
                    public void onError(ExError error) {
                        handleLoginError(error);
                    }

                    @Override
                    public void onSuccess(PlatUserData platUser) {
                        // Each success step rechecks the flag, because the switch may be clicked
                        // while a request is pending.
                        if (isSwitchClicked()) {
                            return;
                        }
                        ThirdUserInfo info = new ThirdUserInfo();
                        info.setThirdName(platUser.getUserId());
                        info.setThirdUid(platUser.getUserId());
                        info.setThirdToken(platUser.getToken());
                        info.setThirdSecret("");
                        info.setThirdDisplayName("");
                        // The platform user id serves as both name and uid, with empty secret and
                        // display name.
                        info.setAccountType(100);
                        EwApiRequests.thirdPartyLogin(AccountRepository.getContext(), info, new Callback<UserData>() {
                            @Override
                            public void onError(ExError error) {
                                handleLoginError(error);
                            }

                            @Override
                            public void onSuccess(UserData userData) {
                                if (isSwitchClicked()) {
                                    return;
                                }
                                EwApiRequests.loginAccount(AccountRepository.getContext(), userData.getUid(),
                                        userData.getToken(), new Callback<UserData>() {

                                            @Override
                                            public void onError(ExError error) {
                                                handleLoginError(error);
                                            }

                                            @Override
                                            public void onSuccess(UserData data) {
                                                if (isSwitchClicked()) {
                                                    return;
                                                }

                                                final long endTime = System.currentTimeMillis();
                                                final long duration = endTime - startTime;
                                                if (duration < DISMISS_DELAY_MS) {
                                                    // A Handler created this way uses the looper of the
                                                    // thread that runs this callback.
                                                    new Handler().postDelayed(()->
                                                                    handleLoginSuccess(data),
                                                            DISMISS_DELAY_MS - duration);
                                                } else {
                                                    handleLoginSuccess(data);
                                                }

                                            }
                                        });
                            }
                        });
                    }
                });
    }

    private void handleLoginSuccess(UserData data) {
        // Checked again because a delayed post can fire after the switch was clicked.
        if (isSwitchClicked()) {
            return;
        }
        hideBanner();
        SavedAccountManager.recordEvent(3, null);
        saveAccount();

        // 需要实名认证时弹出认证窗口
        if (DataManager.getInstance().getVerifyConfig(AccountRepository.getContext()).getStatus() != -1
                && data.getVerifyStatus() != -1
                && data.getVerifyStatus() != 1) {
            // Verification is shown only when the config status is not -1 and the user's status is
            // neither -1 nor 1; the callback then goes to that dialog instead of receiving success
            // here.
            VnBhAuthDialog.show(activity, callback);
        } else if (callback != null) {
            callback.onSuccess(true);
        }
    }

    private void handleLoginError(ExError error) {
        if (isSwitchClicked()) {
            return;
        }

        hideBanner();
        // The server message is shown as a toast before falling back to manual login.
        ToastUtil.showToast(error.getMsg());
        VnBhLoginDialog.show(activity, callback);
    }
}

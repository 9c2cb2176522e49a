/*
 * Shows a full-screen grid of login choices built from the enabled entries of the app's
 * third-party login config, and signs the user in with whichever one is tapped. A tap matches the
 * item's status against the platform ids used when building the grid. Most choices run a provider
 * login whose Callback data is copied into a ThirdUserInfo with a fixed account type and passed to
 * UserManager.loginWithThirdParty. The inheritance and plat choices instead open another activity
 * whose result comes back through onActivityResult. Every successful path ends in onLoginSuccess,
 * which sets RESULT_SWITCH_SUCCESS, informs SdkCore according to fromWhere, and finishes.
 * fromWhere is read once in onCreate, kept across recreation, and also decides what Back does.
 */
package com.ew.intl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.ew.intl.apple.AppleLoginManager;
import com.ew.intl.bean.PlatUserData;
import com.ew.intl.bean.ThirdLoginConfigItem;
import com.ew.intl.bean.UserData;
import com.ew.intl.bean.NaverUserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.facebook.FacebookManager;
import com.ew.intl.ggauth.GGAuthManager;
import com.ew.intl.google.GoogleManager;
import com.ew.intl.hw.HwSdkProxy;
import com.ew.intl.line.LineLoginManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.logic.UserManager;
import com.ew.intl.naver.NaverLoginManager;
import com.ew.intl.open.AppleUserData;
import com.ew.intl.open.BaseActivity;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.open.FacebookUserData;
import com.ew.intl.open.GGAuthInfo;
import com.ew.intl.open.GoogleLoginData;
import com.ew.intl.open.HwUserData;
import com.ew.intl.open.LineUserData;
import com.ew.intl.open.RyUserData;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.ry.RyLoginManager;
import com.ew.intl.ui.view.adapter.ViewItemAdapter;
import com.ew.intl.ui.view.DialogInfo;
import com.ew.intl.util.ClickUtils;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ScreenUtils;
import com.ew.intl.util.ViewHolder;
import com.ew.intl.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the click listener for the back view and the item listener for the grid; findViews
 * and setupAdapter register it for each.
 */
public class SwitchAccountActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Values for fromWhere. FROM_AUTO_LOGIN makes Back reopen AutoLoginActivity and routes success
     * to SdkCore.onLoginSuccess. FROM_BIND routes success to callbackSwitchAccountSuccess.
     * FROM_DEFAULT, or any other value, only sets the result code.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_AUTO_LOGIN = 1;
    public static final int FROM_BIND = 2;

    /**
     * Shared key for the intent extra written by start and startForResult and the saved-state
     * entry written by onSaveInstanceState; readFromWhere reads it from whichever is present.
     */
    private static final String KEY_FROM_WHERE = "FromWhere";
    /**
     * Request code used by startForResult; on success onLoginSuccess sets RESULT_SWITCH_SUCCESS
     * before finishing.
     */
    public static final int REQUEST_CODE_SWITCH_ACCOUNT = 1278;
    public static final int RESULT_SWITCH_SUCCESS = 1279;

    /**
     * Used here only to log a cancelled Google sign-in.
     */
    private static final String logTag = LogUtil.makeTag("SwitchAccountActivity");

    private View backView;
    private GridView listView;
    private Guideline guideline;
    /**
     * Holds the list from buildLoginItems in config order; onItemClick reads the tapped item back
     * from it by position.
     */
    private ViewItemAdapter<DialogInfo> adapter;
    /**
     * One of the FROM_ constants, set by readFromWhere before the views are built.
     */
    private int fromWhere;

    @Override
    protected boolean enableNotchCompat() {
        return false;
    }

    /**
     * Works with hideNavigationBar in onWindowFocusChanged to keep the screen free of system bars.
     */
    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Handles results from the two activities this screen opens itself, matched by both request
     * and result code. Any other result goes to SdkCore first and reaches the base class only when
     * SdkCore returns false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // InheritanceLoginActivity's success result carries no user payload: the user is read back
        // from DataManager, so it must already be stored there before this result arrives.
        if (requestCode == InheritanceLoginActivity.REQUEST_CODE_DEFAULT
                && resultCode == InheritanceLoginActivity.RESULT_LOGIN_SUCCESS) {
            UserData userData = DataManager.getInstance().getUserData(this);
            onLoginSuccess(userData);
        } else if (requestCode == PlatLoginActivity.REQUEST_CODE_DEFAULT
                && resultCode == PlatLoginActivity.RESULT_PLAT_LOGIN && data != null) {
            // A plat result whose extra is missing or null is ignored, and the screen stays open
            // for another choice.
            PlatUserData platUserData = (PlatUserData) data.getSerializableExtra(PlatLoginActivity.KEY_PLAT_USER);
            if (platUserData != null) {
                loginWithPlatData(platUserData);
            }
        } else if (!SdkCore.getInstance().onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Also reached from the back view's click. Under FROM_AUTO_LOGIN the auto-login screen is
     * started again before this one finishes; otherwise the screen just closes with whatever
     * result was set.
     */
    @Override
    public void onBackPressed() {
        if (fromWhere == FROM_AUTO_LOGIN) {
            AutoLoginActivity.start(this, true);
        }
        finishSelf();
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils.isFastClick reports as too quick are dropped before any handling.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view.equals(backView)) {
            onBackPressed();
        }
    }

    /**
     * findViews must run before setupAdapter, because setupAdapter sets listView's adapter and
     * moves guideline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ew_activity_switch_account"));
        readFromWhere(savedInstanceState);
        findViews();
        setupAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The status is compared with the platform ids buildLoginItems assigns. For example, the
        // item built with 3 dispatches to loginWithFacebook. An id with no case falls through and
        // nothing happens.
        DialogInfo item = adapter.getItem(position);
        int platID = item.getStatus();
        switch (platID) {
            case -2:
                goInheritanceLogin();
                break;
            case 1:
                loginWithGoogle();
                break;
            case 3:
                loginWithFacebook();
                break;
            case 4:
                // Id 4 still gets a grid item in buildLoginItems, so it appears but a tap has no
                // effect.
                doNothing();
                break;
            case 5:
                loginWithHw();
                break;
            case 6:
                loginWithApple();
                break;
            case 7:
                loginWithLine();
                break;
            case 8:
                loginWithNaver();
                break;
            case 100:
                openPlatLogin();
                break;
            case 9:
                loginWithRy();
                break;

        }
    }

    /**
     * Stored so a recreated activity keeps its launch origin; readFromWhere prefers this value
     * over the intent extra.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_FROM_WHERE, fromWhere);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-binds this activity on every start. GGAuthManager.login in loginWithGoogle takes no
        // activity argument, so the binding has to be in place before a tap.
        GGAuthManager.getInstance().bindActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the navigation bar again whenever focus returns, for example after a dialog
        // closes.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    private void goInheritanceLogin() {
        // Passes whether this screen came from auto login. Success returns through
        // onActivityResult with RESULT_LOGIN_SUCCESS.
        InheritanceLoginActivity.start(this, fromWhere == FROM_AUTO_LOGIN);
    }

    /**
     * Two stages: the LINE SDK login, then the server login through UserManager with account type
     * 7. A failure at either stage shows a one-button error dialog.
     */
    private void loginWithLine() {
        LineLoginManager.getInstance().login(this, new Callback<LineUserData>() {
            @Override
            public void onError(ExError error) {
                // TextUtils.isEmpty treats null and "" alike, so an error without a message gets
                // the LINE fail string. The ExError is modified in place before it is shown.
                String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_line_fail_title") : error.getMsg();
                error.setMsg(showMsg);
                showOneBtnErrorDialog(null, error);
            }

            @Override
            public void onSuccess(LineUserData lineUserData) {
                // Loading starts only after the provider returns. Both inner callbacks hide it, so
                // a provider-stage error never has a spinner to clear.
                showLoading();
                ThirdUserInfo userInfo = new ThirdUserInfo();
                userInfo.setThirdName(lineUserData.getDisplayName());
                userInfo.setThirdUid(lineUserData.getUserId());
                userInfo.setThirdToken(lineUserData.getAccessToken());
                // LINE supplies no secret, so an empty string is sent, and the display name fills
                // both the name and display-name fields.
                userInfo.setThirdSecret("");
                userInfo.setThirdDisplayName(lineUserData.getDisplayName());
                userInfo.setAccountType(7);
                UserManager.loginWithThirdParty(getActivity(), userInfo, new Callback<UserData>() {
                    @Override
                    public void onError(ExError error) {
                        hideLoading();
                        String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_line_fail_title") : error.getMsg();
                        error.setMsg(showMsg);
                        showOneBtnErrorDialog(null, error);
                    }

                    @Override
                    public void onSuccess(UserData userData) {
                        hideLoading();
                        onLoginSuccess(userData);
                    }
                });
            }
        });
    }

    private void loginWithNaver() {
        // Same two-stage flow as loginWithLine, with account type 8 and the Naver fail string.
        // Naver's secret is forwarded, while the display name is left empty.
        NaverLoginManager.getInstance().login(this, new Callback<NaverUserData>() {
            @Override
            public void onError(ExError error) {
                String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_naver_fail_title") : error.getMsg();
                error.setMsg(showMsg);
                showOneBtnErrorDialog(null, error);
            }

            @Override
            public void onSuccess(NaverUserData naverUserData) {
                showLoading();
                ThirdUserInfo userInfo = new ThirdUserInfo();
                userInfo.setThirdName(naverUserData.getName());
                userInfo.setThirdUid(naverUserData.getUserId());
                userInfo.setThirdToken(naverUserData.getAccessToken());
                userInfo.setThirdSecret(naverUserData.getSecret());
                userInfo.setThirdDisplayName("");
                userInfo.setAccountType(8);
                UserManager.loginWithThirdParty(getActivity(), userInfo, new Callback<UserData>() {
                    @Override
                    public void onError(ExError error) {
                        hideLoading();
                        String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_naver_fail_title") : error.getMsg();
                        error.setMsg(showMsg);
                        showOneBtnErrorDialog(null, error);
                    }

                    @Override
                    public void onSuccess(UserData userData) {
                        hideLoading();
                        onLoginSuccess(userData);
                    }
                });
            }
        });
    }

    private void openPlatLogin() {
        // onActivityResult expects this screen's answer under
        // PlatLoginActivity.REQUEST_CODE_DEFAULT with a PlatUserData extra, which it hands to
        // loginWithPlatData.
        PlatLoginActivity.start(this);
    }

    /**
     * Builds one item per enabled config entry, in config order. Disabled entries and ids without
     * a case are skipped, so an empty or fully disabled config gives an empty grid, and a
     * duplicated id gives a duplicated button.
     */
    private List<DialogInfo> buildLoginItems() {
        List<DialogInfo> items = new ArrayList<>();
        DataManager dataManager = DataManager.getInstance();
        List<ThirdLoginConfigItem> list = dataManager.getAppConfig(AccountRepository.getContext()).getThirdLoginConfig().getItems();
        for (ThirdLoginConfigItem item : list) {
            if (item.isEnabled()) {
                int plateId = item.getPlatformId();
                switch (plateId) {
                    case 1:
                        // Google is the only platform whose logo names vary, chosen by
                        // getGoogleLogoName from SdkConfig; every other platform uses fixed
                        // resource names.
                        items.add(new DialogInfo(
                                1,
                                true,
                                getString("ew_login_with_google"),
                                getString("ew_login_with_google"),
                                getGoogleLogoName(true),
                                getGoogleLogoName(false),
                                "ew_selector_btn_normal",
                                "ew_shape_btn_disabled",
                                "ew_gray_453b54",
                                "ew_gray_453b54"));
                        break;
                    case -2:
                        items.add(new DialogInfo(
                                -2,
                                true,
                                getString("ew_login_with_inheritance_code"),
                                getString("ew_login_with_inheritance_code"),
                                "ew_inheritance_logo",
                                "ew_inheritance_logo",
                                "ew_selector_btn_normal",
                                "ew_shape_btn_disabled",
                                "ew_gray_453b54",
                                "ew_gray_453b54"));
                        break;
                    case 3:
                        // Facebook is the only item with its own background selector and white
                        // text; the others share the normal selector and gray text.
                        items.add(new DialogInfo(
                                3,
                                true,
                                getString("ew_login_with_facebook"),
                                getString("ew_login_with_facebook"),
                                "ew_logo_facebook_enable",
                                "ew_logo_facebook_disable",
                                "ew_selector_btn_facebook",
                                "ew_shape_btn_disabled",
                                "ew_white",
                                "ew_white"));
                        break;
                    case 4:
                        items.add(new DialogInfo(
                                4,
                                true,
                                getString("ew_login_with_twitter"),
                                getString("ew_login_with_twitter"),
                                "ew_logo_twitter_enable",
                                "ew_logo_twitter_disable",
                                "ew_selector_btn_normal",
                                "ew_shape_btn_disabled",
                                "ew_gray_453b54",
                                "ew_gray_453b54"));
                        break;
                    case 5:
                        // The hw item, like the ry item below, passes the same logo name for the
                        // enabled and disabled states.
                        items.add(new DialogInfo(
                                5,
                                true,
                                getString("ew_login_with_hw"),
                                getString("ew_login_with_hw"),
                                "ew_hw_logo",
                                "ew_hw_logo",
                                "ew_selector_btn_normal",
                                "ew_shape_btn_disabled",
                                "ew_gray_453b54",
                                "ew_gray_453b54"));
                        break;
                    case 6:
                        items.add(new DialogInfo(
                                6,
                                true,
                                getString("ew_login_with_apple"),
                                getString("ew_login_with_apple"),
                                "ew_logo_apple_enable",
                                "ew_logo_apple_disable",
                                "ew_selector_btn_normal",
                                "ew_shape_btn_disabled",
                                "ew_gray_453b54",
                                "ew_gray_453b54"));
                        break;
                    case 7:
                        items.add(new DialogInfo(
                                7,
                                true,
                                getString("ew_login_with_line"),
                                getString("ew_login_with_line"),
                                "ew_line_logo_enable",
                                "ew_line_logo_disable",
                                "ew_selector_btn_normal",
                                "ew_shape_btn_disabled",
                                "ew_gray_453b54",
                                "ew_gray_453b54"));
                        break;
                    case 8:
                        items.add(new DialogInfo(
                                8,
                                true,
                                getString("ew_login_with_naver"),
                                getString("ew_login_with_naver"),
                                "ew_naver_logo_enable",
                                "ew_naver_logo_disable",
                                "ew_selector_btn_normal",
                                "ew_shape_btn_disabled",
                                "ew_gray_453b54",
                                "ew_gray_453b54"));
                        break;
                    case 100:
                        items.add(new DialogInfo(
                                100,
                                true,
                                getString("ew_login_with_plat"),
                                getString("ew_login_with_plat"),
                                "ew_logo_plat_enable",
                                "ew_logo_plat_disabled",
                                "ew_selector_btn_normal",
                                "ew_shape_btn_disabled",
                                "ew_gray_453b54",
                                "ew_gray_453b54"));
                        break;
                    case 9:
                        items.add(new DialogInfo(
                                9,
                                true,
                                getString("ew_login_with_ry"),
                                getString("ew_login_with_ry"),
                                "ew_ry_logo",
                                "ew_ry_logo",
                                "ew_selector_btn_normal",
                                "ew_shape_btn_disabled",
                                "ew_gray_453b54",
                                "ew_gray_453b54"));
                        break;

                }
            }
        }
        return items;
    }

    /**
     * Binds the grid, makes this activity the item listener, and in portrait moves the guideline
     * according to screen width and inheritance support.
     */
    private void setupAdapter() {
        // Inheritance support is read from getConfig(), while the list is built from
        // getAppConfig(AccountRepository.getContext()), so the guideline reflects that config
        // and not the built list.
        boolean hasInheritance = DataManager.getInstance().getConfig().getThirdLoginConfig().isSupported(-2);
        // ew_button_item is the row layout, and the binder looks up ew_item_iv and ew_item_tv
        // inside each row.
        adapter = new ViewItemAdapter<>(this, buildLoginItems(), "ew_button_item");
        adapter.setItemViewBinder(new ViewItemAdapter.ItemViewBinder<DialogInfo>() {
            @Override
            public void onBind(ViewHolder holder, int position, int dstViewId, List<DialogInfo> srcBean) {
                // The binder ignores srcBean and reads the bean from the adapter by position.
                DialogInfo bean = adapter.getItem(position);
                ImageView ivLogo = (ImageView) holder.findView("ew_item_iv");
                TextView tvName = (TextView) holder.findView("ew_item_tv");
                // Visible items take their background from getSubtitle, logo from getLeftText,
                // text from getTitle and color from getExtra. The other branch disables the row
                // and uses getTip, getRightText, getMessage and getFooter in the same roles. All
                // are resource names resolved at bind time.
                if (bean.isVisible()) {
                    holder.getItemView().setEnabled(true);
                    holder.getItemView().setBackgroundResource(getDrawableID(bean.getSubtitle()));
                    ivLogo.setImageResource(getDrawableID(bean.getLeftText()));
                    tvName.setText(bean.getTitle());
                    tvName.setTextColor(getColor(bean.getExtra()));
                } else {
                    holder.getItemView().setEnabled(false);
                    holder.getItemView().setBackgroundResource(getDrawableID(bean.getTip()));
                    ivLogo.setImageResource(getDrawableID(bean.getRightText()));
                    tvName.setText(bean.getMessage());
                    tvName.setTextColor(getColor(bean.getFooter()));
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Landscape leaves the layout's own guideline position. In portrait, a width of 720 with
        // inheritance supported gives 0.4, and 600 gives 0.35. Without inheritance the same widths
        // give 0.5 and 0.46. A width of exactly 680 counts as the narrow case.
        if (isPortrait()) {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            if (hasInheritance) {
                if (screenWidth > 680) {
                    guideline.setGuidelinePercent(0.4f);
                } else {
                    guideline.setGuidelinePercent(0.35f);
                }
            } else {
                if (screenWidth > 680) {
                    guideline.setGuidelinePercent(0.5f);
                } else {
                    guideline.setGuidelinePercent(0.46f);
                }
            }
        }
    }

    private void findViews() {
        ((ImageView) getView("ew_logo_iv")).setImageResource(getDrawableID("ew_center_logo"));
        backView = getView("ew_title_back");
        backView.setOnClickListener(this);
        listView = (GridView) getView("ew_list_view");
        guideline = (Guideline) getView("ew_guild_line");
    }

    /**
     * Same two-stage flow as loginWithLine, with account type 6. Apple's username becomes the name
     * and its token the third token; secret and display name are sent empty.
     */
    private void loginWithApple() {
        AppleLoginManager.getInstance().login(this, new Callback<AppleUserData>() {
            @Override
            public void onError(ExError error) {
                String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_apple_fail_title") : error.getMsg();
                error.setMsg(showMsg);
                showOneBtnErrorDialog(null, error);
            }

            @Override
            public void onSuccess(AppleUserData appleUserData) {
                showLoading();
                ThirdUserInfo userInfo = new ThirdUserInfo();
                userInfo.setThirdName(appleUserData.getUsername());
                userInfo.setThirdUid(appleUserData.getUserId());
                userInfo.setThirdToken(appleUserData.getToken());
                userInfo.setThirdSecret("");
                userInfo.setThirdDisplayName("");
                userInfo.setAccountType(6);
                UserManager.loginWithThirdParty(getActivity(), userInfo, new Callback<UserData>() {
                    @Override
                    public void onError(ExError error) {
                        hideLoading();
                        String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_apple_fail_title") : error.getMsg();
                        error.setMsg(showMsg);
                        showOneBtnErrorDialog(null, error);
                    }

                    @Override
                    public void onSuccess(UserData userData) {
                        hideLoading();
                        onLoginSuccess(userData);
                    }
                });
            }
        });
    }

    private void loginWithFacebook() {
        // The two boolean arguments are passed to FacebookManager as given. The rest matches
        // loginWithLine, with account type 3 and the Facebook fail string.
        FacebookManager.getInstance().login(this, true, false, new Callback<FacebookUserData>() {
            @Override
            public void onError(ExError error) {
                String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_facebook_fail_title") : error.getMsg();
                error.setMsg(showMsg);
                showOneBtnErrorDialog(null, error);
            }

            @Override
            public void onSuccess(FacebookUserData facebookUserData) {
                showLoading();
                ThirdUserInfo userInfo = new ThirdUserInfo();
                userInfo.setThirdName(facebookUserData.getName());
                userInfo.setThirdUid(facebookUserData.getUserId());
                userInfo.setThirdToken(facebookUserData.getToken());
                userInfo.setThirdSecret("");
                userInfo.setThirdDisplayName("");
                userInfo.setAccountType(3);
                UserManager.loginWithThirdParty(getActivity(), userInfo, new Callback<UserData>() {
                    @Override
                    public void onError(ExError error) {
                        hideLoading();
                        String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_facebook_fail_title") : error.getMsg();
                        error.setMsg(showMsg);
                        showOneBtnErrorDialog(null, error);
                    }

                    @Override
                    public void onSuccess(UserData userData) {
                        hideLoading();
                        onLoginSuccess(userData);
                    }
                });
            }
        });
    }

    /**
     * Uses GGAuthManager when it reports itself available and GoogleManager otherwise, and both
     * end in loginWithThirdParty with account type 1. Only the GoogleManager path treats
     * LOGIN_CANCEL as silent; every GGAuth error shows a dialog.
     */
    private void loginWithGoogle() {
        if (GGAuthManager.getInstance().isAvailable()) {
            GGAuthManager.getInstance().login(new Callback<GGAuthInfo>() {
                @Override
                public void onError(ExError error) {
                    String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_google_fail_title") : error.getMsg();
                    error.setMsg(showMsg);
                    showOneBtnErrorDialog(null, error);
                }

                @Override
                public void onSuccess(GGAuthInfo googleLoginData) {
                    showLoading();
                    // Arguments are positional: email, id and display name are empty, the ID token
                    // becomes the third token, and the access token fills the authCode slot, which
                    // loginWithThirdParty stores as the third secret.
                    loginWithThirdParty("", "", googleLoginData.getIdToken(), googleLoginData.getAccessToken(), "");
                }
            });
        } else {
            GoogleManager.getInstance().login(this, new Callback<GoogleLoginData>() {
                @Override
                public void onError(ExError error) {
                    // LOGIN_CANCEL: the user cancelled the sign-in
                    if (error.getCode() == ErrorCode.LOGIN_CANCEL) {
                        // A cancel only logs. No dialog appears, and loading was never shown on
                        // this path.
                        LogUtil.e(logTag, "Google login canceled");
                    } else {
                        String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_google_fail_title") : error.getMsg();
                        error.setMsg(showMsg);
                        showOneBtnErrorDialog(null, error);
                    }
                }

                @Override
                public void onSuccess(GoogleLoginData googleLoginData) {
                    showLoading();
                    // This path sends full profile data, and the server auth code fills the
                    // authCode slot that becomes the third secret.
                    loginWithThirdParty(googleLoginData.getEmail(), googleLoginData.getId(), googleLoginData.getIdToken(), googleLoginData.getServerAuthCode(), googleLoginData.getDisplayName());
                }
            });
        }
    }

    private void loginWithRy() {
        // App id and key are read from SdkConfig on each tap. On success the open id becomes the
        // uid, with account type 9 and the Ry fail string for errors.
        RyLoginManager.getInstance().login(SdkConfig.getInstance().getRyAppId(), SdkConfig.getInstance().getRyAppKey(), new Callback<RyUserData>() {
            @Override
            public void onError(ExError error) {
                String msg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_error_ry_login_fail") : error.getMsg();
                error.setMsg(msg);
                showOneBtnErrorDialog(null, error);
            }

            @Override
            public void onSuccess(RyUserData ryUserData) {
                showLoading();
                ThirdUserInfo userInfo = new ThirdUserInfo();
                userInfo.setThirdName(ryUserData.getName());
                userInfo.setThirdUid(ryUserData.getOpenId());
                userInfo.setThirdToken(ryUserData.getAccessToken());
                userInfo.setThirdSecret("");
                userInfo.setThirdDisplayName("");
                userInfo.setAccountType(9);
                UserManager.loginWithThirdParty(getActivity(), userInfo, new Callback<UserData>() {
                    @Override
                    public void onError(ExError error) {
                        hideLoading();
                        String msg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_error_ry_login_fail") : error.getMsg();
                        error.setMsg(msg);
                        showOneBtnErrorDialog(null, error);
                    }

                    @Override
                    public void onSuccess(UserData userData) {
                        hideLoading();
                        onLoginSuccess(userData);
                    }
                });
            }
        });
    }

    /**
     * Hw login sends no token. Only the open id and display name reach UserManager, with account
     * type 5, so the display name fills both name fields.
     */
    private void loginWithHw() {
        HwSdkProxy.getInstance().login(this, new Callback<HwUserData>() {
            @Override
            public void onError(ExError error) {
                String msg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_error_hw_login_fail") : error.getMsg();
                error.setMsg(msg);
                showOneBtnErrorDialog(null, error);
            }

            @Override
            public void onSuccess(HwUserData hwUserData) {
                showLoading();
                ThirdUserInfo userInfo = new ThirdUserInfo();
                userInfo.setThirdName(hwUserData.getDisplayName());
                userInfo.setThirdUid(hwUserData.getOpenId());
                userInfo.setThirdToken("");
                userInfo.setThirdSecret("");
                userInfo.setThirdDisplayName(hwUserData.getDisplayName());
                userInfo.setAccountType(5);
                UserManager.loginWithThirdParty(getActivity(), userInfo, new Callback<UserData>() {
                    @Override
                    public void onError(ExError error) {
                        hideLoading();
                        String msg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_error_hw_login_fail") : error.getMsg();
                        error.setMsg(msg);
                        showOneBtnErrorDialog(null, error);
                    }

                    @Override
                    public void onSuccess(UserData userData) {
                        hideLoading();
                        onLoginSuccess(userData);
                    }
                });
            }
        });
    }

    /**
     * Attaches fromWhere as an extra and lets AccountRepository launch the screen without a
     * request code.
     */
    public static void start(Activity context, int fromWhere) {
        Intent intent = new Intent(context, SwitchAccountActivity.class);
        intent.putExtra(KEY_FROM_WHERE, fromWhere);
        AccountRepository.startActivity(context, intent);
    }

    /**
     * A caller-supplied intent is launched as given; a new one aimed at this class is built only
     * when it is null. The fromWhere extra is written in both cases, replacing any value already
     * under that key.
     */
    public static void startForResult(Activity context, int fromWhere, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, SwitchAccountActivity.class);
        }
        intent.putExtra(KEY_FROM_WHERE, fromWhere);
        AccountRepository.startActivityForResult(context, intent, REQUEST_CODE_SWITCH_ACCOUNT);
    }

    /**
     * Saved state wins over the launching intent, and a missing value falls back to FROM_DEFAULT.
     * For example, if the screen is started with FROM_BIND and then recreated after rotation,
     * fromWhere is restored as 2 from the bundle.
     */
    private void readFromWhere(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fromWhere = savedInstanceState.getInt(KEY_FROM_WHERE, FROM_DEFAULT);
        } else {
            fromWhere = getIntent() != null ? getIntent().getIntExtra(KEY_FROM_WHERE, FROM_DEFAULT) : FROM_DEFAULT;
        }
    }

    /**
     * Style 1 selects the default logo set, and any other style selects the regular set. For
     * example, style 1 with isEnable false gives ew_google_default_logo_disable.
     */
    private String getGoogleLogoName(boolean isEnable) {
        if (SdkConfig.getInstance().getGoogleLogoStyle() == 1) {
            return isEnable ? "ew_google_default_logo_enable" : "ew_google_default_logo_disable";
        } else {
            return isEnable ? "ew_google_logo_enable" : "ew_google_logo_disable";
        }
    }

    /**
     * The result is set before SdkCore is told and before finishSelf, so the caller gets it when
     * the screen closes. For FROM_DEFAULT, SdkCore is not called at all.
     */
    private void onLoginSuccess(UserData userData) {
        setResult(RESULT_SWITCH_SUCCESS);
        switch (fromWhere) {
            case FROM_AUTO_LOGIN:
                SdkCore.getInstance().onLoginSuccess(userData);
                break;
            case FROM_BIND:
                SdkCore.getInstance().callbackSwitchAccountSuccess(userData);
                break;
        }
        finishSelf();
    }

    /**
     * Shared by both Google paths. It always uses account type 1 and the Google fail string, and
     * the caller has already shown the loading view that both callbacks hide.
     */
    private void loginWithThirdParty(String email, String id,
                                     String idToken, String authCode, String displayName) {
        ThirdUserInfo userInfo = new ThirdUserInfo();
        userInfo.setThirdName(email);
        userInfo.setThirdUid(id);
        userInfo.setThirdToken(idToken);
        userInfo.setThirdSecret(authCode);
        userInfo.setThirdDisplayName(displayName);
        userInfo.setAccountType(1);
        UserManager.loginWithThirdParty(getActivity(), userInfo, new Callback<UserData>() {
            @Override
            public void onError(ExError error) {
                hideLoading();
                String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_google_fail_title") : error.getMsg();
                error.setMsg(showMsg);
                showOneBtnErrorDialog(null, error);
            }

            @Override
            public void onSuccess(UserData userData) {
                hideLoading();
                onLoginSuccess(userData);
            }
        });
    }

    /**
     * Called only from the PlatLoginActivity branch of onActivityResult. The loading view is shown
     * here because nothing before this point showed it.
     */
    private void loginWithPlatData(PlatUserData platInfo) {
        showLoading();
        ThirdUserInfo userInfo = new ThirdUserInfo();
        // The plat account is used as both name and uid, with the token as the third token.
        // Account type 100 matches the plat grid item's id.
        userInfo.setThirdName(platInfo.getAccount());
        userInfo.setThirdUid(platInfo.getAccount());
        userInfo.setThirdToken(platInfo.getToken());
        userInfo.setThirdSecret("");
        userInfo.setThirdDisplayName("");
        userInfo.setAccountType(100);
        UserManager.loginWithThirdParty(this, userInfo, new Callback<UserData>() {
            @Override
            public void onError(ExError error) {
                hideLoading();
                String showMsg = TextUtils.isEmpty(error.getMsg()) ? getString("ew_sign_in_with_plat_fail_title") : error.getMsg();
                error.setMsg(showMsg);
                showOneBtnErrorDialog(null, error);
            }

            @Override
            public void onSuccess(UserData userData) {
                hideLoading();
                onLoginSuccess(userData);
            }
        });
    }

    // Twitter login is not handled here.
    private void doNothing() { }
}

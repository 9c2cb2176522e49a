/*
 * Shows a grid of login methods and signs the user in through the method they pick, then passes
 * the resulting UserData or ExError to the caller's Callback. The grid comes from the app's
 * third-party login config, plus a guest entry when guest login is enabled. The static login,
 * dismissLogin and handleActivityResult entry points all go through one shared LoginOptionsManager
 * singleton, which holds the current activity, the caller's callback, the selection dialog and a
 * loading dialog. A tap on an entry dispatches by its status code to a provider sign-in. On
 * success the provider's data goes into a ThirdUserInfo for UserManager, and onLoginSuccess or
 * onLoginError closes the dialog and notifies the callback. The plat and inheritance screens
 * report back only through handleActivityResult, which the host activity must call from its own
 * onActivityResult; any other result goes to FacebookManager.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ew.intl.apple.AppleLoginManager;
import com.ew.intl.bean.NaverUserData;
import com.ew.intl.bean.PlatUserData;
import com.ew.intl.bean.ThirdLoginConfigItem;
import com.ew.intl.bean.UserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.facebook.FacebookManager;
import com.ew.intl.ggauth.GGAuthManager;
import com.ew.intl.google.GoogleManager;
import com.ew.intl.hw.HwSdkProxy;
import com.ew.intl.line.LineLoginManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.logic.UserManager;
import com.ew.intl.naver.NaverLoginManager;
import com.ew.intl.open.AppleUserData;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.open.FacebookUserData;
import com.ew.intl.open.GGAuthInfo;
import com.ew.intl.open.GoogleLoginData;
import com.ew.intl.open.HwUserData;
import com.ew.intl.open.LineUserData;
import com.ew.intl.open.RyUserData;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.open.ThirdUserInfo;
import com.ew.intl.ry.RyLoginManager;
import com.ew.intl.ui.activity.InheritanceLoginActivity;
import com.ew.intl.ui.activity.PlatLoginActivity;
import com.ew.intl.ui.view.adapter.ViewItemAdapter;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ViewHolder;
import com.ew.intl.util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择登录类型弹框
 */
public class SDKSelectLoginDialog extends Dialog {

    /**
     * Log tag used by the cancel and activity-result log lines in LoginOptionsManager.
     */
    private static final String TAG = "SDKSelectLoginDialog";


    public SDKSelectLoginDialog(Context context) {
        super(context);
    }

    public SDKSelectLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected SDKSelectLoginDialog(Context context, boolean cancelable,
                                   OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The window is made non-focusable before super.show() and becomes focusable again only after
     * WindowUtil.setImmersive has run on it. The dialog therefore cannot take input focus until
     * the immersive setting is in place. Clearing the flag before setImmersive would let the
     * window gain focus first. Both flag calls are skipped when getWindow() returns null, but
     * super.show() and setImmersive still run.
     */
    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        WindowUtil.setImmersive(getWindow());
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private SimpleCallback<Void> callback;

    public void setCallback(SimpleCallback<Void> callback) {
        this.callback = callback;
    }


    /**
     * Public entry point; the work is posted through AccountRepository.runOnUiThread, so it may be
     * called from any thread. If no selection dialog exists or it is not showing, a new dialog is
     * built with this callback. If one is already showing, the new callback is not stored; exError
     * is passed to onLoginError instead, which closes the showing dialog and reports the error to
     * the callback from the earlier call.
     */
    public static void login(final Activity activity, final ExError exError, final Callback<UserData> callback) {
        AccountRepository.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginOptionsManager loginOptionsManager = LoginOptionsManager.getInstance(activity);
                // getDialog() is the last dialog built by createDialog, so a dismissed one fails
                // isShowing and a fresh dialog is created over it.
                if (loginOptionsManager.getDialog() == null || !loginOptionsManager.getDialog().isShowing()) {
                    // Every dialog opened through login is cancelable.
                    // setCanceledOnTouchOutside(false) in createDialog still blocks closing by a
                    // tap outside it.
                    loginOptionsManager.setCancelable(true);
                    loginOptionsManager.setCallback(callback);
                    loginOptionsManager.createDialog().show();
                } else {
                    loginOptionsManager.onLoginError(exError);
                }
            }
        });
    }

    /**
     * Closes the selection dialog, if showing, without calling the callback. It also points the
     * singleton at this activity, so later provider callbacks and loading dialogs use it.
     */
    public static void dismissLogin(final Activity activity) {
        LoginOptionsManager.getInstance(activity).dismissDialog();
    }

    /**
     * Must be called from the host activity's onActivityResult. Otherwise the plat and inheritance
     * screens never complete the login, and Facebook results are never forwarded.
     */
    public static void handleActivityResult(final Activity activity, final int requestCode,
                                            final int resultCode, final Intent data) {
        LoginOptionsManager.getInstance(activity).handleActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The empty override swallows the back key, so pressing back does not close this dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Plain holder for a button's label, id, checked, enabled and selected state and its click
     * listener; every setter returns this so calls can be chained.
     */
    public static class DialogButton {

        private String text;
        private int id;
        private boolean checked;
        private DialogInterface.OnClickListener listener;
        private boolean enabled;
        private boolean selected = false;

        /**
         * Shorthand that leaves the button with id 0, unchecked and disabled; setEnabled(true) is
         * needed for an enabled button.
         */
        public DialogButton(String text, DialogInterface.OnClickListener listener) {
            this(text, 0, false, false, listener);
        }

        public DialogButton setText(String text) {
            this.text = text;
            return this;
        }

        public DialogInterface.OnClickListener getListener() {
            return listener;
        }

        public String getText() {
            return text;
        }

        public boolean isChecked() {
            return checked;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Full constructor. selected is not a parameter and always starts false from its field
         * initializer.
         */
        public DialogButton(String text, int id, boolean checked, boolean enabled, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.id = id;
            this.checked = checked;
            this.enabled = enabled;
            this.listener = listener;
        }

        public int getId() {
            return id;
        }

        public DialogButton setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public DialogButton setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DialogButton setId(int id) {
            this.id = id;
            return this;
        }

        public DialogButton setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public DialogButton setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }
    }

    /**
     * Process-wide singleton behind the static entry points. It owns the selection dialog, the
     * grid and its adapter, the loading dialog and the caller's callback. It also implements the
     * grid's item-click listener that starts each login method.
     */
    private static class LoginOptionsManager implements AdapterView.OnItemClickListener {


        /**
         * Created lazily on the first getInstance call and never reset, so the callback and dialog
         * fields carry over between login attempts.
         */
        private static LoginOptionsManager instance;
        private Activity activity;
        private boolean cancelable;
        private LoadingDialog loadingDialog;
        private GridView gridView;
        private ViewItemAdapter<DialogInfo> adapter;
        private SDKDialog dialog;
        private Callback<UserData> callback;

        private LoginOptionsManager() {
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        /**
         * Each call replaces the stored activity with the one passed in. Provider logins, loading
         * dialogs and resource lookups started afterwards all use the most recently passed
         * activity.
         */
        public static LoginOptionsManager getInstance(Activity activity) {
            if (instance == null) {
                instance = new LoginOptionsManager();
            }
            instance.setActivity(activity);
            return instance;
        }

        LoginOptionsManager setCallback(Callback<UserData> callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Builds a new SDKDialog on each call and stores it in dialog, replacing any earlier one,
         * then inflates the layout and fills the grid. Callers show it themselves; login calls
         * show() on the returned dialog.
         */
        public SDKDialog createDialog() {
            dialog = new SDKDialog(activity, ResourceUtil.getStyleId(activity, "ew_style_dialog"));
            View customView = ResourceUtil.inflateLayout(activity, "ew_dialog_select_login", null);
            dialog.setContentView(customView);

            // The close control dismisses the dialog and reports onError(null). A null error
            // therefore means the user closed the selection, unlike provider failures, which carry
            // an ExError.
            dialog.setOnCloseListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (null != callback) {
                        callback.onError(null);
                    }
                }
            });

            // gridView has to be set here before setupList, which attaches the adapter and click
            // listener to it.
            gridView = (GridView) ResourceUtil.findViewByName(customView, "ew_list_login_type");
            setupList();

            // Outside taps never close the dialog; whether back or cancel can close it depends on
            // the cancelable field set before createDialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Wraps the entries from buildItems in a ViewItemAdapter using the item layout
         * "ew_button_item". The binder fills each cell from one of two sets of resource names held
         * in the entry's DialogInfo, chosen by isVisible. The manager itself is registered as the
         * click listener, so taps go to onItemClick.
         */
        private void setupList() {
            //需要展示的list数据
            adapter = new ViewItemAdapter<>(activity, buildItems(), "ew_button_item");
            //给adapter设置ViewHolder,用来给item展示view设置数据
            adapter.setItemViewBinder(new ViewItemAdapter.ItemViewBinder<DialogInfo>() {
                @Override
                public void onBind(ViewHolder holder, int position, int viewType, List<DialogInfo> adapterTypeList) {
                    // Reads the entry from the adapter field rather than adapterTypeList, so the
                    // bound data always matches what onItemClick reads for the same position.
                    DialogInfo curBean = adapter.getItem(position);

                    ImageView logoView = (ImageView) holder.getView("ew_item_iv");
                    TextView textView = (TextView) holder.getView("ew_item_tv");
                    // Visible entries are enabled and use subtitle as the background drawable
                    // name, leftText as the logo drawable name, title as the label and extra as
                    // the text color name.
                    if (curBean.isVisible()) {
                        holder.getItemView().setEnabled(true);
                        holder.getItemView().setBackgroundResource(ResourceUtil.getDrawableId(activity, curBean.getSubtitle()));
                        logoView.setImageResource(ResourceUtil.getDrawableId(activity, curBean.getLeftText()));
                        textView.setText(curBean.getTitle());
                        textView.setTextColor(ResourceUtil.getColor(activity, curBean.getExtra()));
                    } else {
                        // Hidden entries stay in the grid but are disabled, with tip, rightText,
                        // message and footer supplying the background, logo, label and color
                        // instead.
                        holder.getItemView().setEnabled(false);
                        holder.getItemView().setBackgroundResource(ResourceUtil.getDrawableId(activity, curBean.getTip()));
                        logoView.setImageResource(ResourceUtil.getDrawableId(activity, curBean.getRightText()));
                        textView.setText(curBean.getMessage());
                        textView.setTextColor(ResourceUtil.getColor(activity, curBean.getFooter()));
                    }
                }
            });
            gridView.setAdapter(adapter);
            // Registering the click listener after setAdapter keeps clicks tied to the adapter
            // just built.
            gridView.setOnItemClickListener(this);
        }

        /**
         * Makes one entry for each enabled config item whose type is 1, -2, 3, 4, 5, 6, 7, 8, 9 or
         * 100, in config order. Disabled items and any other type, for example 2, add nothing. The
         * guest entry, status 101, is always appended last when init data enables guest login.
         * Example: config [3 enabled, 1 disabled, 2 enabled] with guest on gives Facebook then
         * guest. The first constructor argument is the status that onItemClick switches on, so a
         * new case needs a matching case there.
         */
        private List<DialogInfo> buildItems() {
            List<DialogInfo> dataList = new ArrayList<>();

            // The config is read fresh on each build through the application context from
            // AccountRepository, so a new dialog shows the current config.
            for (ThirdLoginConfigItem item : DataManager.getInstance().getAppConfig(AccountRepository.getContext())
                    .getThirdLoginConfig().getItems()) {
                if (item.isEnabled()) {
                    switch (item.getType()) {
                        case 1:
                            // Only Google picks its logo names at build time, through
                            // getGoogleLogoName and the configured logo style.
                            dataList.add(new DialogInfo(
                                    1,
                                    true,
                                    ResourceUtil.getString(activity, "ew_login_with_google"),
                                    ResourceUtil.getString(activity, "ew_login_with_google"),
                                    getGoogleLogoName(true),
                                    getGoogleLogoName(false),
                                    "ew_selector_btn_normal",
                                    "ew_shape_btn_disabled",
                                    "ew_gray_453b54",
                                    "ew_gray_453b54"));
                            break;
                        case -2: // 传承登录
                            dataList.add(new DialogInfo(
                                    -2,
                                    true,
                                    ResourceUtil.getString(activity, "ew_login_with_inheritance_code"),
                                    ResourceUtil.getString(activity, "ew_login_with_inheritance_code"),
                                    "ew_inheritance_logo",
                                    "ew_inheritance_logo",
                                    "ew_selector_btn_normal",
                                    "ew_shape_btn_disabled",
                                    "ew_gray_453b54",
                                    "ew_gray_453b54"));
                            break;
                        case 3:
                            // Facebook is the only entry with its own background selector,
                            // "ew_selector_btn_facebook", and white text; the others share the
                            // normal selector and gray text.
                            dataList.add(new DialogInfo(
                                    3,
                                    true,
                                    ResourceUtil.getString(activity, "ew_login_with_facebook"),
                                    ResourceUtil.getString(activity, "ew_login_with_facebook"),
                                    "ew_logo_facebook_enable",
                                    "ew_logo_facebook_disable",
                                    "ew_selector_btn_facebook",
                                    "ew_shape_btn_disabled",
                                    "ew_white",
                                    "ew_white"));
                            break;
                        case 4:
                            dataList.add(new DialogInfo(
                                    4,
                                    true,
                                    ResourceUtil.getString(activity, "ew_login_with_twitter"),
                                    ResourceUtil.getString(activity, "ew_login_with_twitter"),
                                    "ew_logo_twitter_enable",
                                    "ew_logo_twitter_disable",
                                    "ew_selector_btn_normal",
                                    "ew_shape_btn_disabled",
                                    "ew_gray_453b54",
                                    "ew_gray_453b54"));
                            break;
                        case 5:
                            dataList.add(new DialogInfo(
                                    5,
                                    true,
                                    ResourceUtil.getString(activity, "ew_login_with_hw"),
                                    ResourceUtil.getString(activity, "ew_login_with_hw"),
                                    "ew_hw_logo",
                                    "ew_hw_logo",
                                    "ew_selector_btn_normal",
                                    "ew_shape_btn_disabled",
                                    "ew_gray_453b54",
                                    "ew_gray_453b54"));
                            break;
                        case 6:
                            dataList.add(new DialogInfo(
                                    6,
                                    true,
                                    ResourceUtil.getString(activity, "ew_login_with_apple"),
                                    ResourceUtil.getString(activity, "ew_login_with_apple"),
                                    "ew_logo_apple_enable",
                                    "ew_logo_apple_disable",
                                    "ew_selector_btn_normal",
                                    "ew_shape_btn_disabled",
                                    "ew_gray_453b54",
                                    "ew_gray_453b54"));
                            break;
                        case 7:
                            dataList.add(new DialogInfo(
                                    7,
                                    true,
                                    ResourceUtil.getString(activity, "ew_login_with_line"),
                                    ResourceUtil.getString(activity, "ew_login_with_line"),
                                    "ew_line_logo_enable",
                                    "ew_line_logo_disable",
                                    "ew_selector_btn_normal",
                                    "ew_shape_btn_disabled",
                                    "ew_gray_453b54",
                                    "ew_gray_453b54"));
                            break;
                        case 8:
                            dataList.add(new DialogInfo(
                                    8,
                                    true,
                                    ResourceUtil.getString(activity, "ew_login_with_naver"),
                                    ResourceUtil.getString(activity, "ew_login_with_naver"),
                                    "ew_naver_logo_enable",
                                    "ew_naver_logo_disable",
                                    "ew_selector_btn_normal",
                                    "ew_shape_btn_disabled",
                                    "ew_gray_453b54",
                                    "ew_gray_453b54"));
                            break;
                        case 9:
                            dataList.add(new DialogInfo(
                                    9,
                                    true,
                                    ResourceUtil.getString(activity, "ew_login_with_ry"),
                                    ResourceUtil.getString(activity, "ew_login_with_ry"),
                                    "ew_ry_logo",
                                    "ew_ry_logo",
                                    "ew_selector_btn_normal",
                                    "ew_shape_btn_disabled",
                                    "ew_gray_453b54",
                                    "ew_gray_453b54"));
                            break;
                        // 100 is the plat login. It opens PlatLoginActivity and returns through
                        // handleActivityResult with PlatLoginActivity.RESULT_PLAT_LOGIN.
                        case 100:
                            // The disabled logo name here ends in "disabled", unlike the "disable"
                            // suffix used by the other providers.
                            dataList.add(new DialogInfo(
                                    100,
                                    true,
                                    ResourceUtil.getString(activity, "ew_login_with_plat"),
                                    ResourceUtil.getString(activity, "ew_login_with_plat"),
                                    "ew_logo_plat_enable",
                                    "ew_logo_plat_disabled",
                                    "ew_selector_btn_normal",
                                    "ew_shape_btn_disabled",
                                    "ew_gray_453b54",
                                    "ew_gray_453b54"));
                            break;
                        // Unknown types are skipped without logging, so a misconfigured type
                        // simply leaves its button out.
                        default:
                            break;
                    }
                }
            }

            // The guest entry depends on init data, not on the third-party login config, so it
            // appears even when the config list is empty.
            if (DataManager.getInstance().getInitData(AccountRepository.getContext()).isGuestLoginEnabled()) {
                dataList.add(new DialogInfo(
                        101,
                        true,
                        ResourceUtil.getString(activity, "ew_login_type_guest"),
                        ResourceUtil.getString(activity, "ew_login_type_guest"),
                        "ew_logo_login_guest",
                        "ew_logo_login_guest",
                        "ew_selector_btn_normal",
                        "ew_shape_btn_disabled",
                        "ew_gray_453b54",
                        "ew_gray_453b54"));

            }

            return dataList;
        }

        /**
         * A Google logo style of 1 selects the "ew_google_default_logo" pair; any other value,
         * including an unset default, selects the "ew_google_logo" pair. For example, style 1 with
         * enable false gives "ew_google_default_logo_disable".
         */
        private String getGoogleLogoName(boolean enable) {
            if (SdkConfig.getInstance().getGoogleLogoStyle() == 1) {
                if (enable) {
                    return "ew_google_default_logo_enable";
                } else {
                    return "ew_google_default_logo_disable";
                }

            }
            if (enable) {
                return "ew_google_logo_enable";

            } else {
                return "ew_google_logo_disable";
            }

        }

        /**
         * Uses GGAuthManager when it reports itself available and otherwise falls back to
         * GoogleManager. Both paths show the loading dialog only after the provider succeeds, then
         * send the tokens to loginWithGoogleToken. A failure with an empty message gets the Google
         * failure string before it reaches onLoginError.
         */
        private void loginWithGoogle() {
            if (GGAuthManager.getInstance().isAvailable()) {
                GGAuthManager.getInstance().login(new Callback<GGAuthInfo>() {
                    @Override
                    public void onError(ExError exError) {
                        exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                                ResourceUtil.getString(activity, "ew_sign_in_with_google_fail_title") : exError.getMsg());
                        onLoginError(exError);
                    }

                    @Override
                    public void onSuccess(GGAuthInfo googleLoginData) {
                        showLoading();
                        // The GGAuth path has no email, id or display name, so these are sent as
                        // empty strings and the access token goes into the secret slot.
                        loginWithGoogleToken("", "", googleLoginData.getIdToken(), googleLoginData.getAccessToken(), "");
                    }
                });
            } else {
                GoogleManager.getInstance().login(activity, new Callback<GoogleLoginData>() {
                    @Override
                    public void onError(ExError exError) {
                        // LOGIN_CANCEL is treated as a cancel: it is only logged, so the callback
                        // is not notified and the dialog stays open. The GGAuthManager branch above
                        // has no such filter, so its cancels reach onLoginError.
                        if (exError.getCode() == ErrorCode.LOGIN_CANCEL) {
                            LogUtil.e(TAG, "Google login canceled");
                            return;
                        }
                        exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                                ResourceUtil.getString(activity, "ew_sign_in_with_google_fail_title") : exError.getMsg());
                        onLoginError(exError);
                    }

                    @Override
                    public void onSuccess(GoogleLoginData googleLoginData) {
                        showLoading();
                        // The GoogleManager path fills every field and sends the server auth code,
                        // not an access token, as the secret.
                        loginWithGoogleToken(googleLoginData.getEmail(), googleLoginData.getId(),
                                googleLoginData.getIdToken(), googleLoginData.getServerAuthCode(), googleLoginData.getDisplayName());
                    }
                });
            }
        }

        /**
         * Request codes for the plat and inheritance screens, matched in handleActivityResult to
         * tell their results apart from each other and from the Facebook results handled there.
         */
        private static final int LOGIN_TYPE_PLAT = 1301;
        private static final int LOGIN_TYPE_INHERITANCE = 1302;

        /**
         * Sends the Google identity to UserManager as account type 1, the same number as the
         * Google entry's status. Both outcomes dismiss the loading dialog before notifying, so it
         * never stays open after the result.
         */
        private void loginWithGoogleToken(String userName, String userId, String token, String secret, String displayName) {
            ThirdUserInfo loginInfo = new ThirdUserInfo();
            loginInfo.setThirdName(userName);
            loginInfo.setThirdUid(userId);
            loginInfo.setThirdToken(token);
            loginInfo.setThirdSecret(secret);
            loginInfo.setThirdDisplayName(displayName);
            loginInfo.setAccountType(1);

            UserManager.loginWithThirdParty(activity, loginInfo, new Callback<UserData>() {
                @Override
                public void onError(ExError exError) {
                    dismissLoading();
                    exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                            ResourceUtil.getString(activity, "ew_sign_in_with_google_fail_title") : exError.getMsg());
                    onLoginError(exError);
                }

                @Override
                public void onSuccess(UserData data) {
                    dismissLoading();
                    onLoginSuccess(data);
                }
            });
        }

        /**
         * Starts the inheritance-code screen for result with request code 1302. Nothing happens in
         * this manager until handleActivityResult receives that code.
         */
        private void openInheritanceLogin() {
            InheritanceLoginActivity.start(activity, false, LOGIN_TYPE_INHERITANCE);
        }

        /**
         * Unlike the other providers, Facebook's result is delivered through handleActivityResult,
         * which forwards any result it does not consume to FacebookManager.onActivityResult.
         */
        private void loginWithFacebook() {
            FacebookManager.getInstance().login(activity, true, false, new Callback<FacebookUserData>() {

                @Override
                public void onError(ExError exError) {
                    exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                            ResourceUtil.getString(activity, "ew_sign_in_with_facebook_fail_title") : exError.getMsg());
                    onLoginError(exError);
                }

                @Override
                public void onSuccess(FacebookUserData data) {
                    // Loading starts only once Facebook has returned a user, so a failed or
                    // cancelled provider login never leaves a loading dialog behind.
                    showLoading();
                    ThirdUserInfo loginInfo = new ThirdUserInfo();
                    loginInfo.setThirdName(data.getName());
                    loginInfo.setThirdUid(data.getUserId());
                    loginInfo.setThirdToken(data.getToken());
                    loginInfo.setThirdSecret("");
                    loginInfo.setThirdDisplayName("");
                    // Account type 3 matches the Facebook entry's status; the secret and display
                    // name are sent empty.
                    loginInfo.setAccountType(3);

                    UserManager.loginWithThirdParty(activity, loginInfo, new Callback<UserData>() {
                        @Override
                        public void onError(ExError exError) {
                            dismissLoading();
                            exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                                    ResourceUtil.getString(activity, "ew_sign_in_with_facebook_fail_title") : exError.getMsg());
                            onLoginError(exError);
                        }

                        @Override
                        public void onSuccess(UserData data) {
                            dismissLoading();
                            onLoginSuccess(data);
                        }
                    });
                }
            });

        }

        private void loginWithTwitter() {
        }

        /**
         * Same two-stage flow as the other providers. The Apple result becomes a ThirdUserInfo
         * with account type 6, and Apple's failure string is used when an error has no message.
         */
        private void loginWithApple() {
            AppleLoginManager.getInstance().login(activity, new Callback<AppleUserData>() {
                @Override
                public void onError(ExError exError) {
                    exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                            ResourceUtil.getString(activity, "ew_sign_in_with_apple_fail_title") : exError.getMsg());
                    onLoginError(exError);
                }

                @Override
                public void onSuccess(AppleUserData data) {
                    showLoading();
                    ThirdUserInfo loginInfo = new ThirdUserInfo();
                    loginInfo.setThirdName(data.getUsername());
                    loginInfo.setThirdUid(data.getUserId());
                    loginInfo.setThirdToken(data.getToken());
                    loginInfo.setThirdSecret("");
                    loginInfo.setThirdDisplayName("");
                    loginInfo.setAccountType(6);

                    UserManager.loginWithThirdParty(activity, loginInfo, new Callback<UserData>() {
                        @Override
                        public void onError(ExError exError) {
                            dismissLoading();
                            exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                                    ResourceUtil.getString(activity, "ew_sign_in_with_apple_fail_title") : exError.getMsg());
                            onLoginError(exError);
                        }

                        @Override
                        public void onSuccess(UserData data) {
                            dismissLoading();
                            onLoginSuccess(data);
                        }
                    });
                }
            });

        }

        /**
         * Starts the plat login screen with request code 1301; the account login itself happens
         * later in loginWithPlat, once handleActivityResult gets a user back.
         */
        private void openPlatLogin() {
            PlatLoginActivity.start(activity, LOGIN_TYPE_PLAT);
        }

        /**
         * The LINE display name fills both the name and the display name, the access token is the
         * token, and the account type is 7.
         */
        private void loginWithLine() {
            LineLoginManager.getInstance().login(activity, new Callback<LineUserData>() {
                @Override
                public void onError(ExError exError) {
                    exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                            ResourceUtil.getString(activity, "ew_sign_in_with_line_fail_title") : exError.getMsg());
                    onLoginError(exError);
                }

                @Override
                public void onSuccess(LineUserData data) {
                    showLoading();
                    ThirdUserInfo loginInfo = new ThirdUserInfo();
                    loginInfo.setThirdName(data.getDisplayName());
                    loginInfo.setThirdUid(data.getUserId());
                    loginInfo.setThirdToken(data.getAccessToken());
                    loginInfo.setThirdSecret("");
                    loginInfo.setThirdDisplayName(data.getDisplayName());
                    loginInfo.setAccountType(7);

                    UserManager.loginWithThirdParty(activity, loginInfo, new Callback<UserData>() {
                        @Override
                        public void onError(ExError exError) {
                            dismissLoading();
                            exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                                    ResourceUtil.getString(activity, "ew_sign_in_with_line_fail_title") : exError.getMsg());
                            onLoginError(exError);
                        }

                        @Override
                        public void onSuccess(UserData data) {
                            dismissLoading();
                            onLoginSuccess(data);
                        }
                    });
                }
            });
        }

        private void loginWithNaver() {
            NaverLoginManager.getInstance().login(activity, new Callback<NaverUserData>() {
                @Override
                public void onError(ExError exError) {
                    exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                            ResourceUtil.getString(activity, "ew_sign_in_with_naver_fail_title") : exError.getMsg());
                    onLoginError(exError);
                }

                @Override
                public void onSuccess(NaverUserData data) {
                    showLoading();
                    ThirdUserInfo loginInfo = new ThirdUserInfo();
                    loginInfo.setThirdName(data.getName());
                    loginInfo.setThirdUid(data.getUserId());
                    loginInfo.setThirdToken(data.getAccessToken());
                    // Naver is the one provider here that also sends a token secret, taken from
                    // the Naver user data.
                    loginInfo.setThirdSecret(data.getTokenSecret());
                    loginInfo.setThirdDisplayName("");
                    loginInfo.setAccountType(8);

                    UserManager.loginWithThirdParty(activity, loginInfo, new Callback<UserData>() {
                        @Override
                        public void onError(ExError exError) {
                            dismissLoading();
                            exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                                    ResourceUtil.getString(activity, "ew_sign_in_with_naver_fail_title") : exError.getMsg());
                            onLoginError(exError);
                        }

                        @Override
                        public void onSuccess(UserData data) {
                            dismissLoading();
                            onLoginSuccess(data);
                        }
                    });
                }
            });
        }

        /**
         * The Huawei proxy result supplies only an open id and display name, so the token and
         * secret are sent empty and the account type is 5.
         */
        private void loginWithHw() {
            HwSdkProxy.getInstance().login(activity, new Callback<HwUserData>() {
                @Override
                public void onError(ExError exError) {
                    exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                            ResourceUtil.getString(activity, "ew_error_hw_login_fail") : exError.getMsg());
                    onLoginError(exError);
                }

                @Override
                public void onSuccess(HwUserData data) {
                    showLoading();

                    ThirdUserInfo loginInfo = new ThirdUserInfo();
                    loginInfo.setThirdName(data.getDisplayName());
                    loginInfo.setThirdUid(data.getOpenId());
                    loginInfo.setThirdToken("");
                    loginInfo.setThirdSecret("");
                    loginInfo.setThirdDisplayName(data.getDisplayName());
                    loginInfo.setAccountType(5);

                    UserManager.loginWithThirdParty(activity, loginInfo, new Callback<UserData>() {
                        @Override
                        public void onError(ExError exError) {
                            dismissLoading();
                            exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                                    ResourceUtil.getString(activity, "ew_error_hw_login_fail") : exError.getMsg());
                            onLoginError(exError);
                        }

                        @Override
                        public void onSuccess(UserData data) {
                            dismissLoading();
                            onLoginSuccess(data);
                        }
                    });
                }
            });
        }

        /**
         * The app id and key come from SdkConfig, and no activity is passed to RyLoginManager; the
         * resulting open id and access token are sent as account type 9.
         */
        private void loginWithRy() {
            RyLoginManager.getInstance().login(SdkConfig.getInstance().getRyAppId(), SdkConfig.getInstance().getRyAppKey(),
                    new Callback<RyUserData>() {
                @Override
                public void onError(ExError exError) {
                    exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                            ResourceUtil.getString(activity, "ew_error_ry_login_fail") : exError.getMsg());
                    onLoginError(exError);
                }

                @Override
                public void onSuccess(RyUserData data) {
                    showLoading();
                    ThirdUserInfo loginInfo = new ThirdUserInfo();
                    loginInfo.setThirdName(data.getName());
                    loginInfo.setThirdUid(data.getOpenId());
                    loginInfo.setThirdToken(data.getAccessToken());
                    loginInfo.setThirdSecret("");
                    loginInfo.setThirdDisplayName("");
                    loginInfo.setAccountType(9);

                    UserManager.loginWithThirdParty(activity, loginInfo, new Callback<UserData>() {
                        @Override
                        public void onError(ExError exError) {
                            dismissLoading();
                            exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                                    ResourceUtil.getString(activity, "ew_error_ry_login_fail") : exError.getMsg());
                            onLoginError(exError);
                        }

                        @Override
                        public void onSuccess(UserData data) {
                            dismissLoading();
                            onLoginSuccess(data);
                        }
                    });
                }
            });
        }

        private void loginAsGuest() {
            // Guest login has no provider step, so loading is shown before calling
            // UserManager.loginByAccount with empty credentials and the guest flag set to true.
            showLoading();
            //登录
            UserManager.loginByAccount(activity, "", "", true, new Callback<UserData>() {

                @Override
                public void onError(ExError exError) {
                    dismissLoading();
                    exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                            ResourceUtil.getString(activity, "ew_error_login_fail") : exError.getMsg());
                    onLoginError(exError);
                }

                @Override
                public void onSuccess(UserData userData) {
                    dismissLoading();
                    onLoginSuccess(userData);
                }
            });
        }


        /**
         * Does nothing when AccountRepository reports the activity invalid; otherwise the work is
         * posted to the activity's UI thread. A LoadingDialog is built only when none exists, so
         * msg is used only for a new dialog and an existing one is shown again unchanged.
         */
        protected void showLoadingMessage(final String msg) {
            if (!AccountRepository.isActivityValid(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog.Builder(activity).setMessage(msg).build();
                    }
                    loadingDialog.show();
                }
            });
        }

        /**
         * Every caller in this class passes no message, so the loading dialog is built with a null
         * message.
         */
        public void showLoading() {
            showLoadingMessage(null);
        }

        /**
         * Posted to the UI thread like showLoadingMessage, so a dismiss issued after a show runs
         * after it. Clearing the field makes the next showLoading build a new dialog. For example,
         * show, dismiss, then show again gives two separate LoadingDialog instances.
         */
        public void dismissLoading() {
            if (!AccountRepository.isActivityValid(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            });
        }

        /**
         * Closes the selection dialog, if showing, before handing the user to the callback. The
         * callback field is not cleared, so any later result still goes to the same caller.
         */
        private void onLoginSuccess(UserData userData) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (null != callback) {
                callback.onSuccess(userData);
            }
        }

        /**
         * Any provider or server error also closes the selection dialog, so the user has to call
         * login again to retry. exError is passed on as received and may be null when it comes
         * from login.
         */
        private void onLoginError(ExError exError) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (null != callback) {
                callback.onError(exError);
            }
        }

        /**
         * Closes the dialog without notifying the callback, unlike the close control set up in
         * createDialog.
         */
        public void dismissDialog() {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public SDKDialog getDialog() {
            return dialog;
        }

        /**
         * Must be called before createDialog, which reads the field when it builds the dialog.
         */
        LoginOptionsManager setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Dispatches on the tapped entry's status, which uses the same codes that buildItems
         * assigned. A status with no case, or Twitter's empty method, does nothing, and the dialog
         * stays open.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DialogInfo curBean = adapter.getItem(position);
            switch (curBean.getStatus()) {
                case 100:
                    openPlatLogin();
                    break;
                case -2:
                    openInheritanceLogin();
                    break;
                case 1:
                    loginWithGoogle();
                    break;
                case 3:
                    loginWithFacebook();
                    break;

                case 4:
                    loginWithTwitter();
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
                case 9:
                    loginWithRy();
                    break;
                case 101:
                    loginAsGuest();
                    break;
                default:
                    break;
            }
        }

        /**
         * Handles results in order: inheritance success, then a plat result carrying data, and
         * anything else goes to FacebookManager. The activity parameter shadows the field, so the
         * user read from DataManager uses the activity passed here, not the stored one.
         */
        public void handleActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
            // RESULT_LOGIN_SUCCESS from the inheritance screen means success. The user is then read
            // from DataManager, not from the intent, and the result is not forwarded to Facebook.
            if (requestCode == LOGIN_TYPE_INHERITANCE && resultCode == InheritanceLoginActivity.RESULT_LOGIN_SUCCESS) {
                //来自传承码登录
                LogUtil.d(TAG, "reset inheritance");
                // The inheritance screen has already stored the account, so success is reported
                // straight away with no loading dialog and no further server call.
                UserData userData = DataManager.getInstance().getUserData(activity);
                onLoginSuccess(userData);
                return;
            }

            // RESULT_PLAT_LOGIN with a non-null intent carries the user under the extra key
            // KEY_PLAT_USER. Any result matching this branch returns here, so it never reaches
            // Facebook.
            if (requestCode == LOGIN_TYPE_PLAT && resultCode == PlatLoginActivity.RESULT_PLAT_LOGIN && data != null) {
                //从平台登录返回
                PlatUserData userData = (PlatUserData) data.getSerializableExtra(PlatLoginActivity.KEY_PLAT_USER);
                LogUtil.d(TAG, "reset plat");
                if (userData != null) {
                    // A non-null plat user starts the server login; a null user returns without
                    // any callback, leaving the selection dialog as it was.
                    loginWithPlat(userData);
                } //userData==null就继续停留在了选择登录
                return;
            }

            //facebook登录
            FacebookManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }

        /**
         * Sends the plat account to UserManager as account type 100, matching the plat entry's
         * status, with loading shown for the whole request.
         */
        private void loginWithPlat(PlatUserData userData) {
            showLoading();
            ThirdUserInfo loginInfo = new ThirdUserInfo();
            loginInfo.setThirdName(userData.getUsername());
            // The plat username fills both the name and the uid, since PlatUserData is only read
            // here for a username and a token.
            loginInfo.setThirdUid(userData.getUsername());
            loginInfo.setThirdToken(userData.getToken());
            loginInfo.setThirdSecret("");
            loginInfo.setThirdDisplayName("");
            loginInfo.setAccountType(100);

            UserManager.loginWithThirdParty(activity, loginInfo, new Callback<UserData>() {
                @Override
                public void onError(ExError exError) {
                    dismissLoading();
                    exError.setMsg(TextUtils.isEmpty(exError.getMsg()) ?
                            ResourceUtil.getString(activity, "ew_sign_in_with_plat_fail_title") : exError.getMsg());
                    onLoginError(exError);
                }

                @Override
                public void onSuccess(UserData data) {
                    dismissLoading();
                    onLoginSuccess(data);
                }
            });
        }
    }


}

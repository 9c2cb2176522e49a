/*
 * Shows a phone verification dialog that cannot be cancelled. "Get code" validates the phone field
 * and requests an SMS for "84" plus the trimmed number. On success it starts a 60-second countdown
 * in the shared CountdownManager, whose callbacks grey out and lock the code button until it ends.
 * Submit validates the phone and code, then verifies them with the server. On success the
 * countdown stops, the dialog closes and the callback receives true. Request errors hide the
 * loading dialog and show the server message, leaving this dialog open.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ew.intl.R;
import com.ew.intl.api.EwApiRequests;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.util.CountdownCallbacks;
import com.ew.intl.util.CountdownManager;
import com.ew.intl.util.LogUtil;

// 越南BH手机号认证弹窗
public class VnBhPhoneAuthDialog extends BaseDialog implements CountdownCallbacks.Listener {
    private static final String TAG = LogUtil.makeTag("VnBhPhoneAuthDialog");

    private EditText phoneEt;

    private EditText codeEt;

    private Button codeButton;

    // 输入的手机号码
    private String phoneNumber;

    // 验证码
    private String verifyCode;

    /**
     * Receives onSuccess(true) only after verification succeeds; request errors do not reach it.
     */
    private Callback<Boolean> callback;

    /**
     * 设置回调
     */
    public void setCallback(Callback<Boolean> callback) {
        this.callback = callback;
    }

    public VnBhPhoneAuthDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ew_dialog_vnbh_auth_phone);
        prepareContent(savedInstanceState);
        initViews();
        // Registered after initViews because the countdown callbacks write to codeButton.
        setupSmsListener();
    }

    @Override
    public void onBackPressed() {
        // 手机号认证弹窗，不可以使用back键
    }

    public static void show(final Activity activity, final Callback<Boolean> callback) {
        AccountRepository.runOnUiThread(() -> createAndShow(activity, callback));
    }

    /**
     * 初始化手机号认证view，
     * 打开弹窗
     */
    private static void createAndShow(Activity activity, Callback callback) {
        // Touch-outside and cancel are both off, so the dialog closes through finishWithSuccess.
        VnBhPhoneAuthDialog dialog = new VnBhPhoneAuthDialog(activity, R.style.ew_style_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOwnerActivity(activity);
        dialog.setCallback(callback);
        dialog.show();
    }

    /**
     * Empty, and savedInstanceState is unused.
     */
    private void prepareContent(Bundle savedInstanceState) {
    }

    /**
     * 注册倒计时监听
     */
    private void setupSmsListener() {
        registerSmsListener();
    }

    private void initViews() {
        phoneEt = findViewById(R.id.ew_phone_et);
        codeEt = findViewById(R.id.ew_code_et);
        codeButton = findViewById(R.id.ew_code_btn);
        codeButton.setOnClickListener(this::onCodeClick);
        findViewById(R.id.ew_submit_btn).setOnClickListener(v -> submitVerifyCode());

    }

    /**
     * 注册倒计时监听
     */
    private void registerSmsListener() {
        // Registers this dialog as a listener with the singleton CountdownManager, whose callbacks
        // drive the code button.
        CountdownManager.getInstance().registerListener(this);
    }

    private void startCountdown() {
        // Sixty seconds, with this dialog also passed as the listener.
        CountdownManager.getInstance().startCountdown(60, this);
    }

    private void stopCountdown() {
        CountdownManager.getInstance().stopCountdown();
    }

    /**
     * 点击获取按钮时
     */
    private void onCodeClick(View view) {
        requestCode();
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode() {
        // Both fields are required here; checkInput also stores the trimmed phoneNumber and
        // verifyCode used below.
        if (!checkInput(true, true)) {
            return;
        }

        LoadingManager.getInstance().showLoading(getActivity());
        // The prefix is joined as text, for example "912345678" becomes "84912345678".
        EwApiRequests.verifyPhoneCode(AccountRepository.getContext(), "84" + phoneNumber, verifyCode, new Callback<Void>() {
            @Override
            public void onError(ExError error) {
                // The loading dialog is hidden first on both paths, so an error toast is not
                // covered.
                LoadingManager.getInstance().dismissDialog();
                showToast(error.getMsg());
            }

            @Override
            public void onSuccess(Void data) {
                LoadingManager.getInstance().dismissDialog();
                // The countdown stops because the code has been accepted and the dialog is about
                // to close.
                stopCountdown();
                finishWithSuccess();
            }
        });

    }

    private void requestCode() {
        // Only the phone is checked; the code field may still be empty.
        if (!checkInput(true, false)) {
            return;
        }

        LoadingManager.getInstance().showLoading(getActivity());
        EwApiRequests.sendPhoneCode(AccountRepository.getContext(), "84" + phoneNumber, new Callback<Void>() {
            @Override
            public void onError(ExError error) {
                LoadingManager.getInstance().dismissDialog();
                showToast(error.getMsg());
            }

            @Override
            public void onSuccess(Void data) {
                LoadingManager.getInstance().dismissDialog();
                // The countdown starts only once the server accepts the send, so a failed request
                // leaves the button usable.
                startCountdown();
                showToast(getString("ew_code_send_success"));
            }
        });
    }

    /**
     * 关闭弹窗并回调认证成功
     */
    private void finishWithSuccess() {
        // Closes before the callback, so the caller acts with this dialog already gone.
        dismiss();

        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    /**
     * 校验，输入的手机号码或者验证码是否为空
     */
    private boolean checkInput(boolean showToast, boolean checkCode) {
        // Writes the field even when validation fails. When checkCode is false, verifyCode keeps
        // its previous value.
        phoneNumber = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            if (showToast) {
                showToastRes(R.string.ew_vn_bh_auth_phone_input_hint);
            }
            return false;
        }

        if (checkCode) {
            verifyCode = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                if (showToast) {
                    showToastRes(R.string.ew_vn_bh_auth_phone_code_hint);
                }
                return false;
            }
        }

        return true;
    }

    // ==================== 倒计时回调 ====================
    @Override
    public void onCountdownStart() {
        // Start and tick both lock and grey the button, so it stays disabled whichever callback
        // arrives first.
        codeButton.setClickable(false);
        codeButton.setTextColor(getColor("ew_gray_999999"));
    }

    @Override
    public void onCountdownTick(int secondsRemaining) {
        codeButton.setClickable(false);
        codeButton.setTextColor(getColor("ew_gray_999999"));
        // Shows the remaining seconds, for example 42, through the formatted countdown string.
        codeButton.setText(getFormattedString("ew_vn_bh_auth_phone_get_code_countdown", secondsRemaining));
    }

    @Override
    public void onCountdownFinish() {
        // Unlocks the button and restores its colour and label for another request.
        codeButton.setClickable(true);
        codeButton.setTextColor(getColor("ew_white"));
        codeButton.setText(getString("ew_vn_bh_auth_phone_get_code_btn"));
    }

}

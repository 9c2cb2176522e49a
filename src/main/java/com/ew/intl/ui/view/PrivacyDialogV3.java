/*
 * Shows a non-cancelable consent dialog whose text, formatted with the app name, holds two
 * tappable phrases that open the user agreement and privacy URLs in CommonWebActivity.
 * showPrivacyDialog creates and configures it on the UI thread; onCreate then sets the layout,
 * restores saved URLs and binds the text and buttons. Agreeing records consent through
 * AccountRepository, reports true to the callback and dismisses; disagreeing hands this dialog to
 * PrivacyFunc's exit dialog. The two URLs travel through the instance state bundle so they survive
 * recreation.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.logic.privacy.PrivacyFunc;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.ui.activity.CommonWebActivity;
import com.ew.intl.util.ClickUtils;
import com.ew.intl.util.ResourceUtil;

/**
 * 隐私协议/用户协议弹窗
 */
public class PrivacyDialogV3 extends BaseDialog {

    /**
     * Bundle keys shared by onSaveInstanceState and restoreState for the two URLs.
     */
    public static final String KEY_PRIVACY_URL = "privacyUrl";
    public static final String KEY_UA_URL = "uaUrl";

    private String privacyUrl = "";
    private String uaUrl = "";
    private SimpleCallback<Boolean> callback;

    public PrivacyDialogV3(Context context) {
        super(context);
    }

    public PrivacyDialogV3(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Finds each link phrase by its first occurrence in the formatted content and covers that
     * range with a ClickableSpan and a colour span. For example, with content "Read Terms and
     * Privacy" and agreement link text "Terms", start is 5 and the span covers 5 to 10. Matching
     * is by plain text, so both link strings must appear verbatim in the formatted content.
     */
    private Spannable buildPrivacySpannable() {
        String uaLink = getString("ew_user_agreement_link");
        String privacyLink = getString("ew_privacy_link");
        String content = getFormattedString("ew_privacy_content_v3",SdkConfig.getInstance().getAppName());
        Spannable spannable = new SpannableString(content);
        final int start = content.indexOf(uaLink);
        int startPrivacy = content.indexOf(privacyLink);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps ClickableSpan's default link styling from super but removes the underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, start + uaLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openPrivacyLink();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, startPrivacy, startPrivacy + privacyLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both phrases get the same named main colour, applied as spans separate from the click
        // handling.
        spannable.setSpan(new ForegroundColorSpan(getColor("ew_color_main")), start, start + uaLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getColor("ew_color_main")), startPrivacy, startPrivacy + privacyLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Reads privacyUrl at tap time, so the latest value set or restored is the one opened.
     */
    private void openPrivacyLink() {
        CommonWebActivity.start(getActivity(), null, privacyUrl, false);
    }

    private void openUserAgreement() {
        CommonWebActivity.start(getActivity(), null, uaUrl, false);
    }

    private void bindViews() {
        TextView contentTv = findViewByName("ew_content_tv");
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the phrases
        // would be coloured but not respond.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(buildPrivacySpannable());
        Button submitBt = findViewByName("ew_submit_btn");
        submitBt.setOnClickListener(v -> agreeAndContinue());
        Button disagreeBt = findViewByName("ew_disagree_btn");
        // This dialog is not dismissed here; the owner activity and the dialog itself go to
        // PrivacyFunc's exit dialog.
        disagreeBt.setOnClickListener(v -> {
            PrivacyFunc.getInstance().showExitDialog(getOwnerActivity(), this);
        });
    }

    private void agreeAndContinue() {
        // Taps that ClickUtils.isFastClick flags are dropped, so a rapid repeat does not record
        // consent or call back a second time.
        if (ClickUtils.isFastClick()) {
            return;
        }
        AccountRepository.agreePrivacy(AccountRepository.getContext());
        if (callback != null) {
            // The callback receives true before dismiss() runs.
            callback.callback(true);
        }
        dismiss();
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setUaUrl(String uaUrl) {
        this.uaUrl = uaUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("ew_dialog_privacy_v3"));
        // On recreation the saved URLs replace the values given through the setters.
        restoreState(savedInstanceState);
        bindViews();
        initExtras();
    }

    public void setCallback(SimpleCallback<Boolean> callback) {
        this.callback = callback;
    }

    private void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        privacyUrl = bundle.getString(KEY_PRIVACY_URL, "");
        uaUrl = bundle.getString(KEY_UA_URL, "");
    }

    @Override
    public Bundle onSaveInstanceState() {
        // Only the two URLs go into the bundle; the callback and owner activity are not part of
        // it.
        Bundle bundle = super.onSaveInstanceState();
        //保存变量值到bundle
        bundle.putString(KEY_PRIVACY_URL, privacyUrl);
        bundle.putString(KEY_UA_URL, uaUrl);
        return bundle;
    }

    private void initExtras() {
    }

    /**
     * Back is swallowed, and with setCancelable(false) from showPrivacyDialog the user leaves
     * through the agree or disagree button.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    public static void showPrivacyDialog(Activity activity, String privacyUrl, String uaUrl, SimpleCallback<Boolean> callback) {
        // Everything runs inside AccountRepository.runOnUiThread, so this may be called from any
        // thread; the owner activity is set before show() because link taps and the disagree path
        // read it.
        AccountRepository.runOnUiThread(() -> {
            PrivacyDialogV3 dialog = new PrivacyDialogV3(activity, ResourceUtil.getStyleId(AccountRepository.getContext(), "ew_style_dialog"));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOwnerActivity(activity);
            dialog.setPrivacyUrl(privacyUrl);
            dialog.setUaUrl(uaUrl);
            dialog.setCallback(callback);
            dialog.show();
        });
    }
}

/*
 * Consent dialog variant whose whole body is HTML: each anchor in it becomes a coloured,
 * non-underlined link that opens its href in CommonWebActivity. showPrivacyDialog builds it on the
 * UI thread from a PrivacyData's content; onCreate sets the layout, restores saved content, then
 * builds the text and binds the agree and disagree buttons. Agreeing records consent, reports true
 * and dismisses; disagreeing defers to PrivacyFunc's exit dialog, and back is ignored. The HTML
 * string is kept in the instance state bundle across recreation.
 */
package com.ew.intl.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.ew.intl.bean.PrivacyData;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.privacy.PrivacyFunc;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.ui.activity.CommonWebActivity;
import com.ew.intl.util.ClickUtils;
import com.ew.intl.util.ResourceUtil;

/**
 * 隐私协议/用户协议弹窗，内容为HTML文本
 */
public class PrivacyDialogV4 extends BaseDialog {
    /**
     * Raw HTML text, passed in through setContent; empty until setContent or restoreState fills
     * it.
     */
    private String content = "";
    public static final String KEY_CONTENT = "content";
    private SimpleCallback<Boolean> callback;

    public PrivacyDialogV4(Context context) {
        super(context);
    }

    public PrivacyDialogV4(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * data.getContent() is read inside the UI-thread task, so data must be non-null when that task
     * runs; cancelation is off, leaving the two buttons as the way out.
     */
    public static void showPrivacyDialog(Activity activity, PrivacyData data, SimpleCallback<Boolean> cb) {
        AccountRepository.runOnUiThread(() -> {
            PrivacyDialogV4 dialog = new PrivacyDialogV4(activity, ResourceUtil.getStyleId(AccountRepository.getContext(), "ew_style_dialog"));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOwnerActivity(activity);
            dialog.setCallback(cb);
            dialog.setContent(data.getContent());
            dialog.show();
        });
    }

    /**
     * Parses the HTML so each anchor becomes a URLSpan, then swaps every URLSpan for a
     * ClickableSpan over the same range and flags plus a main-colour span. For example, "See <a
     * href="u">Terms</a>" parses to "See Terms", the span covers 4 to 9, and tapping it opens u in
     * CommonWebActivity.
     */
    private Spannable buildContentSpannable() {
        // 解析文本中的<a>标签
        Spanned htmlContent = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY);
        // The parsed result is typed as Spanned, so it is copied into a mutable SpannableString
        // before spans are added or removed.
        Spannable spannableHtmlContent = new SpannableString(htmlContent);
        URLSpan[] urlSpans = spannableHtmlContent.getSpans(0, htmlContent.length(), URLSpan.class);
        if (urlSpans != null) {
            for (URLSpan span : urlSpans) {
                int start = spannableHtmlContent.getSpanStart(span);
                int end = spannableHtmlContent.getSpanEnd(span);
                int flags = spannableHtmlContent.getSpanFlags(span);
                spannableHtmlContent.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The anonymous span keeps a reference to the URLSpan, so its URL stays
                        // readable after that span is removed from the text.
                        CommonWebActivity.start(getActivity(), null, span.getURL(), false);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, start, end, flags);
                spannableHtmlContent.setSpan(new ForegroundColorSpan(getColor("ew_color_main")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Removing the URLSpan leaves the ClickableSpan as the only handler for the range,
                // so a tap opens CommonWebActivity instead of URLSpan's own view intent.
                spannableHtmlContent.removeSpan(span);
            }
        }
        return spannableHtmlContent;
    }

    private void bindViews() {
        TextView contentTv = findViewByName("ew_content_tv");
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(buildContentSpannable());
        Button submitBt = findViewByName("ew_submit_btn");
        submitBt.setOnClickListener(v -> agreeAndContinue());
        Button disagreeBt = findViewByName("ew_disagree_btn");
        disagreeBt.setOnClickListener(v -> {
            PrivacyFunc.getInstance().showExitDialog(getOwnerActivity(), this);
        });
    }

    private void agreeAndContinue() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        AccountRepository.agreePrivacy(AccountRepository.getContext());
        if (callback != null) {
            callback.callback(true);
        }
        dismiss();
    }

    /**
     * Returns this for chaining; content is read only when onCreate builds the text, so it must be
     * set before the dialog is first shown.
     */
    public PrivacyDialogV4 setContent(String url) {
        content = url;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("ew_dialog_privacy_v4"));
        // restoreState runs before bindViews because bindViews reads content once to build the
        // text; reversed, a recreated dialog would render the value from before restoring.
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
        content = bundle.getString(KEY_CONTENT, "");
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        //保存变量值到bundle
        bundle.putString(KEY_CONTENT, content);
        // Only the HTML content is saved; the callback and owner activity are not part of the
        // bundle.
        return bundle;
    }

    private void initExtras() {
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

}

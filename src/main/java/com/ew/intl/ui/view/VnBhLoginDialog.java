/*
 * Shows a login dialog that cannot be backed out of and prefills the most recent saved account,
 * plus its password if the save-password box was checked last time. A dropdown of recent accounts,
 * anchored on the account input bar, lets the user pick an entry or delete one. Picking fills both
 * fields; deleting rewrites the stored list. On login, the credentials go to the front of the
 * saved list and the checkbox state is stored, then LoginPopup takes over with the same callback.
 * Register instead opens VnBhRegisterDialog, and suppressAccountClear lets code-driven account
 * changes keep the password while user edits clear it.
 */
package com.ew.intl.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ew.intl.R;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.SharedPrefsUtil;
import com.ew.intl.vnbh.SavedAccount;

import java.util.ArrayList;
import java.util.List;

// 越南BH登录弹窗
public class VnBhLoginDialog extends BaseDialog implements ImageCheckBox.CheckBoxListener {
    private static final String TAG = LogUtil.makeTag("VnBhLoginDialog");

    private EditText accountEt;
    private EditText passwordEt;

    private ImageCheckBox savePswCheckBox;

    private View inputBar; // 下拉菜单anchor：账号输入框外层容器

    private ImageView arrowView;

    private AccountPopup accountPopup;

    /**
     * In-memory copy of the saved accounts. saveAccount keeps it newest first, index 0 is
     * prefilled on open, and every change is written back through SavedAccount.saveAll.
     */
    private final List<SavedAccount> accountList = new ArrayList<>();

    /**
     * Passed unchanged to LoginPopup or VnBhRegisterDialog; this dialog never invokes it itself.
     */
    private Callback<Boolean> callback;

    // 为true时，账号文本变化不清空密码
    private boolean suppressAccountClear;

    public VnBhLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Empty override, so the back key does nothing; together with setCancelable(false) in show,
     * the user must log in or register to leave.
     */
    @Override
    public void onBackPressed() {
        // Don't allow back
    }

    /**
     * 获取最近登录账号
     */
    private void loadAccounts(Bundle savedInstanceState) {
        // Appends without clearing and ignores savedInstanceState; onCreate calls it once per
        // dialog instance, so the list starts empty.
        accountList.addAll(SavedAccount.loadAll());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ew_dialog_vnbh_login);
        // Accounts load before the views and restoreSavedLogin runs last, because it needs both
        // the list and the bound views.
        loadAccounts(savedInstanceState);
        initViews();

        restoreSavedLogin();
    }

    /**
     * 初始化view
     *
     * 设置最近登录的账号，和相应的密码
     */
    private void restoreSavedLogin() {
        // The checkbox starts from the choice stored at the last login or register, and is false
        // the first time.
        boolean savePsw = SharedPrefsUtil.getBooleanWithDefault("save_psw_checked", Boolean.FALSE);

        savePswCheckBox.init(R.drawable.ew_checkbox_checked, R.drawable.ew_checkbox_uncheck, savePsw, this);

        if (!accountList.isEmpty()) {
            showView(arrowView);

            // Set just before the code-driven setText, so the watcher skips its password clear and
            // consumes the flag on this change.
            suppressAccountClear = true;
            accountEt.setText(accountList.get(0).getAccount());
            if (savePswCheckBox.isChecked()) {
                passwordEt.setText(accountList.get(0).getPassword());
            }
        } else {
            hideView(arrowView, true);
        }
    }

    private void initViews() {
        ImageView logoIv = findViewById(R.id.ew_logo_iv);
        // The logo drawable is looked up by name at runtime, and a zero id is treated as no logo.
        int logoResId = ResourceUtil.getDrawableId(getContext(), "ew_login_logo");
        if (logoResId != 0) {
            logoIv.setImageResource(logoResId);
            showView(logoIv);
        } else {
            hideView(logoIv, false);
        }

        // 账号输入框外层容器，作为下拉菜单的锚点
        inputBar = findViewById(R.id.ew_account_input_bar);
        accountEt = findViewById(R.id.ew_account_et);
        accountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // suppressAccountClear = true 时（代码填充账号）不清密码
                if (!suppressAccountClear) {
                    passwordEt.setText("");
                }
                // Reset after every change, so only one programmatic setText is exempt. Example:
                // picking "abc" from the popup keeps its password, but typing "d" afterwards
                // clears the password.
                suppressAccountClear = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEt = findViewById(R.id.ew_psw_et);

        savePswCheckBox = findViewById(R.id.ew_checkbox);
        // The whole save-password row toggles the box. onCheckChanged is empty, so the state is
        // only read when login or register is tapped.
        findViewById(R.id.ew_save_psw_bar).setOnClickListener(v -> savePswCheckBox.toggle());

        findViewById(R.id.ew_login_btn).setOnClickListener(v -> doLogin());
        findViewById(R.id.ew_register_btn).setOnClickListener(v -> openRegisterDialog());

        arrowView = findViewById(R.id.ew_arrow_iv);
        arrowView.setOnClickListener(v -> showAccountPopup());
    }

    // 点击登录
    private void doLogin() {
        if (!validateInput(true)) {
            return;
        }

        // Both values are trimmed, and LoginPopup receives the full password even when it is not
        // saved; saveAccount stores its own copy.
        SavedAccount loginAccount = new SavedAccount();
        loginAccount.setAccount(accountEt.getText().toString().trim());
        loginAccount.setPassword(passwordEt.getText().toString().trim());

        saveAccount(loginAccount, savePswCheckBox.isChecked());
        SharedPrefsUtil.putBoolean("save_psw_checked", savePswCheckBox.isChecked());

        // The dialog closes before LoginPopup opens, using the owner activity set in show.
        dismiss();
        LoginPopup.showLoginPopup(getOwnerActivity(), loginAccount, savePswCheckBox.isChecked(), callback);
    }

    /**
     * 点击注册
     * 打开注册弹窗
     */
    private void openRegisterDialog() {
        dismiss();
        // Stores the checkbox state just like login does, and forwards it to the register dialog.
        SharedPrefsUtil.putBoolean("save_psw_checked", savePswCheckBox.isChecked());
        VnBhRegisterDialog.show(getOwnerActivity(), savePswCheckBox.isChecked(), callback);
    }

    /**
     * 点击小圆锥
     * 弹出最近账号的下拉菜单
     */
    private void showAccountPopup() {
        hideKeyboard();
        // A new popup is built on every tap with the current list. The field keeps it so the
        // listener can update or dismiss it.
        accountPopup = new AccountPopup(getActivity(), inputBar, accountList, new AccountPopup.AccountPopupListener() {
            @Override
            public void onBeforeShow() {
                rotateArrow(true);
            }

            @Override
            public void onAccountSelected(SavedAccount account) {
                // Null or blank entries fill nothing, but the popup is still dismissed.
                if (account != null && !TextUtils.isEmpty(account.getAccount())) {
                    // 设为true，防止输入账号触发清空密码
                    suppressAccountClear = true;
                    accountEt.setText(account.getAccount());
                    // The stored password is empty for accounts saved while the box was unchecked.
                    passwordEt.setText(account.getPassword());
                    moveCursorToEnd(accountEt);
                }
                accountPopup.dismiss();
                accountPopup = null;
            }

            @Override
            public void onAccountDeleted(SavedAccount account) {
                // Removes the entry, refreshes the open popup and persists the shorter list right
                // away.
                accountList.remove(account);
                accountPopup.updateAccounts(accountList);
                SavedAccount.saveAll(accountList);
                // If the deleted account is the one currently typed, both fields are cleared; the
                // flag avoids a redundant clear from the watcher.
                if (TextUtils.equals(accountEt.getText().toString(), account.getAccount())) {
                    suppressAccountClear = true;
                    accountEt.setText("");
                    passwordEt.setText("");
                }
            }

            @Override
            public void onDismiss() {
                rotateArrow(false);
                // Deleting the last entry hides the arrow, so an empty dropdown cannot be opened.
                if (accountList.isEmpty()) {
                    hideView(arrowView, true);
                }
            }
        });
        accountPopup.show();
    }

    private boolean validateInput(boolean showToast) {
        String account = accountEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();

        // The account is checked before the password, so with both fields empty only the account
        // error appears.
        if (TextUtils.isEmpty(account)) {
            if (showToast) {
                showToast(getStringFormatted(R.string.ew_vn_bh_err_account_empty));
            }
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            if (showToast) {
                showToast(getStringFormatted(R.string.ew_vn_bh_err_psw_empty));
            }
            return false;
        }

        return true;
    }

    private void rotateArrow(boolean isExpand) {
        // Expanding rotates 0→180 degrees and collapsing rotates 180→0 over 300 ms, always from a
        // fixed start angle.
        float startAngle = isExpand ? 0f : 180f;
        float endAngle = isExpand ? 180f : 0f;

        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "rotation", startAngle, endAngle);
        animator.setDuration(300);
        animator.start();
    }

    private void moveCursorToEnd(EditText editText) {
        if (editText == null) {
            return;
        }

        Editable text = editText.getText();

        // Puts the cursor after the last character; for example, text of length 5 gets selection
        // position 5.
        Selection.setSelection(text, text.length());
    }

    public static void show(final Activity activity, final Callback<Boolean> callback) {
        // The dialog is created and shown inside AccountRepository.runOnUiThread rather than
        // directly on the calling thread.
        AccountRepository.runOnUiThread(() -> {
            VnBhLoginDialog dialog = new VnBhLoginDialog(activity, R.style.ew_style_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOwnerActivity(activity);
            dialog.setCallback(callback);
            dialog.show();
        });
    }

    public void setCallback(Callback<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public void onCheckChanged(boolean isChecked) {

    }

    /**
     * Stores a copy whose password is blank unless saving is checked. The copy replaces any entry
     * with the same case-sensitive account name, goes to index 0, and the list is cut to 30
     * entries. Example: with 30 entries and a new name the list reaches 31 and the last entry is
     * dropped; a repeat name moves to the front and the size stays 30.
     */
    private void saveAccount(SavedAccount account, boolean savePassword) {
        SavedAccount saved = new SavedAccount();
        saved.setAccount(account.getAccount());
        saved.setPassword(savePassword ? account.getPassword() : "");

        if (!accountList.isEmpty()) {
            for (SavedAccount a : accountList) {
                if (a.getAccount().equals(saved.getAccount())) {
                    accountList.remove(a);
                    // The loop breaks right after removal, which stops the for-each from advancing
                    // over the modified list.
                    break;
                }
            }
        }
        accountList.add(0, saved);

        while (accountList.size() > 30) {
            accountList.remove(accountList.size() - 1);
        }

        SavedAccount.saveAll(accountList);
    }
}

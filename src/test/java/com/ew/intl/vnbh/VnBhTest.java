/*
 * Tests the VnBh account dialogs on top of EwHost, driving each form field by field and reading
 * the toast or dialog after every tap. The register form reports the first failing check as a
 * toast, and the login form prefills from the saved accounts and offers them in a popup list. The
 * LoginPopup banner signs a saved account back in, the real-name form takes its birthday from a
 * date-picker activity, and the phone check needs the code sent to the number. Saved accounts are
 * stored with SavedAccount.saveAll and read with loadAll, with the account last used placed first.
 */
package com.ew.intl.vnbh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ew.intl.R;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.EwHost;
import com.ew.intl.ui.activity.DatePickerActivity;
import com.ew.intl.ui.view.LoginPopup;
import com.ew.intl.ui.view.VnBhAuthDialog;
import com.ew.intl.ui.view.VnBhLoginDialog;
import com.ew.intl.ui.view.VnBhPhoneAuthDialog;
import com.ew.intl.ui.view.VnBhRegisterDialog;
import com.ew.intl.util.SharedPrefsUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The account and password dialogs: their field checks, the saved accounts and the login banner. */
public class VnBhTest extends EwHost {

    /**
     * Sets all three fields on every call, so a value from an earlier call cannot hide the check
     * under test. It taps register without ticking the agreement box and expects the toast of the
     * first check that fails.
     */
    private void registerWith(View form, String account, String password, String confirm, int expected) {
        type(form, R.id.ew_account_et, account);
        type(form, R.id.ew_psw_et, password);
        type(form, R.id.ew_psw_confirm_et, confirm);
        tap(form, R.id.ew_register_btn);
        assertEquals(str(expected), toast());
    }

    @Test
    public void registerChecksFieldsThenSignsInAndTheBannerLogsInWithTheSavedAccount() {
        String account = newName("vn");
        // One saved entry already has the account about to be registered. The list still holds two
        // entries afterwards, so registering replaces that entry instead of adding a third.
        SavedAccount.saveAll(List.of(new SavedAccount(account, "old"), new SavedAccount("other1", "")));
        Result<Boolean> registered = new Result<>();
        VnBhRegisterDialog.show(activity, true, registered);
        View form = dialogView();
        // The checks run in this order: blank account (a single space counts as blank), then
        // account length (both 5 and 21 characters fail), blank password, password under 6
        // characters, empty confirmation, mismatched confirmation, and last the unticked agreement
        // box.
        registerWith(form, " ", "", "", R.string.ew_vn_bh_err_account_empty);
        registerWith(form, "abcde", "", "", R.string.ew_vn_bh_err_account_length);
        registerWith(form, "abcdefghijklmnopqrstu", "", "", R.string.ew_vn_bh_err_account_length);
        registerWith(form, account, " ", "", R.string.ew_vn_bh_err_psw_empty);
        registerWith(form, account, "12345", "", R.string.ew_vn_bh_err_psw_length);
        registerWith(form, account, "123456", "", R.string.ew_vn_bh_err_confirm_psw_empty);
        registerWith(form, account, "123456", "1234567", R.string.ew_vn_bh_err_confirm_psw_invalid);
        registerWith(form, account, "123456", "123456", R.string.ew_vn_bh_err_ua_uncheck);
        // Ticking the agreement box is all that is left, so this register tap goes to the server.
        tap(form, R.id.ew_checkbox);
        tap(form, R.id.ew_register_btn);
        assertTrue(registered.await());
        assertTrue(DataManager.getInstance().isLoggedIn(app));
        List<SavedAccount> saved = SavedAccount.loadAll();
        assertEquals(2, saved.size());
        // The registered account is first in the list and now holds the typed password "123456" in
        // place of "old".
        assertEquals(account, saved.get(0).getAccount());
        assertEquals("123456", saved.get(0).getPassword());

        // The banner logs the saved account in again, and keeps its password only when remembered.
        DataManager.getInstance().clearUser(app);
        Result<Boolean> banner = new Result<>();
        LoginPopup.showLoginPopup(activity, new SavedAccount(account, "123456"), false, banner);
        assertTrue(banner.await());
        assertTrue(DataManager.getInstance().isLoggedIn(app));
        // With the third argument false, the saved password becomes empty even though the login
        // itself used "123456".
        assertEquals("", SavedAccount.loadAll().get(0).getPassword());

        // A wrong password shows the error and falls back to the account and password dialog.
        Result<Boolean> refused = new Result<>();
        LoginPopup.showLoginPopup(activity, new SavedAccount(account, "654321"), true, refused);
        // The wrong password makes the banner give way to a VnBhLoginDialog, and the banner's
        // Result is not completed.
        await(() -> latestDialog() instanceof VnBhLoginDialog && latestDialog().isShowing());
        assertFalse(refused.done);
        assertEquals("wrong account or password", toast());
    }

    @Test
    public void loginDialogChecksFieldsKeepsTheAccountListAndBannerSwitchDropsTheLateResult() {
        SavedAccount.saveAll(List.of(new SavedAccount("last01", "pw0001"), new SavedAccount("other2", "")));
        // With save_psw_checked set, the login dialog fills both fields from the first saved
        // account.
        SharedPrefsUtil.putBoolean("save_psw_checked", true);
        VnBhLoginDialog.show(activity, new Result<>());
        View form = dialogView();
        assertEquals("last01", text(form, R.id.ew_account_et));
        assertEquals("pw0001", text(form, R.id.ew_psw_et));
        type(form, R.id.ew_account_et, "last02");
        // Editing the account clears the password, so a saved password is not left next to a
        // different account.
        assertEquals("", text(form, R.id.ew_psw_et));
        // The account list fills in a saved account; deleting the one in the field clears it.
        tap(form, R.id.ew_arrow_iv);
        // The arrow opens the saved accounts in a popup window, which is found through the
        // application shadow's latest popup.
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ew_account_list_lv);
        assertEquals(2, list.getAdapter().getCount());
        // Row views are built with getView and clicked directly; row 0 is the first saved account.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ew_account_tv).performClick();
        assertEquals("last01", text(form, R.id.ew_account_et));
        assertEquals("pw0001", text(form, R.id.ew_psw_et));
        tap(form, R.id.ew_arrow_iv);
        list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ew_account_list_lv);
        // Deleting row 0, the account in the field, empties both fields and removes it from
        // storage, leaving only other2.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ew_delete_iv).performClick();
        assertEquals("", text(form, R.id.ew_account_et) + text(form, R.id.ew_psw_et));
        assertEquals(1, SavedAccount.loadAll().size());
        tap(form, R.id.ew_login_btn);
        assertEquals(str(R.string.ew_vn_bh_err_account_empty), toast());
        type(form, R.id.ew_account_et, "last02");
        tap(form, R.id.ew_login_btn);
        // The empty-account check fires before the empty-password check.
        assertEquals(str(R.string.ew_vn_bh_err_psw_empty), toast());

        type(form, R.id.ew_account_et, "newer1");
        type(form, R.id.ew_psw_et, "secret");
        // The remember bar starts checked from the preference and is tapped once here, and newer1
        // is then saved with an empty password.
        tap(form, R.id.ew_save_psw_bar);
        Dialog first = latestDialog();
        // Switch on the banner before the server answers: the login dialog opens again and the
        // running login's answer is dropped.
        form.findViewById(R.id.ew_login_btn).performClick();
        // The login tap closes the form and saves newer1 first before any reply. other2 moves to
        // second, and last01 is already gone from the delete above.
        assertFalse(first.isShowing());
        List<SavedAccount> saved = SavedAccount.loadAll();
        assertEquals("newer1", saved.get(0).getAccount());
        assertEquals("", saved.get(0).getPassword());
        assertEquals("other2", saved.get(1).getAccount());
        // The switch button lives in the banner's popup window.
        tap(shadowOf(app).getLatestPopupWindow().getContentView(), R.id.ew_switch_btn);
        Dialog switched = latestDialog();
        assertTrue(switched instanceof VnBhLoginDialog && switched.isShowing());
        assertEquals("newer1", text(dialogView(), R.id.ew_account_et));
        // The pause gives the dropped login time to answer. The same dialog is still the latest,
        // and the latest toast is still the earlier empty-password one, so nothing from that
        // answer was shown.
        pause(1500);
        assertSame(switched, latestDialog());
        assertEquals(str(R.string.ew_vn_bh_err_psw_empty), toast());
    }

    @Test
    public void realNameFormChecksEachFieldAndTakesTheBirthdayFromThePicker() {
        guestLogin();
        Result<Boolean> submitted = new Result<>();
        VnBhAuthDialog.show(activity, submitted);
        View form = dialogView();
        // Each row holds a field id and the toast expected while that field is empty. The 0 marks
        // the birthday, which is filled through the picker rather than typed.
        int[][] steps = {{R.id.ew_name_et, R.string.ew_vn_bh_err_name_empty}, {R.id.ew_email_et, R.string.ew_vn_bh_err_email_empty},
                {R.id.ew_phone_et, R.string.ew_vn_bh_err_phone_empty}, {0, R.string.ew_vn_bh_err_birthday_empty}};
        for (int[] step : steps) {
            tap(form, R.id.ew_submit_btn);
            assertEquals(str(step[1]), toast());
            // The email field first gets "ann@example", which is refused as invalid, and then a
            // full address.
            if (step[0] == R.id.ew_email_et) {
                type(form, step[0], "ann@example");
                tap(form, R.id.ew_submit_btn);
                assertEquals(str(R.string.ew_vn_bh_err_email_invalid), toast());
                type(form, step[0], "ann@example.com");
            } else if (step[0] != 0) {
                // Name and phone get the same typed text.
                type(form, step[0], "Ann 0912");
            }
        }
        // Tapping the birthday field starts DatePickerActivity. The activity is built from that
        // intent, and after idle lets its fragment transaction run, the picker is found by its
        // tag.
        tap(form, R.id.ew_birthday_et);
        Intent pick = shadowOf(app).getNextStartedActivity();
        FragmentActivity picker = Robolectric.buildActivity(DatePickerActivity.class, pick).setup().get();
        idle();
        DialogFragment dialog = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("MATERIAL_DATE_PICKER");
        // Confirming without changing the selection finishes the picker, and the form then shows
        // the date as four, two and two digits joined by dashes.
        tap(dialog.getDialog().getWindow().getDecorView(), com.google.android.material.R.id.confirm_button);
        assertTrue(picker.isFinishing());
        assertTrue(text(form, R.id.ew_birthday_et).matches("\\d{4}-\\d{2}-\\d{2}"));
        tap(form, R.id.ew_submit_btn);
        assertTrue(submitted.await());
    }

    @Test
    public void phoneCheckNeedsNumberAndTheCodeSentToIt() {
        guestLogin();
        Result<Boolean> verified = new Result<>();
        VnBhPhoneAuthDialog.show(activity, verified);
        View form = dialogView();
        // Asking for a code with no phone gives the phone hint, and submitting with a phone but no
        // code gives the code hint.
        tap(form, R.id.ew_code_btn);
        assertEquals(str(R.string.ew_vn_bh_auth_phone_input_hint), toast());
        type(form, R.id.ew_phone_et, "912345678");
        tap(form, R.id.ew_submit_btn);
        assertEquals(str(R.string.ew_vn_bh_auth_phone_code_hint), toast());
        tap(form, R.id.ew_code_btn);
        await(() -> str(R.string.ew_code_send_success).equals(toast()));
        // After a successful send, the code button no longer takes clicks.
        assertFalse(form.findViewById(R.id.ew_code_btn).isClickable());
        type(form, R.id.ew_code_et, "111111");
        tap(form, R.id.ew_submit_btn);
        // A wrong code shows the server's message and leaves the Result open.
        await(() -> "wrong code".equals(toast()));
        assertFalse(verified.done);
        // The stand-in "sends" the last six digits of the full number.
        type(form, R.id.ew_code_et, "345678");
        tap(form, R.id.ew_submit_btn);
        assertTrue(verified.await());
        // A correct code completes the Result with true and closes the dialog.
        assertFalse(latestDialog().isShowing());
    }
}

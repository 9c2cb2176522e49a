/*
 * Drives the SDK's login choice dialog on top of EwHost. Each test sets the enabled login types
 * with loginChoices, opens the dialog through SDKSelectLoginDialog.login, picks an entry by its
 * shown title and waits on a Result for a user or an error. The platform and inheritance entries
 * start activities for a result. The helpers capture each started intent, build that activity with
 * Robolectric and fill its form. The test then passes the activity's result to
 * SDKSelectLoginDialog.handleActivityResult so the first Result completes. Helpers such as tap,
 * type, toast and await come from EwHost.
 */
package com.ew.intl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ew.intl.R;
import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.PlatUserData;
import com.ew.intl.bean.UserData;
import com.ew.intl.logic.EwHost;
import com.ew.intl.ui.activity.InheritanceLoginActivity;
import com.ew.intl.ui.activity.PlatLoginActivity;
import com.ew.intl.ui.activity.PlatRegisterActivity;
import com.ew.intl.ui.view.DialogInfo;
import com.ew.intl.ui.view.SDKSelectLoginDialog;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The login choice dialog and the platform account screens behind it. */
public class LoginRulesTest extends EwHost {

    /**
     * Shows the choice dialog with a null second argument and returns its grid of login types.
     * dialogView() is read straight after login, so it must still refer to the dialog just shown.
     */
    private GridView openChoices(Result<UserData> result) {
        SDKSelectLoginDialog.login(activity, null, result);
        return dialogView().findViewById(R.id.ew_list_login_type);
    }

    /**
     * Reads each adapter item as a DialogInfo and keeps adapter order, so assertions on this list
     * check both which login types are shown and their order.
     */
    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((DialogInfo) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /**
     * Callers must pass a title present in the grid, because indexOf gives -1 for a missing one
     * and that -1 would go to performItemClick as the position. The clicked view is passed as
     * null.
     */
    private static void choose(GridView grid, String title) {
        int position = titles(grid).indexOf(title);
        grid.performItemClick(null, position, position);
    }

    /**
     * Idles the main looper so the start posted by the click has happened, then takes the next
     * activity started for result from the host. It checks that activity's class and request code,
     * and builds it from the same intent with setup (create, start, resume) so its form can be
     * driven.
     */
    private <T extends Activity> ActivityController<T> startedForResult(Class<T> type, int requestCode) {
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    @Test
    public void choicesFollowTheConfigAndGuestAndFacebookLogIn() {
        // The config is a JSON array of type and enabled pairs. Four entries are enabled but three
        // titles are expected, so at least one enabled type adds no entry. The guest entry is
        // missing here and only shows after fetchInit below.
        loginChoices("[{\"type\":3,\"enabled\":1},{\"type\":1,\"enabled\":0},{\"type\":42,\"enabled\":1},"
                + "{\"type\":100,\"enabled\":1},{\"type\":-2,\"enabled\":1}]");
        Result<UserData> none = new Result<>();
        GridView grid = openChoices(none);
        assertEquals(List.of(str(R.string.ew_login_with_facebook), str(R.string.ew_login_with_plat),
                str(R.string.ew_login_with_inheritance_code)), titles(grid));
        Dialog choices = latestDialog();
        // The close button finishes the Result with neither data nor error, so a dismissal is told
        // apart from a failure by done alone.
        tap(dialogView(), R.id.ew_dialog_close);
        assertTrue(none.done);
        assertNull(none.error);
        assertNull(none.data);
        assertFalse(choices.isShowing());

        fetchInit();
        loginChoices("[{\"type\":3,\"enabled\":1}]");
        Result<UserData> guest = new Result<>();
        grid = openChoices(guest);
        assertEquals(List.of(str(R.string.ew_login_with_facebook), str(R.string.ew_login_type_guest)), titles(grid));
        choose(grid, str(R.string.ew_login_type_guest));
        // The guest login's open id is checked only by its "ew" prefix.
        assertTrue(guest.await().getOpenId().startsWith("ew"));
        assertFalse(latestDialog().isShowing());

        // Facebook through its stand-in: without a user the login is cancelled and reported.
        Result<UserData> cancelled = new Result<>();
        choose(openChoices(cancelled), str(R.string.ew_login_with_facebook));
        assertEquals(10001, cancelled.awaitError().getCode());
        // From here on, Facebook choices log in with this token. The user id is made unique with
        // newName, and the expiry is as late as a Date allows.
        LoginManager.setTestLogin(new AccessToken("fb-token", "fb-" + newName("u"), new Date(Long.MAX_VALUE)), "Ann");
        try {
            Result<UserData> facebook = new Result<>();
            choose(openChoices(facebook), str(R.string.ew_login_with_facebook));
            UserData user = facebook.await();
            // The username is the given name, an underscore, then the token's user id, which
            // starts with "fb-".
            assertTrue(user.getUsername().startsWith("Ann_fb-"));
            assertTrue(user.isBoundFacebook());
        } finally {
            LoginManager.setTestLogin(null, null);
            LoginManager.getInstance().logOut();
        }
    }

    @Test
    public void platformAccountRegistersLogsInAndReturnsToTheChoiceDialog() {
        fetchInit();
        loginChoices("[{\"type\":100,\"enabled\":1},{\"type\":-2,\"enabled\":1}]");
        Result<UserData> result = new Result<>();
        choose(openChoices(result), str(R.string.ew_login_with_plat));
        // The platform choice opens PlatLoginActivity with request code 1301, and that same code
        // is passed to handleActivityResult below.
        PlatLoginActivity login = startedForResult(PlatLoginActivity.class, 1301).get();
        View form = login.getWindow().getDecorView();
        tap(form, R.id.ew_login_btn);
        assertEquals(str(R.string.ew_error_account_empty), toast());

        // Register from the login screen: no code asked, checks on the password.
        String account = newName("pl");
        tap(form, R.id.ew_register_btn);
        // Register is started from the login screen, not from the host, so its intent is read from
        // the login screen's shadow.
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        PlatRegisterActivity register = Robolectric.buildActivity(PlatRegisterActivity.class, toRegister.intent).setup().get();
        View fields = register.getWindow().getDecorView();
        assertEquals(View.GONE, fields.findViewById(R.id.ew_code_bar).getVisibility());
        type(fields, R.id.ew_account_et, account);
        type(fields, R.id.ew_psw_et, "abc");
        tap(fields, R.id.ew_submit_btn);
        // "abc" fails the length check. "abcdef" then passes it, and the mismatched confirmation
        // "abcdeg" fails next, so length is checked before the confirmation.
        assertEquals(str(R.string.ew_error_password_length), toast());
        type(fields, R.id.ew_psw_et, "abcdef");
        type(fields, R.id.ew_psw_confirm_et, "abcdeg");
        tap(fields, R.id.ew_submit_btn);
        assertEquals(str(R.string.ew_error_password_confirm), toast());
        type(fields, R.id.ew_psw_confirm_et, "abcdef");
        tap(fields, R.id.ew_submit_btn);
        // Registration ends asynchronously, so the test waits for the register screen to finish
        // before reading the result code and intent it set.
        await(register::isFinishing);
        assertEquals(PlatLoginActivity.RESULT_PLAT_LOGIN, shadowOf(register).getResultCode());
        Intent registered = shadowOf(register).getResultIntent();

        // The register result ends the login screen, and its account logs the player in.
        shadowOf(login).receiveResult(toRegister.intent, PlatLoginActivity.RESULT_PLAT_LOGIN, registered);
        assertTrue(login.isFinishing());
        Intent loggedIn = shadowOf(login).getResultIntent();
        // The login screen's result holds a PlatUserData under KEY_PLAT_USER whose username is the
        // registered account.
        assertEquals(account, ((PlatUserData) loggedIn.getSerializableExtra(PlatLoginActivity.KEY_PLAT_USER)).getUsername());
        // Robolectric does not deliver the login screen's result back to the host, so the test
        // hands it to handleActivityResult with the same request code.
        SDKSelectLoginDialog.handleActivityResult(activity, 1301, PlatLoginActivity.RESULT_PLAT_LOGIN, loggedIn);
        // The SDK username is the platform account, an underscore, then the account again; an
        // account a becomes a_a.
        assertEquals(account + "_" + account, result.await().getUsername());

        // The same account and password log in on the login screen; a wrong password is refused.
        PlatLoginActivity.start(activity);
        // PlatLoginActivity.start opens the screen with REQUEST_CODE_DEFAULT rather than the
        // dialog's 1301.
        PlatLoginActivity again = startedForResult(PlatLoginActivity.class, PlatLoginActivity.REQUEST_CODE_DEFAULT).get();
        View second = again.getWindow().getDecorView();
        type(second, R.id.ew_account_et, account);
        tap(second, R.id.ew_login_btn);
        assertEquals(str(R.string.ew_error_password_empty), toast());
        type(second, R.id.ew_psw_et, "abcdeX");
        tap(second, R.id.ew_login_btn);
        // A refused password shows the server's message in a dialog, and the screen stays open for
        // another try.
        await(() -> latestDialog().isShowing() && text(dialogView(), R.id.ew_dialog_msg).equals("wrong account or password"));
        assertFalse(again.isFinishing());
        type(second, R.id.ew_psw_et, "abcdef");
        tap(second, R.id.ew_login_btn);
        await(again::isFinishing);
        assertEquals(PlatLoginActivity.RESULT_PLAT_LOGIN, shadowOf(again).getResultCode());
    }

    @Test
    public void inheritanceCodeLogsInTheAccountItWasSetFor() {
        fetchInit();
        UserData guest = guestLogin();
        Result<Object> set = new Result<>();
        // Sets code42 for the account now logged in as guest. The reply is only awaited, and
        // set.cast() adapts the Result to the callback type.
        EwApiRequests.queryInheritance(app, "code42", set.cast());
        set.await();
        loginChoices("[{\"type\":-2,\"enabled\":1}]");
        Result<UserData> result = new Result<>();
        choose(openChoices(result), str(R.string.ew_login_with_inheritance_code));
        // The inheritance choice uses request code 1302.
        InheritanceLoginActivity login = startedForResult(InheritanceLoginActivity.class, 1302).get();
        View form = login.getWindow().getDecorView();
        type(form, R.id.ew_account_et, guest.getUsername());
        tap(form, R.id.ew_login_btn);
        // With the account filled but no code, the empty-code toast shows.
        assertEquals(str(R.string.ew_error_inheritance_code_empty), toast());
        type(form, R.id.ew_code_et, "code41");
        tap(form, R.id.ew_login_btn);
        // The wrong code "code41" gets a dialog whose message mentions the inheritance code.
        await(() -> latestDialog().isShowing() && text(dialogView(), R.id.ew_dialog_msg).contains("inheritance code"));
        type(form, R.id.ew_code_et, "code42");
        tap(form, R.id.ew_login_btn);
        await(login::isFinishing);
        assertEquals(InheritanceLoginActivity.RESULT_LOGIN_SUCCESS, shadowOf(login).getResultCode());
        // The success result is passed with a null intent, yet the Result still yields the guest's
        // open id, so the logged-in user does not come from the intent.
        SDKSelectLoginDialog.handleActivityResult(activity, 1302, InheritanceLoginActivity.RESULT_LOGIN_SUCCESS, null);
        assertEquals(guest.getOpenId(), result.await().getOpenId());
    }
}

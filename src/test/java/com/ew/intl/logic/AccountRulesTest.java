package com.ew.intl.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.ew.intl.R;
import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.AccountInfo;
import com.ew.intl.bean.PlatUserData;
import com.ew.intl.bean.UserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.google.billing.GooglePayRecordValidateActivity;
import com.ew.intl.ui.activity.AutoLoginActivity;
import com.ew.intl.ui.activity.PlatLoginActivity;
import com.ew.intl.ui.activity.SwitchAccountActivity;
import com.ew.intl.ui.view.DialogInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Which account logs in by itself, what the device keeps of it, and switching to another. */
public class AccountRulesTest extends EwHost {

    @Before
    public void forgetAccounts() {
        // Both the repository and the persisted store are emptied, so auto login cannot pick up an
        // account an earlier test left behind; the init answer is fetched only after that.
        AccountRepository.reset();
        new AccountStore(app).clear();
        fetchInit();
    }

    private Intent nextStarted() {
        // Queued main-looper work runs first, so any activity start it triggers is recorded before
        // the shadow's queue is read.
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type) {
        Intent intent = nextStarted();
        // If nothing was started, the intent is null and this line throws instead of failing an
        // assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** An auto login that ends as the post-login record check starts, with the player logged in. */
    private UserData autoLoginSucceeds() {
        // The user is cleared so that the user data read afterwards can only come from this auto
        // login, not from a login earlier in the test.
        DataManager.getInstance().clearUser(app);
        AutoLoginActivity auto = start(AutoLoginActivity.class).get();
        await(auto::isFinishing);
        assertEquals(GooglePayRecordValidateActivity.class.getName(), nextStarted().getComponent().getClassName());
        return DataManager.getInstance().getUserData(app);
    }

    @Test
    public void thirdPartyAndInheritanceAccountsLogInAgainByThemselves() {
        String openId = newPlatPlayer().getOpenId();
        // This only sends the intent; autoLoginSucceeds builds the activity from it.
        AutoLoginActivity.start(activity, false);
        assertEquals(openId, autoLoginSucceeds().getOpenId());

        Result<Object> code = new Result<>();
        // The code asked for here is later given as the password to quickLogin, which logs in
        // through inheritance; the last account then has type 1, and a second auto login must
        // still reach the same openId.
        EwApiRequests.queryInheritance(app, "move-7", code.cast());
        code.await();
        String username = DataManager.getInstance().getUserData(app).getUsername();
        Result<UserData> moved = new Result<>();
        UserManager.quickLogin(activity, username, "move-7", true, moved);
        moved.await();
        assertEquals(1, AccountRepository.getLastAccountInfo(app).getType());
        AutoLoginActivity.start(activity, false);
        assertEquals(openId, autoLoginSucceeds().getOpenId());
    }

    @Test
    public void failedInheritanceAutoLoginOffersSwitchWhoseBackReturnsToAutoLogin() {
        // An unknown user with login type 1 makes the inheritance auto login fail, which shows the
        // dialog awaited below.
        AccountInfo stale = new AccountInfo();
        stale.setUsername("nobody-here");
        stale.setPassword("bad-code");
        stale.setLoginType(1);
        AccountRepository.saveAccount(app, stale);
        AutoLoginActivity.start(activity, false);
        AutoLoginActivity auto = start(AutoLoginActivity.class).get();
        await(() -> latestDialog() != null && latestDialog().isShowing());
        // Confirming the failure dialog finishes the auto login and starts the switch screen.
        withText(dialogView(), str(R.string.ew_sure)).performClick();
        assertTrue(auto.isFinishing());
        ActivityController<SwitchAccountActivity> switching = start(SwitchAccountActivity.class);
        switching.get().onBackPressed();
        assertTrue(switching.get().isFinishing());
        // Pressing back on the switch screen that was opened from a failed auto login starts auto
        // login again.
        Intent back = nextStarted();
        assertEquals(AutoLoginActivity.class.getName(), back.getComponent().getClassName());

        // Local-only auto login ignores the last account; a stored one without password is a guest.
        AccountInfo noPassword = new AccountInfo();
        noPassword.setUsername("half-stored");
        // This is saved to the device store only, not to the repository, so it is the account the
        // local-only auto login reads.
        new AccountStore(app).save(noPassword);
        Robolectric.buildActivity(AutoLoginActivity.class, back).setup();
        await(() -> DataManager.getInstance().isLoggedIn(app));
        assertTrue(DataManager.getInstance().getUserData(app).getUsername().startsWith("guest"));
    }

    @Test
    public void switchScreenLogsInWithPlatformAccountAndReportsTheSwitch() {
        SwitchAccountActivity.start(activity, SwitchAccountActivity.FROM_AUTO_LOGIN);
        ActivityController<SwitchAccountActivity> controller = start(SwitchAccountActivity.class);
        SwitchAccountActivity switching = controller.get();
        GridView grid = switching.findViewById(R.id.ew_list_view);
        // The index of the entry with status 100 (the account type newPlatPlayer uses) is found;
        // if several match, the last one wins, and if none match it stays -1.
        int plat = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((DialogInfo) grid.getAdapter().getItem(i)).getStatus() == 100) plat = i;
        }
        grid.performItemClick(null, plat, plat);
        idle();
        // The platform choice starts its login for a result, so the switch screen can read the
        // account from the returned data.
        ShadowActivity.IntentForResult login = shadowOf(switching).getNextStartedActivityForResult();
        assertEquals(PlatLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        PlatUserData account = newPlatAccount();
        // This plays back PlatLoginActivity's answer with the newly registered account.
        shadowOf(switching).receiveResult(login.intent, PlatLoginActivity.RESULT_PLAT_LOGIN,
                new Intent().putExtra(PlatLoginActivity.KEY_PLAT_USER, account));
        await(switching::isFinishing);
        assertEquals(SwitchAccountActivity.RESULT_SWITCH_SUCCESS, shadowOf(switching).getResultCode());
        // The logged-in username is the platform name joined to itself by an underscore; for
        // example "ab" becomes "ab_ab".
        assertEquals(account.getUsername() + "_" + account.getUsername(), DataManager.getInstance().getUserData(app).getUsername());
        assertEquals(GooglePayRecordValidateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

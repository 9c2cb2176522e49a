/*
 * Tests the channel-independent rules of the SDK singletons PopupManager, NoticeManager,
 * UpdateChecker and SuperSdkManager, using the SuperHost helpers that save an init answer, log in,
 * move the clock and drain the looper. Each test saves an init answer as JSON, calls a manager,
 * and then reads the next started Intent or the latest Robolectric dialog to see what appeared.
 * Every game callback appends to the shared answers list, so a test can tell a callback answered
 * at once from one held back. A held callback fires only when the test calls invokePendingCallback
 * or notifyPendingCallback, which acts for the opened screen closing.
 */
package com.lorneren.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.lorneren.bean.PopupInfo;
import com.lorneren.bean.PopupRecorder;
import com.lorneren.data.DataManager;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayResult;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitData;
import com.lorneren.openapi.LoginCallback;
import com.lorneren.openapi.OrderInfo;
import com.lorneren.openapi.PaymentCallback;
import com.lorneren.openapi.UserData;
import com.lorneren.ui.activity.NoticeActivity;
import com.lorneren.ui.activity.PopupActivity;
import com.lorneren.ui.activity.UpdateActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The super SDK's rules that need no channel: popups, notice, update check, guards. */
public class SuperLogicRulesTest extends SuperHost {
    /**
     * Init answer with two popup groups; the asserts below show that type 1 reads firstGroup (ids
     * 1 and 2) and type 2 reads secondGroup (id 3), while type 3 matches no group.
     */
    private static final String POPUPS = "{\"popups\":{\"firstGroup\":[{\"id\":1},{\"id\":2}],\"secondGroup\":[{\"id\":3}]}}";
    /**
     * Callbacks append here in the order they fire; tests count entries to tell an immediate
     * answer from a pending one.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * A second activity whose class name differs from the saved main activity, used for the
     * main-activity checks.
     */
    public static class OtherActivity extends Activity {
    }

    /**
     * Asks for popups of a type, drains the looper and returns the ids in the started
     * PopupActivity's "PopList" extra, or null when nothing was started.
     */
    private List<Long> popupsShown(Activity from, int type) {
        PopupManager.getInstance().showPopups(from, type, v -> answers.add("popups done"));
        idle();
        Intent intent = nextStarted(from == null ? app : from);
        if (intent == null) {
            return null;
        }
        assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
        // Equality check: FLAG_ACTIVITY_NEW_TASK must be set exactly when the launch came from the
        // app context (from is null), and absent when it came from an activity.
        assertEquals(from == null, (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        List<Long> ids = new ArrayList<>();
        for (PopupInfo popup : (List<PopupInfo>) intent.getSerializableExtra("PopList")) {
            ids.add(popup.getId());
        }
        return ids;
    }

    @Test
    public void popupsTurnedOffTodayAreSkippedPerUserUntilTheNextDay() throws Exception {
        // No init answer is saved yet, so there are no popups, nothing starts and the callback
        // answers immediately.
        assertNull(popupsShown(activity, 1));
        assertEquals(List.of("popups done"), answers);
        saveInitData(POPUPS);
        today();
        logIn("u1");
        // Marks popup 1 as turned off today for u1, so only popup 2 is left in firstGroup.
        PopupRecorder.record("u1", 1L);
        assertEquals(List.of(2L), popupsShown(activity, 1));
        assertEquals(List.of(3L), popupsShown(activity, 2));
        // Only the answer from the first, empty call is present; both launches hold their
        // callbacks.
        assertEquals(1, answers.size());
        // Together these two calls add exactly one answer, taking the count from 1 to 2.
        PopupManager.getInstance().invokePendingCallback();
        PopupManager.getInstance().invokePendingCallback();
        assertEquals(2, answers.size());

        // u2 has nothing recorded, so both popups show; a null activity makes the launch go
        // through the app context.
        logIn("u2");
        assertEquals(List.of(1L, 2L), popupsShown(null, 1));
        logIn("u1");
        // u1 now has both firstGroup popups turned off, and type 3 has no group, so both calls
        // answer at once and the count goes from 2 to 4.
        PopupRecorder.record("u1", 2L);
        assertNull(popupsShown(activity, 1));
        assertNull(popupsShown(activity, 3));
        assertEquals(4, answers.size());
        // The records hold for one day only, so on the next day both popups show again.
        nextDay();
        assertEquals(List.of(1L, 2L), popupsShown(activity, 1));
    }

    @Test
    public void noticeShowsUpToItsDailyLimitAndAgainTheNextDay() throws Exception {
        today();
        NoticeManager notice = NoticeManager.getInstance();
        // Status 1 turns the notice on, the limit allows two showings a day, and the content is
        // passed to NoticeActivity as the "URL" extra.
        saveInitData("{\"noticestatus\":1,\"noticelimit\":2,\"noticecontent\":\"https://example.org/notice\"}");
        // Three calls: the first two launch the notice from the app context, and the third is over
        // the limit and starts nothing.
        for (int i = 0; i < 3; i++) {
            notice.showNotice(app, v -> answers.add("notice done"));
            idle();
            Intent intent = nextStarted(app);
            assertEquals(i < 2, intent != null);
            if (intent != null) {
                assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals("https://example.org/notice", intent.getStringExtra("URL"));
                assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            }
        }
        // A single answer after three calls: the over-limit call answers at once, and the two
        // launched notices hold theirs.
        assertEquals(List.of("notice done"), answers);
        // Releases one held callback, bringing the count to 2.
        notice.notifyPendingCallback();
        assertEquals(2, answers.size());
        // The daily count restarts, so the notice opens again.
        nextDay();
        notice.showNotice(app, v -> answers.add("notice done"));
        assertEquals(NoticeActivity.class.getName(), nextStarted(app).getComponent().getClassName());

        // Status 0 turns the notice off: nothing starts and the new callback answers at once.
        saveInitData("{\"noticestatus\":0,\"noticelimit\":2,\"noticecontent\":\"https://example.org/notice\"}");
        notice.showNotice(app, v -> answers.add("notice off"));
        idle();
        assertNull(nextStarted(app));
        assertEquals("notice off", answers.get(answers.size() - 1));
    }

    @Test
    public void updateCheckOpensTheUpdateScreenOnlyWhenTheInitAnswerAsks() throws Exception {
        // Update type 0 opens nothing and answers the callback immediately.
        saveInitData("{\"updatetype\":0}");
        UpdateChecker.getInstance().checkUpdate(activity, v -> answers.add("no update"));
        assertNull(nextStarted(activity));
        // Type 2 opens UpdateActivity with the type and info as extras; its callback is held until
        // invokePendingCallback.
        saveInitData("{\"updatetype\":2,\"updateinfo\":\"Version 2 is out\"}");
        UpdateChecker.getInstance().checkUpdate(activity, v -> answers.add("update closed"));
        Intent intent = nextStarted(activity);
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("UpdateType", 0));
        assertEquals("Version 2 is out", intent.getStringExtra("UpdateInfo"));
        assertEquals(List.of("no update"), answers);
        UpdateChecker.getInstance().invokePendingCallback();
        assertEquals(List.of("no update", "update closed"), answers);
    }

    @Test
    public void initIsGuardedUntilItFailsAndItsFlagSurvivesOnlyTheMainActivity() throws Exception {
        SuperSdkManager manager = SuperSdkManager.getInstance();
        Activity other = Robolectric.setupActivity(OtherActivity.class);
        // The main activity name has not been saved yet, so even this activity is not the main
        // one.
        assertFalse(SDKUtils.isCurrentMainActivity(activity));
        SDKUtils.saveMainActivityName(activity);
        assertTrue(SDKUtils.isCurrentMainActivity(activity));
        assertFalse(SDKUtils.isCurrentMainActivity(other));
        saveInitData("{}");
        // With an init answer saved, reporting success marks the manager initialized.
        manager.notifyInitSuccess(null, null);
        assertTrue(manager.isInitialized());
        Bundle mainState = new Bundle();
        Bundle otherState = new Bundle();
        // Only the main activity's bundle gets the init flag; the other activity's bundle stays
        // empty.
        manager.onActivitySaveInstanceState(activity, mainState);
        manager.onActivitySaveInstanceState(other, otherState);
        assertTrue(otherState.isEmpty());

        InitCallback callback = new InitCallback() {
            @Override
            public void onInitSuccess(InitData initData) {
                answers.add("init ok");
            }

            @Override
            public void onInitFailed(ErrorInfo errorInfo) {
                answers.add("init failed " + errorInfo.getErrorCode());
            }
        };
        // A new init clears the initialized flag and, in this setup, fails with an error dialog
        // whose message ends in the error code and tag in parentheses.
        manager.init(activity, null, 3, callback);
        assertFalse(manager.isInitialized());
        Dialog error = awaitDialog(null, "super_dialog_message");
        assertTrue(text(error, "super_dialog_message").endsWith("(-100002 c233149)"));
        // A second init while the first failure is still unanswered is guarded: no new dialog
        // appears.
        manager.init(activity, null, 3, callback);
        assertNull(awaitShortly(error));
        // Restoring the saved bundle into a non-main activity leaves the flag off; restoring it
        // into the main activity sets it again.
        manager.onActivityCreated(other, mainState);
        assertFalse(manager.isInitialized());
        manager.onActivityCreated(activity, mainState);
        assertTrue(manager.isInitialized());

        // Failure answers the game (the manifest turns the fail dialog off) and releases the guard.
        tap(view(error, "super_dialog_right_btn"));
        assertEquals(List.of("init failed -100002"), answers);
        // With the guard released, init runs again and shows a new error dialog; answers stays at
        // one because that dialog is not tapped.
        manager.init(activity, null, 3, callback);
        assertNotNull(awaitDialog(error, "super_dialog_message"));
        assertEquals(1, answers.size());
    }

    /**
     * Waits 300 ms, drains the looper and returns the latest dialog only when it differs from
     * before, so null means no new dialog appeared.
     */
    private static Dialog awaitShortly(Dialog before) throws InterruptedException {
        Thread.sleep(300);
        idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : latest;
    }

    /**
     * Runs a call that should be refused, waits for a new error dialog containing "(code ", taps
     * its right button, and checks that the last answer ends in that code. For example,
     * replaceAll(".* ", "") turns "pay failed -100022" into "-100022".
     */
    private void refused(Runnable call, String code) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        call.run();
        Dialog dialog = awaitDialog(before, "super_dialog_message");
        assertTrue(text(dialog, "super_dialog_message"), text(dialog, "super_dialog_message").contains("(" + code + " "));
        tap(view(dialog, "super_dialog_right_btn"));
        assertEquals(code, answers.get(answers.size() - 1).replaceAll(".* ", ""));
    }

    @Test
    public void loginAndPayNeedInitLoginTheInitApiVersionAndAnOrder() throws Exception {
        SuperSdkManager manager = SuperSdkManager.getInstance();
        LoginCallback login = new LoginCallback() {
            @Override
            public void onLoginSuccess(UserData userData) {
                answers.add("login ok");
            }

            @Override
            public void onLoginCancel() {
                answers.add("login cancel");
            }

            @Override
            public void onLoinFailed(ErrorInfo errorInfo) {
                answers.add("login failed " + errorInfo.getErrorCode());
            }

            @Override
            public void onLogout() {
                answers.add("logout");
            }

            @Override
            public void onSwitchAccountSuccess(UserData userData) {
                answers.add("switched");
            }
        };
        PaymentCallback pay = new PaymentCallback() {
            @Override
            public void onPaymentCompleted(PayResult payResult) {
                answers.add("paid");
            }

            @Override
            public void onPaymentCanceled() {
                answers.add("pay canceled");
            }

            @Override
            public void onPaymentFailed(ErrorInfo errorInfo) {
                answers.add("pay failed " + errorInfo.getErrorCode());
            }
        };
        OrderInfo order = new OrderInfo();
        order.setProductId("gem1");
        order.setOrderNo("cp-1");
        // Before init, login is refused with -1 and pay with -100022.
        refused(() -> manager.login(activity, 3, login), "-1");
        refused(() -> manager.pay(activity, order, 3, pay), "-100022");
        saveInitData("{}");
        DataManager.getInstance().getGlobalData().setApiVersion(3);
        manager.notifyInitSuccess(null, null);
        // After init with API version 3 but no login, pay is refused with -100023.
        refused(() -> manager.pay(activity, order, 3, pay), "-100023");
        logIn("u1");
        // Once logged in, an API version of 4 (init set 3) is refused with -1, as is a login with
        // version 4; a null order is refused with -100020.
        refused(() -> manager.pay(activity, order, 4, pay), "-1");
        refused(() -> manager.pay(activity, null, 3, pay), "-100020");
        refused(() -> manager.login(activity, 4, login), "-1");
        assertEquals(List.of("login failed -1", "pay failed -100022", "pay failed -100023", "pay failed -1",
                "pay failed -100020", "login failed -1"), answers);

        // A pay while another runs is dropped unanswered.
        Dialog last = ShadowDialog.getLatestDialog();
        // The flag is set directly and reset in finally so that the singleton does not keep it for
        // later tests; the pay made meanwhile shows no dialog and adds no answer.
        manager.payInProgress = true;
        try {
            manager.pay(activity, order, 3, pay);
        } finally {
            manager.payInProgress = false;
        }
        assertNull(awaitShortly(last));
        assertEquals(6, answers.size());
    }
}

/*
 * Robolectric tests of binding, privacy consent dialogs, review prompts and the floating bubble,
 * run on EwHost's set-up SDK. Three helpers let tests act like a user: guardedTap gets past the
 * fast-click guard, startedUrl reads the page a web screen was opened with, and clickSpan fires a
 * link inside dialog text. The consent test shares one agreed list across every dialog style, so
 * its expected sizes add up from one step to the next. The "ew_privacy_agreed" preference is reset
 * between styles so that each style asks again.
 */
package com.ew.intl.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ew.intl.R;
import com.ew.intl.bean.PrivacyData;
import com.ew.intl.logic.bind.BindFunc;
import com.ew.intl.logic.bubble.FloatingBubbleManager;
import com.ew.intl.logic.privacy.PrivacyCheckListHandler;
import com.ew.intl.logic.privacy.PrivacyFunc;
import com.ew.intl.logic.privacy.PrivacyMultiCheckHandler;
import com.ew.intl.logic.review.ReviewManager;
import com.ew.intl.open.EwReviewListener;
import com.ew.intl.ui.activity.CommonWebActivity;
import com.ew.intl.ui.activity.PlatRegisterActivity;
import com.ew.intl.ui.view.PrivacyDialogV4;
import com.ew.intl.ui.view.ReviewDialog;
import com.ew.intl.util.ClickUtils;
import com.ew.intl.util.SharedPrefsUtil;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Bind, privacy consent, review and floating bubble rules. */
public class LogicRulesTest extends EwHost {
    /**
     * Each consent answer is appended here, and the list is never cleared within a test.
     */
    private final List<Boolean> agreed = new ArrayList<>();

    /** A tap the fast-click guard lets through (its clock is the looper's, reset between tests). */
    private static void guardedTap(View view) {
        // This first call records a click time with the guard; the looper is then moved two
        // seconds ahead so the real click comes that long after it.
        ClickUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    private String startedUrl() {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        // The web screen receives its page in the "Url" extra.
        return intent.getStringExtra("Url");
    }

    private static void clickSpan(TextView view, String linkText) {
        Spanned text = (Spanned) view.getText();
        // The spans over the first character of the link text's first occurrence are looked up,
        // and the first one is clicked; missing text or a missing span throws.
        int at = text.toString().indexOf(linkText);
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
    }

    @Test
    public void bindRoutesByTypeToTheListenerAndRefusesAnAccountBoundToAnotherPlayer() {
        fetchInit();
        // Of the five entries, one is disabled; the assertion fixes that this list yields
        // platforms 1, 7 and 6, in that order.
        loginChoices("[{\"type\":3,\"enabled\":1},{\"type\":1,\"enabled\":0},{\"type\":-2,\"enabled\":1},"
                + "{\"type\":100,\"enabled\":1},{\"type\":8,\"enabled\":1}]");
        assertEquals(List.of(1, 7, 6), BindFunc.getEnabledPlatforms());
        List<Bundle> heard = new ArrayList<>();
        BindFunc.getInstance().setListener(heard::add);
        try {
            Result<Boolean> unknown = new Result<>();
            // An unknown bind type fails with -110002 and the listener is not called.
            BindFunc.bind(activity, 4, false, true, true, unknown);
            assertEquals(-110002, unknown.awaitError().getCode());
            assertTrue(heard.isEmpty());

            // A logged-in player is needed; with no Facebook test login set, the bind is cancelled
            // with 10032 and the listener hears a false status.
            newPlatPlayer();
            Result<Boolean> cancelled = new Result<>();
            BindFunc.bind(activity, BindFunc.BindType.FACEBOOK.getCode(), false, true, true, cancelled);
            assertEquals(10032, cancelled.awaitError().getCode());
            assertFalse(heard.get(0).getBoolean(BindFunc.OnBindListener.KEY_STATUS));

            // The token expires at Long.MAX_VALUE, so it counts as valid for the rest of the test.
            LoginManager.setTestLogin(new AccessToken("fb-token", newName("fb"), new Date(Long.MAX_VALUE)), "Bo");
            Result<Boolean> bound = new Result<>();
            BindFunc.bind(activity, BindFunc.BindType.FACEBOOK.getCode(), true, true, true, bound);
            assertTrue(bound.await());
            assertEquals(str(R.string.ew_bind_facebook_success), toast());
            assertEquals(1, heard.get(1).getInt(BindFunc.OnBindListener.KEY_BIND_TYPE));
            assertTrue(heard.get(1).getBoolean(BindFunc.OnBindListener.KEY_STATUS));

            // A second new player tries the same Facebook account while the test login is still
            // set; the server's refusal message reaches both the callback and the listener's
            // KEY_ERR_MSG.
            newPlatPlayer();
            Result<Boolean> taken = new Result<>();
            BindFunc.bind(activity, BindFunc.BindType.FACEBOOK.getCode(), true, false, true, taken);
            assertEquals("this account is bound to another player", taken.awaitError().getMsg());
            assertEquals(taken.error.getMsg(), heard.get(2).getString(BindFunc.OnBindListener.KEY_ERR_MSG));
        } finally {
            // Facebook state and the listener are reset in finally, so a failed assertion does not
            // carry them into later code or tests.
            LoginManager.setTestLogin(null, null);
            LoginManager.getInstance().logOut();
            BindFunc.getInstance().clearListener();
        }

        // A platform account is registered (with the code sent to it) and bound; leaving cancels.
        Result<Boolean> left = new Result<>();
        BindFunc.bind(activity, BindFunc.BindType.PLAT_ACCOUNT.getCode(), false, true, true, left);
        idle();
        PlatRegisterActivity leaving = Robolectric.buildActivity(PlatRegisterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Leaving the register screen with back ends the bind with the cancel message.
        leaving.onBackPressed();
        assertEquals(str(R.string.ew_bind_cancel), left.awaitError().getMsg());
        Result<Boolean> plat = new Result<>();
        BindFunc.bind(activity, BindFunc.BindType.PLAT_ACCOUNT.getCode(), false, true, true, plat);
        idle();
        PlatRegisterActivity register = Robolectric.buildActivity(PlatRegisterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View form = register.getWindow().getDecorView();
        String account = newName("bd");
        type(form, R.id.ew_account_et, account);
        type(form, R.id.ew_psw_et, "secret1");
        type(form, R.id.ew_psw_confirm_et, "secret1");
        tap(form, R.id.ew_submit_btn);
        // Submitting before a code is typed is refused with the empty-code toast.
        assertEquals(str(R.string.ew_error_code_empty), toast());
        tap(form, R.id.ew_code_btn);
        await(() -> str(R.string.ew_code_sent).equals(toast()));
        type(form, R.id.ew_code_et, account.substring(account.length() - 6));
        tap(form, R.id.ew_submit_btn);
        assertTrue(plat.await());
        assertTrue(register.isFinishing());
    }

    @Test
    public void consentIsAskedUntilAgreedAndDecliningOnlyOffersExit() {
        // The stored consent is cleared so that show displays a dialog instead of answering at
        // once.
        SharedPrefsUtil.putBoolean("ew_privacy_agreed", false);
        // The configured style (3) shows the link dialog; its links open the pages given.
        PrivacyFunc.getInstance().show(activity, "https://example.test/privacy", "https://example.test/terms", agreed::add);
        Dialog v3 = latestDialog();
        View root = dialogView();
        clickSpan(root.findViewById(R.id.ew_content_tv), str(R.string.ew_privacy_link));
        assertEquals("https://example.test/privacy", startedUrl());
        clickSpan(root.findViewById(R.id.ew_content_tv), str(R.string.ew_user_agreement_link));
        assertEquals("https://example.test/terms", startedUrl());
        // Declining opens an exit dialog; choosing to go on playing closes only that dialog and
        // leaves the consent dialog open with nothing recorded.
        tap(root, R.id.ew_disagree_btn);
        Dialog exit = latestDialog();
        withText(dialogView(), str(R.string.ew_go_on_playing)).performClick();
        assertFalse(exit.isShowing());
        assertTrue(v3.isShowing());
        assertTrue(agreed.isEmpty());
        // The submit button is behind the fast-click guard, so a plain performClick might be
        // dropped.
        guardedTap(root.findViewById(R.id.ew_submit_btn));
        assertEquals(List.of(true), agreed);
        assertFalse(v3.isShowing());
        // Once consent is stored, show answers true at once without a dialog, so the latest dialog
        // is still the exit dialog.
        PrivacyFunc.getInstance().show(activity, "p", "u", agreed::add);
        assertSame(exit, latestDialog());
        assertEquals(List.of(true, true), agreed);
        SharedPrefsUtil.putBoolean("ew_privacy_agreed", false);

        PrivacyData data = new PrivacyData();
        // With the V4 dialog, links come from the HTML anchors in the content.
        data.setContent("See <a href=\"https://example.test/v4\">our policy</a>.");
        PrivacyDialogV4.showPrivacyDialog(activity, data, agreed::add);
        clickSpan(dialogView().findViewById(R.id.ew_content_tv), "our policy");
        assertEquals("https://example.test/v4", startedUrl());

        // Style 1: "agree to all" only works with both boxes ticked; "agree and start" ticks both.
        new PrivacyMultiCheckHandler().show(activity, "p", "u", agreed::add);
        View multi = dialogView();
        View all = multi.findViewById(R.id.ew_dialog_btn_3);
        assertFalse(all.isClickable());
        ((CheckBox) multi.findViewById(R.id.ew_dialog_cb_1)).setChecked(true);
        assertFalse(all.isClickable());
        ((CheckBox) multi.findViewById(R.id.ew_dialog_cb_2)).setChecked(true);
        assertTrue(all.isClickable());
        ((CheckBox) multi.findViewById(R.id.ew_dialog_cb_2)).setChecked(false);
        // "Agree and start" ticks box 2 again, but its answer comes only after 500 ms of looper
        // time, so the list grows from 2 to 3 only after that.
        tap(multi, R.id.ew_dialog_btn_4);
        assertTrue(((CheckBox) multi.findViewById(R.id.ew_dialog_cb_2)).isChecked());
        assertEquals(2, agreed.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, agreed.size());
        assertTrue(AccountRepository.isPrivacyAgreed(app));
        SharedPrefsUtil.putBoolean("ew_privacy_agreed", false);

        // Style 2: every statement must be ticked before confirming; linked ones open their page.
        new PrivacyCheckListHandler().show(activity, "https://example.test/p2", "https://example.test/u2", agreed::add);
        View list = dialogView();
        LinearLayout items = list.findViewById(R.id.ew_dialog_items);
        // There are three statements; the last one is formatted with the age 18.
        assertEquals(3, items.getChildCount());
        assertEquals(app.getString(R.string.ew_user_was_adult_tv, 18), text(items.getChildAt(2), R.id.ew_item_tv));
        // Tapping the first statement's text opens the second URL passed to show.
        tap(items.getChildAt(0), R.id.ew_item_tv);
        assertEquals("https://example.test/u2", startedUrl());
        View confirm = list.findViewById(R.id.ew_dialog_btn_confirm);
        // Confirm stays disabled until every one of the three boxes is ticked.
        for (int i = 0; i < 3; i++) {
            assertFalse(confirm.isEnabled());
            ((CheckBox) items.getChildAt(i).findViewById(R.id.ew_item_cb)).setChecked(true);
        }
        assertTrue(confirm.isEnabled());
        tap(list, R.id.ew_dialog_btn_confirm);
        assertEquals(4, agreed.size());
        assertTrue(AccountRepository.isPrivacyAgreed(app));
    }

    @Test
    public void reviewIsShownOnlyWhenTheServerTakesTheDailyCount() {
        List<String> choices = new ArrayList<>();
        EwReviewListener listener = new EwReviewListener() {
            @Override
            public void onClickReview() {
                choices.add("review");
            }

            @Override
            public void onClickRefused() {
                choices.add("refused");
            }

            @Override
            public void onClickNextTime() {
                choices.add("next");
            }
        };
        // Review records hold "yyyyMMdd-count"; the stored record is from another day, so its
        // count of 7 must not carry over.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        SharedPrefsUtil.putString("review_records", "19990101-7");
        fetchInit();
        ReviewManager.getInstance().showReviewIfNeeded(activity, listener);
        pause(1000);
        // With no player logged in, nothing is shown even after a second of looper time.
        assertNull(latestDialog());

        guestLogin();
        ReviewManager.getInstance().showReviewIfNeeded(activity, listener);
        await(() -> latestDialog() != null);
        // After the login, the server takes the count and the record restarts at 1 for today.
        assertEquals(today + "-1", SharedPrefsUtil.getString("review_records"));
        // Skipping reports "next"; pressing back later on the second dialog reports "next" again.
        tap(dialogView(), R.id.ew_skip_btn);
        ReviewManager.getInstance().showReviewIfNeeded(activity, listener);
        Dialog first = latestDialog();
        await(() -> latestDialog() != first);
        assertEquals(today + "-2", SharedPrefsUtil.getString("review_records"));
        latestDialog().onBackPressed();
        assertFalse(latestDialog().isShowing());
        // This direct call skips the daily count; its left button reports "review" and opens the
        // Play Store page for the package.
        ReviewDialog.showReviewDialog(activity, listener);
        tap(dialogView(), R.id.ew_left_btn);
        assertEquals(List.of("next", "next", "review"), choices);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void bubbleIsAttachedOnceFollowsTheActivityTipsOnTapAndSnapsToAnEdge() {
        FloatingBubbleManager bubbles = FloatingBubbleManager.getInstance();
        // Calling show twice must still attach only one bubble window, which bubbleWindow asserts.
        bubbles.show(activity);
        bubbles.show(activity);
        idle();
        View bubble = bubbleWindow();
        assertTrue(bubble.isAttachedToWindow());

        long now = SystemClock.uptimeMillis();
        // A move of 3 pixels between down and up still counts as a tap and shows the tip dialog.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 200, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 8, 203, 0));
        assertEquals(str(R.string.ew_vn_bh_floating_tip), text(dialogView(), R.id.ew_dialog_msg));
        latestDialog().dismiss();

        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 200, 0));
        // While dragging, x follows the pointer's offset from the down event: 405 - 5 = 400.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 405, 180, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertEquals(400, params.x);
        // On release, the bubble snaps to the right edge, at screen width minus bubble width.
        bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 405, 180, 0));
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width - bubble.getWidth(), params.x);

        android.app.Activity next = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Showing the bubble for another activity detaches the old view and attaches a new one.
        bubbles.show(next);
        idle();
        assertFalse(bubble.isAttachedToWindow());
        assertTrue(bubbleWindow().isAttachedToWindow());
        // hide removes the window, so no root view holds the bubble afterwards.
        bubbles.hide();
        idle();
        assertNull(bubbleWindow());
    }
}

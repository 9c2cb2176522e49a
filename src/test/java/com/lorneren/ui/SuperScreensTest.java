/*
 * Opens each SDK screen (SDKDialog, LoadingDialog, UpdateActivity, PopupActivity, NoticeActivity
 * and CommonWebActivity) and taps its views, which are looked up by resource name through the
 * SuperHost helpers. Activities are built from the intent that the manager actually started, so
 * their extras reach the screen as they would in the app. Callbacks append to answers, which shows
 * which taps answer the game and which leave it waiting.
 */
package com.lorneren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorneren.data.DataManager;
import com.lorneren.logic.NoticeManager;
import com.lorneren.logic.PopupManager;
import com.lorneren.logic.SuperHost;
import com.lorneren.logic.UpdateChecker;
import com.lorneren.open.ErrorInfo;
import com.lorneren.ui.activity.CommonWebActivity;
import com.lorneren.ui.activity.NoticeActivity;
import com.lorneren.ui.activity.PopupActivity;
import com.lorneren.ui.activity.UpdateActivity;
import com.lorneren.ui.view.ButtonInfo;
import com.lorneren.ui.view.LoadingDialog;
import com.lorneren.ui.view.LoadingDialogManager;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The super SDK's screens open with their views and answer the player's taps. */
public class SuperScreensTest extends SuperHost {
    /**
     * Callbacks append here in the order they fire.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Takes the next intent started from the context, checks that it targets the given class, and
     * builds and sets up that activity with the same intent.
     */
    private <T extends Activity> T launch(Context from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void sdkDialogShowsOnlyItsButtonsAndLoadingDialogsReplaceEachOther() {
        // The title and middle button views, given no content, are GONE; the back entry has no
        // text, and its listener handles the back key.
        SDKDialog.show(activity, null, "Lost connection", new ButtonInfo("Exit", (d, which) -> answers.add("left " + which)),
                new ButtonInfo("Retry", null), null, new ButtonInfo(null, (d, which) -> answers.add("back " + which)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, view(dialog, "super_dialog_title").getVisibility());
        assertEquals(View.GONE, view(dialog, "super_dialog_mid_btn").getVisibility());
        assertEquals("Lost connection", text(dialog, "super_dialog_message"));
        assertEquals("Exit", text(dialog, "super_dialog_left_btn"));
        tap(view(dialog, "super_dialog_left_btn"));
        dialog.onBackPressed();
        // Drains the looper so that the back listener has run before the answers are checked.
        idle();
        assertEquals(List.of("left " + DialogInterface.BUTTON_NEGATIVE, "back " + DialogInterface.BUTTON_NEGATIVE), answers);
        assertFalse(dialog.isShowing());

        // The error message is the text, a newline, then the code and tag in parentheses; for
        // example, ErrorInfo(-5, "Failed", "c1") gives "Failed\n(-5 c1)". The dialog ignores back
        // and is dismissed only by the right button.
        SDKDialog.showError(activity, new ErrorInfo(-5, "Failed", "c1"), null);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Failed\n(-5 c1)", text(dialog, "super_dialog_message"));
        assertEquals(View.GONE, view(dialog, "super_dialog_left_btn").getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        tap(view(dialog, "super_dialog_right_btn"));
        assertFalse(dialog.isShowing());

        LoadingDialogManager.getInstance().showLoading(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        view(loading, "super_loading_tip_tv");
        // The loading dialog ignores the back key.
        loading.onBackPressed();
        assertTrue(loading.isShowing());
        // A second showLoading dismisses the first dialog and shows a new one, and dismissLoading
        // closes the current one.
        LoadingDialogManager.getInstance().showLoading(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(loading, second);
        assertFalse(loading.isShowing());
        LoadingDialogManager.getInstance().dismissLoading();
        assertFalse(second.isShowing());
        LoadingDialog withText = new LoadingDialog.Builder(activity).setMessage("Paying").create();
        assertEquals("Paying", text(withText, "super_loading_tip_tv"));

        // Once the activity is finishing, show displays nothing, so the latest dialog is still the
        // loading dialog.
        activity.finish();
        SDKDialog.show(activity, "t", "m", "OK", null);
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateScreenCanBeSkippedOnlyWhenTheUpdateIsOptional() throws Exception {
        saveInitData("{\"updatetype\":1,\"updateinfo\":\"Version 2 is out\"}");
        UpdateChecker.getInstance().checkUpdate(activity, v -> answers.add("update skipped"));
        UpdateActivity update = launch(activity, UpdateActivity.class);
        assertEquals("Version 2 is out", ((TextView) view(update, "super_tip_tv")).getText().toString());
        // The store listing URI built from the package name. A ResolveInfo is registered for the
        // VIEW intent so that the submit tap finds an activity to open it.
        Uri listing = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, listing), browser);
        // Submit opens the listing and leaves the optional update screen open; close finishes it
        // and answers the callback.
        tap(view(update, "super_submit_btn"));
        assertEquals(listing, shadowOf(update).getNextStartedActivity().getData());
        assertFalse(update.isFinishing());
        tap(view(update, "super_close_btn"));
        assertTrue(update.isFinishing());
        assertEquals(List.of("update skipped"), answers);

        // Stored data is cleared before the next init answer is saved.
        DataManager.getInstance().clearData(app);
        saveInitData("{\"updatetype\":2,\"updateinfo\":\"Version 3 is needed\"}");
        UpdateChecker.getInstance().checkUpdate(activity, v -> answers.add("forced skipped"));
        UpdateActivity forced = launch(activity, UpdateActivity.class);
        // For a forced update the close button is hidden and back does nothing, so no answer is
        // added.
        assertEquals(View.GONE, view(forced, "super_close_btn").getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
        assertEquals(1, answers.size());
    }

    @Test
    public void popupScreenShowsEachPopupAndRemembersThoseTurnedOff() throws Exception {
        // Two popups in one group, each with its own page URL.
        saveInitData("{\"popups\":{\"firstGroup\":[{\"id\":1,\"url\":\"https://example.org/1\"},"
                + "{\"id\":2,\"url\":\"https://example.org/2\"}]}}");
        PopupManager.getInstance().showPopups(activity, 1, v -> answers.add("popups done"));
        PopupActivity popup = launch(activity, PopupActivity.class);
        assertEquals(View.VISIBLE, view(popup, "super_container").getVisibility());
        TextView tip = view(popup, "super_tip_tv");
        // Init popups come before any login: "don't show again" is kept without a user.
        tap(view(popup, "super_checkbox_btn"));
        assertEquals(ResourceUtils.getColor(popup, "super_yellow_eddd97"), tip.getCurrentTextColor());
        tap(view(popup, "super_close_btn"));
        assertEquals(ResourceUtils.getColor(popup, "super_white"), tip.getCurrentTextColor());
        // Tapping the image opens popup 2's URL, showing that the screen has moved on to the
        // second popup.
        tap(view(popup, "super_content_iv"));
        assertEquals("https://example.org/2", shadowOf(popup).getNextStartedActivity().getStringExtra("Url"));
        // Back is ignored and nothing answers until close is tapped on the last popup.
        popup.onBackPressed();
        assertFalse(popup.isFinishing());
        assertTrue(answers.isEmpty());
        tap(view(popup, "super_close_btn"));
        assertTrue(popup.isFinishing());
        assertEquals(List.of("popups done"), answers);

        // Popup 1 was turned off, so only one popup is left to show.
        PopupManager.getInstance().showPopups(activity, 1, null);
        List<?> left = (List<?>) nextStarted(activity).getSerializableExtra("PopList");
        assertEquals(1, left.size());
    }

    @Test
    public void noticeScreenClosesOnlyThroughCloseOrAConfirmedBack() throws Exception {
        // The notice is on and the limit is 5, so both launches below are allowed.
        saveInitData("{\"noticestatus\":1,\"noticelimit\":5,\"noticecontent\":\"https://example.org/notice\"}");
        NoticeManager.getInstance().showNotice(app, v -> answers.add("notice done"));
        NoticeActivity notice = launch(app, NoticeActivity.class);
        view(notice, "super_back_btn");
        view(notice, "super_progress_bar");
        assertEquals("https://example.org/notice", shadowOf((WebView) view(notice, "super_web_view")).getLastLoadedUrl());
        // Back asks "Close this page?"; the left button keeps the page and the right button
        // finishes it and answers the callback.
        notice.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Close this page?", text(confirm, "super_dialog_message"));
        tap(view(confirm, "super_dialog_left_btn"));
        assertFalse(notice.isFinishing());
        notice.onBackPressed();
        tap(view(ShadowDialog.getLatestDialog(), "super_dialog_right_btn"));
        assertTrue(notice.isFinishing());
        assertEquals(List.of("notice done"), answers);

        NoticeManager.getInstance().showNotice(app, v -> answers.add("notice closed"));
        NoticeActivity again = launch(app, NoticeActivity.class);
        // The close button finishes the notice directly, with no confirmation.
        tap(view(again, "super_close_btn"));
        assertTrue(again.isFinishing());
        assertEquals("notice closed", answers.get(answers.size() - 1));
    }

    @Test
    public void webScreenShowsItsTitleAndPageAndBackCloses() {
        // Starts the web screen with a title and a page URL.
        CommonWebActivity.start(activity, "Help", "https://example.org/help");
        CommonWebActivity web = launch(activity, CommonWebActivity.class);
        assertEquals("Help", ((TextView) view(web, "super_title_bar_center_tv")).getText().toString());
        view(web, "super_progress_bar");
        assertEquals("https://example.org/help", shadowOf((WebView) view(web, "super_web_view")).getLastLoadedUrl());
        // The second right-hand icon leaves the page open; the left icon finishes it.
        tap(view(web, "super_title_bar_right_second_iv"));
        assertFalse(web.isFinishing());
        tap(view(web, "super_title_bar_left_iv"));
        assertTrue(web.isFinishing());
    }
}

/*
 * Drives AgeVerifyLogic's status and submit calls and the chain of age-verify dialogs against a
 * StubServer started before each test. The setup registers an app id and key with the server
 * through a system property, sets the same values in GlobalData and logs in u1. Each test makes
 * players with random openIds, so server state from other tests does not carry over. Callbacks
 * append "name ok adult" or "name error" to answers, and answer(n) blocks until the n-th entry
 * arrives.
 */
package com.lorneren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;

import com.lorneren.api.ApiCallback;
import com.lorneren.bean.AgeVerifyData;
import com.lorneren.bean.GlobalData;
import com.lorneren.bean.InnerUserData;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.data.DataManager;
import com.lorneren.logic.AgeVerifyLogic;
import com.lorneren.logic.SuperHost;
import com.lorneren.open.ErrorInfo;
import com.lorneren.ui.view.age.AgeVerifyManager;
import com.lorneren.ui.view.age.SDKAgeVerifyFirstDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The age check against the stand-in server: its status rules and the dialogs the player goes through. */
public class AgeVerifyTest extends SuperHost {
    /**
     * Registered with the server through the stubserver.apps property and set as GlobalData's app
     * id and sign key, so the SDK's signed requests match the key the server holds for this app.
     */
    private static final String APP_ID = "32012";
    private static final String KEY = "age-test-sign-key";
    private final List<String> answers = new ArrayList<>();
    private InnerUserData user;

    @Before
    public void server() {
        // The property is a comma-separated list of "appId:key" entries. A comma is put in front
        // before searching, so "32012:" matches only a whole entry, not one such as "132012:", and
        // the entry is appended only once across tests.
        String apps = System.getProperty("stubserver.apps", "");
        if (!("," + apps).contains("," + APP_ID + ":")) {
            System.setProperty("stubserver.apps", (apps.isEmpty() ? "" : apps + ",") + APP_ID + ":" + KEY);
        }
        // Started only after the property is set, so the server can see this app's key.
        StubServer.start();
        GlobalData global = DataManager.getInstance().loadGlobalData(app);
        global.setAppId(APP_ID);
        global.setSignKey(KEY);
        global.setPacketId("1");
        user = logIn("u1");
        user.setPhone("18");
    }

    /**
     * A random openId gives each player a fresh server record.
     */
    private static ChannelUserInfo newPlayer() {
        ChannelUserInfo player = new ChannelUserInfo();
        player.setOpenId("open-" + UUID.randomUUID());
        return player;
    }

    private ApiCallback<AgeVerifyData> record(String name) {
        return new ApiCallback<AgeVerifyData>() {
            @Override
            public void onSuccess(AgeVerifyData data) {
                answers.add(name + " ok " + data.getAdult());
            }

            @Override
            public void onError(ErrorInfo error) {
                answers.add(name + " error");
            }
        };
    }

    /**
     * Blocks until at least count answers exist, then returns the count-th one, counting from 1.
     */
    private String answer(int count) throws InterruptedException {
        await(() -> answers.size() >= count);
        return answers.get(count - 1);
    }

    @Test
    public void statusIsVerifiedOnlyWhenNeitherAgeNorParentIsAwaited() throws Exception {
        // The status is an error for an unknown player, and still an error after code 2 while a
        // parent is awaited. A malformed email is rejected, code 1 answers adult 1, and only then
        // does the status succeed.
        ChannelUserInfo player = newPlayer();
        AgeVerifyLogic.fetchAgeVerify(activity, player, record("status"));
        assertEquals("status error", answer(1));
        AgeVerifyLogic.submitAgeCode(activity, player, 2, record("younger"));
        assertEquals("younger ok 2", answer(2));
        AgeVerifyLogic.fetchAgeVerify(activity, player, record("status"));
        assertEquals("status error", answer(3));
        AgeVerifyLogic.submitAgeVerify(activity, player, "not an email", record("email"));
        assertEquals("email error", answer(4));
        AgeVerifyLogic.submitAgeCode(activity, player, 1, record("older"));
        assertEquals("older ok 1", answer(5));
        AgeVerifyLogic.fetchAgeVerify(activity, player, record("status"));
        assertEquals("status ok 1", answer(6));
    }

    @Test
    public void firstDialogWaitsForAChoiceAndTheOlderOneEndsTheCheck() throws Exception {
        // Back, and confirm with no age chosen, both leave the first dialog open; choosing the
        // older option and confirming answers the callback and dismisses it.
        SDKAgeVerifyFirstDialog.showAgeVerifyFirst(activity, newPlayer(), v -> answers.add("age done"));
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("I am 18 or older", text(first, "super_age_verify_first_age_above"));
        assertEquals("I am under 18", text(first, "super_age_verify_first_age_below"));
        first.onBackPressed();
        tap(view(first, "super_age_verify_first_confirm"));
        assertSame(first, ShadowDialog.getLatestDialog());
        assertTrue(first.isShowing());
        tap(view(first, "super_age_verify_first_age_above"));
        tap(view(first, "super_age_verify_first_confirm"));
        assertEquals("age done", answer(1));
        assertFalse(first.isShowing());
    }

    @Test
    public void youngerPlayerGivesAParentsEmailAndWaitsUntilTheParentAgrees() throws Exception {
        // The younger option leads to the parent-email dialog.
        ChannelUserInfo player = newPlayer();
        SDKAgeVerifyFirstDialog.showAgeVerifyFirst(activity, player, v -> answers.add("age done"));
        Dialog first = ShadowDialog.getLatestDialog();
        tap(view(first, "super_age_verify_first_age_below"));
        tap(view(first, "super_age_verify_first_confirm"));
        Dialog parent = awaitDialog(first, "super_age_verify_parent_input");
        EditText email = view(parent, "super_age_verify_parent_input");
        // A blank email is rejected and the dialog stays.
        email.setText("   ");
        tap(view(parent, "super_age_verify_parent_next"));
        assertTrue(parent.isShowing());
        // A valid email is stored as the user's extra and opens the confirmation dialog;
        // cancelling there returns to a fresh email dialog.
        email.setText("mum@example.org");
        tap(view(parent, "super_age_verify_parent_next"));
        assertFalse(parent.isShowing());
        assertEquals("mum@example.org", user.getExtra());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("A confirmation mail will be sent to mum@example.org.", text(confirm, "super_age_verify_confirm_content"));
        tap(view(confirm, "super_age_verify_confirm_cancel"));
        parent = ShadowDialog.getLatestDialog();
        ((EditText) view(parent, "super_age_verify_parent_input")).setText("mum@example.org");
        tap(view(parent, "super_age_verify_parent_next"));
        confirm = ShadowDialog.getLatestDialog();
        // Confirming sends the mail and opens the waiting dialog, whose button starts a resend
        // countdown.
        tap(view(confirm, "super_age_verify_confirm_ok"));
        Dialog waiting = awaitDialog(confirm, "super_age_verify_waiting_btn");
        assertEquals("A confirmation mail was sent to mum@example.org. Waiting for your parent to confirm.",
                text(waiting, "super_age_verify_waiting_email"));
        assertTrue(text(waiting, "super_age_verify_waiting_btn").startsWith("Resend ("));
        // The parent agrees; the next status check closes the wait into the agreed dialog, which exits.
        AgeVerifyLogic.submitAgeCode(activity, player, 1, null);
        Dialog agreed = awaitDialog(waiting, "super_age_verify_agree_btn");
        assertFalse(waiting.isShowing());
        tap(view(agreed, "super_age_verify_agree_btn"));
        // Tapping the agreed button starts a HOME-category intent, sending the player to the home
        // screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Back in the game later, the wait for a player already verified ends on the screen now shown.
        Activity game = Robolectric.setupActivity(Activity.class);
        // A player verified as older, checked from a different activity.
        ChannelUserInfo verified = newPlayer();
        AgeVerifyLogic.submitAgeCode(game, verified, 1, record("older"));
        assertEquals("older ok 1", answer(1));
        AgeVerifyManager.getInstance().showVerify(game, verified, AgeVerifyManager.MODE_VERIFY, null);
        agreed = awaitDialog(agreed, "super_age_verify_agree_btn");
        // The agreed dialog is built on the activity passed to showVerify, here the new game
        // activity.
        assertSame(game, ((ContextWrapper) agreed.getContext()).getBaseContext());
    }
}

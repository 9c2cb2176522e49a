/*
 * Checks the Unity bridge's string format, the permission code table, the permission request and
 * result branches, and the splash screen's timing, using the activity, application, sent-message
 * list, idle() and run() inherited from ShellHost. The callback below records the request code of
 * every grant the permission helper reports, so each test can assert which grants happened and in
 * what order.
 */
package com.game.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the shell's jobs rest on: bridge encoding, permission codes and branches, splash order. */
public class ShellRulesTest extends ShellHost {
    /**
     * Request codes reported as granted, in call order; JUnit makes a new instance per test, so
     * each test starts with an empty list.
     */
    private final List<Integer> granted = new ArrayList<>();
    /**
     * A method reference: each code the helper passes to the grant callback is boxed and appended
     * to granted.
     */
    private final XPermissionUtil.PermissionGrant callback = granted::add;

    @Test
    public void bridgeMessagesEncodeAndArgumentsDecode() {
        // The name is followed by "{#t1}", then each argument by "{#t2}", and a null argument is
        // written as the text "null", so two arguments give two "{#t2}" marks.
        assertEquals("OnPay{#t1}ok{#t2}null{#t2}", XGameUtil.EncodeBridgeMessage("OnPay", "ok", null));
        // With no arguments, only the name and the "{#t1}" mark remain.
        assertEquals("OnReady{#t1}", XGameUtil.EncodeBridgeMessage("OnReady"));
        // Decoding splits on "{#t2}" and turns "{empty}" into an empty string, and the trailing
        // mark adds no fourth element: "0", "{empty}", "desc" become "0", "", "desc".
        assertArrayEquals(new String[]{"0", "", "desc"}, XGameUtil.ArgsDecode("0{#t2}{empty}{#t2}desc{#t2}"));
        // Null input gives a one-element array holding an empty string, not an empty array.
        assertArrayEquals(new String[]{""}, XGameUtil.ArgsDecode(null));
        // Null target and null message do not throw; the one recorded message below pins the exact
        // text sent, trailing space included.
        XGameActivity.SendToUnityBridgeRoot(null, null);
        assertEquals(List.of("RootGame.empty "), messages);
    }

    @Test
    public void permissionCodesMapToNames() {
        // The array index is the permission code, so codes 0 to 3 must map to exactly these names
        // in this order.
        String[] names = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (int code = 0; code < names.length; code++) {
            assertEquals(names[code], XPermissionUtil.GetPermissionName(code));
            assertEquals(code, XPermissionUtil.GetPermissionCode(names[code]));
        }
        // Codes outside 0..3 give null, a permission missing from the table gives -1, and
        // CheckPermissionCode rejects the first code past the table.
        assertNull(XPermissionUtil.GetPermissionName(4));
        assertNull(XPermissionUtil.GetPermissionName(-1));
        assertEquals(-1, XPermissionUtil.GetPermissionCode(Manifest.permission.RECORD_AUDIO));
        assertFalse(XGameBridge.CheckPermissionCode(4));
    }

    @Test
    public void gameRequestSkipsEmptyAndUnknownCodesAndGrantedOnesAskNothing() {
        // The argument decodes to "", "9", "desc": the empty first field and the unknown code 9
        // are both skipped. idle() runs any work the call posted before the check.
        XGameActivity.DoRequestPermission("{empty}{#t2}9{#t2}desc");
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // With camera already granted, the multi request asks the system for nothing and reports
        // CODE_MULTI_PERMISSION through the callback at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // "|||" separates the dialog message from its button texts, as the settings dialog below
        // shows.
        XPermissionUtil.requestMultiPermissions(activity, new String[]{Manifest.permission.CAMERA}, "m|||ok", callback);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of(XPermissionUtil.CODE_MULTI_PERMISSION), granted);
    }

    @Test
    public void resultsGrantOrOpenSettingsDialog() {
        // Message and positive button only; with no third part, the settings dialog hides its
        // negative button (checked below).
        XPermissionUtil.keepMessage = "Allow it in settings|||Open";
        // Codes 999 and 1 with every result 0 are reported as granted; code 7 with a -1 result
        // reports nothing and shows no dialog, so granted ends as 999, 1.
        XPermissionUtil.requestPermissionsResult(activity, 999, new String[]{"a", "b"}, new int[]{0, 0}, callback);
        XPermissionUtil.requestPermissionsResult(activity, 1, new String[]{"a"}, new int[]{0}, callback);
        XPermissionUtil.requestPermissionsResult(activity, 7, new String[]{"a"}, new int[]{-1}, callback);
        assertEquals(List.of(999, 1), granted);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // An empty results array opens the settings dialog built from keepMessage.
        XPermissionUtil.requestPermissionsResult(activity, 2, new String[]{"a"}, new int[0], callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow it in settings", shadowOf(dialog).getMessage().toString());
        assertEquals("Open", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void singleRequestAsksDirectlyAfterRationaleOrGrantsAtOnce() {
        String camera = Manifest.permission.CAMERA;
        // Camera is neither granted nor flagged for rationale, so it is requested directly with
        // its code, 0, and the empty message is never used.
        XPermissionUtil.requestPermission(activity, camera, "", callback);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        // With a rationale due, the helper first shows a dialog with the message's first part, and
        // the last system request is still camera's 0 until the positive button is clicked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        XPermissionUtil.requestPermission(activity, Manifest.permission.READ_PHONE_STATE, "We need the phone state|||Allow|||No", callback);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("We need the phone state", shadowOf(rationale).getMessage().toString());
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The click, then idle(), sends the real request with the phone-state code.
        assertEquals(XPermissionUtil.CODE_READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Once granted, the callback gets code 0 straight away and a toast names the permission.
        // granted holds only this 0, so neither earlier request reported a grant.
        shadowOf(app).grantPermissions(camera);
        XPermissionUtil.requestPermission(activity, camera, "", callback);
        assertEquals(List.of(0), granted);
        assertEquals("opened:" + camera, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashStaysAfterLastImageUntilReadyAndShowsAgainOnRequest() throws Exception {
        // After 2500 ms the splash view is still the player's only child: it outlasts its last
        // image while the game is not ready.
        run(2500);
        assertEquals(1, activity.mUnityPlayer.getChildCount());
        // Once DoGameReady has been called, a further 1500 ms removes the splash view.
        XGameActivity.DoGameReady("");
        run(1500);
        assertEquals(0, activity.mUnityPlayer.getChildCount());
        // DoShowSplash adds the splash view again once the main looper has run the posted work.
        XGameBridge.DoShowSplash(0);
        idle();
        assertEquals(1, activity.mUnityPlayer.getChildCount());
    }
}

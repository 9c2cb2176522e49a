/*
 * Calls each entry point of XGameBridge and XGameActivity the way the game or Android does, on the
 * launcher activity that ShellHost started. It then checks what Android sees: window flags,
 * permission requests, dialogs, toasts, alarms and notifications, a WebView, saved files and
 * started intents. Messages sent to the game are read from the messages list. Each entry is a
 * method name, a {#t1} separator, then each argument followed by {#t2}. Timed work is driven with
 * run or idle, and tests that wait on background work poll in bounded loops.
 */
package com.game.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The engine shell's jobs, each called as the game or Android calls it. */
public class ShellJobsTest extends ShellHost {

    @Test
    public void job1_launchesFullScreenWithSplashUntilGameReady() throws Exception {
        assertTrue(app instanceof XGameApplication);
        assertEquals(app, XGameBridge.GetAppContext());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // The splash is the player view's first child, and its bitmap is 64 pixels wide.
        ImageView splash = (ImageView) activity.mUnityPlayer.getChildAt(0);
        assertEquals(64, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());

        // After DoGameReady the splash must be gone within 2.5 seconds of real time, which run
        // lets pass while the looper keeps up.
        XGameActivity.DoGameReady("");
        run(2500);
        assertEquals(0, activity.mUnityPlayer.getChildCount());
    }

    @Test
    public void job2_screenSizeChangeIsSentToGame() {
        // The rect is width, a bar, then height. The default config gives 320 by 470, and the
        // landscape qualifiers swap it to 470 by 320.
        assertEquals("320|470", XGameBridge.GetDeviceDisplayRect());
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        // Two identical configuration changes yield only one OnScreenResize, so a size equal to
        // the last one sent is not sent again.
        controller.configurationChange(new Configuration(app.getResources().getConfiguration()));
        assertEquals(List.of("OnScreenResize{#t1}470{#t2}320{#t2}"), messages);
        assertEquals("470|320", XGameBridge.GetDeviceDisplayRect());
        assertEquals(activity, XGameBridge.GetActivity());
    }

    @Test
    public void job3_permissionRequestFromGameAndSettingsDialogOnDenial() {
        // The permission codes are separated by {#t2}, and the two codes give the two permissions
        // asserted next, in order. After them come the rationale text and the positive and
        // negative button texts, split by "|||".
        XGameActivity.DoRequestPermission("0{#t2}3{#t2}Camera is needed|||Settings|||Later");
        idle();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(XPermissionUtil.CODE_MULTI_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The result arrives with request code 999 rather than CODE_MULTI_PERMISSION, and the
        // denial dialog still appears. The -1 grant is a denial of the second permission.
        activity.onRequestPermissionsResult(999, asked, new int[]{0, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Camera is needed", shadowOf(dialog).getMessage().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button, labelled Settings, opens the app details settings page for this
        // package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.ixtefen.badland", settings.getDataString());

        // CheckPermissionCode(0) follows the camera grant, false before it and true after.
        assertFalse(XGameBridge.CheckPermissionCode(0));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(XGameBridge.CheckPermissionCode(0));
        assertTrue(XGameBridge.CheckPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void job4_notchFitReportsToGame() {
        // FULL_SCREEN switches the window to short-edges cutout mode. The report to the game
        // carries false, two zeros and Build.MANUFACTURER.
        XGameBridge.OnNotchFit("FULL_SCREEN");
        idle();
        assertEquals(List.of("OnNotchFit{#t1}false{#t2}0{#t2}0{#t2}" + Build.MANUFACTURER + "{#t2}"), messages);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        XGameBridge.OnNotchFitUnUse();
        idle();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }

    @Test
    public void job5_deviceAndAppQueries() {
        // Each call returns a new UUID.
        assertNotEquals(XGameBridge.GetUUID(), XGameBridge.GetUUID());
        // Memory status is four integers joined by commas.
        assertTrue(XGameBridge.GetMemoryStatus().matches("\\d+,\\d+,\\d+,\\d+"));
        assertEquals(app.getCacheDir().getAbsolutePath(), XGameBridge.GetTempDirectory());
        assertTrue(XGameBridge.GetDiskSpaceFreeSize(XGameBridge.GetTempDirectory()).matches("\\d+"));
        // A directory that does not exist yields an empty string instead of a number.
        assertEquals("", XGameBridge.GetDiskSpaceFreeSize("/no/such/dir"));
        // Model, brand and manufacturer are joined by "|,".
        assertEquals(Build.MODEL + "|," + Build.BRAND + "|," + Build.MANUFACTURER, XGameBridge.GetDeviceInfo());
        assertEquals("02:00:00:00:00:00", XGameBridge.GetMacAddress());
        assertEquals(XNetUtil.NETWORK_MOBILE, XGameBridge.GetNetworkState());
        assertNull(XGameBridge.GetImei());
        assertEquals("1.0.0", XGameBridge.GetVersionName());
        assertEquals(7, XGameBridge.GetVersionCode());
        assertEquals("com.ixtefen.badland", XGameBridge.GetPackageName());
        assertEquals("Badland", XGameBridge.GetAppName());
        // Language and country are joined with nothing between them, so ja and JP give "jaJP". The
        // default locale is restored right after so later checks keep it.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        assertEquals("jaJP", XGameBridge.GetPreferredLanguage());
        Locale.setDefault(before);
        assertEquals(35, XGameBridge.GetCurrentApiVersion());
        // The view height 470 matches the default display rect's height checked in job2.
        assertEquals(470, XGameBridge.GetUnityPlayerViewHeight());
        assertTrue(XGameBridge.IsAssetFileExist("etc/splash.png"));
        assertFalse(XGameBridge.IsAssetFileExist("etc/none.png"));
        assertEquals("gorigin", XGameBridge.GetPfTitle());
    }

    @Test
    public void job6_restartDialogAndToasts() throws Exception {
        // The dialog cannot be cancelled. Its positive button restarts the launcher activity in a
        // new, cleared task.
        XGameBridge.MessageWnd("Data changed, restart.", "Update");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        assertEquals("Data changed, restart.", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(activity.getClass().getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());

        // Empty text shows no toast, so only "Saved" is counted.
        XGameBridge.ShowToast("");
        XGameBridge.ShowToast("Saved");
        assertEquals(1, ShadowToast.shownToastCount());
        // MessageBox with true posts a short toast shaped "[title]message". The loop waits up to
        // 40 rounds of 50 ms for that second toast.
        XGameBridge.MessageBox("Network lost", "Notice", true);
        for (int i = 0; i < 40 && ShadowToast.shownToastCount() < 2; i++) run(50);
        assertEquals("[Notice]Network lost", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void job7_localNotificationsSetRepeatRemoveAndShow() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Delays and intervals are in seconds: the 86400 interval becomes 86400000 ms, and the
        // one-shot 60 fires about 60000 ms from now, give or take the 5000 ms allowed below.
        XGameBridge.SetLocalNotification(3, "Energy full", "Come back", 60);
        XGameBridge.SetRepeatLocalNotification(4, "Daily", "Gift waiting", 10, 86400);
        assertEquals(86400000L, shadowOf(alarms).peekNextScheduledAlarm().interval);
        // Removing id 4 cancels its alarm, leaving only id 3's RTC_WAKEUP alarm.
        XGameBridge.RemoveLocalNotification(4);
        List<ShadowAlarmManager.ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(AlarmManager.RTC_WAKEUP, left.get(0).type);
        assertTrue(Math.abs(left.get(0).triggerAtTime - System.currentTimeMillis() - 60000) < 5000);

        ActivityManager am = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The app's process is marked cached before the alarm fires. The fired alarm then posts
        // notification 3 with the title and text set above, and the notification opens the
        // launcher activity.
        processes.get(0).importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(processes);
        shadowOf(alarms).fireAlarm(left.get(0));
        idle();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getNotification(3);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(activity.getClass().getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Removing all notifications clears every posted one, not only the alarms.
        XGameBridge.RemoveAllLocalNotifications();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void job8_webViewCreateLoadMarginsVisibilityDestroy() {
        // WebViewCreate adds a container as the content view's second child, and the WebView
        // inside it starts gone.
        XGameBridge.WebViewCreate();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView web = (WebView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals(View.GONE, web.getVisibility());
        XGameBridge.WebViewLoadUrl("https://example.com/notice");
        // The margin arguments give topMargin 40 from the second value. The layout message that
        // follows carries 320 and 470 as width and height, matching the display rect.
        XGameBridge.WebViewSetMargins(0, 40, 0, 0);
        XGameBridge.WebViewSetVisibility(true);
        idle();
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
        assertEquals(40, ((ViewGroup.MarginLayoutParams) web.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("OnWebViewCreate{#t1}", messages.get(0));
        assertEquals("OnWebViewLayoutChange{#t1}0{#t2}0{#t2}320{#t2}470{#t2}0{#t2}0{#t2}0{#t2}0{#t2}", messages.get(1));

        // Destroying the WebView removes its container, leaving the content view with one child.
        XGameBridge.WebViewDestroy();
        assertEquals(1, content.getChildCount());
    }

    /** Stands in for Android's media store: the newest image is the screenshot file of the test. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Set by job9 to the new screenshot file before it is written, and read on each query.
         */
        static File newest;
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row for any uri, selection or sort: the file path, the screen width and
         * height, and the last-modified time in seconds.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{newest.getAbsolutePath(), XGameActivity.screenWidth, XGameActivity.screenHeight, newest.lastModified() / 1000});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void job9_newScreenshotIsReportedToGame() throws Exception {
        // The file goes under Pictures/Screenshots and is named Screenshot_ plus nanoTime, so its
        // path is new on every run.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        folder.mkdirs();
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        activity.openSysShotObserver();
        // The one-second sleep puts the file's modified second later than the second the observer
        // opened in.
        Thread.sleep(1000);
        MediaStoreRows.newest = new File(folder, "Screenshot_" + System.nanoTime() + ".png");
        Files.write(MediaStoreRows.newest.toPath(), new byte[]{1});
        // Polls up to 60 rounds of 50 ms for the observer to report the shot.
        for (int i = 0; i < 60 && messages.isEmpty(); i++) run(50);
        assertEquals(List.of("OnSysScreenShot{#t1}"), messages);
        activity.closeSysShotObserver();
    }

    @Test
    public void job10_galleryStoreBackAndRestart() throws Exception {
        File png = new File(app.getCacheDir(), "shot.png");
        try (InputStream in = app.getAssets().open("etc/splash.png")) {
            // The splash asset is copied to the cache so a real png exists to save.
            Files.copy(in, png.toPath());
        }
        XGameBridge.SavePngToPhoto(png.getPath(), "/Pictures/Game/shot.png", "Saved to gallery");
        // A source file that does not exist is reported to the game as false.
        XGameBridge.SavePngToPhoto(new File(app.getCacheDir(), "none.png").getPath(), "/Pictures/Game/none.png", "Saved to gallery");
        assertEquals(List.of("OnSavePngToPhoto{#t1}true{#t2}", "OnSavePngToPhoto{#t1}false{#t2}"), messages);
        // The target path is taken under external storage, and the saved image keeps the splash's
        // height of 36.
        assertEquals(36, BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Pictures/Game/shot.png").getHeight());
        // Video targets go under DCIM, and the bytes are copied unchanged.
        XGameBridge.SaveVideoFile(png.getPath(), "/Game/clip.mp4", "Video saved");
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Game/clip.mp4");
        assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(clip.toPath()));
        // Of the three saves, two show a toast, and the latest one is the video's.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());

        // With nothing to resolve the market intent, OpenAppStore returns false. Once a resolver
        // is registered for that intent, the call starts it.
        assertFalse(XGameBridge.OpenAppStore("", ""));
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixtefen.badland"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        assertTrue(XGameBridge.OpenAppStore("", ""));
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());

        // The back press leaves the activity running.
        XGameBridge.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
    }
}

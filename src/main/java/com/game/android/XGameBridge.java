/*
 * Static bridge the game engine calls into for Android services: info and restart dialogs, toasts,
 * memory and disk figures, device and package details, web view and notch control, local
 * notification alarms, permission checks, and copying images and videos into shared storage.
 * InitApplication and InitActivity must run first. They fill the shared statics mAppContext,
 * mActivity and mCurrentApiVersion, which most other methods read. Many methods return early or
 * return a default when no activity is set. Results go back either as return values, often joined
 * strings, or asynchronously through XGameActivity.SendMessageToUnity, while DoActiveSendMessage
 * forwards integer message keys to the activity.
 */
package com.game.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class XGameBridge {
    /**
     * When true, DebugWait pauses 5 seconds in InitApplication and in Exit.
     */
    public static boolean mIsDebug = false;

    public static Context GetAppContext() { return mAppContext; }

    public static Activity GetActivity() {
        return mActivity;
    }

    /**
     * Does nothing before InitActivity. The cast requires the stored activity to be an
     * XGameActivity, otherwise it throws ClassCastException.
     */
    public static void DoActiveSendMessage(int leafKey) {
        if(null != mActivity)
            ((XGameActivity)mActivity).SendActivityMessage(leafKey);
    }

    public static void DoActiveSendMessage(int leafKey, Object paramsObj) {
        if(null != mActivity)
            ((XGameActivity)mActivity).SendActivityMessage(leafKey, paramsObj);
    }

    /**
     * The stored context is dereferenced without a null check by GetTempDirectory, GetMemoryStatus
     * and others, so this must run before them.
     */
    public static void	InitApplication(Context application)
    {
        DebugWait();
        mAppContext = application;
    }

    /**
     * GetMemoryStatus branches on the API level recorded here; before this call the level is 0, so
     * it would take the /proc/meminfo path even on new devices.
     */
    public static void 	InitActivity(Activity activity)
    {
        mActivity 	= activity;
        mCurrentApiVersion 	= android.os.Build.VERSION.SDK_INT;
        Log.i("XGameBridge", "curApiVersion=" + mCurrentApiVersion);
    }

    public static String GetTempDirectory()
    {
        File cacheDir =  mAppContext.getCacheDir();
        return cacheDir.getAbsolutePath();
    }

    /**
     * Returns silently when no activity is set. The dialog cannot be dismissed by back or outside
     * taps, and its only button calls XGameUtil.RestartApp, so confirming it always ends the
     * current process. The activity is copied into a final local so the runnable uses the activity
     * current at call time even if mActivity changes later.
     */
    public static void MessageWnd(String displayContent, String displayTitle)
    {
        if (mActivity == null)
            return;

        // A null content or title throws NullPointerException here, on the calling thread, before
        // anything is posted.
        final String	threadDisplayContent = new String(displayContent);
        final String	threadDisplayTitle	= new String(displayTitle);
        final Activity 	activity 			 = mActivity;
        mActivity.runOnUiThread( new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(threadDisplayTitle)
                        .setMessage(threadDisplayContent)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("ok",
                                new DialogInterface.OnClickListener(){
                                    public void onClick(DialogInterface dialog, int which) {
                                        XGameUtil.RestartApp(GetAppContext());
                                    }
                                }
                        ).setCancelable(false).show();
            }
        });
    }

    /**
     * Shows "[title]message" as a toast from a new background thread, short or long as isShort
     * says.
     */
    public static void MessageBox(String message, String title, boolean isShort)
    {
        final String threadShowString = new String(message);
        // The toast text is built as "[" + title + "]" + message, so title "Net" and message
        // "timeout" give "[Net]timeout". A null title or message throws here.
        final String threadTitleString = "[" + new String(title) + "]" + threadShowString;								//捕捉参数
        if (isShort)
        {
            // Toast.makeText needs a Looper on the calling thread, so the toast is posted to the
            // main thread's Looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(mAppContext, threadTitleString, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(mAppContext, threadTitleString, Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    /**
     * The back press is not handled here; it is forwarded to the activity as message key 11.
     */
    public static void 	onBackPressed()
    {
        XGameBridge.DoActiveSendMessage(11);
    }

    /**
     * Blocks the calling thread only in debug mode; an interrupt simply ends the wait early and is
     * swallowed.
     */
    public static void 	DebugWait()
    {
        if(!XGameBridge.mIsDebug)
            return;

        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * DebugWait runs before System.exit so that the pause happens while the process is still
     * alive.
     */
    public static	void Exit()
    {
        Log.i("XGameBridge", "exit=0");
        DebugWait();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Each call returns a new random UUID string; nothing is stored between calls.
     */
    public static String GetUUID()
    {
        return  UUID.randomUUID().toString();
    }

    public static	String 	GetPfTitle()
    {
        return XSDKExchange.getInstance().GetStrNamePf();
    }

    /**
     * Returns "total,available,lowThreshold,process" in whole MB, each truncated by the int cast.
     * For example, availMem of 3,221,225,472 bytes becomes 3072.0 and is reported as 3072, while
     * 1023.9 would be reported as 1023.
     */
    public static String GetMemoryStatus()
    {
        ActivityManager am =  (ActivityManager)mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo	outInfo	  = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        double	fAvailMem	= (double)(outInfo.availMem/(1024.0*1024.0));	//available size(MB) of the phonr
        double	fLowMem 	= (double)(outInfo.threshold / (1024.0*1024.0));	//thresold size of low memory
        double	fTotalMem = 0;	//Total size of the phone

        //Process Memory Size
        int[] myMempid = new int[]{0};

        //Below API 16 the total memory is read from /proc/meminfo
        if (mCurrentApiVersion < 16)
        {
            // The pid starts at 0 in a one-element array because getProcessMemoryInfo takes an int
            // array; if the search below finds no match, the pid stays 0.
            try
            {
                // Only the first line of /proc/meminfo is read, for example "MemTotal:  2048000
                // kB". The text between ':' and the first 'k' is parsed as kB, so 2048000 / 1024
                // gives 2000 MB. An IOException leaves the total at 0, but a line of another shape
                // throws from substring or parseInt, which is not caught.
                FileReader fr = new FileReader("/proc/meminfo");
                BufferedReader br = new BufferedReader(fr, 8192);
                String	strLine = br.readLine();
                br.close();
                fr.close();

                int begin = strLine.indexOf(':');
                int end = strLine.indexOf('k');
                strLine = strLine.substring(begin + 1, end).trim();
                fTotalMem	= (float)(Integer.parseInt(strLine)/1024.0);
            }catch(IOException  e)
            {

            }

            //get the process memory size
            //  1.get all the process of the phone
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            //  2. search the current process
            for(ActivityManager.RunningAppProcessInfo inf : appList)
            {
                // Picks the process whose name equals the package name, ignoring case; only the
                // first match is used.
                if (0 == inf.processName.compareToIgnoreCase(mAppContext.getPackageName()))
                {
                    myMempid[0] = inf.pid;
                    break;
                }
            }
        }
        else
        {
            // From API 16 onward, totalMem is read directly and getMyMemoryState fills in the pid
            // of the calling process.
            fTotalMem	= (double)(outInfo.totalMem/ (1024.0*1024.0));

            ActivityManager.RunningAppProcessInfo myProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(myProcessInfo);
            myMempid[0]	= myProcessInfo.pid;
        }

        Debug.MemoryInfo[]	proMemInf	= am.getProcessMemoryInfo(myMempid);
        // getTotalPss is reported in kB, so dividing by 1024 gives MB.
        double	fCurProcMem	= (double)(proMemInf[0].getTotalPss()/1024.0); //process memory size(MB)

        //The return value has 4 piece
        //  0: total memory size(MB)
        //  1: available memory size(MB)
        //  2: low memory threshold size(MB)
        //  3: process memory size(MB)
        return String.format("%d,%d,%d,%d", (int)fTotalMem, (int)fAvailMem, (int)fLowMem, (int)fCurProcMem);
    }

    /**
     * Available bytes are integer-divided by 1 MiB, so 5,368,709,120 bytes gives "5120". Any
     * Throwable, including a bad path, yields "", which callers must treat as unknown.
     */
    public static String GetDiskSpaceFreeSize(String path)
    {
        //根据传入的路径，获取可用空间 MB
        try
        {
            StatFs stat= new StatFs(path);
            return String.format("%d", stat.getAvailableBytes() / (1024 * 1024));
        }
        catch (Throwable e) { }
        return "";
    }

    /**
     * The result has the form "model|,brand|,manufacturer", so model X, brand Y and manufacturer Z
     * give "X|,Y|,Z". The model is left blank unless all three values are non-null. String.format
     * writes a null brand or manufacturer as "null".
     */
    public static String GetDeviceInfo()
    {
        String modelString = XGameUtil.GetDeviceModel();
        String brandString = XGameUtil.GetDeviceBrand();
        String manufacturerString = XGameUtil.GetDeviceManufacturer();

        //the model is only reported when manufacturer, brand and model are all known
        String displayModel = "";
        if (manufacturerString != null)
        {
            if (brandString != null && modelString != null)
            {
                displayModel = modelString;
            }
        }

        return String.format("%s|,%s|,%s", displayModel, brandString, manufacturerString);
    }

    public static void WebViewDestroy()
    {
        XWebViewUtil.getInstance().destroyWebView();
    }

    /**
     * Like the other WebView methods, this only delegates to the XWebViewUtil singleton; here both
     * create arguments are passed as null.
     */
    public static void WebViewCreate()
    {
        XWebViewUtil.getInstance().createWebView(null,null);
    }

    public static void WebViewSetVisibility(boolean visible)
    {
        XWebViewUtil.getInstance().setWebViewVisibility(visible);
    }

    public static void WebViewSetMargins(int left,int top,int right,int bottom)
    {
        XWebViewUtil.getInstance().setWebViewMargins(left, top, right, bottom);
    }

    public static void WebViewLoadUrl(String url)
    {
        XWebViewUtil.getInstance().loadUrl(url);
    }

    /**
     * An unknown or null name makes valueOf throw, and the code falls back to FULL_SCREEN. The
     * callback reports "OnNotchFit" with the enabled flag, width, height and manufacturer as
     * strings. setViewSystemUiVisibility runs right after fit is called, not after the callback
     * fires, and it requires an XGameActivity to be set.
     */
    public static  void NotchFit(String notchType){
        NotchScreenType screenType;
        try {
            screenType = NotchScreenType.valueOf(notchType);
        }catch (Exception e){
            screenType = NotchScreenType.FULL_SCREEN;
        }

        Log.i("XGameBridge", "NotchScreenType=" +screenType.name());
        NotchFit.fit(mActivity,screenType,  new OnNotchCallBack() {
            @Override
            public void onNotchReady( NotchProperty notchProperty) {
                //状态回调
                XGameActivity.SendMessageToUnity("OnNotchFit",
                                                        Boolean.toString(notchProperty.isNotchEnable()) ,
                                                                Integer.toString(notchProperty.getNotchWidth()),
                                                                Integer.toString(notchProperty.getNotchHeight()),
                                                notchProperty.getManufacturer());
            }
        });

        XGameActivity activity_unity = (XGameActivity)GetActivity();
        activity_unity.setViewSystemUiVisibility();
    }

    //不用刘海屏
    public static void NotchFitUnUse(){
        NotchFit.fitUnUse(mActivity);
    }

    /**
     * The args string is passed through unchanged as the payload of message key 13;
     * OnNotchFitUnUse sends key 14 with no payload.
     */
    public static void OnNotchFit(String args){
        DoActiveSendMessage( 13, args);
    }

    public static void  OnNotchFitUnUse(){
        DoActiveSendMessage( 14);
    }

    public static String GetMacAddress(){
        if (mActivity != null){
            return XNetUtil.GetMacAddress(mActivity);
        }
        // With no activity, a fixed placeholder address is returned instead of querying XNetUtil.
        return "02:00:00:00:00:00";
    }

    public static int GetNetworkState(){
        if (mActivity != null){
            return XNetUtil.GetNetworkState(mActivity);
        }
        // With no activity, 0 is returned.
        return 0;
    }

    public static void  DoShowSplash(int _message ){
        // The int is boxed as the payload of message key 15.
        DoActiveSendMessage( 15, _message);
    }

    public static String GetDeviceDisplayRect(){
        // The result has the form "width|height" from the XGameActivity static fields, for example
        // "1080|2400".
        return String.format( "%s|%s", XGameActivity.screenWidth, XGameActivity.screenHeight);
    }

    public static String GetImei(){
        if (mActivity != null){
            return XNetUtil.GetImei(mActivity);
        }
        // Unlike the other device getters, this returns null rather than a default string when
        // there is no activity.
        return null;
    }

    /**
     * The toast is shown directly on the caller's thread, not posted like in MessageBox, so this
     * must be called where a Looper runs. Null or empty text, and a missing activity, are ignored.
     */
    public static void ShowToast(String str) {
        if (str == null || str.isEmpty() ) {
            return;
        }

        if (mActivity != null){
            Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
        }
    }

    public static String	GetVersionName()
    {
        // Returns "" when there is no context or the package lookup fails.
        if(mAppContext == null)	//some time could return null
        {
            return "";
        }

        String strVersionName = "";
        try
        {
            strVersionName = mAppContext.getApplicationContext().getPackageManager().getPackageInfo( mAppContext.getPackageName() ,0).versionName;
        }catch(PackageManager.NameNotFoundException e)
        {
            Log.e("", e.getMessage());
        }

        return strVersionName;
    }


    /**
     * A null context or a failed lookup throws inside the try, so the result falls back to 0.
     */
    public static int GetVersionCode() {
        int versionCode = 0;

        try {
            PackageInfo packageInfo = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns the package name as reported by PackageInfo, or "" when there is no context or the
     * lookup fails.
     */
    public static String GetPackageName()
    {
        if(mAppContext == null)	//some time could return null
        {
            return "";
        }

        String strVersionName = "";
        try
        {
            strVersionName = mAppContext.getApplicationContext().getPackageManager().getPackageInfo( mAppContext.getPackageName() ,0).packageName;
        }catch(PackageManager.NameNotFoundException e)
        {
            Log.e("", e.getMessage());
        }

        return strVersionName;
    }

    /**
     * The label resource id is resolved through the app resources. If the lookup fails or the id
     * cannot be resolved, the exception is caught and null is returned.
     */
    public static String GetAppName() {

        String appName = null;
        try {
            int labelResId = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0).applicationInfo.labelRes;
            appName = mAppContext.getResources().getString(labelResId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * Each notificationIdx is used as the PendingIntent request code, so every index has its own
     * alarm. Scheduling the same index again replaces the extras (FLAG_UPDATE_CURRENT) and the
     * earlier alarm. The delay is widened to long before multiplying, so large values cannot
     * overflow int; for example, 90 seconds gives 90,000 ms after the current time.
     */
    public static  void SetLocalNotification(int notificationIdx, String title, String msg, int delayTimeSec)
    {
        Activity activity = GetActivity();
        if (activity == null)
            return;

        // use system AlarmManager to schedule alarm to run our application
        Log.i("Unity", "SetLocalNotification "+ notificationIdx + "|"+title+" |"+msg+"|"+delayTimeSec);
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(activity, XNotificationReceiver.class);
        notificationIntent.setAction(NOTIFICATION_ACTION);
        notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("msg", msg);
        notificationIntent.putExtra("idx", notificationIdx);
        long time = 1000 * (long)delayTimeSec;
        //得到pendingIntent
        PendingIntent pendingIntent;
        // From API 31, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(activity, notificationIdx, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity, notificationIdx, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pendingIntent);
    }

    /**
     * Builds the same intent as SetLocalNotification, so a repeating alarm and a one-shot alarm on
     * the same index replace each other. A repeat of 86400 seconds gives an interval of 86,400,000
     * ms, and the system may shift each delivery.
     */
    public static void SetRepeatLocalNotification(int notificationIdx, String title, String msg, int delayTimeSec, int repeatTimeSec) {

        Activity activity = GetActivity();
        if (activity == null)
            return;

        Log.i("Unity", "SetRepeatLocalNotification "+ notificationIdx + "|"+title+" |"+msg+"|"+delayTimeSec+"|"+repeatTimeSec);
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(activity, XNotificationReceiver.class);
        notificationIntent.setAction(NOTIFICATION_ACTION);
        notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("msg", msg);
        notificationIntent.putExtra("idx", notificationIdx);
        long time = 1000 * (long)delayTimeSec;
        long intervalTime = 1000 * (long)repeatTimeSec;
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(activity, notificationIdx, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity, notificationIdx, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, intervalTime, pendingIntent);
    }

    /**
     * Recreates a PendingIntent with the same component, action and request code. Extras and
     * intent flags do not affect intent matching, so this one matches the PendingIntent from
     * either schedule method and cancels its alarm. Notifications already shown are not removed.
     */
    public static void RemoveLocalNotification(int notificationIdx) {

        Activity activity = GetActivity();
        if (activity == null)
            return;

        Log.i("Unity", "RemoveLocalNotification ");
        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(activity, XNotificationReceiver.class);
        notificationIntent.setAction(NOTIFICATION_ACTION);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(activity, notificationIdx, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity, notificationIdx, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Clears every notification this app currently shows; alarms that are still scheduled stay in
     * place.
     */
    public static void RemoveAllLocalNotifications() {

        Context appContext = GetAppContext();
        if (appContext == null)
            return;

        Log.i("Unity", "RemoveAllLocalNotifications ");
        NotificationManager manager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Returns false when there is no context or when XPermissionUtil has no name for the code.
     */
    public static boolean CheckPermissionCode(int perssionCode) {
        Context appContext = GetAppContext();
        if (appContext == null) {
            return false;
        }
        String strPermission = XPermissionUtil.GetPermissionName(perssionCode);
        if (strPermission == null) {
            return false;
        }
        return XGameUtil.checkPermission(appContext, strPermission);
    }

    public static boolean CheckPermission(String perssion) {
        Context appContext = GetAppContext();

        if (appContext == null) {
            return false;
        }

        return XGameUtil.checkPermission(appContext, perssion);
    }

    /**
     * The work runs on the UI thread. The PNG at scrPath is decoded and written to the external
     * storage root plus destPath, so destPath should start with a separator, for example
     * "/Pictures/a.png".
     */
    public static void SavePngToPhoto(String scrPath, String destPath, String showStr) {
        Activity activity = GetActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                boolean result;
                FileOutputStream outfos = null;
                Bitmap bitmapfile = null;
                try {
                    bitmapfile = BitmapFactory.decodeFile(scrPath);
                    //输出文件的最终路径
                    outfos = null;
                    // Missing parent directories are created first; otherwise the FileOutputStream
                    // would fail to open.
                    File outoutfile = new File(Environment.getExternalStorageDirectory() + destPath);
                    String destFile = outoutfile.getParent();
                    File file_dir = new File(destFile);
                    if (!file_dir.exists())
                        file_dir.mkdirs();
                    outfos = new FileOutputStream(outoutfile);
                    //写入文件中
                    result = bitmapfile.compress(Bitmap.CompressFormat.PNG, 100, outfos);
                    outfos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }

                try {
                    if (outfos != null) {
                        outfos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while closing also marks the save as failed, even if compress
                    // succeeded.
                    result = false;
                }
                if (bitmapfile != null) {
                    bitmapfile.recycle();
                }

                // The media scan broadcast is sent whether or not the save succeeded.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + destPath)));

                if(result)
                {
                    if(showStr != null && !showStr.isEmpty())
                    {
                        Toast.makeText(activity, showStr, Toast.LENGTH_SHORT).show();
                    }
                }

                // Unity always receives "true" or "false", while the toast appears only on success
                // with a non-empty message.
                XGameActivity.SendMessageToUnity("OnSavePngToPhoto", String.valueOf(result) );
            }
        });
    }

    /**
     * Returns the height of the visible window frame of the Unity view. For example, a frame with
     * top 80 and bottom 2300 gives 2220. A missing activity or any other failure yields 0.
     */
    public static int GetUnityPlayerViewHeight(){
        int retHeight = 0;
        try{
            Rect rect = new Rect();
            XGameActivity activity_unity = (XGameActivity) GetActivity();
            activity_unity.mUnityPlayer.getView().getWindowVisibleDisplayFrame(rect);
            retHeight = rect.height();
        }catch (Exception  e){

        }
        return retHeight;
    }


    //IsAssetFileExist
    public static boolean IsAssetFileExist(String fileName) {
        XGameActivity activity_unity = (XGameActivity)GetActivity();
        if( activity_unity == null)
            return false;

        Resources res = activity_unity.getResources();
        AssetManager am = res.getAssets();
        InputStream inputStream = null;
        boolean isExists = false;
        try {
            // Opening the asset is the existence test; the stream is closed at once, and any
            // IOException means the asset does not exist.
            inputStream = am.open(fileName);
            inputStream.close();
            inputStream = null;
            isExists = true;
        } catch (IOException e) {
            isExists = false;
        }
        return isExists;
    }


    public static  boolean OpenAppStore( String appId, String packageName) {
        if (mActivity == null ){
            return false;
        }
        if (appId == null || appId.length() == 0){
            appId = mAppContext.getPackageName();
        }
        String text = String.format("market://details?id=%s", appId);
        Uri uri = Uri.parse(text);
        if (!IsIntentSafe(mActivity, uri)){
            return false;
        }
        try {
            Intent localView = new Intent(Intent.ACTION_VIEW, uri);
            localView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (packageName != null && packageName.length() > 0){
                localView.setPackage(packageName);
            }
            mActivity.startActivity(localView);
            return true;
        }catch (Exception  e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when at least one activity resolves ACTION_VIEW for the URI.
     */
    public static boolean IsIntentSafe(Activity activity, Uri uri) {
        Intent localView = new Intent(Intent.ACTION_VIEW, uri);
        final PackageManager packageManager = activity.getPackageManager();
        final List localList = packageManager.queryIntentActivities(localView, 0);
        return localList.size() > 0;
    }


    /**
     * Language and country are joined with no separator, so "en" and "US" give "enUS", and an
     * empty country gives just "en".
     */
    public static  String GetPreferredLanguage(){
        return Locale.getDefault().getLanguage() + Locale.getDefault().getCountry();
    }

    /**
     * Returns 0 until InitActivity has run.
     */
    public static int GetCurrentApiVersion(){
        return mCurrentApiVersion;
    }

    /**
     * On the UI thread, copies srcPath to the public DCIM directory plus desPath in 1024-byte
     * chunks, replacing any existing file at the destination. Unlike SavePngToPhoto, no result is
     * sent to Unity; the only feedback is an optional toast on success.
     */
    public static void SaveVideoFile(String srcPath, String desPath, String showStr) {
        Activity activity = GetActivity();
        if (activity == null ) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if( srcPath == null || srcPath.isEmpty())
                {
                    return;
                }
                if( desPath == null || desPath.isEmpty())
                {
                    return;
                }

                String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                if( dcimPath == null || dcimPath.isEmpty())
                {
                    return;
                }

                File srcFile = new File(srcPath);
                File desFile = new File(dcimPath + desPath);

                FileOutputStream outStream = null;
                InputStream inStream = null;
                boolean result = false;

                try {
                    if(!srcFile.exists())
                    {
                        result = false;
                        // Returning inside the try skips the cleanup and the media scan. No stream
                        // has been opened yet at these points, so nothing is left open.
                        return;
                    }
                    if(!srcFile.isFile())
                    {
                        result = false;
                        return;
                    }
                    if(!srcFile.canRead())
                    {
                        result = false;
                        return;
                    }

                    if(desFile.exists())
                    {
                        desFile.delete();
                    }

                    //输出文件的最终路径
                    String destFile = desFile.getParent();
                    File file_dir = new File(destFile);
                    if (!file_dir.exists())
                        file_dir.mkdirs();

                    inStream  = new FileInputStream(srcPath);
                    outStream = new FileOutputStream(desFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    while (	(len = inStream.read(buffer)) != -1	) {
                        outStream.write(buffer, 0, len);
                    }

                    outStream.flush();
                    // The input stream is closed again in the cleanup block; a second close of a
                    // FileInputStream has no effect.
                    inStream.close();

                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }

                try  {
                    if(inStream != null)
                    {
                        inStream.close();
                    }
                    if(outStream != null)
                    {
                        outStream.close();
                    }

                    // After a failed copy, the partial destination file is deleted so a truncated
                    // video is not left in DCIM.
                    if( result == false )
                    {
                        if(desFile.exists())
                        {
                            desFile.delete();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }

                // The scan broadcast targets the DCIM directory path, not the copied file.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dcimPath)));
                if(result)
                {
                    if(showStr != null && !showStr.isEmpty())
                    {
                        Toast.makeText(activity, showStr, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Set by InitApplication.
     */
    protected static Context mAppContext;
    /**
     * Set by InitActivity; several methods cast it to XGameActivity.
     */
    protected static Activity mActivity;
    /**
     * The same action is used by the set and remove methods so that their PendingIntents match.
     */
    protected static String NOTIFICATION_ACTION = "com.game.android.notification";
    /**
     * Holds the device API level, 0 until InitActivity runs.
     */
    public static int	mCurrentApiVersion	= 0;

}

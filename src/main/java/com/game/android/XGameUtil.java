/*
 * Static helpers for the bridge: packing and unpacking command strings with "{#t1}" and "{#t2}"
 * separators, checking process names and importance through ActivityManager, restarting the app,
 * and reading build fields, display sizes and permission state. The private constructor prevents
 * instantiation.
 */
package com.game.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

public class XGameUtil {
    /**
     * Marks an empty argument; ArgsDecode turns this marker back into "".
     */
    private static final String ParamEmpty = "{empty}";
    /**
     * Regex-escaped versions of StrSplitTokens, for use with String.split; entries at the same
     * index match.
     */
    private static final String[] StringSplitTokenReg  = {"\\{#t1\\}" , "\\{#t2\\}" , "\\{#t3\\}"};
    private static final String[] StrSplitTokens  = {"{#t1}" , "{#t2}" , "{#t3}"};

    private XGameUtil()
    {

    }

    /**
     * The command is followed by "{#t1}", and each parameter is followed by "{#t2}". For example,
     * ("Pay","10","x") gives "Pay{#t1}10{#t2}x{#t2}". A null parameter is appended as "null", and
     * empty parameters are not replaced by "{empty}".
     */
    public    static  String		EncodeBridgeMessage(String strCommand, String ... vargs)
    {
        String	retStr	= strCommand + StrSplitTokens[0];
        for(String strParam : vargs )
        {
            retStr += strParam + StrSplitTokens[1];
        }
        return retStr;
    }

    /**
     * Splits only on "{#t2}", so the command stays joined to the first argument:
     * "Pay{#t1}10{#t2}x{#t2}" gives ["Pay{#t1}10", "x"], since split drops trailing empty strings.
     * A null input gives [""].
     */
    public  static	String[]	 ArgsDecode(String strCommand)
    {
        if(null == strCommand )
        {
            String[] ret 	= {""};
            return ret;
        }

        //decode args
        String[] retStrings = strCommand.split(StringSplitTokenReg[1]);

        //restore
        for(int index = 0 ; index	< retStrings.length ; ++index)
        {
            if( retStrings[index].equals(ParamEmpty) )
            {
                retStrings[index] = "";
            }
        }

        return retStrings;
    }

    /**
     * Returns false for any process of the app whose name differs from the package name, and when
     * the name cannot be found.
     */
    public 	static boolean IsAppProcess(Context context)
    {
        String result	= context.getPackageName();
        String	curProcName = GetCurProcessName(context);
        if( (false == TextUtils.isEmpty(curProcName)) && (true == curProcName.equals(result)) )
        {
            return true;
        }

        return false;
    }

    /**
     * Scans the running processes for this pid and returns "" when none matches.
     */
    public	static String	GetCurProcessName(Context context)
    {
        int	pid	= android.os.Process.myPid();
        String procName = "";

        ActivityManager actManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = actManager.getRunningAppProcesses();

        for(int i = 0; i	< list.size(); ++i)
        {
            ActivityManager.RunningAppProcessInfo rpi = list.get(i);
            if(rpi.pid == pid)
            {
                procName = rpi.processName;
                break;
            }
        }

        return procName;
    }

    /**
     * Returns 1 for a foreground process, 0 for one running but not in the foreground, and -1 when
     * the list is null or no name matches. Only the first process with a matching name decides the
     * result.
     */
    public 	static int	IsAppAlive(Context context, String strPkgName)
    {
        ActivityManager actManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = actManager.getRunningAppProcesses();
        if(list == null)
            return -1;

        for(int i = 0; i	< list.size(); ++i)
        {
            ActivityManager.RunningAppProcessInfo rpi = list.get(i);
            if(rpi.processName.equals(strPkgName) == true)
            {
                if( rpi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    Log.i("XGameUtil", String.format("the %s is running foreground", strPkgName) );
                    return 1;
                }
                Log.i("XGameUtil",String.format("the %s is running", strPkgName)  );
                return 0;
            }
        }

        Log.i("XGameUtil", String.format("the %s is not running", strPkgName) );
        return -1;
    }

    /**
     * Starts the launch activity in a cleared, new task, then kills the current process so the
     * restarted app begins in a fresh process.
     */
    public static void RestartApp(Context context)
    {
        String strPkgName = context.getPackageName();

        //get the start main Intent of the specified package name
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(strPkgName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivities( new Intent[]{intent});

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public	static  String	 GetDeviceModel()
    {
        return android.os.Build.MODEL;
    }

    public  static  String	  GetDeviceBrand()
    {
        return android.os.Build.BRAND;
    }

    public	static	String	  GetDeviceManufacturer()
    {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * getRealMetrics gives the full display size, not reduced by system decorations. The lint
     * suppression covers its API-level requirement.
     */
    @SuppressLint("NewApi")
    public	static Point 		 GetDeviceRect(Activity activity)
    {
        Point deviceRect = new Point();

        DisplayMetrics rect	= new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(rect);

        deviceRect.x = rect.widthPixels;
        deviceRect.y = rect.heightPixels;
        return deviceRect;
    }

    @SuppressLint("NewApi")
    public	static Point		GetDisplayRect(Activity activity)
    {
        Point rect = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(rect);
        return rect;
    }

    /**
     * Returns true only when the permission is granted; Context.checkSelfPermission is an API 23
     * method.
     */
    public static boolean checkPermission(Context context,String permission)
    {
        boolean result = false;
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
        {
            result = true;
        } else
        {
            result = false;
        }

        return result;
    }
}

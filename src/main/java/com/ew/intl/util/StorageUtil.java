package com.ew.intl.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class StorageUtil {
    private StorageUtil() {
    }

    /**
     * No storage permission is asked for from Android 10 on (apps write their own and shared
     * media without it), nor when it is already granted.
     */
    public static boolean skipPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}

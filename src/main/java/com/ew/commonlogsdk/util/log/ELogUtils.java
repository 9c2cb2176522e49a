/*
 * Appends timestamped text entries to a file in the app's private files directory and rotates it
 * to one backup when it grows too large. The object is a lazily created singleton and record is
 * synchronized on it, so entries from different threads are written whole and one after another.
 * With no context, entries go to logcat instead.
 */
package com.ew.commonlogsdk.util.log;

import android.content.Context;
import android.util.Log;

import com.ew.commonlogsdk.request.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 请求记录: 追加写入应用私有目录下的日志文件, 超过上限时改名为.old重新开始
 */
public final class ELogUtils {

    private static final String TAG = "ELogUtils";
    private static final String DIR_NAME = "eevent";
    private static final String FILE_NAME = "eevent.log";
    /**
     * 512 KiB, which is 524288 bytes.
     */
    private static final long MAX_SIZE = 512 * 1024;

    private static volatile ELogUtils instance;

    private ELogUtils() {
    }

    /**
     * Double-checked locking, where the volatile instance lets other threads see a fully built
     * object.
     */
    public static ELogUtils getInstance() {
        if (instance == null) {
            synchronized (ELogUtils.class) {
                if (instance == null) {
                    instance = new ELogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 当前的日志文件, 没有context时为null
     */
    public File getLogFile() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), DIR_NAME), FILE_NAME);
    }

    public synchronized void record(String text) {
        File file = getLogFile();
        if (file == null) {
            Log.d(TAG, String.valueOf(text));
            return;
        }
        try {
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Size is checked before writing, so the file can pass the limit by one entry; only
            // one .old backup is kept, and the previous one is deleted first.
            if (file.length() > MAX_SIZE) {
                File old = new File(dir, FILE_NAME + ".old");
                old.delete();
                file.renameTo(old);
            }
            // A new formatter is made on each call, and Locale.US keeps the digits ASCII.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write(time);
                writer.write("\n");
                writer.write(String.valueOf(text));
                writer.write("\n");
            }
        } catch (Exception e) {
            // Failures are only logged and never thrown to the caller.
            Log.w(TAG, "record: " + e);
        }
    }
}

/*
 * The host's parts that Robolectric leaves out, answered from this machine as a device would
 * (set in src/test/resources/robolectric.properties for the launcher and the tests).
 */
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Debug;
import android.os.StatFs;
import android.provider.Settings;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;

public class Host {
    /** Memory: the machine's total and free memory; each process's PSS is this JVM's heap in use. */
    @Implements(ActivityManager.class)
    public static class Memory extends ShadowActivityManager {
        @Implementation
        protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
            com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
            outInfo.totalMem = os.getTotalMemorySize();
            outInfo.availMem = os.getFreeMemorySize();
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            }
            return infos;
        }
    }

    /**
     * Android id: as a device makes it on its first start, 16 random hex digits, kept in the
     * settings (which Robolectric clears with each new device, i.e. each test).
     */
    @Implements(Settings.Secure.class)
    public static class DeviceId extends ShadowSettings.ShadowSecure {
        @Implementation
        protected static String getString(ContentResolver resolver, String name) {
            String value = ShadowSettings.ShadowSecure.getString(resolver, name);
            if (value == null && Settings.Secure.ANDROID_ID.equals(name)) {
                value = String.format("%016x", new SecureRandom().nextLong());
                ShadowSettings.ShadowSecure.putString(resolver, name, value);
            }
            return value;
        }
    }

    /** Disk: the figures of the machine's file system holding the path, which must exist. */
    @Implements(StatFs.class)
    public static class Disk extends ShadowStatFs {
        @Implementation
        protected void __constructor__(String path) {
            File file = new File(path);
            if (!file.exists()) throw new IllegalArgumentException("Invalid path: " + path);
            registerStats(path, blocks(file.getTotalSpace()), blocks(file.getFreeSpace()), blocks(file.getUsableSpace()));
            super.__constructor__(path);
        }

        private static int blocks(long bytes) {
            return (int) Math.min(Integer.MAX_VALUE, bytes / BLOCK_SIZE);
        }
    }

    /**
     * The media store (Robolectric has none): the rows the system adds for the files it saves, as
     * the launcher's screenshots do; a query answers the newest rows first, in the columns asked.
     */
    public static class Media extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            values.put("_id", rows.size());
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) row[c] = rows.get(i).get(columns[c]);
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}

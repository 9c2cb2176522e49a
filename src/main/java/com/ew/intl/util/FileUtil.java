/*
 * Reads an asset or a file whole into memory, and deletes files. The read methods log failures
 * through LogUtil and return null instead of throwing, so callers must check for null.
 */
package com.ew.intl.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    private static final String TAG = LogUtil.makeTag("FileUtil");

    private FileUtil() {
    }

    /**
     * Whole text of an asset in UTF-8; null when it cannot be read.
     */
    public static String readAsset(Context context, String fileName) {
        // try-with-resources closes the stream on success and failure alike. The bytes are
        // gathered first and decoded once, so a multi-byte character split across two 4096-byte
        // reads is not broken.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "readAsset: " + fileName + ": " + e);
            return null;
        }
    }

    /**
     * Whole text of a file; null when it is missing or cannot be read.
     */
    public static StringBuilder readFile(String path, String charset) {
        File file = new File(path);
        // Missing paths and directories return null without logging.
        if (!file.isFile()) {
            return null;
        }
        // An unknown charset name throws inside the try, so it also ends as a logged null.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), charset)) {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb;
        } catch (Exception e) {
            LogUtil.e(TAG, "readFile: " + path + ": " + e);
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // False for a missing file or a failed delete; File.delete also fails on a non-empty
        // directory.
        return file.exists() && file.delete();
    }
}

/*
 * Loads bitmaps from URLs with two cache levels: a process-wide LruCache keyed by URL, and files
 * in the SDK image cache directory named by the URL's MD5. load checks the memory cache on the
 * calling thread and hands the rest to a cached thread pool, where loadInBackground reads the
 * cache file, downloads on a miss or an undecodable file, and fills both caches. Every result,
 * including null on failure, reaches the callback through deliver on the main executor. The memory
 * cache is static, so all instances share it.
 */
package com.lorneren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.lorneren.logic.SDKUtils;
import com.lorneren.open.SimpleCallback;
import com.lorneren.util.task.ThreadPools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载: 在线程中用HttpURLConnection下载, BitmapFactory解码, 结果在主线程回调
 * <p>
 * 使用缓存时先查内存, 再查SDK的图片缓存目录, 下载的图片会写入这两处
 */
public class ImageLoader {

    private static final String TAG = Logger.makeTag("ImageLoader");
    private static final int TIMEOUT = 15000;
    /**
     * The 8 MB limit is counted in bitmap bytes through sizeOf; for example, a 1000x1000 ARGB_8888
     * bitmap takes 4,000,000 of the 8,388,608 bytes, about half.
     */
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * 预加载图片到缓存
     */
    public void load(String url) {
        // With a null callback the result is discarded, so this call only warms the caches.
        load(url, true, null);
    }

    /**
     * @param useCache 是否使用并更新缓存
     * @param callback 主线程回调, 失败时结果为null
     */
    public void load(final String url, final boolean useCache, final SimpleCallback<Bitmap> callback) {
        if (StringUtils.isEmpty(url)) {
            deliver(callback, null);
            return;
        }
        // Without the cache, even a bitmap already in memory is loaded again, and nothing is
        // stored afterwards.
        if (useCache) {
            Bitmap cached = MEMORY_CACHE.get(url);
            if (cached != null) {
                deliver(callback, cached);
                return;
            }
        }
        ThreadPools.getCachedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, loadInBackground(url, useCache));
            }
        });
    }

    private Bitmap loadInBackground(String url, boolean useCache) {
        // No cache file is used when the context or the cache directory is unavailable; the bitmap
        // can still be downloaded and kept in memory.
        File cacheFile = useCache ? getCacheFile(url) : null;
        try {
            byte[] data = null;
            if (cacheFile != null && cacheFile.exists()) {
                data = readAll(new FileInputStream(cacheFile));
            }
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            // A cache file that fails to decode is treated as a miss and is overwritten after a
            // successful download.
            if (bitmap == null) {
                data = download(url);
                bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                // Only data that decoded to a bitmap is written, so the disk cache never gains a
                // file that cannot be shown.
                if (bitmap != null && cacheFile != null) {
                    writeFile(cacheFile, data);
                }
            }
            if (bitmap != null && useCache) {
                MEMORY_CACHE.put(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            Logger.warn(TAG, "load: url: %s, err: %s", url, e);
            return null;
        }
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, such as 404 or 304, is logged and yields null.
                Logger.warn(TAG, "download: url: %s, code: %d", url, conn.getResponseCode());
                return null;
            }
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static File getCacheFile(String url) {
        Context context = SDKUtils.getContext();
        File dir = context == null ? null : SDKUtils.getImageCacheDir(context);
        return dir == null ? null : new File(dir, HashUtils.hash(url));
    }

    private static void writeFile(File file, byte[] data) {
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "writeFile: %s", e);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // The try-with-resources closes the stream passed in, so callers give up ownership of it.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Results are always posted to the main executor, never run inline, even for an empty URL or a
     * memory-cache hit.
     */
    private static void deliver(final SimpleCallback<Bitmap> callback, final Bitmap bitmap) {
        if (callback == null) {
            return;
        }
        ThreadPools.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.callback(bitmap);
            }
        });
    }
}

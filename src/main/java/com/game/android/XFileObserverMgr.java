/*
 * Detects system screenshots for the game. registerFilObserver finds a screenshot folder under
 * Pictures or DCIM and watches it with XFileObserver. Each debounced file name is filtered by
 * name, recently seen paths are dropped, and then the newest image row is read from MediaStore,
 * with the query style chosen by SDK level. NotifySystemScreenShot compares that row with the
 * observed path, the watch start time and the screen size, and only a passing image sends
 * OnSysScreenShot to Unity. unregisterFileObserver stops watching but keeps the observer for
 * reuse.
 */
package com.game.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * 监听系统截屏
 */
public class XFileObserverMgr 
{
	
	public final static String LOGTAG = "Unity";
	private Context mContext;
	private XFileObserver mFileObserver;
	private String mPackageName;
	private long mStartWatchTime;

	private static final String[] MEDIA_IMAGE_TYPE = { "image/png", "image/jpeg" };
	private static final String[] PATTERN_WORDS = { "screenshot", "screencapture", "screencap", "截屏" };
	private static final String[] MEDIA_QUERY_COLUMN = {MediaStore.MediaColumns.DATA,MediaStore.MediaColumns.WIDTH,MediaStore.MediaColumns.HEIGHT,MediaStore.MediaColumns.DATE_MODIFIED};
	/**
	 * Static, so recent paths are shared across manager instances; its size is capped by
	 * checkHasMatch.
	 */
	private static final ArrayList<String> mMatchPath = new ArrayList<String>();
	public XFileObserverMgr(Context context)
	{
		mContext = context;
	}

	public void unregisterFileObserver()
	{
		try
		{
			if (mFileObserver != null) {
				mFileObserver.doStopObserver();
			}
		}
		catch (Exception e) {
			Log.i(LOGTAG, "error " + e.getMessage());
		}
	}
	
	/**
	 * 开始监听系统截屏
	 */
	public void registerFilObserver()
	{
		try {
			if (mContext != null)
				mPackageName = mContext.getPackageName();
			if (mPackageName == null) {
				mPackageName = "";
			}
			mPackageName = mPackageName.toLowerCase();

			// The observer and its listener are built only once, and later calls just restart
			// watching the same folder. If no folder is found, mFileObserver stays null and
			// nothing is watched.
			if (mFileObserver == null) {
				File shotFile = findScreenShotFile(Environment.DIRECTORY_PICTURES);
				if (shotFile == null)
					shotFile = findScreenShotFile(Environment.DIRECTORY_DCIM);
				if (shotFile != null) {

					mFileObserver = new XFileObserver(shotFile + File.separator);
					mFileObserver.setChangeListener(new XFileObserver.CCFileObserverListener() {

						@Override
						public void onChange(String filePath) {
							if (!checkFileNameMatchPattern(filePath)) {
								return;
							}
							// GetFilePath ends with a separator added at construction, so plain
							// concatenation gives the full path.
							String pathTmp = mFileObserver.GetFilePath() + filePath;
							if (checkHasMatch(pathTmp)) {
								return;
							}

							try {
								if (Build.VERSION.SDK_INT >= 29) {
									queryImageInfo_P(mFileObserver.GetFilePath() + filePath);
								} else {
									queryImageInfo(mFileObserver.GetFilePath() + filePath);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

			// Each start resets mStartWatchTime, so images modified before this moment are
			// ignored.
			if (mFileObserver != null) {
				mFileObserver.startWatching();
				mStartWatchTime = System.currentTimeMillis();
			}

		} catch (Exception e) {
			Log.i(LOGTAG, "error " + e.getMessage());
		}
	}

	private void NotifySystemScreenShot(String srcPath, String dstPath, int width, int height, long dateModifyTime){
		if (srcPath == null || dstPath == null) {
			return;
		}
		// When the newest MediaStore image is not the observed file, it counts only if the
		// observed path contains the package name; otherwise the row's time and size decide.
		if (!srcPath.equals(dstPath)) {
			if (!srcPath.toLowerCase().contains(mPackageName)) {
				return;
			}
		} else {
			// DATE_MODIFIED is in seconds. The image must be modified at or after the watch start
			// and at most 10 s before now, e.g. one modified 12 000 ms ago is dropped.
			long time = dateModifyTime * 1000L;
			if (time < mStartWatchTime) {
				return;
			}
			// 忽略修改时间超过10秒的图片
			long cT = System.currentTimeMillis();
			if (cT - time > 10 * 1000) {
				return;
			}
			XGameActivity curActivity =  (XGameActivity)XGameBridge.GetActivity();
			if (curActivity == null) {
				return;
			}

			int screenWidth = XGameActivity.screenWidth;
			int screenHeight =XGameActivity.screenHeight;
			double wr = width * 1.0;
			double hr = height * 1.0;

			final double rateW = wr / screenWidth;
			final double xrateH = hr / screenHeight;
			final int sw = Math.abs(screenWidth - width);
			final int sh = Math.abs(screenHeight - height);
			// With the same aspect ratio, the image is accepted if the scale is strictly between
			// 0.5 and 1.8, e.g. a 1080x2340 image on a 1080x2340 screen has rate 1. With different
			// ratios, it is rejected if both sides differ, or if one side matches and the other
			// differs by more than 200 px: 1080x2000 on that screen differs by 340 and is
			// rejected, while 1080x2200 differs by 140 and passes.
			if (Math.abs(rateW - xrateH) <= 1e-6) {
				if (rateW >= 1.8 || rateW <= 0.5) {
					return;
				}
			} else {
				if (sw > 0 && sh > 0) {
					return;
				}

				if (sw == 0) {
					if (sh > 200) {
						return;
					}
				}

				if (sh == 0) {
					if (sw > 200) {
						return;
					}
				}
			}
		}
		XGameActivity.SendMessageToUnity("OnSysScreenShot");
	}

	/**
	 * 低于(不包含)Android 10时获取图片信息方法
	 */
	private void queryImageInfo(String filePath) {
		Uri externalUri = MediaStore.Files.getContentUri("external");
		Cursor cursor = null;
		try {
			// Before Android 10 the row limit is appended to the sort order, so only the newest
			// image by _id is returned.
			cursor = mContext.getContentResolver().query(externalUri, MEDIA_QUERY_COLUMN, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND " + MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?", MEDIA_IMAGE_TYPE, "_id" + " DESC limit " + 1 + " ");
			if(cursor == null){
				return;
			}
			if (cursor.moveToFirst()) {
				int dataIndex = cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[0]);
				int widthIndex = cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[1]);
				int heightIndex = cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[2]);
				int dateIndex = cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[3]);

				NotifySystemScreenShot(filePath, cursor.getString(dataIndex), cursor.getInt(widthIndex), cursor.getInt(heightIndex), cursor.getLong(dateIndex));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}


	/**
	 * Android 10及以上获取图片信息方法
	 */
	private void queryImageInfo_P(String filePath) {
		Uri externalUri = MediaStore.Files.getContentUri("external");
		Cursor cursor = null;
		try {
			// On Android 10 and later the sort order and limit are passed in a query-args Bundle
			// instead.
			Bundle queryArgs = createSqlQueryBundle(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND " + MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?", MEDIA_IMAGE_TYPE, "_id" + " DESC", 1, 0);
			ContentResolver resolver = mContext.getContentResolver();
			cursor = resolver.query(externalUri, MEDIA_QUERY_COLUMN,queryArgs,null);
			if(cursor == null){
				return;
			}
			if (cursor.moveToFirst()) {
				int dataIndex = cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[0]);
				int widthIndex = cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[1]);
				int heightIndex = cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[2]);
				int dateIndex = cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[3]);

				NotifySystemScreenShot(filePath, cursor.getString(dataIndex), cursor.getInt(widthIndex), cursor.getInt(heightIndex), cursor.getLong(dateIndex));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 构建Android 10及以上查询图片信息所用的参数Bundle
	 */
	private Bundle createSqlQueryBundle(String selection, String[] selectionArgs, String sortOrder, int limit, int offset){
		// Returns null only when selection, arguments and sort order are all null; otherwise the
		// limit key is set to text such as "1 offset 0".
		if (selection == null && selectionArgs == null && sortOrder == null) {
			return null;
		}
		Bundle queryArgs = new Bundle();
		if (selection != null) {
			queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
		}
		if (selectionArgs != null) {
			queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
		}
		if (sortOrder != null) {
			queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
		}
		queryArgs.putString("android:query-arg-sql-limit", limit + " offset " + offset);
		return queryArgs;
	}

	/**
	 * 检查图片路径在短时间内是否重复
	 */
	private boolean checkHasMatch(String nowPath) {

		if (mMatchPath.contains(nowPath)) {
			return true;
		} else {
			// When 15 paths are stored, the oldest five are dropped before the new one is added,
			// leaving 11. A path repeated within that window is reported as a match and ignored.
			if (mMatchPath.size() >= 15)
				for (int i = 0; i < 5; i++)
					mMatchPath.remove(0);
			mMatchPath.add(nowPath);
			return false;
		}
	}

	/**
	 * 检查图片名称是否匹配过滤路径
	 */
	private boolean checkFileNameMatchPattern(String path) {

		path = path.toLowerCase();
		// Matches any name ending in .jpg or .png, or containing one of the pattern words.
		// Matching ignores case because the path is lower-cased first.
		if (path.endsWith(".jpg") || path.endsWith(".png") ||
				path.contains(PATTERN_WORDS[0]) ||
				path.contains(PATTERN_WORDS[1]) ||
				path.contains(PATTERN_WORDS[2]) ||
				path.contains(PATTERN_WORDS[3]))
			return true;

		return false;
	}


	/**
	 * 获取系统截屏图片文件夹
	 */
	public File findScreenShotFile(String path) {
		File file = Environment.getExternalStoragePublicDirectory(path);
		File[] files = file.listFiles();
		if (files == null) {
			return null;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				final String name = f.getName();
				if (!name.startsWith(".")) {
					// Dashes, spaces and underscores are removed before matching, e.g.
					// "Screen_Shots" becomes "screenshots", which contains "screenshot". The first
					// matching non-hidden subfolder in listing order is returned.
					String tmp = name.toLowerCase().replace("-", "").replace(" ", "").replace("_", "");
					if (tmp.contains(PATTERN_WORDS[0]) || tmp.contains(PATTERN_WORDS[1])
							|| tmp.contains(PATTERN_WORDS[2]) || tmp.contains(PATTERN_WORDS[3])) {
						return f;
					}
				}

			}
		}
		return null;
	}
	
}

/*
 * Watches one directory and reports a finished file's name to a listener on the main thread. File
 * events arrive on the observer's own thread in onEvent, which records the latest name in
 * mFileName and re-posts a one-second delayed runnable. After a quiet second, onDispatchMessage
 * takes and clears that name under the same lock and calls the listener, so a burst of writes
 * gives one callback.
 */
package com.game.android;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class XFileObserver extends FileObserver
{	
	private Handler mMainHandler;
	private static final long DELAY_TIME = TimeUnit.SECONDS.toMillis(1);
	private static final String LOGTAG = XFileObserverMgr.LOGTAG;
	private Runnable mDelayRun;
	private String mFileName;
	private CCFileObserverListener mListener;
	private String mFilePath;
	public XFileObserver(String path) {
		super(path);
		mFilePath = path;
		mMainHandler = new Handler(Looper.getMainLooper());
		mDelayRun = new Runnable()
		{
			public void run() 
			{
				onDispatchMessage();
			}
		};
	}
	
	public String GetFilePath()
	{
		return mFilePath;
	}

	 @Override
	public synchronized void onEvent(int event, String path) {
		switch (event) {
		case FileObserver.CREATE: 

			mFileName = path;
			mMainHandler.removeCallbacks(mDelayRun);
			// Names starting with a dot are not scheduled, so hidden or temporary files never
			// reach the listener unless they are later renamed.
			if (mFileName != null && !mFileName.startsWith(".")) {
				mMainHandler.postDelayed(mDelayRun, DELAY_TIME);
			}
			break;

		case FileObserver.MOVED_FROM:
			if (mFileName != null && path != null && mFileName.startsWith(".")
					&& mFileName.equals(path)) {
				mMainHandler.removeCallbacks(mDelayRun);
			}
			break;
		case FileObserver.MOVED_TO:
			// A rename to a new name re-arms the timer with the visible name, e.g. a file written
			// as a dot-name and then moved to "a.png".
			if (mFileName != null && path != null && !mFileName.equals(path)) {
				mFileName = path;
				mMainHandler.removeCallbacks(mDelayRun);
				mMainHandler.postDelayed(mDelayRun, DELAY_TIME);
			}
			break;
		case FileObserver.CLOSE_WRITE:
			mFileName = path;
			mMainHandler.removeCallbacks(mDelayRun);
			if (mFileName != null && !mFileName.startsWith(".")) {
				mMainHandler.postDelayed(mDelayRun, DELAY_TIME);
			}
			break;
		}
		
	 }
	private void onDispatchMessage()
	{
		if (mListener != null)
		{
			String fileName;
			// Taking and clearing the name under the lock used by onEvent means each recorded name
			// is delivered at most once.
			synchronized (this) {
				fileName = mFileName;
				mFileName = null;
			}
			if (fileName != null) {
				mListener.onChange(fileName);
			}
		}
	}
	
	public void setChangeListener(CCFileObserverListener listener)
	{
		mListener = listener;
	}
	
	public void doStopObserver()
	{
		stopWatching();
		mMainHandler.removeCallbacks(mDelayRun);
		mFileName = null;
	}

	interface CCFileObserverListener {
		void onChange(String filePath);
	}
}

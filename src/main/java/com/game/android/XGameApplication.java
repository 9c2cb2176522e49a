/*
 * Sets up the SDK layer and the bridge when the application starts, but only in a process that
 * XGameUtil.IsAppProcess accepts; other processes log and return. XSDKExchange is initialized
 * before its ApplicationOnCreate runs, and XGameBridge is set up last.
 */
package com.game.android;

import android.app.Application;
import android.util.Log;

/**
 * 引擎Application基类
 */
public class XGameApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		if (!XGameUtil.IsAppProcess(XGameApplication.this.getApplicationContext())) {
			Log.i("Application", "not app proc");
			return;
		}
		Log.i("Application", "onCreate");
		XSDKExchange.getInstance().Initialize(XGameApplication.this.getApplicationContext());
		
		XSDKExchange.getInstance().ApplicationOnCreate(this);

		XGameBridge.InitApplication(getApplicationContext());
	}
}

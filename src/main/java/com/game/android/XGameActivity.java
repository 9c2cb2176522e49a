/*
 * Base Unity activity that keeps the game fullscreen and awake, tracks the screen size in static
 * fields, drives the splash view, and turns the screenshot observer on and off with the activity
 * lifecycle. Other threads reach it through SendActivityMessage, which queues ACTIVITY_MESSAGE_*
 * codes on m_activityHandler; OnActivityMessage then runs the matching action on that handler's
 * thread. Messages to the game go through SendMessageToUnity to the RootGame object. Subclasses
 * extend it through protected hooks such as InitSplashInfo, GetSdkType and OnActivityMessage.
 */
package com.game.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

/**
 * 引擎Activity基类
 */
public class XGameActivity extends UnityPlayerActivity
{
	// Message define
	public final static int ACTIVITY_MESSAGE_EXIT			= 1;
	public final static int ACTIVITY_MESSAGE_BACKPRESSED	= 11;
	public final static int ACTIVITY_MESSAGE_GAME_READY		= 12;	///< 游戏加载完毕消息
	public final static int ACTIVITY_MESSAGE_NOTCHFIT		= 13;   ///< 适配刘海屏或水滴屏 
	public final static int ACTIVITY_MESSAGE_NOTCHFIT_UNUSE = 14;   ///< 适配公告结束, 释放资源
	public final static int ACTIVITY_MESSAGE_SPLASH_SHOW	= 15;	///< 显示SplashView
	public final static int ACTIVITY_MESSAGE_SPLASH_NEXT	= 16;	///< 进入下一个SplashView
	public final static int ACTIVITY_MESSAGE_SPLASH_DISAPPEAR	= 17;	///< 闪屏消失
	public final static int ACTIVITY_MESSAGE_PERMISSION = 18;	///< 请求权限

	public final static int ACTIVITY_MESSAGE_USER			= 200;

	
	private final static String LogTag = "Unity";
	
	/**
	 * Static, so the screenshot size check and AddViewToUnityPlayer can read the last measured
	 * size; it is updated in onCreate and onConfigurationChanged.
	 */
	public static int screenWidth;	/// 记录实际屏幕宽度
	public static int screenHeight;	/// 记录实际屏幕高度

	private XSplashView mSplashView = null;
	protected String[] mSplashNameList = new String[]{"etc/splash.png"};	///< 所有静态闪屏图片名称
	protected int[]	 mSplashTypeList = new int[]{1};	///< 记录对应的闪屏类型
	protected XFileObserverMgr mSysShotObserver;
	/**
	 * isSysShotOpen is the on/off switch set by openSysShotObserver and closeSysShotObserver.
	 * isHasSysShotObserver records whether the observer is currently registered, so pause and
	 * resume only register and unregister while the switch is on.
	 */
	protected boolean isHasSysShotObserver = false;
	protected boolean isSysShotOpen = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setViewSystemUiVisibility();
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		XGameBridge.InitActivity(this);
    	// 初始化屏幕尺寸
    	Point point = GetScreenSize();
    	screenWidth = point.x;
		screenHeight = point.y;

		Log.i(LogTag, "----> device origin rect=" + screenWidth + "x" + screenHeight);    	

		InitSplashInfo();
		OnSplashShow(0);
	}

	public Point GetScreenSize() {
		// 获取切屏状态下
		Log.i(LogTag, "---->device isInMultiWindowMode = " + isInMultiWindowMode() + " | isInPictureInPictureMode=" + isInPictureInPictureMode());
		Point point = null;
		// In split-screen or picture-in-picture mode, the size comes from the configuration's dp
		// values: at 480 dpi the density is 3, so 360 dp becomes (int)(1080 + 0.5) = 1080 px.
		if (isInMultiWindowMode() || isInPictureInPictureMode()) {
			int dpi = getResources().getConfiguration().densityDpi;
			float density = (dpi / 160f);
			int widthDp = getResources().getConfiguration().screenWidthDp;
			int heightDp = getResources().getConfiguration().screenHeightDp;
			int screenWidth = (int) (widthDp * density + 0.5f);
			int screenHeight = (int) (heightDp * density + 0.5f);
			point = new Point(screenWidth, screenHeight);
		} else {
			point = XGameUtil.GetDeviceRect(this);
		}

		return point;
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Point point = GetScreenSize();
		int nw = point.x;
		int nh = point.y;
		// Unity is told only when the size actually changes, with width and height passed as
		// string arguments.
		if (screenWidth != nw || screenHeight!= nh) {
			screenWidth = nw;
			screenHeight = nh;
			Log.i(LogTag, "---->screen size change , device origin rect=" + screenWidth + "x" + screenHeight);
    		// 通知引擎更新宽高
    		SendMessageToUnity("OnScreenResize", String.valueOf(screenWidth), String.valueOf(screenHeight));
		}
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
		super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
		Log.i(LogTag, "---->onMultiWindowModeChanged , isInMultiWindowMode=" + isInMultiWindowMode());
	}

	/**
	 * Pausing stops the screenshot observer but keeps the open switch, so onResume can register it
	 * again.
	 */
	@Override
	protected void onPause() 
	{
		// 停止系统截屏监听
		stopSysShotObserver();

		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		// Resuming reapplies the immersive flags and registers the observer again if the switch is
		// on.
		setViewSystemUiVisibility();
		
		// 开始监听截屏
		startSysShotObserver();
		
		super.onResume();
	}
	
	@Override  
    public void onBackPressed() {
		// super is not called, so the back key only logs and never finishes the activity.
		Log.i("XGameActivity", "onBackPressed");
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
			keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			setViewSystemUiVisibility();
		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (hasFocus == true)
			setViewSystemUiVisibility();
			
		super.onWindowFocusChanged(hasFocus);
	}

	XPermissionUtil.PermissionGrant permissionGrantCallback = new XPermissionUtil.PermissionGrant(){
		@Override
		public void onPermissionGranted(int resultCode){
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to XPermissionUtil only while GetSdkType returns 0, which this
		// class always returns.
		if(GetSdkType() == 0){
			XPermissionUtil.requestPermissionsResult(this, requestCode, permissions, grantResults, permissionGrantCallback);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		GetSdkType();
	}

	protected int GetSdkType()
	{
		return 0;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * 开启系统截屏监听
	 */
	public void openSysShotObserver() {

		// Repeated opens are ignored. The manager is created once with the application context and
		// kept across close and open.
		if (isSysShotOpen) return;

		if (mSysShotObserver == null) {
			mSysShotObserver = new XFileObserverMgr(XGameBridge.GetAppContext());
		}

		isSysShotOpen = true;

		startSysShotObserver();
	}

	public void closeSysShotObserver() {

		if (!isSysShotOpen) return;

		isSysShotOpen = false;

		stopSysShotObserver();
	}

	/**
	 * 启动系统截屏监听
	 */
	private void startSysShotObserver() {

		if (!isSysShotOpen) return;

		// Registration is skipped when XGameUtil.IsAppAlive returns zero or less.
		if (XGameUtil.IsAppAlive(this, getPackageName()) <= 0){
			return;
		}

		if (!isHasSysShotObserver) {
			if (mSysShotObserver != null) {
				// The flag is set before registering, so the registered state holds until
				// stopSysShotObserver clears it.
				isHasSysShotObserver = true;
				mSysShotObserver.registerFilObserver();
			}
		}
	}

	/**
	 * 停止系统截屏监听
	 */
	private void stopSysShotObserver() {
		if (isHasSysShotObserver) {
			if (mSysShotObserver != null) {
				isHasSysShotObserver = false;
				mSysShotObserver.unregisterFileObserver();
			}
		}
	}

	public static void DoGameReady(String msg)
	{
		XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_GAME_READY);
	}

	public static void DoRequestPermission(String list)
	{
		XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_PERMISSION, list);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 内部接口
	
	/**
	 * 从java层发消息到客户端逻辑层
	 */
	static public void SendMessageToUnity(String method, String...args)
	{
		// The method and its arguments are packed into one string by XGameUtil.EncodeBridgeMessage
		// and delivered to the OnBridgeMessage handler.
		SendToUnityBridgeRoot("OnBridgeMessage", XGameUtil.EncodeBridgeMessage(method, args));
	}
	
	/**
	 * 内部使用, 从java层发消息到Unity层(直接和底层UnitySendMessage交互)
	 */
	static public void SendToUnityBridgeRoot(String method, String message) 
	{
		// A null method becomes "empty" and a null message becomes "", so UnitySendMessage always
		// receives non-null strings.
		if (method == null)
			method = "empty";
		if (message == null)
			message = "";		
 
		UnityPlayer.UnitySendMessage("RootGame", method, message);
	}
	
	/**
	 * 发送消息到Activity线程(内部使用)
	 */
	public void SendActivityMessage(int msg)
	{
		m_activityHandler.sendEmptyMessage(msg);
	}
	
	/**
	 * 发送消息到Activity线程(内部使用)
	 */
	public void SendActivityMessage(int msg, Object object)
	{
		// The object travels in Message.obj, and OnActivityMessage casts it according to the code,
		// e.g. an Integer for SPLASH_SHOW and a String for PERMISSION.
		Message mess	= new Message();
		mess.obj		= object;
		mess.what		= msg;

		m_activityHandler.sendMessage(mess);
	}
	
	public boolean IsUnityPlayerValid()
	{
		return mUnityPlayer != null;
	}

	public void AddViewToUnityPlayer(ImageView view)
	{
		// The view is added at the last stored screen size and made immersive like the root view.
		mUnityPlayer.addView(view, screenWidth, screenHeight);
		setViewSystemUiVisibility(view);
	}

	public void RemoveViewFromUnityPlayer(ImageView view)
	{
		mUnityPlayer.removeView(view);
	}

	public void DoSendGameReadyMessage()
	{
		SendActivityMessage(ACTIVITY_MESSAGE_GAME_READY);
	}

	public void DoSendNextSplashMessage()
	{
		SendActivityMessage(ACTIVITY_MESSAGE_SPLASH_NEXT);
	}

	public void DoSendDisappearSplashMessage(){
		SendActivityMessage(ACTIVITY_MESSAGE_SPLASH_DISAPPEAR);
	}

	public void CloseSplash(){
		if(mSplashView == null)
			return;

		mSplashView.CloseSplash();
	}

	public void OnSplashShow(int index){

		// The splash view is created on first use with the lists set up by InitSplashInfo; later
		// calls reuse it.
		if(mSplashView == null){
			mSplashView = new XSplashView();
			mSplashView.SetActivity(this);
			mSplashView.SetSplashInfo(mSplashNameList, mSplashTypeList);
		}

		mSplashView.OnSplashShow(index);
	}
	public void OnSplashNext(){
		if(mSplashView == null)
			return;

		mSplashView.OnSplashNext();
	}

	public void OnSplashDisappear(){
		if(mSplashView == null)
			return;

		mSplashView.OnSplashDisappear();
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 消息处理
	private Handler m_activityHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			OnActivityMessage(msg);
		}
	};

	protected void OnActivityMessage(Message msg)
	{
		switch( msg.what )
		{
			case XGameActivity.ACTIVITY_MESSAGE_EXIT:
			{
				OnExit();
				break;
			}
			case XGameActivity.ACTIVITY_MESSAGE_BACKPRESSED:
			{
				onBackPressed();
				break;
			}
			case XGameActivity.ACTIVITY_MESSAGE_GAME_READY:
			{
				CloseSplash();
				break;
			}
			case XGameActivity.ACTIVITY_MESSAGE_NOTCHFIT:
			{
				// NOTCHFIT needs a non-null obj, because toString is called on it.
				OnNotchFit(msg.obj.toString());
				break;
			}
			case XGameActivity.ACTIVITY_MESSAGE_NOTCHFIT_UNUSE:
			{
				OnNotchFitUnUse();
				break;
			}
			case XGameActivity.ACTIVITY_MESSAGE_SPLASH_SHOW:
			{
				int index = (Integer)msg.obj;
				OnSplashShow(index);
				break;
			}
			case XGameActivity.ACTIVITY_MESSAGE_SPLASH_NEXT:
			{
				OnSplashNext();
				break;
			}
			case XGameActivity.ACTIVITY_MESSAGE_SPLASH_DISAPPEAR:
			{
				OnSplashDisappear();
				break;
			}
			case XGameActivity.ACTIVITY_MESSAGE_PERMISSION:
			{
				OnRequestPermission(msg);
				break;
			}
			default:break;
		}		
	}

	protected void OnNotchFitUnUse()
	{
		XGameBridge.NotchFitUnUse();		
	}
	protected void OnNotchFit(String info)
	{
		XGameBridge.NotchFit(info);
	}
	protected void OnExit()
	{
		XGameBridge.Exit();
	}
	protected void OnRequestPermission(Message msg){

		String infoEncode = (String)msg.obj;
		String[] infoList = XGameUtil.ArgsDecode(infoEncode);
		ArrayList<String> list = new ArrayList();
		// 最后一项为描述信息, 其余为权限编号
		for (int i = 0; i < infoList.length - 1; i++) {
			String tmp = infoList[i];
			if (!"".equals(tmp)) {
				String permission = XPermissionUtil.GetPermissionName(Integer.parseInt(tmp));
				if (permission != null && permission.isEmpty() == false)
					list.add(permission);
			}
		}
		int size = list.size();
		if (size == 0) {
			return;
		}
		String desc = infoList[infoList.length - 1];
		XPermissionUtil.requestMultiPermissions(this, (String[]) list.toArray(new String[size]), desc, permissionGrantCallback);
	}

	@Override
	public void onUnityPlayerUnloaded()
	{
		// When Unity unloads, the task is moved to the back instead of finishing the activity.
		moveTaskToBack(true);
	}

	@Override
	public void onUnityPlayerQuitted()
	{
	}

	protected void InitSplashInfo()
	{
	}

	public void setViewSystemUiVisibility(){
		View rootView = getWindow().getDecorView();
		setViewSystemUiVisibility(rootView);
	}

	/**
	 * Hides the status and navigation bars in sticky immersive mode and lays the content out
	 * behind them.
	 */
	public void setViewSystemUiVisibility(View v){
		if(v != null){
			v.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		}
	}

	/**
	 * The default SDK calls ignore the method name and return empty values: "", 0 or false.
	 */
	public static String SdkStringCallStatic(String method) {

		return "";
	}

	public static void SdkCallStatic(String method) {

	}

	public static int SdkIntCallStatic(String method) {

		return 0;
	}

	public static boolean SdkBoolCallStatic(String method) {

		return false;
	}

}

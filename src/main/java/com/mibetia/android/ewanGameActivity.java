/*
 * Bridges game-side calls to the ewanSdkExchange singleton through this XGameActivity subclass.
 * Requests such as login, pay, binding and event reporting are static methods that send an integer
 * message id and a string param through XGameBridge. OnActivityMessage then routes each id to the
 * matching exchange method, passing this activity and the message. Queries such as the init and
 * login checks, device id and privacy URLs skip the message and call the exchange directly,
 * returning its answer to the caller. Every lifecycle callback runs the superclass first and then
 * forwards the same arguments to the exchange, so the exchange sees each event only after the base
 * activity has handled it.
 */
package com.mibetia.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;

import com.game.android.XGameActivity;
import com.game.android.XGameBridge;
import com.game.android.XGameUtil;

import java.util.HashMap;
import java.util.Map;

public class ewanGameActivity extends XGameActivity {
    // sdk switch message
    public static final int ACTIVITY_MESSAGE_SDK_REQUEST_PERMISSION = 201;
    public static final int ACTIVITY_MESSAGE_SDK_INIT = 202;
    public static final int ACTIVITY_MESSAGE_SDK_LOGIN = 204;
    public static final int ACTIVITY_MESSAGE_SDK_RELOGIN = 205;
    public static final int ACTIVITY_MESSAGE_SDK_LOGOUT = 206;
    public static final int ACTIVITY_MESSAGE_SDK_BIND_ACCOUNT = 207;
    public static final int ACTIVITY_MESSAGE_SDK_GET_BIND_INFO = 208;
    public static final int ACTIVITY_MESSAGE_SDK_OPEN_PLATFORM = 209;
    public static final int ACTIVITY_MESSAGE_SDK_OPEN_SERVICES = 210;
    public static final int ACTIVITY_MESSAGE_SDK_OPEN_COMMUNITY = 211;
    public static final int ACTIVITY_MESSAGE_SDK_LOGIN_THIRD = 212;
    public static final int ACTIVITY_MESSAGE_SDK_PAY = 220;
    public static final int ACTIVITY_MESSAGE_SDK_GET_GOODS_INFO = 221;
    public static final int ACTIVITY_MESSAGE_SDK_REWORD_VIDEO = 230;
    public static final int ACTIVITY_MESSAGE_SDK_OPEN_URL = 231;
    public static final int ACTIVITY_MESSAGE_SDK_LOG_GAME_ROLE = 240;
    public static final int ACTIVITY_MESSAGE_SDK_REPORT_APPSFLYER = 241;
    public static final int ACTIVITY_MESSAGE_SDK_REPORT_FACEBOOK = 242;
    public static final int ACTIVITY_MESSAGE_SDK_REPORT_FIREBASE = 243;
    public static final int ACTIVITY_MESSAGE_SDK_REPORT_TIKTOK = 244;
    public static final int ACTIVITY_MESSAGE_SDK_REPORT_ALL = 245;
    public static final int ACTIVITY_MESSAGE_SDK_REPORT_BD_CUSTOM = 246;
    public static final int ACTIVITY_MESSAGE_SDK_SET_DEFAULT_LANGUAGE = 250;
    /**
     * Static, so one map is shared by every instance of this activity for the life of the process;
     * HashMap is not synchronized, so callers on different threads must coordinate their own
     * access.
     */
    public static Map<String, String> g_mapBind = new HashMap<String, String>();

    /**
     * Lets the base class set its splash defaults first and then replaces both lists, giving one
     * image path and one type entry.
     */
    @Override
    protected void InitSplashInfo() {
        super.InitSplashInfo();
        mSplashNameList = new String[]{
                "etc/splash.png",
        };
        mSplashTypeList = new int[] {1};
    }

    /**
     * The lifecycle overrides from here down share one pattern: the super call comes first, so the
     * exchange is notified only after XGameActivity has done its own work for the event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ewanSdkExchange.getInstance().ActivityOnCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ewanSdkExchange.getInstance().ActivityOnDestroy(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ewanSdkExchange.getInstance().ActivityOnResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ewanSdkExchange.getInstance().ActivityOnPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ewanSdkExchange.getInstance().ActivityOnStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ewanSdkExchange.getInstance().ActivityOnRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ewanSdkExchange.getInstance().ActivityOnStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ewanSdkExchange.getInstance().ActivityOnNewIntent(this, intent);
    }

    /**
     * Every request code reaches the exchange, including codes the base class has already handled,
     * so the exchange must ignore codes that are not its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ewanSdkExchange.getInstance().ActivityOnActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Forwards after super has filled outState, so anything the exchange adds lands in the same
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ewanSdkExchange.getInstance().ActivityOoSaveInstanceState(this, outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ewanSdkExchange.getInstance().ActivityOnRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ewanSdkExchange.getInstance().ActivityOnWindowFocusChanged(this, hasFocus);
    }

    /**
     * super runs first and may already finish the activity before the exchange hears of the back
     * press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ewanSdkExchange.getInstance().ActivityOnBackPressed(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ewanSdkExchange.getInstance().ActivityOnConfigurationChanged(this, newConfig);
    }

    /**
     * super.OnActivityMessage runs first for every message, so the base class's own ids keep
     * working; an id with no case below is left to the base alone.
     */
    @Override
    protected void OnActivityMessage(Message msg) {
        super.OnActivityMessage(msg);
        switch (msg.what) {
            case ACTIVITY_MESSAGE_SDK_INIT:{
                ewanSdkExchange.getInstance().DoSdkInit(this,msg);
            }break;
            // The permission request is the one id handled by the inherited OnRequestPermission
            // instead of the exchange.
            case ACTIVITY_MESSAGE_SDK_REQUEST_PERMISSION:{
                OnRequestPermission(msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_LOGIN:{
                ewanSdkExchange.getInstance().DoSdkLogin(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_RELOGIN:{
                ewanSdkExchange.getInstance().DoSdkReLogin(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_LOGOUT:{
                ewanSdkExchange.getInstance().DoSdkLogout(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_BIND_ACCOUNT:{
                ewanSdkExchange.getInstance().DoSdkBindAccount(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_GET_BIND_INFO:{
                ewanSdkExchange.getInstance().DoSdkGetBindInfo(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_OPEN_PLATFORM:{
                ewanSdkExchange.getInstance().DoSdkOpenPlatform(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_OPEN_SERVICES:{
                ewanSdkExchange.getInstance().DoSdkOpenServices(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_OPEN_COMMUNITY:{
                ewanSdkExchange.getInstance().DoSdkOpenCommunity(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_LOGIN_THIRD:{
                ewanSdkExchange.getInstance().DoSdkLoginWithThirdParty(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_PAY:{
                ewanSdkExchange.getInstance().DoSdkPay(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_GET_GOODS_INFO:{
                ewanSdkExchange.getInstance().DoSdkGetGoodsInfo(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_REWORD_VIDEO:{
                ewanSdkExchange.getInstance().DoSdkRewardedVideo(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_LOG_GAME_ROLE:{
                ewanSdkExchange.getInstance().DoSdkLogGameRole(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_REPORT_APPSFLYER:{
                ewanSdkExchange.getInstance().DoSdkLogEventToAppsFlyer(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_REPORT_FACEBOOK:{
                ewanSdkExchange.getInstance().DoSdkLogEventToFacebook(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_REPORT_FIREBASE:{
                ewanSdkExchange.getInstance().DoSdkLogEventToFireBase(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_REPORT_TIKTOK:{
                ewanSdkExchange.getInstance().DoSdkLogEventToTiktok(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_REPORT_ALL:{
                ewanSdkExchange.getInstance().DoSdkLogEventToAll(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_REPORT_BD_CUSTOM:{
                ewanSdkExchange.getInstance().DoSdkReportBDCustomEvent(this, msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_OPEN_URL: {
                ewanSdkExchange.getInstance().DoSdkOpenUrl(this,msg);
            }break;
            case ACTIVITY_MESSAGE_SDK_SET_DEFAULT_LANGUAGE:{
                ewanSdkExchange.getInstance().DoSdkSetDefaultLanguage(this,msg);
            }break;
        }
    }

    /**
     * Each sender like this returns at once with no result; the outcome, if any, comes back
     * through whatever the exchange does in its handler, not through this return value.
     */
    public static void SdkRequestPermission(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_REQUEST_PERMISSION, param);
    }

    public static void SdkInit(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_INIT, param);
    }

    /**
     * Answered directly from the exchange, with no message; param is not read and is taken only to
     * match the other string entry points.
     */
    public static boolean SdkCheckInit(String param){
        return ewanSdkExchange.getInstance().SdkCheckInit();
    }

    public static void SdkLogin(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_LOGIN, param);
    }

    public static void SdkLoginWithThirdParty(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_LOGIN_THIRD, param);
    }

    public static void SdkRelogin(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_RELOGIN, param);
    }
    
    public static void SdkLogout(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_LOGOUT, param);
    }
    /**
     * A direct query with no message and no parameter, unlike the other entry points.
     */
    public static boolean SdkGetSwitchAccountSupported(){
        return ewanSdkExchange.getInstance().SdkGetSwitchAccountSupported();
    }

    public static void SdkOpenPlatform(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_OPEN_PLATFORM, param);
    }

    public static void SdkOpenServices(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_OPEN_SERVICES, param);
    }

    /**
     * A no-op until the exchange reports a login, so calling it early simply does nothing rather
     * than starting the heartbeat.
     */
    public static void SdkStartCustomerServiceMsgHeartbeat(String param) {
        if(!ewanSdkExchange.getInstance().SdkCheckLogin())
            return;;
        ewanSdkExchange.getInstance().DoSdkStartCustomerServiceMsgHeartbeat();
    }

    /**
     * Guarded by the same login check as the start call, so after a logout the stop call is
     * skipped too.
     */
    public static void SdkStopCustomerServiceMsgHeartbeat(String param) {
        if(!ewanSdkExchange.getInstance().SdkCheckLogin())
            return;;
        ewanSdkExchange.getInstance().DoSdkStopCustomerServiceMsgHeartbeat();
    }

    public static void SdkOpenCommunity(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_OPEN_COMMUNITY, param);
    }

    public static void SdkPay(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_PAY, param);
    }

    public static void SdkGetGoodsInfo(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_GET_GOODS_INFO, param);
    }

    public static void SdkRewardedVideo(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_REWORD_VIDEO, param);
    }

    public static void SdkOpenUrl(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_OPEN_URL, param);
    }

    /**
     * Returns "" until the exchange reports init, so callers must treat an empty string as no
     * token yet.
     */
    public static String SdkGetFirebaseToken(String param) {
        if(ewanSdkExchange.getInstance().SdkCheckInit())
            return ewanSdkExchange.getInstance().DoSdkGetFirebaseToken();
        return "";
    }

    public static void SdkLogGameRole(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_LOG_GAME_ROLE, param);
    }

    public static void SdkReportAppsflyer(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_REPORT_APPSFLYER, param);
    }

    public static void SdkReportFacebook(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_REPORT_FACEBOOK, param);
    }

    public static void SdkReportFirebase(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_REPORT_FIREBASE, param);
    }

    public static void SdkReportTiktok(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_REPORT_TIKTOK, param);
    }

    public static void SdkReportAll(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_REPORT_ALL, param);
    }

    public static void SdkReportBDCustomEvent(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_REPORT_BD_CUSTOM, param);
    }

    /**
     * The methods from here to SdkLogMessage call the exchange on the caller's own thread without
     * going through the message switch.
     */
    public static String SdkGetDeviceId(String param) {
        return ewanSdkExchange.getInstance().SdkGetDeviceId();
    }

    public static void SdkSetDefaultLanguage(String param) {
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_SET_DEFAULT_LANGUAGE, param);
    }

    public static void SdkBindAccount(String param){
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_BIND_ACCOUNT, param);
    }

    public static void SdkGetBindInfo(String param){
        XGameBridge.DoActiveSendMessage(ACTIVITY_MESSAGE_SDK_GET_BIND_INFO, param);
    }

    public static String SdkGetBindAccountStatus(String param){
        return ewanSdkExchange.getInstance().DoSdkGetBindAccountStatus();
    }

    public static String SdkGetPrivacyUrl(String param){
        return ewanSdkExchange.getInstance().DoSdkGetPrivacyUrl();
    }

    public static String SdkGetUserAgreementUrl(String param){
        return ewanSdkExchange.getInstance().DoSdkGetUserAgreementUrl();
    }

    public static void SdkShowPrivacyContent(String param){
        ewanSdkExchange.getInstance().DoSdkShowPrivacyContent();
    }

    public static void SdkShowUserAgreementContent(String param){
        ewanSdkExchange.getInstance().DoSdkShowUserAgreementContent();
    }

    /**
     * Unlike the queries above, these two pass param through to the exchange unchanged.
     */
    public static void SdkLogException(String param){
        ewanSdkExchange.getInstance().DoSdkLogException(param);
    }

    public static void SdkLogMessage(String param){
        ewanSdkExchange.getInstance().DoSdkLogMessage(param);
    }

    /**
     * Decodes param only to check that it carries at least one argument; with none it returns 0,
     * otherwise it hands the whole encoded param, not the decoded list, to the base class.
     */
    public static int SdkIntCallStatic(String param) {
        String []argList = XGameUtil.ArgsDecode(param);
        if(argList.length < 1) return 0;
        String szCall = argList[0];
        return XGameActivity.SdkIntCallStatic(param);
    }

    /**
     * Same check as SdkIntCallStatic, with false as the result for an empty argument list.
     */
    public static boolean SdkBoolCallStatic(String param) {
        String []argList = XGameUtil.ArgsDecode(param);
        if(argList.length < 1) return false;
        String szCall = argList[0];
        return XGameActivity.SdkBoolCallStatic(param);
    }

    /**
     * Same check as SdkIntCallStatic, with "" as the result for an empty argument list.
     */
    public static String SdkStringCallStatic(String param) {
        String []argList = XGameUtil.ArgsDecode(param);
        if(argList.length < 1) return "";
        String szCall = argList[0];
        return XGameActivity.SdkStringCallStatic(param);
    }

    /**
     * Returns at once when param decodes to no arguments.
     */
    public static void SdkCallStatic(String param) {
        String []argList = XGameUtil.ArgsDecode(param);
        if(argList.length < 1) return;
        String szCall = argList[0];
    }


}

package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.bean.GlobalData;
import com.lorneren.bean.InnerInitData;
import com.lorneren.channel.open.ChannelInitConfig;
import com.lorneren.channel.open.ChannelInitListener;
import com.lorneren.channel.open.ChannelInitResult;
import com.lorneren.data.DataManager;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitData;

/**
 * Singleton that drives SDK init through the channel from getChannel(). It also hosts the static
 * helpers that the listener and runnable classes in this package call back into.
 */
public class SdkLogic extends BaseLogic {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no other thread can see
     * a partly constructed instance.
     */
    private static volatile SdkLogic instance;

    private SdkLogic() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static SdkLogic getInstance() {
        if (instance == null) {
            synchronized (SdkLogic.class) {
                if (instance == null) {
                    instance = new SdkLogic();
                }
            }
        }
        return instance;
    }

    /**
     * The config is built from global data as it stands now. The caller hears the outcome only
     * through the channel listener, and a null initCallback is allowed on both paths.
     */
    public void init(Activity activity, InnerInitData innerInitData, InitCallback initCallback) {
        GlobalData globalData = DataManager.getInstance().getGlobalData();
        ChannelInitConfig channelInitConfig = buildChannelInitConfig(innerInitData, globalData);
        getChannel().doInit(activity, channelInitConfig, new ChannelInitListener() {
            @Override
            public void onSuccess(ChannelInitResult result) {
                handleInitResult(globalData, innerInitData, result, initCallback);
            }

            @Override
            public void onFailed(String message) {
                if (initCallback != null) {
                    // The channel reports failure as a bare message, so it is wrapped with error
                    // code -1.
                    initCallback.onInitFailed(new ErrorInfo(-1, message));
                }
            }
        });
    }

    private void handleInitResult(GlobalData globalData, InnerInitData innerInitData, ChannelInitResult result, InitCallback initCallback) {
        String token = result.getFirebaseToken();
        DataManager.getInstance().getGlobalData().setFirebaseToken(token);
        // The token is persisted before onInitSuccess runs, so it is already saved when the game
        // gets its callback.
        DataManager.getInstance().saveGlobalDataNow();
        InitData initData = buildInitData(globalData, innerInitData, result);
        if (initCallback != null) {
            initCallback.onInitSuccess(initData);
        }
    }


    private ChannelInitConfig buildChannelInitConfig(InnerInitData initData, GlobalData globalData) {
        ChannelInitConfig channelInitConfig = new ChannelInitConfig();
        channelInitConfig.setAppId(initData.getAppId());
        channelInitConfig.setAppKey(initData.getAppKey());
        channelInitConfig.setMerId(initData.getMerId());
        // The packet id and the debug flag come from loadGlobalData with the application context,
        // not from the globalData argument.
        channelInitConfig.setPacketId(DataManager.getInstance().loadGlobalData(SDKUtils.getContext()).getPacketId());
        channelInitConfig.setExtra(initData.getExtra());
        channelInitConfig.setDebug(DataManager.getInstance().loadGlobalData(SDKUtils.getContext()).isDebug());

        // Without area info, both area ids are sent as empty strings, never null.
        if (globalData.getAreaInfo() != null) {
            channelInitConfig.setGameAreaId(globalData.getAreaInfo().getGameAreaId());
            channelInitConfig.setCpAreaId(globalData.getAreaInfo().getCpAreaId());
        } else {
            channelInitConfig.setGameAreaId("");
            channelInitConfig.setCpAreaId("");
        }

        channelInitConfig.setBizCenter(BizCenterManager.getInstance().getHost());
        channelInitConfig.setPrivacyConfig(initData.getPrivacyConfig());
        return channelInitConfig;
    }

    /**
     * The app id here comes from global data, while the channel config takes it from
     * InnerInitData. The game sees the CP area id, or "" when there is no area info.
     */
    private InitData buildInitData(GlobalData globalData, InnerInitData initData, ChannelInitResult result) {
        InitData initData1 = new InitData();
        initData1.setAppId(globalData.getAppId());
        initData1.setChannelId(getChannelId());
        initData1.setGameUrl(initData.getGameUrl());

        if (globalData.getAreaInfo() != null) {
            initData1.setAreaId(globalData.getAreaInfo().getCpAreaId());
        } else {
            initData1.setAreaId("");
        }
        initData1.setPrivacyUrl(result.getPrivacyUrl());
        initData1.setUserAgreementUrl(result.getUserAgreementUrl());
        return initData1;
    }
}

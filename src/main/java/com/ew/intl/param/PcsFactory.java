package com.ew.intl.param;

import android.app.Activity;

import com.ew.intl.hw.HwSdkProxy;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.SdkCore;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.IPcsFactory;
import com.ew.intl.open.IPcsHandler;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.util.LogUtil;

/**
 * Loaded by name by SdkCore.pay: the handler that takes a checked payment to the store that sells
 * the product.
 */
public class PcsFactory implements IPcsFactory {

    @Override
    public IPcsHandler getHandler() {
        return new PcsHandler();
    }

    /**
     * Huawei's store pays through its own SDK; every other payment goes to Google Play, once the
     * role the game last reported fills what the order leaves blank. The pay screens report the
     * outcome to the game themselves.
     */
    private static class PcsHandler implements IPcsHandler {

        private static final String TAG = LogUtil.makeTag("Pcs");

        @Override
        public void doPcs(Activity activity, ZFConfig config) {
            if (AccountRepository.isHw()) {
                HwSdkProxy.getInstance().doZF(activity, config);
                return;
            }
            SdkCore.getInstance().fillGameInfoAndPay(activity, config, new Callback<Void>() {
                @Override
                public void onSuccess(Void data) {
                    LogUtil.d(TAG, "pay ended: " + config.getOrder());
                }

                @Override
                public void onError(ExError error) {
                    LogUtil.d(TAG, "pay ended: " + config.getOrder() + ", " + error);
                }
            });
        }
    }
}

package com.lorneren.logic;

import android.app.Activity;
import android.text.TextUtils;

import com.lorneren.api.ApiCallback;
import com.lorneren.api.ApiRequests;
import com.lorneren.bean.AgeVerifyData;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.open.ErrorInfo;

/**
 * Age verification requests behind the age dialogs. Results reach the caller on the main thread.
 */
public class AgeVerifyLogic {

    /**
     * Age statuses that still ask something of the player, as in the login answer: "2" a
     * parent's email is needed, "3" the parent has not confirmed yet, "4" the age is not given.
     */
    private static final String STATUS_NEED_PARENT = "2";
    private static final String STATUS_WAIT_PARENT = "3";
    private static final String STATUS_NEED_AGE = "4";

    private AgeVerifyLogic() {
    }

    /**
     * Sends the age choice: 1 for the older option, 2 for the younger one.
     */
    public static void submitAgeCode(Activity activity, ChannelUserInfo userInfo, int adult,
                                     final ApiCallback<AgeVerifyData> callback) {
        ApiRequests.verifyAge(activity, userInfo, adult, new MainThreadCallback(callback));
    }

    /**
     * Sends the parent's email, which gets the confirmation mail.
     */
    public static void submitAgeVerify(Activity activity, ChannelUserInfo userInfo, String email,
                                       final ApiCallback<AgeVerifyData> callback) {
        ApiRequests.bindEmail(activity, userInfo, email, new MainThreadCallback(callback));
    }

    /**
     * Asks whether the parent has confirmed. Success means the verification is done; while the
     * status still waits on the player or the parent, the answer arrives as an error carrying the
     * server's message.
     */
    public static void fetchAgeVerify(Activity activity, ChannelUserInfo userInfo,
                                      final ApiCallback<AgeVerifyData> callback) {
        final ApiCallback<AgeVerifyData> target = new MainThreadCallback(callback);
        ApiRequests.queryAgeStatus(activity, userInfo, new ApiCallback<AgeVerifyData>() {
            @Override
            public void onSuccess(AgeVerifyData data) {
                if (data != null && isVerified(data.getAdult())) {
                    target.onSuccess(data);
                } else {
                    target.onError(new ErrorInfo(-1, data == null ? "" : data.getAgePopupMessage()));
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                target.onError(error);
            }
        });
    }

    private static boolean isVerified(String status) {
        return !TextUtils.equals(status, STATUS_NEED_PARENT)
                && !TextUtils.equals(status, STATUS_WAIT_PARENT)
                && !TextUtils.equals(status, STATUS_NEED_AGE);
    }

    /**
     * Forwards both outcomes through SDKUtils.runOnMainThread. A null callback drops them.
     */
    private static class MainThreadCallback implements ApiCallback<AgeVerifyData> {
        private final ApiCallback<AgeVerifyData> callback;

        MainThreadCallback(ApiCallback<AgeVerifyData> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final AgeVerifyData data) {
            if (callback != null) {
                SDKUtils.runOnMainThread(() -> callback.onSuccess(data));
            }
        }

        @Override
        public void onError(final ErrorInfo error) {
            if (callback != null) {
                SDKUtils.runOnMainThread(() -> callback.onError(error));
            }
        }
    }
}

/*
 * Opens a survey from a server result. When the result has at least one item, the first item's URL
 * is logged at debug level and opened in-app through SdkLogic.openSurvey. An empty item list leads
 * to no survey being shown.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.open.Callback;
import com.lorneren.bean.RoleResult;
import com.lorneren.bean.SurveyOption;
import com.lorneren.open.ErrorInfo;
import com.lorneren.util.JsonUtil;

class ServerSurveyCallback implements Callback<RoleResult> {
    final SdkLogic sdkLogic;
    final Activity activity;

    ServerSurveyCallback(SdkLogic logic, Activity activity) {
        this.sdkLogic = logic;
        this.activity = activity;
    }

    public void onSuccess(RoleResult result) {
        this.handleSuccess(result);
    }

    public void handleSuccess(RoleResult result) {
        if (result.getItems().size() > 0) {
            // The first item is cast to SurveyOption; later items are not read.
            String surveyUrl = ((SurveyOption) result.getItems().get(0)).getUrl();
            JsonUtil.logDebug(SdkLogic.getTag(), surveyUrl);
            this.sdkLogic.openSurvey(this.activity, surveyUrl, true);
        }

    }

    public void onFail(ErrorInfo error) {
    }
}

package com.lorneren.logic;

import com.lorneren.open.Callback;
import com.lorneren.bean.RoleResult;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.SurveyCallback;
import com.lorneren.openapi.SurveyData;

/**
 * Tells the game whether a survey is available.
 */
class SurveyResultCallback implements Callback<RoleResult> {
    final SdkLogic sdkLogic;
    final SurveyCallback surveyCallback;

    SurveyResultCallback(SdkLogic logic, SurveyCallback callback) {
        this.sdkLogic = logic;
        this.surveyCallback = callback;
    }

    public void handleSuccess(RoleResult result) {
        if (this.surveyCallback != null) {
            // The flag is true only when the result has at least one item. Both branches pass on
            // the result's survey URL, or null when there is no result.
            if (result != null && !result.getItems().isEmpty()) {
                this.surveyCallback.onSurveySuccess(new SurveyData(true, result.getSurveyUrl()));
            } else {
                this.surveyCallback.onSurveySuccess(new SurveyData(false, result != null ? result.getSurveyUrl() : null));
            }
        }

    }

    public void onSuccess(RoleResult result) {
        this.handleSuccess(result);
    }

    /**
     * A failure is forwarded as is. A null survey callback means nothing is reported.
     */
    public void onFail(ErrorInfo error) {
        if (this.surveyCallback != null) {
            this.surveyCallback.onSurveyFailed(error);
        }

    }
}

/*
 * Receives a SurveyData on success or an ErrorInfo on failure.
 */
package com.lorneren.openapi;

import com.lorneren.open.ErrorInfo;

public interface SurveyCallback {

    void onSurveySuccess(SurveyData surveyData);

    void onSurveyFailed(ErrorInfo errorInfo);
}

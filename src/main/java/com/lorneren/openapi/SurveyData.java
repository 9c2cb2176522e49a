package com.lorneren.openapi;

/**
 * Whether a survey waits for the role, and its URL.
 */
public class SurveyData {
    private final boolean hasSurvey;
    private final String surveyUrl;

    public SurveyData(boolean hasSurvey, String surveyUrl) {
        this.hasSurvey = hasSurvey;
        this.surveyUrl = surveyUrl;
    }

    @Override
    public String toString() {
        return "SurveyData{hasSurvey=" + hasSurvey + ", surveyUrl='" + surveyUrl + '\'' + '}';
    }
}

package com.lorneren.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色上报结果: the surveys open to the role.
 */
public class RoleResult {
    private String surveyUrl;
    private final List<SurveyOption> surveyList = new ArrayList<>();

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public void setSurveyUrl(String surveyUrl) {
        this.surveyUrl = surveyUrl;
    }

    /**
     * Never null; empty when no survey is open.
     */
    public List<SurveyOption> getSurveyList() {
        return surveyList;
    }

    /**
     * Same list as getSurveyList.
     */
    public List<SurveyOption> getItems() {
        return surveyList;
    }
}

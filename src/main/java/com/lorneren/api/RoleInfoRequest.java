/*
 * Reports role information on the "api" path through BaseCodeApi. parseData reads the data string
 * into a RoleResult that carries a survey URL and the list of surveys.
 */
package com.lorneren.api;

import com.lorneren.bean.RoleResult;
import com.lorneren.bean.SurveyOption;
import com.lorneren.net.RequestMethod;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 角色信息上报接口 (protocol 0, plain JSON): the answer names the surveys open to the role.
 */
class RoleInfoRequest extends BaseCodeApi<RoleResult> {
    private static final String TAG = Logger.makeTag(RoleInfoRequest.class.getName());

    public RoleInfoRequest(RequestMethod method) {
        super(method);
    }

    @Override
    protected String getApiPath() {
        return "api";
    }

    @Override
    protected String getCacheKey() {
        return TAG;
    }

    @Override
    protected RoleResult parseData(String json) throws Exception {
        RoleResult result = new RoleResult();
        // Null or empty data gives a RoleResult with its default fields and does not throw a parse
        // error.
        if (json == null || json.isEmpty()) {
            return result;
        }
        // A non-empty string that is not a JSON object makes this throw JSONException, and the
        // exception leaves parseData.
        JSONObject data = new JSONObject(json);
        result.setSurveyUrl(JsonUtil.getString(data, "surveyUrl"));
        JSONArray surveys = data.optJSONArray("surveyList");
        // When "surveyList" is missing or is not an array, the survey list is left as RoleResult
        // created it.
        if (surveys != null) {
            for (int i = 0; i < surveys.length(); i++) {
                JSONObject item = surveys.optJSONObject(i);
                // Entries that are not objects are skipped, and the others are appended in the
                // server's order.
                if (item == null) {
                    continue;
                }
                SurveyOption option = new SurveyOption();
                option.setId(JsonUtil.getString(item, "id"));
                option.setTitle(JsonUtil.getString(item, "title"));
                option.setUrl(JsonUtil.getString(item, "url"));
                result.getSurveyList().add(option);
            }
        }
        return result;
    }
}

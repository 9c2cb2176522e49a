/*
 * Share request created by ApiRequests.share with protocol 100006. It parses the reply into a
 * ShareResult, reading type and platform as ints and tag, title, text, image URL and share URL as
 * strings, and it uses its class-name tag as the cache key.
 */
package com.lorneren.api;

import com.lorneren.bean.ShareResult;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.Logger;

import org.json.JSONObject;

/**
 * 分享接口
 */
class ShareRequest extends BaseApi<ShareResult>
{

	private static final String TAG = Logger.makeTag(ShareRequest.class.getName());

    public ShareRequest(int protocol)
    {
        super(protocol);
    }

    @Override
    protected String getApiPath()
    {
        return "login";
    }
    
    @Override
	protected String getCacheKey() {
		return TAG;
	}
	
	@Override
	protected ShareResult parseResult(JSONObject rx) throws Exception {
		ShareResult sr = new ShareResult();
		sr.setType(JsonUtil.getInt(rx, "type"));
		sr.setPlatform(JsonUtil.getInt(rx, "shareplatform"));
		sr.setTag(JsonUtil.getString(rx, "tag"));
		sr.setTitle(JsonUtil.getString(rx, "title"));
		sr.setText(JsonUtil.getString(rx, "text"));
		sr.setImageUrl(JsonUtil.getString(rx, "imageurl"));
		sr.setShareUrl(JsonUtil.getString(rx, "shareurl"));
		return sr;
	}
}

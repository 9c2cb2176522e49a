/*
 * Signs a user in through a login client loaded by reflection, then fetches the user's profile
 * with the returned access token and returns an id, a nickname and the token. login stores the
 * caller's callback in a field and passes the client's token to fetchProfile. fetchProfile makes a
 * blocking GET on a pool thread. notifySuccess or notifyError then post the outcome to the UI
 * thread through the stored callback. Without a client, login fails at once and getVersion returns
 * an empty string.
 */
package com.ew.intl.naver;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.intl.bean.NaverUserData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.open.INaverLoginClient;
import com.ew.intl.open.INaverLoginClientFactory;
import com.ew.intl.util.JsonUtils;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ThreadPool;
import com.ew.intl.util.net.HttpClient;
import com.ew.intl.util.net.HttpRequest;
import com.ew.intl.util.net.HttpResponse;
import com.ew.intl.util.net.RequestMethod;
import com.ew.intl.util.reflect.ReflectUtil;

import org.json.JSONObject;

public class NaverLoginManager {


    private static volatile NaverLoginManager instance;
    /**
     * 日志tag
     */
    private final static String tag = LogUtil.makeTag("NaverManager");


    /**
     * naver登录 client
     */
    private INaverLoginClient client;


    /**
     * naver登录 callback
     */
    private Callback<NaverUserData> loginCallback;

    private static final String factoryClassName = "com.ew.intl.open.NaverLoginClientFactory";

    private NaverLoginManager() {
        INaverLoginClientFactory factory = ReflectUtil.createInstance(factoryClassName, INaverLoginClientFactory.class);
        if (factory != null) {
            client = factory.createClient();
        } else {
            LogUtil.e(tag, "no client");
        }
    }

    public static NaverLoginManager getInstance() {
        if (instance == null) {
            synchronized (NaverLoginManager.class) {
                if (instance == null) {
                    instance = new NaverLoginManager();
                }
            }
        }
        return instance;
    }

    private boolean isAvailable() {
        return client != null;
    }

    public String getVersion() {
        if (!isAvailable()) {
            return "";
        }
        return client.getVersion();
    }

    /**
     * The callback is kept in one shared field, so a second login replaces it and the results of
     * an earlier attempt still pending go to the newer caller.
     */
    public void login(Activity activity, Callback<NaverUserData> callback) {
        if (!isAvailable()) {
            // Reported synchronously on the caller's thread, unlike the other outcomes, which go
            // through notifyError on the UI thread; the callback is not stored in this case.
            callback.onError(new ExError(ErrorCode.LOGIN_FAIL, "Naver login client is not available"));
            return;
        }
        //保存回调
        loginCallback = callback;
        //发起登录请求
        client.login(activity, new Callback<String>() {
            @Override
            public void onError(ExError error) {
                notifyError(error);
            }

            @Override
            public void onSuccess(String data) {
                //进行业务接口的请求流程
                fetchProfile(data);
            }
        });
    }

    /**
     * 请求用户数据
     */
    private void fetchProfile(final String accessToken) {
        // 额外请求用户基本数据
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //发起请求
                HttpRequest request = new HttpRequest();
                // The profile URL is read from the init data on each call, and the access token is
                // sent as a Bearer token in the Authorization header.
                request.setUrl(DataManager.getInstance().getInitData(AccountRepository.getContext()).getNaverProfileUrl());
                request.setMethod(RequestMethod.GET);
                request.addHeader("Authorization", "Bearer " + accessToken);
                try {
                    HttpResponse response = HttpClient.execute(request);
                    LogUtil.debug(tag, "onOAuthSuccess response: " + response);
                    // A null response, a non-success status or an empty body counts as a request
                    // failure and uses the "ew_error_request_fail" text instead of the
                    // unknown-error one.
                    if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getBody())) {
                        //解析接口返回结果
                        JSONObject jsonRoot = new JSONObject(response.getBody());
                        String resultCode = JsonUtils.getString(jsonRoot, "resultcode");
                        // Success needs both resultcode "00" and a "response" object; every
                        // failure path reports LOGIN_FAIL.
                        if (TextUtils.equals(resultCode, "00")) {
                            //请求naver成功
                            JSONObject profileJson = jsonRoot.optJSONObject("response");
                            if (profileJson != null) {
                                //naver用户信息
                                String id = JsonUtils.getString(profileJson, "id");
                                String nickname = JsonUtils.getString(profileJson, "nickname");
                                // The last field of the user data is always empty on this path.
                                notifySuccess(new NaverUserData(id, nickname, accessToken, ""));
                            } else {
                                notifyError(new ExError(ErrorCode.LOGIN_FAIL, ResourceUtil.getString(AccountRepository.getContext(), "ew_error_unknown")));
                            }
                        } else {
                            //请求naver失败
                            String errMsg = jsonRoot.optString("message");
                            // The server's "message" field is shown when present; otherwise the
                            // generic unknown-error text is used.
                            notifyError(new ExError(ErrorCode.LOGIN_FAIL, TextUtils.isEmpty(errMsg) ? ResourceUtil.getString(AccountRepository.getContext(), "ew_error_unknown") : errMsg));
                        }
                    } else {
                        //接口请求失败
                        notifyError(new ExError(ErrorCode.LOGIN_FAIL, ResourceUtil.getString(AccountRepository.getContext(), "ew_error_request_fail")));
                    }

                } catch (Exception e) {
                    // Catches JSON parse failures and any exception thrown by the HTTP call, and
                    // maps all of them to LOGIN_FAIL with the unknown-error text.
                    LogUtil.e(tag, "onOAuthSuccess error: " + e);
                    notifyError(new ExError(ErrorCode.LOGIN_FAIL, ResourceUtil.getString(AccountRepository.getContext(), "ew_error_unknown")));
                }
            }
        });

    }

    /**
     * Drops the result silently when no callback was ever stored. Otherwise it posts the result to
     * the UI thread and reads loginCallback only when the runnable runs, so a callback replaced in
     * between is the one that receives it.
     */
    private void notifySuccess(final NaverUserData userData) {
        if (loginCallback == null) {
            return;
        }
        AccountRepository.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginCallback.onSuccess(userData);
            }
        });
    }

    /**
     * Follows the same delivery rule as notifySuccess, for errors from the client, the profile
     * request and parsing.
     */
    private void notifyError(final ExError error) {
        if (loginCallback == null) {
            return;
        }
        AccountRepository.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginCallback.onError(error);
            }
        });
    }

}

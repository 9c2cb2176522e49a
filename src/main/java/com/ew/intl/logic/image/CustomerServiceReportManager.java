/*
 * Validates a report config through CustomerServiceReportValidator, then fills a sorted map with
 * app and user ids, the report type and reason, the reported role, the applicant's role, the text,
 * the joined image URLs and a timestamp. It signs the map and sends it through the request layer.
 * It borrows joinUrls and deliver from CustomerServiceOrderManager, so rejections and server
 * answers reach a non-null callback the same way as tickets do, through the main thread.
 */
package com.ew.intl.logic.image;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.bean.EwGameInfo;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.EwCustomerServiceReportConfig;
import com.ew.intl.open.ExError;
import com.ew.intl.util.LogUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a player report (who reports whom, why, with text and image URLs) once the config passes
 * CustomerServiceReportValidator. The result reaches the callback on the main thread.
 */
public class CustomerServiceReportManager extends BaseHelper {

    private static final String TAG = LogUtil.makeTag("CustomerServiceReportManager");

    private static volatile CustomerServiceReportManager instance;

    private CustomerServiceReportManager() {
    }

    public static CustomerServiceReportManager getInstance() {
        if (instance == null) {
            synchronized (CustomerServiceReportManager.class) {
                if (instance == null) {
                    instance = new CustomerServiceReportManager();
                }
            }
        }
        return instance;
    }

    public void submit(EwCustomerServiceReportConfig config, Callback<Void> callback) {
        ExError invalid = CustomerServiceReportValidator.validateReport(config);
        // Any non-null error from the validator is handed to the callback as is, and no request is
        // sent.
        if (invalid != null) {
            CustomerServiceOrderManager.deliver(callback, invalid);
            return;
        }
        EwGameInfo reported = config.getReportRoleInfo();
        EwGameInfo applicant = config.getApplicantRoleInfo();
        Map<String, Object> params = new TreeMap<>();
        params.put("appId", DataManager.getInstance().getGlobalData(AccountRepository.getContext()).getAppId());
        params.put("openId", DataManager.getInstance().getUserInfo(AccountRepository.getContext()).getOpenId());
        params.put("userId", DataManager.getInstance().getUserInfo(AccountRepository.getContext()).getUserId());
        params.put("reportType", config.getReportType());
        params.put("reportReason", config.getReportReason());
        params.put("reportRoleId", reported.getRoleId());
        params.put("reportRoleName", reported.getRoleName());
        // Only the reported role's server id is sent, not its server name.
        params.put("reportServerId", reported.getServerId());
        // The applicant's role goes under the plain roleId, roleName and serverId keys, the same
        // keys a ticket uses, while the reported role gets the report prefix.
        params.put("roleId", applicant.getRoleId());
        params.put("roleName", applicant.getRoleName());
        params.put("serverId", applicant.getServerId());
        // Null content is replaced by "" before it is signed and sent.
        params.put("content", config.getContent() == null ? "" : config.getContent());
        params.put("imageUrls", CustomerServiceOrderManager.joinUrls(config.getImageUrls()));
        params.put("ts", System.currentTimeMillis());
        // Signed last, over every key above in sorted order; the timestamp makes each sign
        // different.
        params.put("sign", signParams(params));
        EwApiRequests.addServiceReport(params, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                CustomerServiceOrderManager.deliver(callback, null);
            }

            @Override
            public void onError(ExError error) {
                CustomerServiceOrderManager.deliver(callback, error);
            }
        });
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}

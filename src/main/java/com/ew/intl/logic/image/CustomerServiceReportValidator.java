/*
 * Checks a customer-service report config before use: the report type and reason must lie within
 * the ranges CustomerServiceReportConfig declares, and both role infos must be present.
 */
package com.ew.intl.logic.image;

import android.text.TextUtils;
import android.util.Log;

import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.EwCustomerServiceReportConfig;
import com.ew.intl.open.ExError;
import com.lorneren.openapi.CustomerServiceReportConfig;

/**
 * 配置检查类
 */
public class CustomerServiceReportValidator {

    private static final String TAG = "b";

    /**
     * Returns null when the config is valid. Otherwise returns one ExError (ERROR_PARAM) listing
     * every failed check, one per line, instead of stopping at the first.
     */
    public static ExError validateReport(EwCustomerServiceReportConfig config) {
        if (config == null) {
            return new ExError(ErrorCode.ERROR_PARAM, "EwCustomerServiceReportConfig is null.");
        }
        // An empty string means no failure so far; each failed check appends a line ending in "
        // \n", so a bad type plus a missing applicant yields two lines.
        String errorStr = "";

        int reportType = config.getReportType();
        // Both bounds are inclusive, so a value equal to getMinValue() or getMaxValue() passes.
        if (reportType < CustomerServiceReportConfig.ReportType.getMinValue() || reportType > CustomerServiceReportConfig.ReportType.getMaxValue()) {
            Log.w(TAG, "ReportType has wrong value :" + reportType);
            errorStr += "ReportType has wrong value :" + reportType + " \n";
        }

        int reportReason = config.getReportReason();
        if (reportReason < CustomerServiceReportConfig.ReportReason.getMinValue() || reportReason > CustomerServiceReportConfig.ReportReason.getMaxValue()) {
            Log.w(TAG, "ReportReason has wrong value :" + reportReason);
            errorStr += "ReportReason has wrong value :" + reportReason + " \n";
        }

        if (config.getReportRoleInfo() == null) {
            Log.w(TAG, "ReportRoleInfo is null.");
            errorStr += "ReportRoleInfo is null. \n";
        }

        if (config.getApplicantRoleInfo() == null) {
            Log.w(TAG, "ApplicantRoleInfo is null.");
            errorStr += "ApplicantRoleInfo is null. \n";
        }

        if (!TextUtils.isEmpty(errorStr)) {
            return new ExError(ErrorCode.ERROR_PARAM, errorStr);
        }

        return null;
    }
}

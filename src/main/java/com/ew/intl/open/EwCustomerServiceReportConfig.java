/*
 * Plain holder for a player report: two int codes for type and reason, the role being reported and
 * the role filing the report, free text, and image urls. Each setter stores its argument as given,
 * with no range check on the codes and no copy of the list. Unset ints read as 0 and unset objects
 * as null. toString lists all six fields.
 */
package com.ew.intl.open;

import com.ew.intl.bean.EwGameInfo;
import java.util.List;

/**
 * A report of another player: type and reason, the reported and the reporting role, text and
 * image urls.
 */
public class EwCustomerServiceReportConfig {

    /**
     * No range is enforced on either code, so any int set here is passed along as is.
     */
    private int reportType;
    private int reportReason;
    /**
     * Two separate roles of the same type; swapping reportRoleInfo and applicantRoleInfo still
     * compiles but reverses who is reported.
     */
    private EwGameInfo reportRoleInfo;
    private EwGameInfo applicantRoleInfo;
    private String content;
    /**
     * Kept by reference, like the ticket's url list.
     */
    private List<String> imageUrls;

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getReportReason() {
        return reportReason;
    }

    public void setReportReason(int reportReason) {
        this.reportReason = reportReason;
    }

    public EwGameInfo getReportRoleInfo() {
        return reportRoleInfo;
    }

    public void setReportRoleInfo(EwGameInfo reportRoleInfo) {
        this.reportRoleInfo = reportRoleInfo;
    }

    public EwGameInfo getApplicantRoleInfo() {
        return applicantRoleInfo;
    }

    public void setApplicantRoleInfo(EwGameInfo applicantRoleInfo) {
        this.applicantRoleInfo = applicantRoleInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public String toString() {
        return "EwCustomerServiceReportConfig{"
                + "reportType=" + reportType
                + ", reportReason=" + reportReason
                + ", reportRoleInfo=" + reportRoleInfo
                + ", applicantRoleInfo=" + applicantRoleInfo
                + ", content='" + content + '\''
                + ", imageUrls=" + imageUrls
                + '}';
    }
}

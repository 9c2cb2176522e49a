/*
 * Holds a report filed by one role against another, with the report type and reason stored as
 * plain ints. The nested ReportType and ReportReason classes name the codes and give their bounds
 * through getMinValue and getMaxValue, so a caller can range-check a value. The setters themselves
 * accept any int. An unset type or reason stays 0, below both minimums.
 */
package com.lorneren.openapi;

import java.util.List;

/**
 * A player's report of another role: what is reported, why, who reports whom, the text and the
 * URLs of its images.
 */
public class CustomerServiceReportConfig {

    /**
     * What is reported.
     */
    public static final class ReportType {
        /**
         * The codes run from 1 to 3 without gaps, so a type v is in range when getMinValue() <= v
         * <= getMaxValue().
         */
        public static final int CHAT = 1;
        public static final int ROLE_NAME = 2;
        public static final int GAME_BEHAVIOR = 3;

        private ReportType() {
        }

        /**
         * The bounds are tied to the first and last constants. Adding a code after GAME_BEHAVIOR
         * means changing getMaxValue as well.
         */
        public static int getMinValue() {
            return CHAT;
        }

        public static int getMaxValue() {
            return GAME_BEHAVIOR;
        }
    }

    /**
     * Why it is reported.
     */
    public static final class ReportReason {
        /**
         * The codes run from 1 to 5 without gaps, and OTHER is the highest.
         */
        public static final int ABUSE = 1;
        public static final int CHEATING = 2;
        public static final int ADVERTISING = 3;
        public static final int ILLEGAL_CONTENT = 4;
        public static final int OTHER = 5;

        private ReportReason() {
        }

        public static int getMinValue() {
            return ABUSE;
        }

        public static int getMaxValue() {
            return OTHER;
        }
    }

    /**
     * Holds 0 until set, which lies outside ReportType's range of 1 to 3; reportReason likewise
     * starts outside 1 to 5.
     */
    private int reportType;
    private int reportReason;
    /**
     * The role being reported; applicantRoleInfo below is the role filing the report.
     */
    private RoleInfo reportRoleInfo;
    private RoleInfo applicantRoleInfo;
    private String content;
    /**
     * The setter stores the caller's list reference as it is, so later changes to that list show
     * up here.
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

    public RoleInfo getReportRoleInfo() {
        return reportRoleInfo;
    }

    public void setReportRoleInfo(RoleInfo reportRoleInfo) {
        this.reportRoleInfo = reportRoleInfo;
    }

    public RoleInfo getApplicantRoleInfo() {
        return applicantRoleInfo;
    }

    public void setApplicantRoleInfo(RoleInfo applicantRoleInfo) {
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
        return "CustomerServiceReportConfig{" +
                "reportType=" + reportType +
                ", reportReason=" + reportReason +
                ", reportRoleInfo=" + reportRoleInfo +
                ", applicantRoleInfo=" + applicantRoleInfo +
                ", content='" + content + '\'' +
                ", imageUrls=" + imageUrls +
                '}';
    }
}

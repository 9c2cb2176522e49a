/*
 * Plain data holder for an update-check result: an int flag where 1 marks a newer release, the
 * latest version text, and a toString for logs.
 */
package com.ew.commonlogsdk.bean;

/**
 * 检查更新结果
 */
public class UpdateInfo {

    /** 1: 有新版本 */
    private int isNew;
    /** 最新版本 */
    private String last;

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    @Override
    public String toString() {
        return "UpdateInfo{isNew=" + isNew + ", last='" + last + "'}";
    }
}

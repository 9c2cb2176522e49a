/*
 * Login details consumed by EEventSdk.loginEvent: userId becomes the user on later events, while
 * register and registerTime go into the login event's data as register and regtime; both numbers
 * default to 0.
 */
package com.ew.commonlogsdk.open;

/**
 * 登录事件参数
 */
public class EEventLoginConfig {

    /** 用户id */
    private String userId;
    /** 1: 新注册用户; 0: 老用户 */
    private int register;
    /** 注册时间 */
    private long registerTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }
}

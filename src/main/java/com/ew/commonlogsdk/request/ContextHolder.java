/*
 * Process-wide holder for the Context used by preferences, file logging and event building; when
 * none was set, getContext falls back to ActivityThread.currentApplication through reflection.
 */
package com.ew.commonlogsdk.request;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 本SDK使用的应用Context
 * <p>
 * 没有设置时取当前进程的Application
 */
public final class ContextHolder {

    private static volatile Context context;

    private ContextHolder() {
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            // Stores the application context when one exists, so the reference outlives any single
            // component.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentApplication = activityThread.getMethod("currentApplication");
                // A null result is ignored by setContext, so context stays null and the lookup
                // runs again on the next call.
                setContext((Context) currentApplication.invoke(null));
            } catch (Exception e) {
                // 进程还没有Application
            }
        }
        return context;
    }
}

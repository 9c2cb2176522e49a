package com.ew.commonlogsdk.open;

/**
 * 请求结果回调
 *
 * @param <T> 成功时返回的数据
 */
public interface Callback<T> {

    void onSuccess(T t);

    void onError(ExError error);
}

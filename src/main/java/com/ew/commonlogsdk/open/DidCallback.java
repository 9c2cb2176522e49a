/*
 * Single-method callback that receives the device identifier as one string.
 */
package com.ew.commonlogsdk.open;

/**
 * 设备标识(did)回调
 */
public interface DidCallback {

    void success(String did);
}

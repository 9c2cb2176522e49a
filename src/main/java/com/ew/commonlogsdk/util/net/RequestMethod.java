/*
 * The two methods a NetRequest can carry; GET is its default.
 */
package com.ew.commonlogsdk.util.net;

/**
 * 网络请求方式
 */
public enum RequestMethod {
    GET,
    POST
}

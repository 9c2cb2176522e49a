/*
 * Request verbs a RequestParams can carry; GET is its default.
 */
package com.lorneren.net;

/**
 * HTTP请求方式
 */
public enum RequestMethod {
    GET,
    POST,
    PUT
}

/*
 * The two methods HttpClient sends; only POST carries a request body.
 */
package com.ew.intl.util.net;

public enum RequestMethod {
    GET,
    POST
}

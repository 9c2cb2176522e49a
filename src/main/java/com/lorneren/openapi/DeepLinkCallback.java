package com.lorneren.openapi;

import java.util.Map;

/**
 * Receives the parameters of a deep link the app was opened with.
 */
public interface DeepLinkCallback {

    void onDeepLink(Map<String, String> params);
}

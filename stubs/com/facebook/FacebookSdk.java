/* Stand-in for the Facebook SDK's FacebookSdk: names the stand-in as the SDK version. */
package com.facebook;

public final class FacebookSdk {
    private static final String SDK_VERSION = "stand-in";

    private FacebookSdk() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}

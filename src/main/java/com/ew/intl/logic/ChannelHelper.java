package com.ew.intl.logic;

import android.content.Context;

/**
 * Channel facts sent with each request.
 */
public class ChannelHelper {

    /**
     * The configured channel id, as text.
     */
    public static String getChannelType(Context context) {
        return SdkCore.getChannelId(context);
    }
}

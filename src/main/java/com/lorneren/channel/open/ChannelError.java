/*
 * Supplies the parameter-error message text, fetched through ResourceUtils by its string resource
 * name.
 */
package com.lorneren.channel.open;

import android.content.Context;

import com.lorneren.util.ResourceUtils;

public class ChannelError {
    
    public static String getParamError(Context context){
        return ResourceUtils.getString(context, "super_error_param_wrong");
    }
}

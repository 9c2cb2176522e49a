/*
 * Turns an animation name into a resource id through ResourceUtils and loads it with
 * AnimationUtils.
 */
package com.lorneren.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * 按名称加载动画资源
 */
public final class AnimUtils {

    private AnimUtils() {
    }

    /**
     * @throws android.content.res.Resources.NotFoundException 没有该动画时
     */
    public static Animation loadAnimation(Context context, String name) {
        // Nothing is cached; each call inflates a new Animation.
        return AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, name));
    }
}

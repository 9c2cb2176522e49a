/*
 * Resolves resources by name and type string at run time for layouts, strings, drawables, colors,
 * styles, animations and view ids. Every typed helper goes through getIdentifier, which returns 0
 * for an unknown name; the getters and finders turn that 0 into "", 0 or null.
 */
package com.lorneren.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按名称查找资源, 通过{@link android.content.res.Resources#getIdentifier(String, String, String)}
 * 在应用包名下查找; 找不到时id为0
 */
public final class ResourceUtils {

    private static final String TAG = Logger.makeTag("ResourceUtils");

    private ResourceUtils() {
    }

    public static int getIdentifier(Context context, String name, String type) {
        if (context == null || StringUtils.isEmpty(name)) {
            return 0;
        }
        // The lookup is scoped to the context's package name, so it only finds resources in that
        // package.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // Only a lookup that ran and failed is logged; an empty name or a null context returns 0
        // without a warning.
        if (id == 0) {
            Log.w(TAG, "resource not found: " + type + "/" + name);
        }
        return id;
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    /**
     * 找不到时返回""
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }

    /**
     * 以名称为name的字符串为格式, 找不到时返回""
     */
    public static String getFormattedString(Context context, String name, Object... args) {
        int id = getStringId(context, name);
        if (id == 0) {
            return "";
        }
        // args fill the found string's placeholders, so a resource "Level %1$d" with 5 gives
        // "Level 5"; when the name is missing, args are ignored.
        return context.getString(id, args);
    }

    /**
     * 颜色值, 找不到时为0(透明)
     */
    public static int getColor(Context context, String name) {
        int id = getColorId(context, name);
        if (id == 0) {
            return 0;
        }
        // Passing the context's theme lets theme-dependent color resources resolve against that
        // theme.
        return context.getResources().getColor(id, context.getTheme());
    }

    /**
     * 找不到时返回null
     */
    public static Drawable getDrawable(Context context, String name) {
        int id = getDrawableId(context, name);
        if (id == 0) {
            return null;
        }
        return context.getResources().getDrawable(id, context.getTheme());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, String name) {
        int id = getIdentifier(activity, name, "id");
        if (id == 0) {
            return null;
        }
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result, not here.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewIn(View parent, String name) {
        if (parent == null) {
            return null;
        }
        int id = getIdentifier(parent.getContext(), name, "id");
        if (id == 0) {
            return null;
        }
        return (T) parent.findViewById(id);
    }

    /**
     * 加载布局, root不为空时加入root
     */
    public static View inflateLayout(Context context, String name, ViewGroup root) {
        // With a non-null root the view is attached and root is returned; with a null root the new
        // view itself is returned.
        return LayoutInflater.from(context).inflate(getLayoutId(context, name), root);
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void show(View view) {
        setVisible(view, true);
    }
}

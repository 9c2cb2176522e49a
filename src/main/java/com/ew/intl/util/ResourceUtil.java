/*
 * Looks up app resources and views by string name rather than by a generated constant, resolving
 * names against the context's own package. Every lookup goes through getIdentifier, which turns a
 * name and a type into an id, or 0 when nothing matches. The typed helpers either return that id
 * or pass it to the Resources, Context or LayoutInflater call, mapping Resources.NotFoundException
 * to a neutral value such as 0, "", 0f or null. show and setHidden change visibility and do
 * nothing for a null view.
 */
package com.ew.intl.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ResourceUtil {
    /**
     * These are the resource type names that Android's getIdentifier expects, matching the res
     * subdirectory names.
     */
    public static final String TYPE_ID = "id";
    public static final String TYPE_LAYOUT = "layout";
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_STYLE = "style";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_ANIM = "anim";
    public static final String TYPE_DIMEN = "dimen";

    /**
     * Any exception from the lookup also yields 0, the same value Android returns for an unknown
     * name, so callers see a single "not found" value.
     */
    public static int getIdentifier(Context context, String name, String type) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        try {
            return resources.getIdentifier(name, type, packageName);
        } catch (Exception ignore) {
            return 0;
        }
    }

    public static int getColor(Context context, String colorName) {
        // An unknown name gives id 0 here, and context.getColor then throws
        // Resources.NotFoundException to the caller, since nothing in this method catches it.
        return context.getColor(getColorId(context, colorName));
    }

    public static int getColorId(Context context, String colorName) {
        try {
            return getIdentifier(context, colorName, TYPE_COLOR);
        } catch (Resources.NotFoundException ignore) {
            return 0;
        }
    }

    public static ColorStateList getColorStateList(Context context, String colorName) {
        return context.getColorStateList(getColorId(context, colorName));
    }

    @SuppressWarnings("unused")
    public static float getDimension(Context context, String dimenName) {
        try {
            // An unknown name becomes id 0, the getDimension call throws
            // Resources.NotFoundException, and the method returns 0f.
            return context.getResources().getDimension(getIdentifier(context, dimenName, TYPE_DIMEN));
        } catch (Resources.NotFoundException ingore) {
            return 0f;
        }
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, String imageName) {
        try {
            // Uses the Resources.getDrawable overload without a theme; an unknown name ends in the
            // caught exception and a null result.
            return context.getResources().getDrawable(getDrawableId(context, imageName));
        } catch (Resources.NotFoundException ingore) {
            return null;
        }
    }

    public static int getDrawableId(Context context, String imageName) {
        try {
            return getIdentifier(context, imageName, TYPE_DRAWABLE);
        } catch (Resources.NotFoundException ignore) {
            return 0;
        }
    }

    public static int getLayoutId(Context context, String layoutName) {
        try {
            return getIdentifier(context, layoutName, TYPE_LAYOUT);
        } catch (Resources.NotFoundException ignore) {
            return 0;
        }
    }

    public static int getStringId(Context context, String stringName) {
        try {
            return getIdentifier(context, stringName, TYPE_STRING);
        } catch (Resources.NotFoundException ignore) {
            return 0;
        }
    }

    public static int getStyleId(Context context, String styleName) {
        try {
            return getIdentifier(context, styleName, TYPE_STYLE);
        } catch (Resources.NotFoundException ignored) {
            return 0;
        }
    }

    public static int getViewId(Context context, String idName) {
        try {
            return getIdentifier(context, idName, TYPE_ID);
        } catch (Resources.NotFoundException ignore) {
            return 0;
        }
    }

    public static String getString(Context context, String stringName) {
        try {
            // For an unknown name the id is 0, getString throws, and the method returns an empty
            // string rather than null.
            return context.getResources().getString(getIdentifier(context, stringName, TYPE_STRING));
        } catch (Resources.NotFoundException ingore) {
            return "";
        }
    }

    public static String getFormattedString(Context context, String stringName, Object... formatItems) {
        try {
            // formatItems are applied as String.format arguments to the resource text; only a
            // missing resource is caught, so a mismatch between the format and its arguments still
            // throws.
            return context.getResources().getString(getIdentifier(context, stringName, TYPE_STRING),
                    formatItems);
        } catch (Resources.NotFoundException ingore) {
            return "";
        }
    }

    public static <T extends View> T findView(Activity activity, String id) {
        try {
            return activity.findViewById(getIdentifier(activity, id, TYPE_ID));
        } catch (Resources.NotFoundException ingore) {
            return null;
        }
    }

    public static <T extends View> T inflateLayout(Context context, String layout, ViewGroup root) {
        // With attachToRoot false, root only supplies layout parameters, and the inflated view
        // itself is returned without being added to root.
        return inflateLayout(context, layout, root, false);
    }

    public static <T extends View> T inflateLayout(Context context, String layout, ViewGroup root,
                                                   boolean attachToRoot) {
        try {
            // The cast to T is unchecked and only takes effect where the caller assigns the
            // result, so a wrong view type surfaces there as ClassCastException.
            return (T) LayoutInflater.from(context).inflate(getIdentifier(context, layout, TYPE_LAYOUT),
                    root, attachToRoot);
        } catch (Resources.NotFoundException ignore) {
            return null;
        }
    }

    public static <T extends View> T findViewByName(View view, String viewName) {
        try {
            // Resolves the id with the view's own context and catches any exception, so a null
            // view also gives null instead of throwing.
            return view.findViewById(getIdentifier(view.getContext(), viewName, TYPE_ID));
        } catch (Exception ignore) {
            return null;
        }
    }

    public static int getAnimId(Context context, String animName) {
        try {
            return getIdentifier(context, animName, TYPE_ANIM);
        } catch (Resources.NotFoundException ignore) {
            return 0;
        }
    }

    public static void show(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * A null view is ignored. gone=true uses GONE, which also drops the view's layout space;
     * gone=false uses INVISIBLE.
     */
    public static void setHidden(View view, boolean gone) {
        if (view == null) {
            return;
        }
        view.setVisibility(gone ? View.GONE : View.INVISIBLE);
    }

}

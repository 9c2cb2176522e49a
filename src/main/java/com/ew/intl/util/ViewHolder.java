/*
 * Caches a list row's child views so rebinding avoids repeated findViewById calls. get reuses the
 * holder stored in a recycled row's tag, or inflates a new row whose constructor stores the holder
 * there. Each getView then looks an id up once and remembers the result.
 */
package com.ew.intl.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder of one list row: the row view, kept in its tag, and the child views already looked up.
 */
public class ViewHolder {
    private final Context context;
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();
    private final Map<String, View> namedViews = new HashMap<>();

    private ViewHolder(Context context, View itemView) {
        this.context = context;
        this.itemView = itemView;
        // Storing itself in the tag is what lets get recognise the row on reuse; a row tagged with
        // anything else is inflated again.
        itemView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates the layout into a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        // Passing false for attach leaves adding the row to the list while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, view);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A missing id is stored as null and so is looked up again on the next call, because a
            // null hit counts as absent.
            views.put(viewId, view);
        }
        return view;
    }

    public View getView(String idName) {
        View view = namedViews.get(idName);
        if (view == null) {
            // Names are turned into numeric ids through ResourceUtil and cached by name, apart
            // from the numeric cache.
            view = itemView.findViewById(ResourceUtil.getViewId(context, idName));
            namedViews.put(idName, view);
        }
        return view;
    }

    public View findView(String idName) {
        return getView(idName);
    }

    public View getItemView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }
}

/*
 * Feeds a list view from a caller's list. The layout id is looked up by name once, and getView
 * gets a recycled or new row holder for it from ViewHolder.get. The binder set through
 * setItemViewBinder then fills the row; without a binder, rows come back inflated but unfilled.
 */
package com.ew.intl.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ViewHolder;

import java.util.List;

/**
 * A list adapter whose rows all use one layout, named at construction. The binder fills each row.
 */
public class ViewItemAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    private final int layoutId;
    private ItemViewBinder<T> itemViewBinder;

    public ViewItemAdapter(Context context, List<T> items, String layoutName) {
        this.context = context;
        this.items = items;
        // Resolved once here so every getView reuses the same id.
        this.layoutId = ResourceUtil.getLayoutId(context, layoutName);
    }

    public void setItemViewBinder(ItemViewBinder<T> itemViewBinder) {
        this.itemViewBinder = itemViewBinder;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        if (itemViewBinder != null) {
            // The binder gets the whole list with the position and indexes the row itself.
            itemViewBinder.onBind(holder, position, getItemViewType(position), items);
        }
        return holder.getConvertView();
    }

    public interface ItemViewBinder<T> {
        void onBind(ViewHolder holder, int position, int viewType, List<T> items);
    }
}

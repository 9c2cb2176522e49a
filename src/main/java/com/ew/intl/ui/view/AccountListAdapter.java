/*
 * Binds a list of SavedAccount entries to list rows, each showing the account name and a delete
 * icon. The adapter is also the click listener for both views in every row. It tells the two
 * actions apart by the clicked view's type and finds the entry through the view's tag. It then
 * forwards the choice to the shared AccountPopup listener.
 */
package com.ew.intl.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ew.intl.R;
import com.ew.intl.util.ViewHolder;
import com.ew.intl.vnbh.SavedAccount;

import java.util.List;

public class AccountListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<SavedAccount> items;
    private AccountPopup.AccountPopupListener listener;

    public AccountListAdapter(Context context, List<SavedAccount> items,
                              AccountPopup.AccountPopupListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Only the list reference is swapped here; the caller must call notifyDataSetChanged
     * afterwards, as AccountPopup.updateAccounts does.
     */
    public void setItems(List<SavedAccount> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change whenever entries
        // shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.ew_account_list_item);

        TextView accountView = (TextView) holder.getView(R.id.ew_account_tv);
        ImageView deleteView = (ImageView) holder.getView(R.id.ew_delete_iv);

        deleteView.setVisibility(View.VISIBLE);

        accountView.setText(items.get(position).getAccount());

        // Tags are rewritten on every bind, so a reused row's views report the entry shown now,
        // not the one they were first bound to.
        accountView.setTag(items.get(position));
        accountView.setOnClickListener(this);

        deleteView.setTag(items.get(position));
        deleteView.setOnClickListener(this);
        return holder.getConvertView();
    }

    @Override
    public void onClick(View v) {
        // The account text view reports a selection and the delete icon reports a deletion, each
        // passing the SavedAccount held in its tag; nothing is sent without a listener.
        if (v instanceof TextView) {
            if (listener != null) {
                listener.onAccountSelected((SavedAccount) v.getTag());
            }
        } else if (v instanceof ImageView) {
            if (listener != null) {
                listener.onAccountDeleted((SavedAccount) v.getTag());
            }
        }
    }
}

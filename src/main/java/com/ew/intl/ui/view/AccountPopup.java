/*
 * Shows the saved accounts as a drop-down list under an anchor view. The constructor builds an
 * AccountListAdapter and the PopupWindow once. After that, show() displays the popup,
 * updateAccounts() swaps the list in place, and dismiss() closes it. The same listener gets row
 * selections and deletions from the adapter, and the before-show and dismiss events from this
 * class.
 */
package com.ew.intl.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ew.intl.R;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.vnbh.SavedAccount;

import java.util.List;

public class AccountPopup {
    private final Context context;
    private final View anchorView;
    private final AccountPopupListener listener;
    private final AccountListAdapter adapter;

    private PopupWindow popupWindow;

    public AccountPopup(Context context, View anchorView, List<SavedAccount> accounts,
                        AccountPopupListener listener) {
        this.context = context;
        this.anchorView = anchorView;
        this.listener = listener;

        this.adapter = new AccountListAdapter(context, accounts, listener);

        setupPopup();
    }

    private void setupPopup() {
        // The content is inflated from AccountRepository's context, not the constructor's, and
        // with no parent, so the list layout's root parameters are not resolved against a
        // container.
        View popupContent = LayoutInflater.from(AccountRepository.getContext()).
                inflate(R.layout.ew_account_list, null);
        ListView accountListLv = popupContent.findViewById(R.id.ew_account_list_lv);
        accountListLv.setAdapter(adapter);

        popupWindow = new PopupWindow(anchorView);

        // The width copies the anchor's width as measured at construction time; later size changes
        // of the anchor are not followed.
        popupWindow.setWidth(anchorView.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, plus outside-touchable and focusable, touches outside the popup
        // close it, and each close reaches the listener's onDismiss.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupContent);
        popupWindow.setOnDismissListener(listener::onDismiss);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void show() {
        if (popupWindow == null || anchorView == null) {
            return;
        }
        // An empty list shows nothing and skips onBeforeShow, so the listener sees no event for an
        // empty popup.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (listener != null) {
            listener.onBeforeShow();
        }

        // The popup drops below the anchor with a 5 px vertical gap and no horizontal offset.
        popupWindow.showAsDropDown(anchorView, 0, 5);
    }

    public void updateAccounts(List<SavedAccount> accounts) {
        adapter.setItems(accounts);
        adapter.notifyDataSetChanged();
    }

    public interface AccountPopupListener {
        void onBeforeShow();

        void onAccountSelected(SavedAccount account);

        void onAccountDeleted(SavedAccount account);

        void onDismiss();
    }
}

/*
 * Eagerly created singleton that forwards the dialog buttons' requests to
 * CustomerServiceEntry.open, so the empty-URL toast and the page start behave as they do
 * elsewhere.
 */
package com.ew.intl.logic.image;

import android.content.Context;

import com.ew.intl.bean.EwGameInfo;

/**
 * Customer-service entry for dialog buttons.
 */
public class CustomerServiceHelper {

    private static final CustomerServiceHelper INSTANCE = new CustomerServiceHelper();

    private CustomerServiceHelper() {
    }

    public static CustomerServiceHelper getInstance() {
        return INSTANCE;
    }

    public void openCustomerService(Context context, EwGameInfo gameInfo) {
        CustomerServiceEntry.getInstance().open(context, gameInfo);
    }
}

/*
 * Records one purchase's outcome, with all three values fixed at construction. The purchase and
 * the validation flag have getters; the consume flag is read only through toString.
 */
package com.ew.intl.google.billing;

import com.android.billingclient.api.Purchase;

/**
 * The outcome for one purchase: whether the server accepted it and whether it was consumed.
 */
class ValidateAndConsumeResult {

    private final Purchase purchase;
    private final boolean validateSuccess;
    private final boolean consumeSuccess;

    ValidateAndConsumeResult(Purchase purchase, boolean validateSuccess, boolean consumeSuccess) {
        this.purchase = purchase;
        this.validateSuccess = validateSuccess;
        this.consumeSuccess = consumeSuccess;
    }

    Purchase getPurchase() {
        return purchase;
    }

    boolean isValidateSuccess() {
        return validateSuccess;
    }

    @Override
    public String toString() {
        // A null purchase prints orderId=null rather than throwing.
        return "ValidateAndConsumeResult{orderId=" + (purchase == null ? null : purchase.getOrderId())
                + ", validateSuccess=" + validateSuccess + ", consumeSuccess=" + consumeSuccess + '}';
    }
}

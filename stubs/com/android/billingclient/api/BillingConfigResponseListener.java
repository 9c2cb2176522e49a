/* Stand-in for Google Play Billing's BillingConfigResponseListener: answers a billing config query. */
package com.android.billingclient.api;

public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}

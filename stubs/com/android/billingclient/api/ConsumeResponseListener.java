/* Stand-in for Google Play Billing's ConsumeResponseListener: answers a consume with its token. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

/* Stand-in for Google Play Billing's ProductDetailsResponseListener: answers a product query. */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}

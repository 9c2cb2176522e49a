/* Stand-in for Google Play Billing's BillingConfig: the user's billing country. */
package com.android.billingclient.api;

public final class BillingConfig {
    private final String countryCode;

    BillingConfig(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String toString() {
        return "BillingConfig{countryCode='" + countryCode + "'}";
    }
}

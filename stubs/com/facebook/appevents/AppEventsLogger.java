/*
 * Stand-in for the Facebook SDK's AppEventsLogger: nothing is sent anywhere. Each event and
 * purchase is logged (android.util.Log) and the last few are kept for tests (getRecentEvents).
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * All loggers share one static list of the latest 20 events: keep writes each event to Log and
 * appends it under a lock, and drops the oldest when a 21st arrives. Parameter Bundles are copied,
 * so keys the caller adds later don't show.
 */
public final class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private static final int MAX_RECENT = 20;
    private static final List<LoggedEvent> recentEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    /**
     * The context is ignored.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        keep(new LoggedEvent(eventName, null, null, null));
    }

    public void logEvent(String eventName, Bundle parameters) {
        keep(new LoggedEvent(eventName, null, null, parameters));
    }

    public void logEvent(String eventName, double valueToSum) {
        keep(new LoggedEvent(eventName, valueToSum, null, null));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        keep(new LoggedEvent(eventName, valueToSum, null, parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        keep(new LoggedEvent("purchase", purchaseAmount.doubleValue(), currency.getCurrencyCode(), null));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        keep(new LoggedEvent("purchase", purchaseAmount.doubleValue(), currency.getCurrencyCode(), parameters));
    }

    /** Test only: the last events logged, oldest first. */
    public static List<LoggedEvent> getRecentEvents() {
        synchronized (recentEvents) {
            return new ArrayList<>(recentEvents);
        }
    }

    private static void keep(LoggedEvent event) {
        Log.i(TAG, "logEvent: " + event);
        synchronized (recentEvents) {
            recentEvents.add(event);
            if (recentEvents.size() > MAX_RECENT) {
                recentEvents.remove(0);
            }
        }
    }

    public static final class LoggedEvent {
        public final String name;
        /** Null when the event has no value. */
        public final Double valueToSum;
        /** The currency of a purchase, else null. */
        public final String currency;
        public final Bundle parameters;

        LoggedEvent(String name, Double valueToSum, String currency, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.currency = currency;
            this.parameters = parameters == null ? null : new Bundle(parameters);
        }

        @Override
        public String toString() {
            return name + (valueToSum == null ? "" : " " + valueToSum) + (currency == null ? "" : " " + currency)
                    + (parameters == null ? "" : " " + parameters);
        }
    }
}

/*
 * Pairs a context with an intent and calls Context.startActivity when run; a non-Activity context
 * needs FLAG_ACTIVITY_NEW_TASK already set on the intent.
 */
package com.lorneren.logic;

import android.content.Context;
import android.content.Intent;

class IntentStartActivityRunnable implements Runnable {

    final Context context;
    final Intent intent;

    IntentStartActivityRunnable(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.context.startActivity(this.intent);
    }
}

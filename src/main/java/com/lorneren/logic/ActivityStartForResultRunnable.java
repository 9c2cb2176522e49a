/*
 * Holds an activity, an intent and a request code, and calls Activity.startActivityForResult with
 * them when run, so the launch can be posted to another thread's queue.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.Intent;

class ActivityStartForResultRunnable implements Runnable {

    final Activity activity;
    final Intent intent;
    final int requestCode;

    ActivityStartForResultRunnable(Activity activity, Intent intent, int requestCode) {
        this.activity = activity;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        this.activity.startActivityForResult(this.intent, this.requestCode);
    }
}

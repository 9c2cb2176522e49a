/*
 * Shows one Toast with the stored context and message when run.
 */
package com.lorneren.util;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	final Context context;
	final String message;
	final boolean isLongDuration;

    ToastRunnable(final Context context, final String message, final boolean isLongDuration) {
        this.context = context;
        this.message = message;
        this.isLongDuration = isLongDuration;
    }

    @Override
    public void run() {
        // 1 and 0 are the values of Toast.LENGTH_LONG and Toast.LENGTH_SHORT; run this on a thread
        // with a Looper, such as the main thread.
        Toast.makeText(this.context, this.message, this.isLongDuration ? 1 : 0).show();
    }
}

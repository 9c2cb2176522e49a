/*
 * Captures a Fragment, an intent and a request code and calls the fragment's
 * startActivityForResult when run, so the result is delivered to that fragment after the task is
 * posted.
 */
package com.lorneren.logic;

import android.app.Fragment;
import android.content.Intent;

class FragmentStartForResultRunnable implements Runnable {

    final Fragment fragment;
    final Intent intent;
    final int requestCode;

    FragmentStartForResultRunnable(Fragment fragment, Intent intent, int requestCode) {
        this.fragment = fragment;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        this.fragment.startActivityForResult(this.intent, this.requestCode);
    }
}

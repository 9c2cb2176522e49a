/*
 * Stand-in for the Facebook SDK's CallbackManager. The stand-in login and share dialogs open no
 * activity and answer their callbacks themselves, so no activity result is ever one of theirs.
 */
package com.facebook;

import android.content.Intent;

public final class CallbackManager {

    private CallbackManager() {
    }

    /** False: no request of the stand-in's is waiting for an activity result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

/*
 * Answers every translation request with a failed result that has empty text and a fixed error
 * message, posted to the main thread.
 */
package com.ew.intl.logic;

import android.content.Context;

import com.ew.intl.open.SimpleCallback;
import com.ew.intl.open.TranslationConfig;
import com.ew.intl.open.TranslationResult;

/**
 * The channel has no translation service, so every request is answered as failed.
 */
class TranslationHelper {

    static void translate(Context context, TranslationConfig config, SimpleCallback<TranslationResult> callback) {
        // Without a callback there is nobody to tell, so no result is built.
        if (callback == null) return;
        TranslationResult result = new TranslationResult();
        result.setSuccess(false);
        result.setText("");
        result.setErrorMsg("Translation is not available");
        AccountRepository.runOnMainThread(() -> callback.callback(result));
    }
}

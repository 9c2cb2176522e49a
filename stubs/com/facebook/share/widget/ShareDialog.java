/*
 * Stand-in for the Facebook SDK's ShareDialog. The share service is not rebuilt here: showing
 * content answers the registered callback with onCancel, unless a test's own call
 * (approveNextShare) lets the next share succeed. Content with nothing to share answers onError.
 * Answers come on the main looper.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.UUID;

public final class ShareDialog implements Sharer {
    private static boolean nextShareApproved;
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The stand-in dialog shows links and photos. */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        answer(content != null && content.getContentUrl() != null, "A link share needs a URL");
    }

    public void show(SharePhotoContent content) {
        boolean hasPhoto = false;
        if (content != null) {
            for (SharePhoto photo : content.getPhotos()) {
                hasPhoto |= photo.getBitmap() != null;
            }
        }
        answer(hasPhoto, "A photo share needs a picture");
    }

    /** Test only: the next share with something to share succeeds. */
    public static synchronized void approveNextShare() {
        nextShareApproved = true;
    }

    private void answer(boolean valid, String invalidMessage) {
        final boolean success;
        synchronized (ShareDialog.class) {
            success = valid && nextShareApproved;
            if (success) {
                nextShareApproved = false;
            }
        }
        final FacebookCallback<Sharer.Result> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) {
                return;
            }
            if (!valid) {
                target.onError(new FacebookException(invalidMessage));
            } else if (success) {
                target.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
            } else {
                target.onCancel();
            }
        });
    }
}

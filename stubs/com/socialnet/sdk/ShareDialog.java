package com.socialnet.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the social network SDK's share dialog: it opens the network app's share screen
 * (package {@link #APP_PACKAGE}) for a result, which comes back through the CallbackManager. It
 * fails at once when the SDK is not set up or the image file is missing.
 */
public class ShareDialog {
    public static final String APP_PACKAGE = "com.facebook.katana";
    public static final String ACTION_SHARE = "com.socialnet.sdk.SHARE";
    public static final int REQUEST_SHARE = 0x5202;

    private final Activity activity;
    private final CallbackManager callbackManager;
    private final ShareCallback callback;

    public ShareDialog(Activity activity, CallbackManager callbackManager, ShareCallback callback) {
        this.activity = activity;
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void shareLink(String link, String quote) {
        show(new Intent(ACTION_SHARE).putExtra(Intent.EXTRA_TEXT, link).putExtra(Intent.EXTRA_SUBJECT, quote));
    }

    public void sharePhoto(String imagePath) {
        File image = new File(imagePath);
        if (!image.isFile()) {
            callback.onError("image not found: " + imagePath);
            return;
        }
        show(new Intent(ACTION_SHARE).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image)));
    }

    private void show(Intent intent) {
        if (!SocialSdk.isInitialized()) {
            callback.onError("sdk not initialised");
            return;
        }
        callbackManager.register(REQUEST_SHARE, callback);
        activity.startActivityForResult(intent.setPackage(APP_PACKAGE), REQUEST_SHARE);
    }
}

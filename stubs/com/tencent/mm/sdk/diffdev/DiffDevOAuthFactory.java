package com.tencent.mm.sdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the WeChat SDK's QR-code sign-in factory. One session at a time: auth draws a QR
 * image from its input into a file and hands it to the listeners on the main looper; the scan and
 * the outcome come only from {@link #qrcodeScanned} and {@link #finishAuth} (the user's phone).
 */
public class DiffDevOAuthFactory {
    private static final OAuth OAUTH = new OAuth();

    public static IDiffDevOAuth getDiffDevOAuth() {
        return OAUTH;
    }

    /**
     * The user scanned the code shown by the running session.
     */
    public static void qrcodeScanned() {
        if (OAUTH.running) {
            for (OAuthListener listener : new ArrayList<>(OAUTH.listeners)) {
                listener.onQrcodeScanned();
            }
        }
    }

    /**
     * Ends the running session with this outcome; false when no session runs.
     */
    public static boolean finishAuth(OAuthErrCode errCode, String authCode) {
        if (!OAUTH.running) {
            return false;
        }
        OAUTH.running = false;
        for (OAuthListener listener : new ArrayList<>(OAUTH.listeners)) {
            listener.onAuthFinish(errCode, authCode);
        }
        return true;
    }

    private static class OAuth implements IDiffDevOAuth {
        final List<OAuthListener> listeners = new ArrayList<>();
        boolean running;
        int session;

        /**
         * Refused while a session runs, or when any field or the listener is missing.
         */
        @Override
        public boolean auth(String appId, String scope, String noncestr, String timestamp, String signature, OAuthListener listener) {
            if (running || listener == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)
                    || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(signature)) {
                return false;
            }
            running = true;
            listeners.add(listener);
            final int current = ++session;
            final long seed = (appId + scope + noncestr + timestamp + signature).hashCode();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (running && session == current) {
                        sendQrcode(seed);
                    }
                }
            });
            return true;
        }

        /**
         * Draws a 21x21 black-and-white code from the seed and writes it as a PNG file.
         */
        private void sendQrcode(long seed) {
            Random random = new Random(seed);
            Bitmap bitmap = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 21; x++) {
                for (int y = 0; y < 21; y++) {
                    bitmap.setPixel(x, y, random.nextBoolean() ? Color.BLACK : Color.WHITE);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            byte[] bytes = png.toByteArray();
            try {
                File file = File.createTempFile("wx_qrcode", ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                for (OAuthListener listener : new ArrayList<>(listeners)) {
                    listener.onAuthGotQrcode(file.getAbsolutePath(), bytes);
                }
            } catch (IOException e) {
                DiffDevOAuthFactory.finishAuth(OAuthErrCode.Fail, null);
            }
        }

        @Override
        public boolean stopAuth() {
            running = false;
            return true;
        }

        @Override
        public void addListener(OAuthListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }

        @Override
        public void detach() {
            stopAuth();
            removeAllListeners();
        }
    }
}

package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.rendario.start.MediaStoreProvider;
import com.rendario.testsupport.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gala_base_get_media_files from the gallery or the camera, answered as those apps would.
 */
public class GetMediaFilesFunctionTest extends GameTestBase {
    private static final String KEY = "gala_base_get_media_files";
    /**
     * The text after this fragment is the reported file path, cut out with indexOf plus the
     * fragment's length.
     */
    private static final String SUCCESS = ": gala_base_get_media_files_success{|}file://";

    @Before
    public void installMediaStore() {
        // Registered before each test so that the Uris built by pick() and by the camera flow
        // resolve while the function handles a result.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private Intent start(String mode) {
        // Every mode that opens a picker still returns the empty string at once; the file is only
        // reported in a later Unity message.
        assertEquals("", call(KEY, mode));
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(4097, started.requestCode);
        // The intent is returned so that receiveResult can match it to this pending request.
        return started.intent;
    }

    // The user picks the file in the gallery.
    private void pick(String mode, File file, String type) {
        Intent intent = start(mode);
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        // The result carries a content Uri from MediaStoreProvider.add with the given MIME type,
        // as a gallery would return.
        shadowOf(game).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.add(file, type)));
    }

    @Test
    public void galleryPicksReachUnity() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 16x16 PNG is encoded so the cached copy can be compared byte for byte with the
        // source.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File photo = new File(game.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), png.toByteArray());
        // An image is copied into the app's cache folder, and the copy is reported.
        pick("IMAGE_FROM_GALLERY", photo, "image/png");
        assertTrue(lastUnityMessage(), lastUnityMessage().contains(SUCCESS));
        File copy = new File(lastUnityMessage().substring(lastUnityMessage().indexOf(SUCCESS) + SUCCESS.length()));
        assertTrue(copy.getPath().contains("/GalaBaseSDKCache/"));
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(copy.toPath()));

        // A video is reported where it is.
        File video = new File(game.getCacheDir(), "goal.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        pick("VIDEO_FROM_GALLERY", video, "video/mp4");
        assertTrue(lastUnityMessage().endsWith(SUCCESS + video.getPath()));

        // A GIF is refused; a cancelled pick sends nothing.
        pick("ALL_FROM_GALLERY", photo, "image/gif");
        // The MIME type decides the refusal: the same PNG bytes, reported as image/gif, fail.
        assertTrue(lastUnityMessage().endsWith(": gala_base_get_media_files_fail"));
        int before = unityMessages().size();
        // start() opens a fresh request here, so the cancelled result goes to that request, and
        // the message count must stay the same.
        shadowOf(game).receiveResult(start("IMAGE_FROM_GALLERY"), Activity.RESULT_CANCELED, null);
        assertEquals(before, unityMessages().size());
    }

    @Test
    public void cameraShotsReachUnity() throws Exception {
        for (String mode : new String[]{"IMAGE_FROM_CAMERA", "VIDEO_FROM_CAMERA"}) {
            // The camera writes to the media store address it was given, which is the game's file.
            Intent intent = start(mode);
            // The function passes a media-store Uri in EXTRA_OUTPUT. MediaStoreProvider.path maps
            // it back to a file, which the test fills in as the camera would.
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            String file = MediaStoreProvider.path(output);
            Files.write(new File(file).toPath(), new byte[]{9, 8, 7});
            shadowOf(game).receiveResult(intent, Activity.RESULT_OK, null);
            assertTrue(lastUnityMessage().endsWith(SUCCESS + file));
            // Cancelled: the camera wrote nothing.
            shadowOf(game).receiveResult(start(mode), Activity.RESULT_CANCELED, null);
            // Unlike a cancelled gallery pick, a cancelled camera shot does report the fail
            // message.
            assertTrue(lastUnityMessage().endsWith(": gala_base_get_media_files_fail"));
        }
        // An unknown mode starts nothing.
        assertEquals("", call(KEY, "AUDIO_FROM_GALLERY"));
        // This can be null only because start() has already consumed every earlier started
        // request.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}

package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.rendario.testsupport.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 24: gala_base_get_media_files from the gallery or the camera, answered as those apps would.
 */
public class GetMediaFilesFunctionTest extends GameTestBase {
    private static final String KEY = "gala_base_get_media_files";
    private static final String SUCCESS = ": gala_base_get_media_files_success{|}file://";

    /**
     * The media store of a device that still takes file paths (the app targets SDK 28): answers
     * any query with the row the test picked; a file it is asked to scan gets the address
     * content://media/external/file/(its index in scanned); an inserted row is kept and gets id 1.
     */
    public static class MediaStoreProvider extends ContentProvider {
        static final Map<String, String> row = new HashMap<>();
        static final List<String> scanned = new ArrayList<>();
        public static ContentValues inserted;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
            return cursor;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            scanned.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (scanned.size() - 1)));
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            return ContentUris.withAppendedId(uri, 1);
        }

        // Not used by the game.
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void installMediaStore() {
        MediaStoreProvider.scanned.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private Intent start(String mode) {
        assertEquals("", call(KEY, mode));
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(4097, started.requestCode);
        return started.intent;
    }

    // The user picks the file in the gallery.
    private void pick(String mode, File file, String type) {
        Intent intent = start(mode);
        assertEquals(Intent.ACTION_PICK, intent.getAction());
        MediaStoreProvider.row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        MediaStoreProvider.row.put(MediaStore.MediaColumns.DATA, file.getPath());
        MediaStoreProvider.row.put(MediaStore.MediaColumns.SIZE, "" + file.length());
        MediaStoreProvider.row.put(MediaStore.MediaColumns.MIME_TYPE, type);
        shadowOf(game).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/file/7")));
    }

    @Test
    public void galleryPicksReachUnity() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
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
        assertTrue(lastUnityMessage().endsWith(": gala_base_get_media_files_fail"));
        int before = unityMessages().size();
        shadowOf(game).receiveResult(start("IMAGE_FROM_GALLERY"), Activity.RESULT_CANCELED, null);
        assertEquals(before, unityMessages().size());
    }

    @Test
    public void cameraShotsReachUnity() throws Exception {
        for (String mode : new String[]{"IMAGE_FROM_CAMERA", "VIDEO_FROM_CAMERA"}) {
            // The camera writes to the media store address it was given, which is the game's file.
            Intent intent = start(mode);
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            String file = MediaStoreProvider.scanned.get(Integer.parseInt(output.getLastPathSegment()));
            Files.write(new File(file).toPath(), new byte[]{9, 8, 7});
            shadowOf(game).receiveResult(intent, Activity.RESULT_OK, null);
            assertTrue(lastUnityMessage().endsWith(SUCCESS + file));
            // Cancelled: the camera wrote nothing.
            shadowOf(game).receiveResult(start(mode), Activity.RESULT_CANCELED, null);
            assertTrue(lastUnityMessage().endsWith(": gala_base_get_media_files_fail"));
        }
        // An unknown mode starts nothing.
        assertEquals("", call(KEY, "AUDIO_FROM_GALLERY"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}

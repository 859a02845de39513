package com.rendario.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, for the start and the tests (the app targets SDK 28, so it still
 * takes file paths). A file put in the gallery, or one the app asks it to scan, gets the address
 * content://media/external/file/(its index); a query of that address answers the file's name,
 * path, size and MIME type. An inserted row is kept and gets the next id of its collection.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final Uri FILES = Uri.parse("content://media/external/file");
    private static final List<String[]> files = new ArrayList<>();
    /**
     * Every row inserted, in order.
     */
    public static final List<ContentValues> inserted = new ArrayList<>();

    /**
     * Puts the file into the media store with this MIME type (null: guessed from its name) and
     * returns its address.
     */
    public static synchronized Uri add(File file, String mimeType) {
        if (mimeType == null) {
            mimeType = URLConnection.guessContentTypeFromName(file.getName());
        }
        files.add(new String[]{file.getPath(), mimeType == null ? "application/octet-stream" : mimeType});
        return ContentUris.withAppendedId(FILES, files.size() - 1);
    }

    /**
     * The path of the file at this address.
     */
    public static synchronized String path(Uri uri) {
        return files.get((int) ContentUris.parseId(uri))[0];
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        long index = ContentUris.parseId(uri);
        if (index < 0 || index >= files.size()) {
            return cursor;
        }
        String[] entry = files.get((int) index);
        File file = new File(entry[0]);
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case MediaStore.MediaColumns.DISPLAY_NAME:
                    values[i] = file.getName();
                    break;
                case MediaStore.MediaColumns.DATA:
                    values[i] = file.getPath();
                    break;
                case MediaStore.MediaColumns.SIZE:
                    values[i] = file.length();
                    break;
                case MediaStore.MediaColumns.MIME_TYPE:
                    values[i] = entry[1];
                    break;
            }
        }
        cursor.addRow(values);
        return cursor;
    }

    /**
     * The scan Android asks for when a file:// address leaves the app (the camera's output).
     */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, add(new File(path), null));
        return out;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        inserted.add(values);
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    // Not used by the game.
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}

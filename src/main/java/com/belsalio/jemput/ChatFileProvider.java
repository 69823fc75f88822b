/*
 * Serves two fixed camera photos from the app cache directory through content URIs. openFile maps
 * the URI to a file through chatPhotoFile and opens it for writing or reading. Every other
 * provider operation returns an empty result.
 */
package com.belsalio.jemput;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Menyajikan foto kamera dari cacheDir:
 *   chat_camera.jpg  → kamera obrolan
 *   order_camera.jpg → kamera pesanan
 * Berkas dengan nama lain ditolak.
 */
public class ChatFileProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }

    /**
     * Only the last path segment is checked, so any URI ending in one of the two accepted names
     * reaches the same cache file. A null URI or any other name throws FileNotFoundException, so
     * no other cache file can be opened.
     */
    private File chatPhotoFile(Uri uri) throws FileNotFoundException {
        String name = uri == null ? null : uri.getLastPathSegment();
        if (!"chat_camera.jpg".equals(name) && !"order_camera.jpg".equals(name)) {
            throw new FileNotFoundException("berkas tidak dikenal");
        }
        return new File(getContext().getCacheDir(), name);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode containing "w", such as "w" or "rw", opens the file write-only, creates it if
        // absent and truncates it to zero length. Every other mode, including null, opens it
        // read-only.
        return ParcelFileDescriptor.open(chatPhotoFile(uri), mode != null && mode.contains("w")
                ? ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE
                : ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public String getType(Uri uri) { return "image/jpeg"; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}

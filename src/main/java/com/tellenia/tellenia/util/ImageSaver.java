package com.tellenia.tellenia.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures to the device's gallery.
 */
public class ImageSaver {

    /**
     * Writes the bitmap as a JPEG into the media store; returns its uri, or null if it could not
     * be written.
     */
    public static Uri saveToGallery(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null uri means no row was created, so there is nothing to delete.
        if (uri == null) return null;
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // The row exists before the bytes are written, so it is deleted on failure to leave no
            // empty gallery entry.
            resolver.delete(uri, null, null);
            return null;
        }
        return uri;
    }
}

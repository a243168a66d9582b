/*
 * Turns the Uri of a picked picture into a file path a caller can open. It tries three ways in
 * turn and returns null only when all of them fail.
 */
package com.obtevio.live.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path of a picked picture's Uri.
 */
public class FileUtil {

    /**
     * A file Uri gives its path; a content Uri its media DATA column, or else a copy of its bytes
     * in the cache folder.
     */
    public static String getPath(Activity activity, Uri uri) {
        // A file Uri already holds the path, so no resolver query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A null cursor, an empty result or a null DATA value falls through to the copy below,
            // and so does a query that throws.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The copy is named by the current time in milliseconds, so each pick gets its own file
        // unless two land in the same millisecond.
        File copy = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + "_pick.jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // The loop stops when read returns -1 at the end of the stream; any failure while
            // opening or copying ends in the catch and gives null.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFilePath(Activity activity, Uri uri) {
        return getPath(activity, uri);
    }
}

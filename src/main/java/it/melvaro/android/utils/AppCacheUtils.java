package it.melvaro.android.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Photo files in the app cache. The Uris are file: Uris, because callers write through
 * new File(uri.getPath()).
 */
public class AppCacheUtils {

    private static final String DIRECTORY = "images";

    /** Counts the names given in this process, so two photos in the same millisecond differ. */
    private static int counter;

    /** The Uri of a new file in the cache directory, for the caller to write a photo into. */
    public static synchronized Uri saveImageToCache(Context context) {
        File dir = new File(context.getCacheDir(), DIRECTORY);
        dir.mkdirs();
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (++counter) + ".jpg"));
    }

    public static void removeCacheDirectory(Context context) {
        File[] files = new File(context.getCacheDir(), DIRECTORY).listFiles();
        if (files != null) {
            for (File file : files)
                file.delete();
        }
    }
}

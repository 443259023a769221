/*
 * Locates the picture cache folder under the app cache and deletes its files when the video
 * changes.
 */
package com.quavolin.core.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
    private static final String BITMAP_CACHE_DIR = "bitmap";

    /**
     * The picture cache folder inside the app's cache directory, ending with a separator.
     */
    public static String getBitmapCachePath(Context context) {
        return new File(context.getCacheDir(), BITMAP_CACHE_DIR).getAbsolutePath() + File.separator;
    }

    /**
     * Deletes the saved pictures (the ".img" files) of the previous video; clearAll deletes every
     * file in the picture cache folder.
     */
    public static void clearPicsAfterChangeVideo(Context context, boolean clearAll) {
        // listFiles gives null when the folder does not exist yet or cannot be read, and then
        // nothing is deleted.
        File[] files = new File(getBitmapCachePath(context)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files are deleted, so subfolders and their contents stay; the delete
            // result is not checked.
            if (file.isFile() && (clearAll || file.getName().endsWith(".img"))) {
                file.delete();
            }
        }
    }
}

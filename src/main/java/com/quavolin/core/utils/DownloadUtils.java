/*
 * Resolves where downloaded videos go. The directory comes either from the push SharedPreferences
 * file or from PreferencesManager; each falls back to DownloadConstant.DOWNLOAD_LOCATION_DIR and
 * is created when missing. File names join the video id and a quality label.
 */
package com.quavolin.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavolin.core.constant.DownloadConstant;
import com.quavolin.core.db.PreferencesManager;

import java.io.File;

public class DownloadUtils {
    /**
     * Name of the SharedPreferences file read by getDownloadLocation.
     */
    private static final String PUSH = "push";

    enum State {
        ERROR, CLOSE
    }

    public static File getDownloadDir(Context context) {
        File dir = new File(getDownloadLocation(context));
        if (!dir.exists()) {
            // The mkdirs result is ignored, so the returned File may still not exist.
            dir.mkdirs();
        }
        return dir;
    }

    public static String getDownloadLocation(Context context) {
        return context.getSharedPreferences(PUSH, Context.MODE_PRIVATE).getString("download_location", DownloadConstant.DOWNLOAD_LOCATION_DIR);
    }

    public static File getDownloadDir() {
        String localPath = PreferencesManager.getInstance().getDownloadLocation();
        // Covers both a null and an empty stored path.
        if (TextUtils.isEmpty(localPath)) {
            localPath = DownloadConstant.DOWNLOAD_LOCATION_DIR;
        }
        File dir = new File(localPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDownloadFile(String vid, String resolution) {
        if (!StoreUtils.isSdcardAvailable()) {
            return null;
        }
        // The File is placed in the download folder. Returns null when no SD card is available.
        return new File(getDownloadDir(), createFileName(vid, resolution));
    }

    public static File getDownloadFile(String vid, float definition) {
        if (!StoreUtils.isSdcardAvailable()) {
            return null;
        }
        return new File(getDownloadDir(), createFileName(vid, definition));
    }

    private static String createFileName(String vid, float definition) {
        // String concatenation prints the float, so vid abc with 2f gives abc_2.0.mp4; trim only
        // strips whitespace at the two ends.
        return (vid + "_" + definition).trim() + ".mp4";
    }

    public static String createFileName(String vid, String resolution) {
        return (vid + "_" + resolution).trim() + ".mp4";
    }
}

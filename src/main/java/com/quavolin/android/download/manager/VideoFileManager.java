/*
 * Builds the on-disk names of downloaded videos from a folder and their identifiers, and checks
 * whether those files exist. getVideoFileFile picks the episode or the ord naming by isNew; both
 * existence checks rest on it, and the compat check also tries the vid naming.
 */
package com.quavolin.android.download.manager;

import android.text.TextUtils;

import com.quavolin.android.download.bean.DownloadVideo;

import java.io.File;

/**
 * Names of downloaded files: a download is stored as &lt;collectionId&gt;_&lt;episode&gt; in its storage
 * folder (a file, or a folder for m3u8/concat); older downloads were named after their ord or vid.
 */
public class VideoFileManager {

    public static String createFileName(String... keys) {
        // Joins the keys with underscores; e.g. ("123", "4") gives 123_4, and a single key comes
        // back unchanged.
        return TextUtils.join("_", keys);
    }

    public static File getVideoFileFile(String filePath, boolean isNew, String episode, String collectionId, int ord) {
        return new File(filePath, isNew ? createFileName(collectionId, episode) : createFileName(collectionId, String.valueOf(ord)));
    }

    public static boolean isVideoFileExists(DownloadVideo video) {
        return !TextUtils.isEmpty(video.filePath)
                && getVideoFileFile(video.filePath, video.isNew, video.episode + "", video.collectionId, video.ord).exists();
    }

    /** Also accepts the oldest naming, by the video's vid. */
    public static boolean isCompatVideoFileExists(DownloadVideo video) {
        return isVideoFileExists(video)
                || (!TextUtils.isEmpty(video.filePath) && new File(video.filePath, createFileName(video.closureVid)).exists());
    }
}

/*
 * Static helpers shared by the download code: building keys, parsing numbers, formatting speeds, a
 * size-capped log file and two background jobs. Both jobs, the backup rewrite and the renaming of
 * old files, go through one single-thread executor, so they run one after another in the order
 * they were submitted and off the calling thread.
 */
package com.quavolin.android.download.util;

import android.text.TextUtils;
import android.util.Log;

import com.quavolin.android.download.bean.DownloadAlbum;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.db.DownloadDBDao;
import com.quavolin.android.download.manager.StoreManager;
import com.quavolin.android.download.manager.VideoFileManager;
import com.quavolin.core.BloomBaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers of the download module: map keys, speed text, the download log file and background
 * file upkeep.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    /** The log is started afresh once it grows past this size. */
    private static final long MAX_LOG_SIZE = 512 * 1024;
    /**
     * One worker thread, so backup writes and renames never overlap.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /** Key of a download in the service and in its commands: collectionId_episode. */
    public static String getDownloadMapKey(String collectionId, String episode) {
        // Must match the key DownloadService builds from a video, or commands that name a download
        // will not find it.
        return collectionId + "_" + episode;
    }

    public static long stringToLong(String value) {
        try {
            // Null, blank or non-numeric text, or a value out of long range, gives 0 instead of
            // throwing.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Bytes per second between two times in milliseconds. */
    public static long calculateDownloadSpeedLong(long lastTime, long currentTime, long bytes) {
        long span = currentTime - lastTime;
        // A zero or negative span or byte count gives 0, avoiding a division by zero; e.g. 5000
        // bytes over 2000 ms gives 2500.
        return span <= 0 || bytes <= 0 ? 0 : bytes * 1000 / span;
    }

    /** For example 1536 gives "1.5KB/s". */
    public static String calculateDownloadSpeed(long bytesPerSecond) {
        // Thresholds are in binary units; e.g. 3145728 gives 3.0MB/s and 900 gives 900B/s.
        // Locale.US keeps the dot as the decimal mark.
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / 1048576f);
        }
        if (bytesPerSecond >= 1024) {
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        }
        return bytesPerSecond + "B/s";
    }

    public static void saveException(String msg) {
        saveLog(TAG, msg);
    }

    public static void saveException(DownloadVideo video, String msg) {
        // The download's key is written in front of the message; a null video adds nothing.
        saveLog(TAG, (video == null ? "" : video.collectionId + "_" + video.episode + " ") + msg);
    }

    /** A failed request: the video, its address, the error code and two extra fields. */
    public static void saveException(String vid, String url, String errorCode, String extra1, String extra2) {
        saveLog(TAG, "vid=" + vid + " url=" + url + " code=" + errorCode + " " + extra1 + " " + extra2);
    }

    /** Appends a line to files/download/download.log, the record read when a download fails. */
    public static synchronized void saveLog(String tag, String msg) {
        // Also sent to logcat; String.valueOf turns a null message into text.
        Log.d(tag, String.valueOf(msg));
        File file = new File(BloomBaseApplication.getInstance().getFilesDir(), "download/download.log");
        FileWriter writer = null;
        try {
            file.getParentFile().mkdirs();
            // Appends while the file is under 512 KB; at or past that size the writer truncates
            // it, so the log restarts with this line.
            writer = new FileWriter(file, file.length() < MAX_LOG_SIZE);
            // The time stamp has no year.
            writer.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + " " + msg + "\n");
        } catch (IOException e) {
            // A write failure is only logged, so logging never throws to its caller.
            Log.w(TAG, e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Rewrites the backup list of finished downloads in the background. */
    public static void asyUpdateFileData() {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StoreManager.getFileDataStoreWorker().updateDownloadFileData();
            }
        });
    }

    /** Gives an album without a picture the picture of its first finished episode. */
    public static void findUsableAlbumThumb(DownloadAlbum album) {
        // Only finished episodes are considered, in the DAO's order; the first non-empty picture
        // is taken, and the album stays unchanged when none has one.
        ArrayList<DownloadVideo> videos = DownloadDBDao.getInstance(BloomBaseApplication.getInstance())
                .getDownloadVideoFinishByCollectionId(album.collectionId);
        for (DownloadVideo v : videos) {
            if (!TextUtils.isEmpty(v.picUrl)) {
                album.picUrl = v.picUrl;
                return;
            }
        }
    }

    /**
     * Renames a file stored under an old name (by ord or vid) to the current
     * collectionId_episode name in the background, and saves the video as a new-style download.
     */
    public static void asyncHandleCompatibleDownloadFile(final DownloadVideo video) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(video.filePath)) {
                    return;
                }
                File target = new File(video.filePath, VideoFileManager.createFileName(video.collectionId, video.episode + ""));
                // The ord naming is tried first, then the vid naming.
                File old = VideoFileManager.getVideoFileFile(video.filePath, false, video.episode + "", video.collectionId, video.ord);
                if (!old.exists()) {
                    old = new File(video.filePath, VideoFileManager.createFileName(video.closureVid));
                }
                // Renames only when the new name is free, so an existing file is never
                // overwritten; a failed rename leaves the record as it was.
                if (!target.exists() && old.exists() && old.renameTo(target)) {
                    video.isNew = true;
                    video.fileFullPath = target.getAbsolutePath();
                    // isNew and fileFullPath are set before the update, so the saved record points
                    // at the renamed file.
                    DownloadDBDao.getInstance(BloomBaseApplication.getInstance()).updateDownloadVideoByVid(video);
                }
            }
        });
    }
}

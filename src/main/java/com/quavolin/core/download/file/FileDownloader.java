/*
 * Downloads a URL to a file on a background thread and builds local paths for downloaded files,
 * with one shared instance from getInstance. The url is checked on the caller's thread. The worker
 * thread then derives the file name, prepares the directory, opens the connection and copies the
 * body in DATA_BUFFER-sized chunks. The outcome is reported through OnDownloaderState, on the
 * caller's thread for an empty url and on the worker thread otherwise.
 */
package com.quavolin.core.download.file;

import android.content.Context;
import android.text.TextUtils;

import com.quavolin.core.utils.DownloadUtils;
import com.quavolin.core.utils.LogInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader {

    public static final String DIR_SUBTITLE = "subtitles";
    public static final int DATA_BUFFER = 1024;

    /**
     * The JVM creates the instance when this holder class is first used, which happens on the
     * first getInstance call.
     */
    private static class FileDownloaderHolder {
        private static FileDownloader instance = new FileDownloader();
    }

    public static FileDownloader getInstance() {
        return FileDownloaderHolder.instance;
    }

    /**
     * dirUrl is joined to the file name by plain concatenation, so it must end with a separator:
     * "/sdcard/plugins/" plus "a.apk" gives "/sdcard/plugins/a.apk".
     */
    public void download(final String url, final String fileName, final String dirUrl, final OnDownloaderState downloaderState) {
        // An empty url fails at once on the caller's thread and no thread is started.
        if (TextUtils.isEmpty(url)) {
            if (downloaderState != null) {
                downloaderState.onError();
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String mFileName = fileName;
                if (TextUtils.isEmpty(mFileName)) {
                    mFileName = url.substring(url.lastIndexOf("/") + 1);
                }
                String filePath = dirUrl + mFileName;
                File dir = new File(dirUrl);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File fileDir = new File(filePath);
                // Any earlier file at the target path is removed before the connection is tried.
                if (fileDir.exists()) {
                    fileDir.delete();
                }
                URL hUrl = null;
                try {
                    hUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // An invalid address is reported as an error instead of crashing the thread
                if (hUrl == null) {
                    if (downloaderState != null) {
                        downloaderState.onError();
                    }
                    return;
                }

                InputStream in = null;
                OutputStream out = null;
                try {
                    LogInfo.log("plugin", "插件<" + fileName + ">开始下载..." + "\n下载路径:" + dirUrl);
                    HttpURLConnection conn = (HttpURLConnection) hUrl.openConnection();
                    in = conn.getInputStream();
                    byte[] data = new byte[DATA_BUFFER];
                    int len = 0;
                    out = new FileOutputStream(filePath);
                    // read returns the count actually filled, so only len bytes of each chunk are
                    // written.
                    while ((len = in.read(data)) != -1) {
                        out.write(data, 0, len);
                    }
                    if (downloaderState != null) {
                        LogInfo.log("plugin", "执行回调");
                        downloaderState.onSuccess();
                    }
                } catch (IOException e) {
                    if (downloaderState != null) {
                        downloaderState.onError();
                    }
                } finally {
                    // Close failures are ignored, so they never change the reported result.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Receives exactly one call per download: onSuccess or onError.
     */
    public interface OnDownloaderState {

        void onSuccess();

        void onError();
    }

    /**
     * A name ending in ".ass" goes into the subtitles folder. With location "/dl", "ep1.ass" gives
     * "/dl/subtitles/ep1.ass" and "ep1.mp4" gives "/dl/ep1.mp4". A null videoName throws.
     */
    public String getFilePath(Context context, String videoName) {
        StringBuffer sb = new StringBuffer();
        sb.append(DownloadUtils.getDownloadLocation(context));
        sb.append("/");
        if (videoName.endsWith(".ass")) {
            sb.append(DIR_SUBTITLE);
            sb.append("/");
        }
        sb.append(videoName);
        return sb.toString();
    }
}

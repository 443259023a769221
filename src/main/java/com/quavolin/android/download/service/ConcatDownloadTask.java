/*
 * Downloads every segment listed in a concat index into a per-task temporary directory, then moves
 * the files to the save path and writes a new index there. The public download call keeps the
 * listener, refuses a second start while running, and parses the index through CONCATUtils.
 * startDownload then queues one runnable per segment on a fixed thread pool that shares one OkHttp
 * client. The calling thread blocks by polling until the pool terminates and finishes only if
 * isRunning is still true. Any reported error calls stop, which clears that flag and interrupts
 * the pool, so the move and success callback are skipped.
 */
package com.quavolin.android.download.service;

import android.os.Environment;
import android.util.Log;

import com.quavolin.android.download.exception.DownloadException;
import com.quavolin.android.download.exception.StoreErrorException;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.util.CONCAT;
import com.quavolin.android.download.util.CONCATUtils;
import com.quavolin.android.download.util.ConcatSegment;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.LogInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One instance handles one task; saveFilePath should be set before download, because the finishing
 * step moves files into it and writes the index under it.
 */
public class ConcatDownloadTask {

    private static final int WHAT_ON_ERROR = 1001;
    private static final int WHAT_ON_PROGRESS = 1002;
    private static final int WHAT_ON_SUCCESS = 1003;

    private String cacheTemp = BloomBaseApplication.getInstance().getPackageName();
    /**
     * Joined without a separator, so the result is "<root>/<package>videocachetemp"; the
     * constructor then appends the task id, giving each task its own subdirectory.
     */
    private String tempDir = Environment.getExternalStorageDirectory().getPath() + File.separator + cacheTemp + "videocachetemp";
    private String saveFilePath;

    /**
     * Running byte total across all segments, raised by every worker and passed to the listener as
     * cumulative progress.
     */
    private long curLenght = 0;
    /**
     * Estimated size of the whole video, found by scaling one segment's byte size by total
     * duration over that segment's seconds.
     */
    private static long totalFileSize;
    private static long itemFileSize;
    private boolean isRunning = false;

    private String taskId = "0";
    private int threadCount = 1;


    private ExecutorService executor;
    private OnDownloadListener onDownloadListener;
    /**
     * totalTs is set to the segment count when workers are queued; curTs counts finished segments
     * and is reset to 0 after success.
     */
    private static int totalTs;
    private static int curTs;

    private boolean isClearTempDir = true;


    private int readTimeout = 1800000;//m3u8 超时时长
    private int connTimeout = 10000;//m3u8 超时时长

    /**
     * Extra request headers kept by download and added to every segment request.
     */
    Map<String, String> mUrlHeader;

    public ConcatDownloadTask(String taskId) {
        this.taskId = taskId;

        tempDir = tempDir + File.separator + taskId;

    }

    public void setThreadCount(int count) {
        this.threadCount = count;
    }

    /**
     * Stores the listener first, so a rejected call's "Task running" error also goes to this
     * listener.
     */
    public void download(final String url, final Map<String, String> urlHeader, OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        if (!isRunning()) {
            download(url, urlHeader);
        } else {
            handlerError(new Throwable("Task running"));
        }
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public long getConnTimeout() {
        return connTimeout;
    }

    public void setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
    }


    public boolean isClearTempDir() {
        return isClearTempDir;
    }

    public void setClearTempDir(boolean clearTempDir) {
        isClearTempDir = clearTempDir;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isRunning() {
        return isRunning;
    }


    /**
     * Runs synchronously: it returns only after every segment worker has ended, or after a stop or
     * failure. onStart fires before the flag is set and before the index is parsed.
     */
    private void download(String url, final Map<String, String> urlHeader) {
        try {
            mUrlHeader = urlHeader;
            onDownloadListener.onStart();
            isRunning = true;

            CONCAT concat = CONCATUtils.parseIndex(url, urlHeader);

            startDownload(concat);


            // shutdown lets queued segments finish but accepts no new ones; the loop then polls
            // every 100 ms until all workers have ended.
            if (executor != null) {
                executor.shutdown();
            }
            while (executor != null && !executor.isTerminated()) {
                Thread.sleep(100);
            }

            // Still true only if no worker or check called stop or handlerError while the pool
            // ran.
            if (isRunning) {
                CONCATUtils.moveFile(tempDir, saveFilePath);
                // 是否清理掉临时文件
                if (isClearTempDir) {
                    CONCATUtils.clearDir(new File(tempDir));
                }
                //file 改路径存储
                CONCATUtils.writeIndex(concat, saveFilePath + "/index.ffconcat");
                isRunning = false;
                Log.d("concat", saveFilePath + " 下载完成");
                onDownloadListener.onSuccess();
                curTs = 0;
            }

        } catch (InterruptedIOException e) {
            stop();
            if (e instanceof SocketTimeoutException) {
                handlerError(e);
            }
        } catch (IOException e) {
            handlerError(e);
        } catch (InterruptedException e) {
            stop();

        }
    }

    private boolean checkValidM3U8(final CONCAT concat) {
        return true;
    }

    private void startDownload(final CONCAT concatFile) {
        if (concatFile == null) {
            handlerError(new Throwable("concat is null"));
            return;
        }

        if (!checkValidM3U8(concatFile)) {
            handlerError(concatFile, new Throwable("invalid"));
            return;
        } else {
            int segmentSize = concatFile.getConcatList().size();
            float duration = concatFile.getTotalDuration();
            // The listener gets the segment count and the duration truncated to an int (12.7
            // seconds gives 12); if it answers false the task fails and DownloadManager resets it.
            if (!onDownloadListener.onStartCheck(segmentSize, (int) duration)) {
                LogInfo.log("download check", "file ts number and duration check:not same");
                handlerError(concatFile, new Throwable("invalid"));
                DownloadManager.resetDownloadVideo(taskId);
                return;
            }
        }

        final File dir = new File(tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        totalTs = concatFile.getConcatList().size();
        // A finished pool from an earlier run is dropped; a new pool with threadCount threads is
        // created on each call.
        if (executor != null && executor.isTerminated()) {
            executor.shutdownNow();
            executor = null;
        }

        executor = Executors.newFixedThreadPool(threadCount);
        concatFile.getBasepath();


        Log.d("m3u8", "total seconds：" + concatFile.getTotalDuration());

        final OkHttpClient client = OkHttpClientProvider.getOkHttpClient().newBuilder()
                .followRedirects(true)
                .build();

        for (final ConcatSegment concatSegment : concatFile.getConcatList()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The segment name comes from the index and is joined to the temp directory;
                    // isInsideDir rejects names such as "../x" that resolve outside it.
                    File file = new File(dir + File.separator + concatSegment.getFile());
                    if (!isInsideDir(dir, file)) {
                        handlerError(concatFile, new Throwable("invalid"));
                        return;
                    }
                    // Bytes already on disk from an earlier run; this is the resume offset, and 0
                    // when the file does not exist.
                    long fileLength = file.length();

                    Log.d("concat", "file path" + dir + File.separator + concatSegment.getFile());
                    LogInfo.log("current downloaded segment file lenght is ---- " + fileLength);

                    InputStream in = null;
                    RandomAccessFile outputStream = null;
                    try {
                        // Mode "rwd" writes content synchronously to storage on each write. If
                        // opening fails the error is reported and the segment ends before the
                        // seek below.
                        outputStream = new RandomAccessFile(file, "rwd");
                    } catch (final Exception e) {
                        try {
                            throw new StoreErrorException(null, e.getMessage(), 8);
                        } catch (DownloadException e1) {
                            e1.printStackTrace();
                        }
                        handlerError(concatFile, e);
                        return;
                    }
                    try {
                        // Moves the write position to the end so new bytes are appended after what
                        // is already stored.
                        outputStream.seek(fileLength);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        String tsUrl = concatSegment.getUrl();
                        URL url = new URL(tsUrl);

                        Request.Builder builder = new Request.Builder().url(url);
                        // Asks for an unencoded body so the reported length counts the same bytes
                        // that are written to disk.
                        builder.addHeader("Accept-Encoding", "identity");
                        builder.addHeader("Connection", "close");
                        if (mUrlHeader != null && mUrlHeader.size() > 0) {
                            for (Map.Entry<String, String> entry : mUrlHeader.entrySet()) {
                                String key = entry.getKey();
                                builder.addHeader(key, entry.getValue());
                            }
                        }
                        Request request = builder.build();

                        // This first request has no Range, so its content length is the full
                        // segment size; contentLength gives -1 when the server sends no length.
                        Response response = client.newCall(request).execute();
                        int responceCode = response.code();
                        long length = response.body().contentLength();

                        //判断源文件存在以及长度和服务器返回的文件长度
                        if (length >= 0 && file.exists() && file.length() >= length) {
                            curTs += 1;
                            curLenght += file.length();
                            int cur = concatSegment.getCurTsNum();
                            // Only segment number 1 sets the size estimate: 500,000 bytes for 4
                            // seconds in a 120-second video gives 15,000,000.
                            if (cur  == 1) {
                                if(concatSegment.getSeconds() > 0) {
                                    totalFileSize = (long) (file.length() * concatFile.getTotalDuration() /  concatSegment.getSeconds());
                                }
                            }
                            onDownloadListener.onDownloading(  curLenght, totalTs, cur, totalFileSize, 0);

                            concatSegment.setHasStarted(true);
                            concatSegment.setHasFinished(true);

                            Log.d("concat", concatSegment.getFile() + " has downloaded" + "curLenght:" + curLenght +" ,totalFileSize:" + totalFileSize);

                            return;
                        } else if (length > 0) {
                            totalFileSize = (long) (length * concatFile.getTotalDuration() /  concatSegment.getSeconds());

                        }

                        //记录当前ts循环最初下载大小
                        concatSegment.downloadedLength = fileLength;
                        //文件不存在 或则不完整  都要走这段代码
                        if (file.exists() && file.length() < length) {
                            builder.addHeader("Range", "bytes=" + fileLength + "-" + (length - 1));

                            request = builder.build();
                            response = client.newCall(request).execute();
                        }

                        responceCode = response.code();
                        LogInfo.log("responsecode download " + responceCode);

                        // Any code other than 200 or 206 fails the whole task, because
                        // handlerError stops the pool.
                        if (responceCode != 200 && responceCode != 206) {
                            //如果ts下载失败
                            LogInfo.log("ts download error  " + String.valueOf(responceCode));
                            handlerError(concatFile, new Throwable(String.valueOf(responceCode)));
                        } else {

                            BufferedInputStream bufferedInputStream = new BufferedInputStream(response.body().byteStream());
                            in = bufferedInputStream;

                            // A 200 carries the whole body from byte 0, so existing bytes are
                            // discarded and the file is rewritten from the start instead of
                            // appending a second copy.
                            if (responceCode == 200 && fileLength > 0) {
                                outputStream.setLength(0);
                                outputStream.seek(0);
                                fileLength = 0;
                                concatSegment.downloadedLength = 0;
                            }

                            // Each worker has its own 8 MiB buffer, so memory grows with
                            // threadCount.
                            byte[] b = new byte[8 * 1024 * 1024];
                            int len = 0;

                            // Resumed bytes are added to the running total once, before streaming
                            // adds the new ones.
                            curLenght += fileLength;
                            concatSegment.setHasStarted(true);

                            while ((len = bufferedInputStream.read(b)) != -1) {
                                //下载进度
                                curLenght += len;
                                fileLength += len;
                                concatSegment.downloadedLength += len;

                                outputStream.write(b, 0, len);
                                LogInfo.log("write ts data, length " + String.valueOf(len));

                                // Stop once the segment reaches the length from the first full
                                // response, when the server reported that length.
                                if (length >= 0 && fileLength >= length) {
                                    LogInfo.log("download size full, break   " + String.valueOf(length) + "   " + String.valueOf(fileLength));
                                    break;
                                }

                                // Per-chunk progress passes this segment's own byte count, while
                                // the calls after the loop pass the cumulative total.
                                onDownloadListener.onDownloading( fileLength, concatFile.getConcatList().size(), concatSegment.getCurTsNum(), totalFileSize, 0);
                            }

                            concatSegment.setHasFinished(true);
                            Log.d("m3u8", concatSegment.getFile() + " has downloaded");
                            curTs += 1;

                            // The final on-disk length, which includes any resumed bytes, feeds
                            // the size estimate below.
                            itemFileSize = file.length();
                            int cur = concatSegment.getCurTsNum();
                            if (cur == 1) {
                                if(concatSegment.getSeconds() > 0) {
                                    totalFileSize = (long) (itemFileSize * concatFile.getTotalDuration() /  concatSegment.getSeconds());
                                    Log.d("concat", "total duration：" + concatFile.getTotalDuration() + " totalSize：" + totalFileSize );
                                }
                            }

                            Log.d("concat", "curLenght：" + curLenght + " seconds：" + concatSegment.getSeconds());

                            onDownloadListener.onDownloading(  curLenght, concatFile.getConcatList().size(),  cur, totalFileSize, 0);

                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        handlerError(concatFile, e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handlerError(concatFile, e);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        handlerError(concatFile, e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });
        }


    }

    /**
     * Canonical paths resolve ".." and symbolic links; appending the separator keeps a sibling
     * such as "/tmp/ab/x" from matching the base "/tmp/a". If either path cannot be resolved, the
     * file counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when all of the first blockLength bytes are zero, saving a message through
     * DownloadUtil; a blockLength of 0 also returns true, and any exception such as an index past
     * the array end returns false.
     */
    private boolean isCheckByteArrayFailed(byte[] b, int blockLength) {
        try {
            int failedCount = 0;
            for (int i = 0; i < blockLength; i++) {
                if (b[i] == 0) {
                    failedCount++;
                }
            }

            if (failedCount == blockLength) {
                LogInfo.log(" failedCount == byteCount failed!!!!!!!!!!!! b : " + b);
                String failedRet = " !!! CheckByteArrayFailed byteCount : " + blockLength + " failedCount " + failedCount;
                DownloadUtil.saveException(failedRet);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the offset just past the first blank line, or 0 if none is found: "HTTP/1.1 200
     * OK\r\n\r\nbody" has CRLF CRLF at offsets 15 to 18, so it returns 19, where the body starts.
     */
    private int findHeaderEnd(final byte[] buf, int rlen) {
        int splitbyte = 0;
        while (splitbyte + 1 < rlen) {

            // CRLF CRLF (HTTP/1.1 default)
            if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n' && splitbyte + 3 < rlen && buf[splitbyte + 2] == '\r' && buf[splitbyte + 3] == '\n') {
                return splitbyte + 4;
            }

            // LF LF (HTTP/1.0 standard)
            if (buf[splitbyte] == '\n' && buf[splitbyte + 1] == '\n') {
                return splitbyte + 2;
            }
            splitbyte++;
        }
        return 0;
    }


    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }


    /**
     * A "Task running" error leaves the running task alone, so a rejected second call does not
     * stop the first one. Any other error stops the task, and "thread interrupted" is then dropped
     * without a callback.
     */
    private void handlerError(Throwable e) {
        if (!"Task running".equals(e.getMessage())) {
            stop();
        }

        if ("thread interrupted".equals(e.getMessage())) {
            return;
        }

        this.onDownloadListener.onSegmentError(e);
    }

    /**
     * The concat argument is not used; the call only forwards to the single-argument overload.
     */
    private void handlerError(CONCAT concat, Throwable e) {
        handlerError(e);

    }


    /**
     * Clearing the flag makes the waiting download skip the move and success steps; shutdownNow
     * interrupts workers that are still running.
     */
    public void stop() {
        isRunning = false;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Finds the last segment in list order that has started but not finished, meaning its file is
     * only partly written. It deletes that file when it lies inside the temp directory, so a later
     * run downloads it again in full.
     */
    private void handlePause(CONCAT concatFile) {
        Log.d("m3u8", "paused");
        Log.d("m3u8", "begin check  newest File and delete");
        Log.d("m3u8", "curTs=" + curTs + ",curLength=" + curLenght);

        List<ConcatSegment> concatSegmentList = concatFile.getConcatList();
        if (concatSegmentList != null && concatSegmentList.size() > 0) {
            ConcatSegment lastConcatSegment = null;
            // the last segment that has started but not finished is the partially written one
            for (ConcatSegment segment : concatSegmentList) {
                Log.d("m3u8", "file  :" + segment.getFile() + "started:" + segment.getStarted() + ",finished:" + segment.getFinished());
                if (segment.getStarted() && !segment.getFinished()) {
                    lastConcatSegment = segment;
                }
            }
            if (lastConcatSegment != null) {
                String lastFileName = lastConcatSegment.getFile();
                if (lastFileName != null) {
                    File lastFile = new File(tempDir, lastFileName);
                    if (lastFile.exists() && isInsideDir(new File(tempDir), lastFile)) {
                        lastFile.delete();
                        Log.d("m3u8", "found newest file :" + lastFile.getAbsolutePath() + " started:" + lastConcatSegment.getStarted() + ",finished:" + lastConcatSegment.getFinished());
                        curLenght -= lastFile.length();
                    }
                }
            }

        }


    }


}

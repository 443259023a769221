/*
 * Downloads the segments of an m3u8 playlist into a per-task temporary directory, then assembles
 * them at the save path with a rewritten index. The public download call parses the playlist and
 * hands each segment to a fixed thread pool. There a worker either fetches the segment with OkHttp
 * or counts it as already present. The caller then waits for the pool to drain and, if the task is
 * still running, moves the files, optionally clears the temp directory and writes index.m3u8
 * before calling onSuccess. Worker threads share the progress counters and update them under the
 * task's monitor. Errors go through handlerError, which stops the task, reports to the listener
 * and deletes partial segments. setSaveFilePath must be called before download, because both the
 * move and the index use that path.
 */
package com.quavolin.android.download.service;

import android.os.Environment;
import android.util.Log;

import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.android.download.util.M3U8;
import com.quavolin.android.download.util.M3U8Ts;
import com.quavolin.android.download.util.M3U8utils;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.LogInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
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

public class M3U8DownloadTask {
    private static final int WHAT_ON_ERROR = 1001;
    private static final int WHAT_ON_PROGRESS = 1002;
    private static final int WHAT_ON_SUCCESS = 1003;
    private String cacheTemp= BloomBaseApplication.getInstance().getPackageName();
    private ExecutorService executor;
    /**
     * Built from the external storage root, the package name and a suffix; the constructor appends
     * the task id, so task 42 gets its own subdirectory 42 under it.
     */
    private String tempDir = Environment.getExternalStorageDirectory().getPath() + File.separator + cacheTemp + "videocachetemp";
    private OnDownloadListener onDownloadListener;
    /**
     * Playlist seconds covered by counted segments, capped at the total duration; dividing it by
     * the total gives the progress fraction.
     */
    private double curTsTimes = 0.0;
    /**
     * Bytes counted so far: the sizes of segments already on disk plus bytes streamed. handlePause
     * lowers it when it deletes partial files.
     */
    private long curLenght = 0;
    /**
     * Static, so shared by every task instance. itemFileSize holds the file length a worker read
     * at its segment's end; totalFileSize holds the estimated full size that progress reports.
     */
    private static long itemFileSize,totalFileSize;
    /**
     * Volatile, so a stop() or error on one thread is seen by the others, which check it after
     * each response and after the pool drains.
     */
    private volatile boolean isRunning = false;
    private String saveFilePath,taskId ="0";
    /**
     * Pool size read when startDownload creates the executor; a change takes effect on the next
     * run.
     */
    private int threadCount = 3;
    private boolean isClearTempDir= true;
    /**
     * Values are in milliseconds: 30 minutes for reads and 10 seconds for connects.
     */
    private int readTimeout = 1000 * 60 * 30;
    private int connTimeout = 1000 * 10;

    private int curTs, totalTs; // per task: the count of segments done (FileDownloader takes it as downloadedTs)
    Map<String,String> mUrlHeader;

    public M3U8DownloadTask(String taskId){
        this.taskId = taskId;
        tempDir = tempDir +File.separator+taskId;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }
    /**
     * The listener is stored before the state check, so a second call on a running task sends its
     * "Task running" error to the newest listener. handlerError skips stop() for that message,
     * leaving the running download alone.
     */
    public void download(final String url, final Map<String,String>urlHeader, OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;

        if (!isRunning() )
            download(url,urlHeader);
        else handlerError(new Throwable("Task running"));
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
     * Runs on the caller's thread and blocks until every segment job has ended.
     */
    private void download(String url, final Map<String,String>urlHeader) {
        try {
            mUrlHeader = urlHeader;
            // Counters are reset so that a rerun starts from zero; segments already on disk are
            // added back by the workers.
            curTs = 0;
            curTsTimes = 0.0;
            curLenght = 0;
//        请求m3u8
            onDownloadListener.onStart();
            isRunning = true;
            M3U8 m3U8 = M3U8utils.parseIndex(url,urlHeader);
//        开始下载
            startDownload(m3U8);
//        关闭线程池
            if (executor != null) {
                // shutdown accepts no new jobs but lets queued ones run; the loop below polls
                // every 100 ms until all have ended.
                executor.shutdown();
            }
//        等待线程池终止
            while (executor != null && !executor.isTerminated()) {
                Thread.sleep(100);
            }
            // isRunning is false here if any worker failed or stop() was called, so a failed or
            // paused task skips the move, the index and onSuccess.
            if (isRunning) {
                /*移动文件*/

                M3U8utils.moveFile(tempDir,saveFilePath);

                if (isClearTempDir)
                    M3U8utils.clearDir(new File(tempDir));

//        写入新的m3u8配置文件
                /* 生成index.m3u8*/
                M3U8utils.writeIndex(m3U8, saveFilePath + "/" + "index.m3u8");

                isRunning = false;
                Log.d("m3u8", saveFilePath  + " 下载完成");

                DownloadUtil.saveException(" Download- m3u8 file finish");


                onDownloadListener.onSuccess();
                /* 重置静态变量 curTs*/
                curTs = 0;
                curTsTimes = 0.0;
            }
        }catch (InterruptedIOException ie){
            // Only a socket timeout is reported to the listener; any other interrupted IO stops
            // the task without a callback.
            stop();
            if (ie instanceof SocketTimeoutException)
                onDownloadListener.onSegmentError(ie);
        }

        catch (IOException e) {
            // IOException from parsing the playlist is reported and stops the task; there is no
            // playlist yet, so no files are deleted.
            handlerError(e);
        } catch (InterruptedException e) {
            stop();
        }
    }

    /**
     * Validates the playlist, then submits one job per segment and returns without waiting for
     * them.
     */
    private void startDownload(final M3U8 m3U8) {
        DownloadUtil.saveException(" Download- m3u8 file startDownload"  );

        if (m3U8 == null) {
            handlerError(new Throwable("M3U8 is null"));
            DownloadUtil.saveException(" Download- m3u8 file fail = M3U8 is null"  );

            return;
        }
        DownloadUtil.saveException(" Download- m3u8 file stage = checkValidM3U8"  );

        if (!checkValidM3U8(m3U8)){
            handlerError(m3U8, new Throwable("invalid m3u8"));
            DownloadUtil.saveException(" Download- m3u8 file stage = invalid m3u8"  );

            return;
        }
        int tsNum = m3U8.getTsList().size();
        float duration = (float) m3U8.getTotalDuration();
        DownloadUtil.saveException(" Download- m3u8 file stage = check m3u8 ts num and duration  "+  tsNum+"   duration ="+duration  );
        // The listener compares the segment count and whole seconds with its own record; the
        // duration is truncated, so 125.9 s becomes 125. A mismatch fails the task and resets the
        // stored download.
        if (!onDownloadListener.onStartCheck(tsNum,(int)duration)){
            LogInfo.log("download check", "file ts number and duration check:not same");
            handlerError(m3U8,new Throwable("invalid check ts number and duration"));
            DownloadUtil.saveException(" Download- m3u8 file stage = invalid check ts number and duration"  );

            DownloadManager.resetDownloadVideo(taskId);
            return;
        }
        final File dir = new File(tempDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        totalTs = m3U8.getTsList().size();


        // A shut-down pool cannot take new jobs, so each run creates a fresh one and drops any
        // earlier terminated pool.
        if (executor != null && executor.isTerminated()) {
            executor.shutdownNow();
            executor = null;
        }

        executor = Executors.newFixedThreadPool(threadCount);

        final String basePath = m3U8.getBasepath();

        Log.d("m3u8", "total seconds：" + m3U8.getTotalDuration());

        // Derived from the shared client, so it keeps that client's settings while following
        // redirects.
        final OkHttpClient client = OkHttpClientProvider.getOkHttpClient().newBuilder()
                .followRedirects(true)                            //设置重定向
                .build();

        client.sslSocketFactory();
        DownloadUtil.saveException(" Download- m3u8 file stage = 循环下载ts"  );
        for (final M3U8Ts m3U8Ts : m3U8.getTsList()) {
            executor.execute(new Runnable() {
                long contentLength = 0l;
                InputStream inputStream = null;
                OutputStream outputStream = null;


                @Override
                public void run() {
                    File file = new File(dir + File.separator + m3U8Ts.getFile());
                    Log.d("m3u8","file path" + dir + File.separator + m3U8Ts.getFile());
                    // Canonical paths are compared, so a segment name containing ../ that resolves
                    // outside the temp directory fails the task before anything is written.
                    if (!isInDir(dir, file)) {
                        handlerError(m3U8, new Throwable("invalid ts file " + m3U8Ts.getFile()));
                        return;
                    }
                    // A file left by an earlier run counts as done without being fetched again;
                    // its length and duration go into the counters.
                    if (file.exists()) {
                        synchronized (M3U8DownloadTask.this) {
                            curTs++;
                            curLenght += file.length();
                            curTsTimes += m3U8Ts.getSeconds();
                            if (curTsTimes >= m3U8.getTotalDuration()){
                                curTsTimes =m3U8.getTotalDuration();
                            }
                        }

                        int curTsNum = m3U8Ts.getCurTsNum();
                        if (curTsNum == 1 && m3U8Ts.getSeconds() > 0) {
                            // For the first segment, the full size is extrapolated by duration: a
                            // 2 MB file of 4 s in a 600 s playlist gives 2 MB × 600 / 4 = 300 MB.
                            totalFileSize = (long)(file.length()* m3U8.getTotalDuration()/ m3U8Ts.getSeconds());
                        }
                        double curProgress = 0;
                        if ( m3U8.getTotalDuration() > 0){
                            curProgress = curTsTimes/m3U8.getTotalDuration();
                            // The estimate is replaced by itemFileSize divided by the fraction of
                            // duration counted, so 3 MB at progress 0.01 gives 300 MB.
                            totalFileSize  =(long)(itemFileSize/curProgress);
                        }
                        onDownloadListener.onDownloading(curLenght,totalTs,curTs, totalFileSize,curProgress);
                        m3U8Ts.setHasStarted(true);
                        m3U8Ts.setHasFinished(true);
                        Log.d("m3u8", m3U8Ts.getFile() + " has downloadedcurLenght:"+curLenght +" ,totalFileSize:"+totalFileSize);
                    }else{
                        try {

                            String  url = m3U8Ts.getUrl();
                            String httpProtocol = "http";
                            // Only the first four characters are compared, so both http and https
                            // URLs are kept as they are; any other value is resolved against the
                            // playlist's base path.
                            String protocol = url.substring(0, 4);
                            if(!httpProtocol.equals(protocol)){
                                url = basePath + m3U8Ts.getFile();
                            }
                            URL url1 = new URL(url);

                            Request.Builder requestBuild = new Request.Builder()
                                    .url(url1);
                            // Identity encoding asks the server not to compress, so contentLength
                            // refers to the same bytes that are written to the file.
                            requestBuild.addHeader("Accept-Encoding", "identity");
                            requestBuild.addHeader("Connection","close");
                            // Headers passed to download are added to every segment request.
                            if (mUrlHeader!=null&&mUrlHeader.size()>0) {
                                for (Map.Entry<String, String> entry : mUrlHeader.entrySet()) {
                                    String value = entry.getValue();
                                    requestBuild.addHeader(entry.getKey(), entry.getValue());
                                }
                            }
                            Request request = requestBuild .build();
                            Response response = client.newCall(request).execute();
                            // The flag is checked after the blocking call, so a job finishing
                            // after stop() writes nothing.
                            if (!isRunning) { response.close(); return; } // paused or failed meanwhile: a resumed task owns the file now

                            int responseCode = response.code();
                            // contentLength is -1 when the server declares no length; the loop
                            // then reads to end of stream.
                            contentLength = response.body().contentLength();
                            LogInfo.log( "responsecode download " + responseCode);
                            // Any non-2xx code, 404 included, stops the whole task, so no
                            // playlist is written with a segment missing.
                            if ((responseCode != 200) && (responseCode !=206)){
                                LogInfo.log( "ts download error  " + String.valueOf(responseCode));
                                handlerError(m3U8, new Throwable(String.valueOf(responseCode)));

                                return;
                            }

                            inputStream = new BufferedInputStream(response.body().byteStream());

                            outputStream = new BufferedOutputStream(new FileOutputStream(file));
                            int len = -1;long curTstLength = 0;
                            // Each job allocates 8 MiB, so the default three threads hold up to 24
                            // MiB of buffers at once.
                            byte[] buf = new byte[1024*1024*8];
                            // Marked started before any bytes arrive, so handlePause deletes this
                            // file if the copy fails midway.
                            m3U8Ts.setHasStarted(true);

                            while ((len = inputStream.read(buf)) != -1) {
                                synchronized (M3U8DownloadTask.this) {
                                    // Added per chunk under the lock, so progress includes bytes
                                    // of segments still being written.
                                    curLenght += len;
                                }
                                curTstLength += len;
                                outputStream.write(buf, 0, len);

       LogInfo.log( "write ts data, length " + String.valueOf(len));
                                // Stops once the declared length is reached instead of waiting for
                                // the server to close the stream.
                                if (contentLength >= 0 && curTstLength >= contentLength) {
                                    LogInfo.log("download size full, break   " + String.valueOf(contentLength) + "   " + String.valueOf(curTstLength) );
                                    break;//-- 如果大于等于文件大小的时候跳出循环  防止一直读取死循环
                                }

                            }
                            m3U8Ts.setHasFinished(true);
                            Log.d("m3u8", m3U8Ts.getFile() + " has downloaded");
                            synchronized (M3U8DownloadTask.this) {
                                curTs++;
                                // itemFileSize takes this segment's file length, which the other
                                // branch divides by progress to estimate the total.
                                itemFileSize = file.length();
                                curTsTimes += m3U8Ts.getSeconds();
                                if (curTsTimes >= m3U8.getTotalDuration()){
                                    curTsTimes =m3U8.getTotalDuration();
                                }
                            }
                            int curTsNum = m3U8Ts.getCurTsNum();
                            if (curTsNum == 1 && m3U8Ts.getSeconds() > 0) {
                                totalFileSize = (long)(itemFileSize* m3U8.getTotalDuration()/ m3U8Ts.getSeconds());
                                Log.d("m3u8", "total duration：" + m3U8.getTotalDuration() + " totalSize：" + totalFileSize);
                            }
                            double curProgress = 0;
                            // Both guards keep progress at 0 rather than dividing by a zero
                            // duration.
                            if ( m3U8.getTotalDuration() > 0 && curTsTimes > 0){
                                curProgress = curTsTimes/m3U8.getTotalDuration();
                            }
                            Log.d("m3u8", "curLenght：" + curLenght + " seconds：" + m3U8Ts.getSeconds() + " curProgress:" + curProgress);
                            onDownloadListener.onDownloading(curLenght,m3U8.getTsList().size(),curTs, totalFileSize,curProgress);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            // A failure in any one segment stops the whole task through
                            // handlerError, which also deletes partial files.
                            handlerError(m3U8, e);
                        } catch (IOException e) {
                            e.printStackTrace();
                            handlerError(m3U8, e);
                        } finally {
                            // Both streams are closed in finally whether the copy succeeded or
                            // not; close errors are ignored.
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Returns true only when every one of the first byteCount bytes is zero. With byteCount 0 it
     * returns true, since the count of zeros, 0, equals 0.
     */
    private boolean isCheckByteArrayFailed(byte[] b,int byteCount){
        boolean result = false;
        try {
            int failedCount = 0;
            for (int i = 0; i < byteCount; i++) {
                if (b[i] == 0){
                    failedCount++;
                }

            }
            if (failedCount == byteCount){
                result = true;

                LogInfo.log(" failedCount == byteCount failed!!!!!!!!!!!! " + "b : " + b);
                DownloadUtil.saveException(" !!! CheckByteArrayFailed byteCount : " + byteCount + " failedCount " + failedCount);
            }
        }catch (Exception exception){
            // A byteCount larger than the array throws out of bounds; the catch logs it and
            // returns false.
            exception.printStackTrace();
        }
        return result;


    }

    /**
     * Accepts every playlist, so startDownload never fails at this check.
     */
    private boolean checkValidM3U8(final M3U8 m3U8){
        return true;
    }

    /**
     * The base gets a trailing separator, so a sibling such as /tmp/a2 is not taken as inside
     * /tmp/a; an IOException while resolving counts as outside.
     */
    private static boolean isInDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * 找到 http 头结束的位置
     */
    private  int findHeaderEnd(final byte[] buf, int rlen) {
        // Returns the index just past the first blank line, either CRLFCRLF or bare LFLF: 4 for
        // input that starts with CRLFCRLF, and 3 for "a" followed by LFLF. It returns 0 when none
        // is found within rlen bytes.
        int splitbyte = 0;
        while (splitbyte + 1 < rlen) {

            // RFC2616
            // http 구분 \r\n\r\n
            if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n' && splitbyte + 3 < rlen && buf[splitbyte + 2] == '\r' && buf[splitbyte + 3] == '\n') {
                // splitbyte + 3 < rlen is tested before the last two bytes are read, so a match
                // never reads past rlen.
                return splitbyte + 4;
            }

            // tolerance
            // 특별한 경우 \n\n이 들어올 수 있다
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
     * Stops the task for every error except the "Task running" rejection. Interruptions, matched
     * by message or by InterruptedIOException type, are not passed to the listener, since
     * shutdownNow interrupts workers.
     */
    private void handlerError(Throwable throwable) {
        if (!"Task running".equals(throwable.getMessage()))
            stop();
        boolean isInterrupted = throwable instanceof InterruptedIOException;
        if (!"thread interrupted".equals(throwable.getMessage())
                && !"interrupted".equals(throwable.getMessage())
                && !isInterrupted){
            onDownloadListener.onSegmentError(throwable);
        }
    }

    /**
     * With a playlist, it also deletes partial segment files after stopping.
     */
    private void handlerError(M3U8 m3U8,Throwable throwable){
        handlerError(throwable);
        if (m3U8 != null) {
            handlePause(m3U8);
        }
    }
    /**
     * shutdownNow interrupts running jobs and drops queued ones; the waiting loop in download then
     * ends and skips completion, because isRunning is false.
     */
    public void stop() {
        isRunning = false;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Each deleted partial file has its length subtracted from curLenght. A rerun then fetches
     * that segment again instead of counting a truncated file as done through the already-present
     * branch.
     */
    private void handlePause(M3U8 m3U8){
        Log.d("m3u8","paused");
        Log.d("m3u8","begin check  newest File and delete");
        Log.d("m3u8","curTs=" + curTs + ",curLength="+curLenght);
        if (m3U8 != null){
            List<M3U8Ts> m3U8TsList = m3U8.getTsList();
            if (m3U8TsList != null && m3U8TsList.size() > 0){
                for (M3U8Ts m3U8Ts : m3U8TsList){
                    M3U8Ts downloadingM3U8Ts =null;
                    Log.d("m3u8","file  :" + m3U8Ts.getFile() +"started:" +m3U8Ts.getStarted() + ",finished:" + m3U8Ts.getFinished());
                    // Every listed segment that started but did not finish is taken as a
                    // partial file and deleted.
                    if (m3U8Ts.getStarted() && ! m3U8Ts.getFinished()){
                        downloadingM3U8Ts = m3U8Ts;
                    }
                    if ( downloadingM3U8Ts != null) {
                        String newestFile = downloadingM3U8Ts.getFile();
                        if (newestFile != null) {
                            File file = new File(tempDir, newestFile);
                            // Checked again because segment names come from the playlist; only
                            // files inside the temp directory are deleted.
                            if (file.exists() && isInDir(new File(tempDir), file)) {
                                long deletedLength = file.length();
                                file.delete();
                                Log.d("m3u8", "found newest file :" + file.getAbsolutePath() + " started:" + downloadingM3U8Ts.getStarted() + ",finished:" + downloadingM3U8Ts.getFinished());

                                synchronized (this) {
                                    curLenght = curLenght - deletedLength;
                                }
                            }
                        }
                    }
                }
            }

        }

    }

}

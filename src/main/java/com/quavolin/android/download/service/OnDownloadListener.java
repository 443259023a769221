package com.quavolin.android.download.service;

/**
 * Callbacks from M3U8DownloadTask; onDownloading and onSegmentError may be called from worker
 * threads.
 */
public interface OnDownloadListener {

    public void onStart();

    public void onSuccess();

    /**
     * @param curLength   current total length
     * @param totalTs    total number of ts
     * @param curTs      number of cur ts
     * @param totalLength  total video size
     * @param curProgress  current progress bar value
     */
    public void onDownloading(long curLength, int totalTs, int curTs, long totalLength, double curProgress);
    public void onSegmentError(Throwable throwable);

    /**
     * Return false to refuse a playlist whose segment count or whole-second duration is
     * unexpected.
     */
    boolean onStartCheck(int tsNum, int videoDuration);
}

package com.quavolin.android.download.bean;

import com.quavolin.core.bean.BBBaseBean;

public class PartInfoBean implements BBBaseBean {
    public long rowId;// db's primary key
    public String collectionId;
    public String episode;
    public long firstByte;// first byte to download
    public long lastByte;// last byte to download
    public long downloaded = 0;// count of the bytes downloaded
    public long total;//total of the bytes will be downloaded
    /**
     * Volatile so that a cancel set on one thread is seen by the thread doing the transfer.
     */
    public volatile boolean cancelled;// is the download cancelled
    public String closureVid;
    public DownloadVideo mDownloadVideo;
    int mPartIndex;

    public PartInfoBean() {
    }

    /**
     * Sets total from the inclusive byte range and leaves the owning video null until the caller
     * attaches it.
     */
    public PartInfoBean(String collectionId, String episode, int partIndex, long firstByte, long lastByte, long downloaded, boolean cancelled) {
        this.collectionId = collectionId;
        this.episode = episode;
        mPartIndex = partIndex;
        this.firstByte = firstByte;
        this.lastByte = lastByte;
        this.downloaded = downloaded;
        this.cancelled = cancelled;
        // Both ends are inclusive, so firstByte 0 and lastByte 99 give a total of 100.
        this.total = lastByte - firstByte + 1;
        mDownloadVideo = null;
    }
}

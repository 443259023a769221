/*
 * Declares one no-argument callback, notifyAdapter, for implementers to provide.
 */
package com.quavolin.android.client.downloadpage.album;

public interface IDownloadVideoFragment {
    void notifyAdapter();
}

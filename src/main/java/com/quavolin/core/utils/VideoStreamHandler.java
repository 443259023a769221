/*
 * Only the constructor does work: it records mIsSingle and picks mStream once, which then stays
 * fixed.
 */
package com.quavolin.core.utils;

import com.quavolin.core.db.PreferencesManager;

/**
 * Settles the stream (definition level, PlayUtils.PLAY_LEVEL) of a new download: a single
 * download, or a level without a stream name, takes the saved download stream; a batch download
 * from the download page keeps the level it was given.
 */
public class VideoStreamHandler {
    private final int mStream;
    private final boolean mIsSingle;

    public VideoStreamHandler(int stream, boolean isSingle) {
        mIsSingle = isSingle;
        // For example, a batch request whose level has no NORMAL_STREAM_NAME entry also takes the
        // saved stream; a listed level passes through.
        mStream = isSingle || PlayUtils.NORMAL_STREAM_NAME.get(stream) == null
                ? PreferencesManager.getInstance().getCurrentDownloadStream() : stream;
    }
}

/*
 * A plain mutable holder of per-play timing and statistics fields, written by the playing handler
 * and the flow. It has no logic, and every field starts at zero, false or null.
 */
package com.quavolin.android.closureLib.flow.model;

/**
 * Timing and statistics state of one play of a video. Times are in milliseconds; the consume and load
 * times hold a start timestamp until the first frame turns them into durations.
 */
public class ClosurePlayInfo {
    /** Statistics id of the play, and the id with the retry count appended. */
    public String mUuid;
    public String mUuidTimp;
    /** How often the play was restarted (retry, stream change, call). */
    public int mGlsbNum;
    /** 1 launch, 2 stream change, 3 retry. */
    public int mReplayType;
    public int mIpt;
    public String mBlockType;
    public long mTotalConsumeTime;
    public long mVideoLoadConsumeTime;
    public boolean mHasCollectTimeToPlay;
    public boolean mIsStatisticsLoadTime;
    public boolean mIsStatisticsPlay;
    /** Position and length of the video as the playing handler last read them. */
    public long currTime;
    /**
     * The playing handler writes currTime and currRealTime with the same clamped position on each
     * tick.
     */
    public long currRealTime;
    /**
     * Set only from a positive length, so 0 means no length known yet; the buffer percentage and
     * the next-episode tip both treat 0 that way.
     */
    public long videoTotalTime;
    /** How far the video is loaded. */
    public long currDuration;
    /** Position to resume at when the play is restarted. */
    public long mInPlaybackStatePosition;
    /** Intro end and outro start, in seconds; 0 when unknown. */
    public long beginTime;
    public long endTime;
    public long mDragTime;
    /**
     * Last stall length in milliseconds, set when the position moves again after standing still.
     */
    public long blockTime;
    public long type7;
    public long type14;
}

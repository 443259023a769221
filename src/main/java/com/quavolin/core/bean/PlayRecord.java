/*
 * Stores one play-history entry: ids of the channel, album, video and collection, the play
 * position, timing and display data. The where-from code is an int that getFrom maps to an enum.
 */
package com.quavolin.core.bean;

/**
 * One entry of the play history: which episode of which collection was watched, how far (seconds; -1 when
 * watched to the end) and when.
 */
public class PlayRecord implements BBBaseBean {
    private static final long serialVersionUID = 1L;

    /** Where a record was made. */
    public enum From {
        /**
         * The stored int codes are 1 to 4; from holds one of them.
         */
        WEB(1), PHONE(2), PAD(3), TV(4);

        private final int mValue;

        From(int value) {
            mValue = value;
        }

        public int getInt() {
            return mValue;
        }
    }

    public String channelId;
    public String albumId;
    public String videoId;
    public String episodeid;
    public String videoNextId;
    public String userId;
    public int from;
    public String videoType;
    public int type;
    /** Length of the video in seconds, as text. */
    public String totalDuration;
    /**
     * Seconds reached; -1 means the video was watched to the end.
     */
    public long playedDuration;
    public long updateTime;
    public String title;
    public String img;
    public String img300;
    public String videoTypeKey;
    public int upgc;
    public int segmentVideo;
    public String closurePid;
    public String closureVid;
    public String closureNextId;
    public String closureAlbumTitle;
    public int closureSource;
    public String collectionID;
    public String episode;

    /** The origin named by from; records of unknown origin count as made on the web. */
    public From getFrom() {
        // Searches the values linearly for a matching code; e.g. from = 3 gives PAD, and from = 0
        // (never set) gives WEB.
        for (From value : From.values()) {
            if (value.getInt() == from) {
                return value;
            }
        }
        return From.WEB;
    }
}

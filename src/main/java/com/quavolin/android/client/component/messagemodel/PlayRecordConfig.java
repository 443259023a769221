/*
 * Holds the payload classes of the play record messages as nested public holders with plain
 * fields.
 */
package com.quavolin.android.client.component.messagemodel;

/**
 * Payloads of the play record messages.
 */
public class PlayRecordConfig {

    /** Message 1202: the record of a collection (or, without a collection id, of the album pid). */
    public static class PlayRecordFetch {
        public String collectionId;
        public String pid;
        public boolean isDownload;

        /**
         * pid is left null here; set it after construction when there is no collection id.
         */
        public PlayRecordFetch(String collectionId, boolean isDownload) {
            this.collectionId = collectionId;
            this.isDownload = isDownload;
        }
    }
}

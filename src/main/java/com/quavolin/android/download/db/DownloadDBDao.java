/*
 * Sends every read and write of the download tables through the ContentResolver to
 * DownloadProvider, so each change notifies the table Uri. Episode rows are addressed by
 * collectionId plus episode, matching DownloadVideo.equals, and part rows by closureVid. Every
 * change to an episode's existence or watched flag ends in updateAlbumByCollectionId, which
 * recounts the album row from its finished episodes and removes it once no episode of that album
 * is left. Query cursors are always closed before returning.
 */
package com.quavolin.android.download.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quavolin.android.download.bean.DownloadAlbum;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.bean.PartInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the download tables through DownloadProvider, so every change reaches the
 * cursor loaders of the download screens.
 */
public class DownloadDBDao {
    private static final Uri VIDEO = Download.DownloadVideoTable.CONTENT_URI;
    private static final Uri ALBUM = Download.DownloadAlbumTable.CONTENT_URI;
    private static final Uri THREAD = Download.ThreadInfoTable.CONTENT_URI;
    /**
     * The same pair DownloadVideo.equals compares; a duplicated episode row is matched as a whole.
     */
    private static final String BY_EPISODE = "collectionId = ? and episode = ?";
    /**
     * One shared instance, created lazily under the class lock in getInstance.
     */
    private static DownloadDBDao sInstance;
    private final ContentResolver mResolver;

    private DownloadDBDao(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        mResolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized DownloadDBDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadDBDao(context);
        }
        return sInstance;
    }

    private static String[] key(DownloadVideo v) {
        // episode goes in as text to match its TEXT column.
        return new String[]{v.collectionId, String.valueOf(v.episode)};
    }

    private ArrayList<DownloadVideo> queryVideos(String selection, String[] args, String order) {
        ArrayList<DownloadVideo> list = new ArrayList<>();
        // A null cursor from the resolver gives an empty list rather than null; the finally closes
        // the cursor even if a conversion throws.
        Cursor c = mResolver.query(VIDEO, null, selection, args, order);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(Download.DownloadVideoTable.cursorToDownloadVideo(c));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    public int bulkInsert(Uri uri, ContentValues[] values) {
        return mResolver.bulkInsert(uri, values);
    }

    public void deleteAll(Uri uri) {
        mResolver.delete(uri, null, null);
    }

    /** Adds a new download and creates its album row when the album is not stored yet. */
    public void insertDownloadVideo(DownloadVideo v) {
        // The video is inserted first; the album row is only added when missing, so an existing
        // album keeps its counters until the next recount.
        mResolver.insert(VIDEO, Download.DownloadVideoTable.videoToContentValues(v));
        if (v.mDownloadAlbum != null && getDownloadAlbumByCollectionId(v.collectionId) == null) {
            mResolver.insert(ALBUM, Download.DownloadAlbumTable.albumToContentValues(v.mDownloadAlbum));
        }
    }

    /** Saves the video row and the progress of its byte-range parts. */
    public void updateDownloadVideoByEpisode(DownloadVideo v) {
        // Matches by episode key, so a row that was never inserted stays absent: update adds
        // nothing.
        mResolver.update(VIDEO, Download.DownloadVideoTable.videoToContentValues(v), BY_EPISODE, key(v));
        PartInfoBean[] parts = v.mParts;
        if (parts != null) {
            for (PartInfoBean part : parts) {
                // Only parts with a stored row id are written, and only their downloaded count;
                // their ranges do not change after insertion.
                if (part != null && part.rowId > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("downloaded", part.downloaded);
                    mResolver.update(THREAD, cv, "_id = " + part.rowId, null);
                }
            }
        }
    }

    public void updateDownloadVideoByVid(DownloadVideo v) {
        mResolver.update(VIDEO, Download.DownloadVideoTable.videoToContentValues(v), "closureVid = ?", new String[]{v.closureVid});
    }

    public ArrayList<DownloadVideo> getAllDownloadVideo() {
        // Oldest first by the time the download was added.
        return queryVideos(null, null, "timestamp asc");
    }

    public ArrayList<DownloadVideo> getAllDownloadVideoed() {
        // Finished episodes only, newest finish first.
        return queryVideos("state = 4", null, "finishTimestamp desc");
    }

    public ArrayList<DownloadVideo> getSortedAllDownloadVideoing() {
        return queryVideos("state != 4", null, "timestamp asc");
    }

    public ArrayList<DownloadVideo> getDownloadVideoByCollectionId(String collectionId) {
        // String.valueOf turns a null id into the text "null", so the query then finds no rows
        // stored with a null collectionId.
        return queryVideos("collectionId = ?", new String[]{String.valueOf(collectionId)}, "ord asc");
    }

    public ArrayList<DownloadVideo> getDownloadVideoFinishByCollectionId(String collectionId) {
        return queryVideos("collectionId = ? and state = 4", new String[]{String.valueOf(collectionId)}, "ord asc");
    }

    public DownloadAlbum getDownloadAlbumByCollectionId(String collectionId) {
        Cursor c = mResolver.query(ALBUM, null, "collectionId = ?", new String[]{String.valueOf(collectionId)}, null);
        if (c == null) {
            return null;
        }
        try {
            // collectionId is unique in the album table, so the first row is the only one.
            return c.moveToFirst() ? Download.DownloadAlbumTable.cursorToDownloadAlbum(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Recounts an album from its finished videos: number, size, last finish time and whether all
     * are watched. The album row goes when the album has no video left at all.
     */
    public void updateAlbumByCollectionId(String collectionId) {
        DownloadAlbum album = getDownloadAlbumByCollectionId(collectionId);
        if (album == null) {
            return;
        }
        String[] args = {String.valueOf(collectionId)};
        // Any episode row, finished or not, keeps the album alive; only the counters below are
        // limited to finished ones.
        if (getDownloadVideoByCollectionId(collectionId).isEmpty()) {
            mResolver.delete(ALBUM, "collectionId = ?", args);
            return;
        }
        album.albumVideoNum = 0;
        album.albumTotalSize = 0;
        album.isWatch = true;
        // For two finished episodes of 100 and 250 bytes, one watched: albumVideoNum 2,
        // albumTotalSize 350, isWatch false. With no finished episode the counters end at 0, 0 and
        // true.
        for (DownloadVideo v : getDownloadVideoFinishByCollectionId(collectionId)) {
            album.albumVideoNum++;
            album.albumTotalSize += v.totalsize;
            // Starts from the stored value, so the album's finish time never moves back when a
            // later-finished episode is removed.
            album.finishTimestamp = Math.max(album.finishTimestamp, v.finishTimestamp);
            album.isWatch &= v.isWatch;
        }
        mResolver.update(ALBUM, Download.DownloadAlbumTable.albumToContentValues(album), "collectionId = ?", args);
    }

    public void updateDownloadAlbumWatchByCollectionId(String collectionId) {
        updateAlbumByCollectionId(collectionId);
    }

    /** Marks one episode watched and recounts its album. */
    public void updateDownloadVideoWatch(String collectionId, String episode) {
        ContentValues cv = new ContentValues();
        cv.put("isWatch", 1);
        mResolver.update(VIDEO, cv, BY_EPISODE, new String[]{String.valueOf(collectionId), String.valueOf(episode)});
        // The recount is what carries the watched flag up to the album.
        updateAlbumByCollectionId(collectionId);
    }

    /** Removes a video row, its part rows, and recounts its album. */
    public void removeDownloadVideo(DownloadVideo v) {
        mResolver.delete(VIDEO, BY_EPISODE, key(v));
        // Parts are removed by closureVid, so every part row sharing that id goes, whichever
        // episode row it belongs to.
        removeAllPartInfo(v);
        // Runs after the delete so the removed episode is not counted and an album left empty is
        // deleted.
        updateAlbumByCollectionId(v.collectionId);
    }

    public void removeDownloadFinshedVideo(String collectionId, String episode) {
        // Unfinished rows with the same key stay, and part rows are not touched here.
        mResolver.delete(VIDEO, BY_EPISODE + " and state = 4", new String[]{String.valueOf(collectionId), String.valueOf(episode)});
        updateAlbumByCollectionId(collectionId);
    }

    public boolean isHasPartInfo(String closureVid) {
        return !getAllPartInfoByVid(closureVid).isEmpty();
    }

    public List<PartInfoBean> getAllPartInfoByVid(String closureVid) {
        List<PartInfoBean> list = new ArrayList<>();
        // Sorted by _id so each part's position, used as its index, follows insertion order.
        Cursor c = mResolver.query(THREAD, null, "closureVid = ?", new String[]{String.valueOf(closureVid)}, "_id asc");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(Download.ThreadInfoTable.cursorToPartInfo(c));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    public long insertPartInfo(String closureVid, PartInfoBean part) {
        // closureVid is set on the bean first because that is the column later lookups and deletes
        // use.
        part.closureVid = closureVid;
        Uri uri = mResolver.insert(THREAD, Download.ThreadInfoTable.threadInfoToContentValues(part));
        // The provider's Uri ends in the new row id; -1 means the insert failed, and such a part
        // is skipped by updateDownloadVideoByEpisode, which needs a rowId above 0.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public void removeAllPartInfo(DownloadVideo v) {
        mResolver.delete(THREAD, "closureVid = ?", new String[]{String.valueOf(v.closureVid)});
    }
}

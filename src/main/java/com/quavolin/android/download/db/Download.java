/*
 * Defines the three download tables (albums, episodes and the byte-range parts of each file
 * download), their content Uris, their create statements and the conversions between rows and
 * beans. Writing goes bean to ContentValues; reading goes cursor row to ContentValues through
 * row(), then to bean through the i and l helpers, which turn absent or unreadable numbers into 0.
 * DownloadVideo also uses the video conversions to cross a Parcel, so a column added here is
 * carried there as well.
 */
package com.quavolin.android.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.quavolin.android.download.bean.DownloadAlbum;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.bean.PartInfoBean;
import com.quavolin.core.BloomBaseApplication;

/**
 * Contract of the download database: one class per table with its content Uri (served by
 * DownloadProvider), its create statement and the conversions between rows and beans.
 */
public class Download {
    /**
     * Computed when the class loads, so the application instance must exist before any table Uri
     * is first used.
     */
    public static final String AUTHORITY = BloomBaseApplication.getInstance().getPackageName() + ".download";

    private static Uri uri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    /** Reads the current row of a positioned cursor; null for a cursor with no current row. */
    static ContentValues row(Cursor cursor) {
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0 || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return null;
        }
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, cv);
        return cv;
    }

    static int i(ContentValues cv, String key) {
        // getAsLong parses the stored string; a missing key or text that is not a number gives
        // null, which becomes 0. intValue keeps only the low 32 bits of a larger value.
        Long v = cv.getAsLong(key);
        return v == null ? 0 : v.intValue();
    }

    static long l(ContentValues cv, String key) {
        Long v = cv.getAsLong(key);
        return v == null ? 0 : v;
    }

    public static class DownloadAlbumTable {
        public static final String TABLE = "download_album";
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * collectionId is UNIQUE, so an insert with CONFLICT_REPLACE for an album already stored
         * replaces that row and gives it a new _id instead of failing.
         */
        public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " collectionId TEXT UNIQUE, closurePid TEXT, picUrl TEXT, albumTitle TEXT, timestamp INTEGER, albumTotalSize INTEGER,"
                + " albumVideoNum INTEGER, categoryEn TEXT, isWatch INTEGER, albumSource INTEGER, albumVersion INTEGER,"
                + " isVideoNormal INTEGER, finishTimestamp INTEGER);";

        public static ContentValues albumToContentValues(DownloadAlbum album) {
            // No _id is put, so every insert lets AUTOINCREMENT assign one.
            ContentValues cv = new ContentValues();
            cv.put("collectionId", album.collectionId);
            cv.put("closurePid", album.closurePid);
            cv.put("picUrl", album.picUrl);
            cv.put("albumTitle", album.albumTitle);
            cv.put("timestamp", album.timestamp);
            cv.put("albumTotalSize", album.albumTotalSize);
            cv.put("albumVideoNum", album.albumVideoNum);
            cv.put("categoryEn", album.categoryEn);
            cv.put("isWatch", album.isWatch ? 1 : 0);
            cv.put("albumSource", album.albumSource);
            // The version goes through the getter and setter, and cursorToDownloadAlbum reads it
            // back through setAlbumVersion.
            cv.put("albumVersion", album.getAlbumVersion());
            cv.put("isVideoNormal", album.isVideoNormal ? 1 : 0);
            cv.put("finishTimestamp", album.finishTimestamp);
            return cv;
        }

        public static DownloadAlbum cursorToDownloadAlbum(Cursor cursor) {
            ContentValues cv = row(cursor);
            if (cv == null) {
                return null;
            }
            DownloadAlbum album = new DownloadAlbum();
            album.collectionId = cv.getAsString("collectionId");
            album.closurePid = cv.getAsString("closurePid");
            album.picUrl = cv.getAsString("picUrl");
            album.albumTitle = cv.getAsString("albumTitle");
            album.timestamp = l(cv, "timestamp");
            album.albumTotalSize = l(cv, "albumTotalSize");
            album.albumVideoNum = i(cv, "albumVideoNum");
            album.categoryEn = cv.getAsString("categoryEn");
            album.isWatch = i(cv, "isWatch") == 1;
            album.albumSource = i(cv, "albumSource");
            album.setAlbumVersion(i(cv, "albumVersion"));
            album.isVideoNormal = i(cv, "isVideoNormal") == 1;
            album.finishTimestamp = l(cv, "finishTimestamp");
            return album;
        }
    }

    public static class DownloadVideoTable {
        public static final String TABLE = "download_video";
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * Apart from _id there is no unique column, so inserting the same collectionId and episode
         * twice leaves two rows that the DAO's episode selection then updates and deletes
         * together.
         */
        public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " closureVid TEXT, closurePid TEXT, collectionId TEXT, episode TEXT, aid TEXT, vid TEXT, cid TEXT, episodeid TEXT,"
                + " name TEXT, picUrl TEXT, duration TEXT, state INTEGER, totalsize INTEGER, downloaded INTEGER,"
                + " serverTotalSize INTEGER, timestamp INTEGER, finishTimestamp INTEGER, totalTs INTEGER, downloadedTs INTEGER,"
                + " paramUrl TEXT, downloadUrl TEXT, parserType TEXT, videoDefinition TEXT, videoSource INTEGER,"
                + " videoFileFormat INTEGER, filePath TEXT, fileFullPath TEXT, sessionId TEXT, isWatch INTEGER, isNew INTEGER,"
                + " ord INTEGER, type INTEGER, streamType INTEGER, length INTEGER, threadNum INTEGER, speed TEXT,"
                + " steamLevel TEXT, pcode TEXT, version TEXT);";

        /**
         * rowID, downloadUrlHeader, mParts and mDownloadAlbum have no column and are never stored.
         */
        public static ContentValues videoToContentValues(DownloadVideo v) {
            ContentValues cv = new ContentValues();
            cv.put("closureVid", v.closureVid);
            cv.put("closurePid", v.closurePid);
            cv.put("collectionId", v.collectionId);
            // episode is a TEXT column, so it is written as text; the DAO's selection arguments
            // compare against the same string form, e.g. 7 as "7".
            cv.put("episode", String.valueOf(v.episode));
            cv.put("aid", v.aid);
            cv.put("vid", v.vid);
            cv.put("cid", v.cid);
            cv.put("episodeid", v.episodeid);
            cv.put("name", v.name);
            cv.put("picUrl", v.picUrl);
            cv.put("duration", v.duration);
            cv.put("state", v.state);
            cv.put("totalsize", v.totalsize);
            cv.put("downloaded", v.downloaded);
            cv.put("serverTotalSize", v.serverTotalSize);
            cv.put("timestamp", v.timestamp);
            cv.put("finishTimestamp", v.finishTimestamp);
            cv.put("totalTs", v.totalTs);
            cv.put("downloadedTs", v.downloadedTs);
            cv.put("paramUrl", v.paramUrl);
            cv.put("downloadUrl", v.downloadUrl);
            cv.put("parserType", v.parserType);
            cv.put("videoDefinition", v.videoDefinition);
            cv.put("videoSource", v.videoSource);
            cv.put("videoFileFormat", v.videoFileFormat);
            cv.put("filePath", v.filePath);
            cv.put("fileFullPath", v.fileFullPath);
            cv.put("sessionId", v.sessionId);
            cv.put("isWatch", v.isWatch ? 1 : 0);
            cv.put("isNew", v.isNew ? 1 : 0);
            cv.put("ord", v.ord);
            cv.put("type", v.type);
            cv.put("streamType", v.streamType);
            cv.put("length", v.length);
            cv.put("threadNum", v.threadNum);
            cv.put("speed", v.speed);
            cv.put("steamLevel", v.steamLevel);
            cv.put("pcode", v.pcode);
            cv.put("version", v.version);
            return cv;
        }

        /**
         * Returns null when the cursor is not on a row; the caller must have moved it first.
         */
        public static DownloadVideo cursorToDownloadVideo(Cursor cursor) {
            ContentValues cv = row(cursor);
            return cv == null ? null : valuesToDownloadVideo(cv);
        }

        /** The inverse of videoToContentValues; also used to carry a video through a Parcel. */
        public static DownloadVideo valuesToDownloadVideo(ContentValues cv) {
            DownloadVideo v = new DownloadVideo();
            v.closureVid = cv.getAsString("closureVid");
            v.closurePid = cv.getAsString("closurePid");
            v.collectionId = cv.getAsString("collectionId");
            // The TEXT column is parsed back to int, so a stored "12" gives 12 and a non-numeric
            // value gives 0.
            v.episode = i(cv, "episode");
            v.aid = cv.getAsString("aid");
            v.vid = cv.getAsString("vid");
            v.cid = cv.getAsString("cid");
            v.episodeid = cv.getAsString("episodeid");
            v.name = cv.getAsString("name");
            v.picUrl = cv.getAsString("picUrl");
            v.duration = cv.getAsString("duration");
            v.state = i(cv, "state");
            v.totalsize = l(cv, "totalsize");
            v.downloaded = l(cv, "downloaded");
            v.serverTotalSize = l(cv, "serverTotalSize");
            v.timestamp = l(cv, "timestamp");
            v.finishTimestamp = l(cv, "finishTimestamp");
            v.totalTs = i(cv, "totalTs");
            v.downloadedTs = i(cv, "downloadedTs");
            v.paramUrl = cv.getAsString("paramUrl");
            v.downloadUrl = cv.getAsString("downloadUrl");
            v.parserType = cv.getAsString("parserType");
            v.videoDefinition = cv.getAsString("videoDefinition");
            v.videoSource = i(cv, "videoSource");
            v.videoFileFormat = i(cv, "videoFileFormat");
            v.filePath = cv.getAsString("filePath");
            v.fileFullPath = cv.getAsString("fileFullPath");
            v.sessionId = cv.getAsString("sessionId");
            v.isWatch = i(cv, "isWatch") == 1;
            v.isNew = i(cv, "isNew") == 1;
            v.ord = i(cv, "ord");
            v.type = i(cv, "type");
            v.streamType = i(cv, "streamType");
            v.length = l(cv, "length");
            v.threadNum = i(cv, "threadNum");
            v.speed = cv.getAsString("speed");
            v.steamLevel = cv.getAsString("steamLevel");
            v.pcode = cv.getAsString("pcode");
            v.version = cv.getAsString("version");
            return v;
        }
    }

    public static class ThreadInfoTable {
        public static final String TABLE = "thread_info";
        public static final Uri CONTENT_URI = uri(TABLE);
        /**
         * Each row is one byte range of one episode file, from firstByte to lastByte with its
         * downloaded count, keyed by closureVid for lookup and removal.
         */
        public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " closureVid TEXT, collectionId TEXT, episode TEXT, firstByte INTEGER, lastByte INTEGER,"
                + " downloaded INTEGER);";

        /**
         * rowId is not put; the row id comes back from insertPartInfo and must be kept on the bean
         * for later progress updates.
         */
        public static ContentValues threadInfoToContentValues(PartInfoBean part) {
            ContentValues cv = new ContentValues();
            cv.put("closureVid", part.closureVid);
            cv.put("collectionId", part.collectionId);
            cv.put("episode", part.episode);
            cv.put("firstByte", part.firstByte);
            cv.put("lastByte", part.lastByte);
            cv.put("downloaded", part.downloaded);
            return cv;
        }

        public static PartInfoBean cursorToPartInfo(Cursor cursor) {
            ContentValues cv = row(cursor);
            if (cv == null) {
                return null;
            }
            // The part's index is the cursor position, so it is its place in the query's order,
            // which the DAO sorts by _id.
            PartInfoBean part = new PartInfoBean(cv.getAsString("collectionId"), cv.getAsString("episode"), cursor.getPosition(),
                    l(cv, "firstByte"), l(cv, "lastByte"), l(cv, "downloaded"), false);
            part.rowId = l(cv, "_id");
            part.closureVid = cv.getAsString("closureVid");
            return part;
        }
    }
}

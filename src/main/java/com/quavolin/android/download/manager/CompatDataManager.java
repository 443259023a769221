/*
 * Migrates download records kept by an older storage scheme into the current download database,
 * with each batch written through DownloadDBDao.bulkInsert. CompatDBDataWorker reads two legacy
 * SQLite files: the downlaodTrace table of dbdq.db gives videos and albums, and the download_info
 * and thread_info tables of dq_download.db add download state and byte ranges. It then inserts
 * albums, thread parts and videos in that order. CompatFileDataWorker parses a JSON-array backup
 * file from external storage into the same album and video objects, inserts them, then asks
 * StoreManager to refresh its file data. The static helpers keep the flags that decide whether the
 * file migration should run.
 */
package com.quavolin.android.download.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.quavolin.android.download.bean.DownloadAlbum;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.bean.PartInfoBean;
import com.quavolin.android.download.db.Download;
import com.quavolin.android.download.db.DownloadDBDao;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.android.download.util.L;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.SharedPreferenceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 旧数据兼容转移管理类
 */
public class CompatDataManager {

    private static final String TAG = CompatDataManager.class
            .getSimpleName();
    /**
     * Key read through SharedPreferenceUtils by getCompatDBFinish; a key never written reads as
     * false.
     */
    private static final String COMPAT_DATA_FINISH = "COMPAT_DATA_FINISH";

    /**
     * Name of the shared preferences file that holds the isRecoverNew flag used by isRecover and
     * setRecover.
     */
    private static final String SETTINGS = "settings";

    /**
     * Taken from the application instance when the class loads and used only by the static
     * helpers; each worker keeps its own context field, which shadows this one inside the worker.
     */
    private static Context mContext = BloomBaseApplication.getInstance();

    /**
     * Constructors are private, so workers come only from these factories; each call builds a new
     * worker, and the DB worker opens the legacy database files at once.
     */
    public static CompatDataManager.CompatDBDataWorker createCompatDBDataWorker(Context context){
        return new CompatDBDataWorker(context);
    }

    public static CompatDataManager.CompatFileDataWorker createCompatFileDataWorker(Context context){
        return new CompatFileDataWorker(context);
    }

    /**
     * Returns the stored finish flag, or false when it was never written.
     */
    public static boolean getCompatDBFinish(){
        return  (boolean)SharedPreferenceUtils.get(mContext,COMPAT_DATA_FINISH,false);
    }

    private static boolean isRecover(){
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file if another process changed
        // it, so the flag is read fresh on each call.
        SharedPreferences prefs = mContext.getSharedPreferences(SETTINGS, mContext.MODE_MULTI_PROCESS);
        return  prefs.getBoolean("isRecoverNew", false);
    }

    public static void setRecover(){
        SharedPreferences prefs = mContext.getSharedPreferences(SETTINGS, mContext.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the flag is on disk before the method returns and a
        // later isRecover in any process sees true.
        prefs.edit().putBoolean("isRecoverNew", true).commit();
    }

    /**
     * Returns true at most once per install: when the backup file exists and the flag is unset, it
     * sets the flag and returns true; later calls see the flag and return false. When the file is
     * absent, the flag is set as well, so a backup file that appears later is never reported.
     */
    public static boolean isCompatFileData(){
        L.v(TAG," isCompatFileData isRecover : " + isRecover());
        // PATH and FILE_NAME are static finals of CompatFileDataWorker, so this line triggers that
        // class's static initialisation, including the privacy check that chooses PATH.
        File file = new File(CompatFileDataWorker.PATH,CompatFileDataWorker.FILE_NAME);
        L.v(TAG," isCompatFileData file exists : " + file.exists());
        if(file.exists()){
            if(!isRecover()){
                setRecover();
                return true;
            }else{
                return false;
            }
        }else{
            setRecover();
        }
        return false;
    }

    /**
     * Reads the legacy download databases and rewrites their rows into the current video, album
     * and thread-info tables; call doCompatOldDownloadDB once after creating it.
     */
    public static class CompatDBDataWorker {

        /**
         * Used only to get the DownloadDBDao instance for the bulk inserts.
         */
        private Context mContext;

        private static final String TAG = CompatDBDataWorker.class
                .getSimpleName();

        private static final String AUTHORITY = "antloader";

        /**
         * Download Information table
         */
        private static final String DOWNLOAD_INFO_TABLE = "download_info";

        /**
         * Thread Information table
         */
        private static final String THREAD_TABLE = "thread_info";

        /**
         * Table of dbdq.db read twice, once for videos and once for albums; queryAll routes it to
         * oldDB.
         */
        private static final String DOWNLOADTRACE_TABLE = "downlaodTrace";

        /**
         * Default _id column of table
         */
        public static final String KEY_ROWID = "_id";

        /**
         * Id column of download info table
         */
        public static final String KEY_ID = "id";

        /**
         * Version column of download info table
         */
        public static final String KEY_VERSION = "version";

        /**
         * File saved directory column of download info table
         */
        public static final String KEY_FILE_DIR = "directory";

        /**
         * File name column of download info table
         */
        public static final String KEY_FILE_NAME = "name";

        /**
         * Downloaded size column of download info table
         */
        public static final String KEY_DOWNLOADED = "downloaded";

        /**
         * Total size of download info table
         */
        public static final String KEY_TOTAL = "total";

        /**
         * State column of download info table
         */
        public static final String KEY_STATE = "state";

        /**
         * Url column of download info table
         */
        public static final String KEY_URL = "url";

        /**
         * Column names from here to KEY_ELAPSED_TIME are used as query column names in the legacy
         * tables; the upper-case names from ALBUM_ID on belong to downlaodTrace.
         */
        public static final String KEY_CREATED = "created";



        public static final String KEY_ISHD = "ishd";

        public static final String KEY_PCODE = "pcode";

        /**
         * Id column of thread info table
         */
        public static final String KEY_DOWNLOAD_ROWID = "download_id";

        /**
         * First byte column of thread info table
         */
        public static final String KEY_FIRST_BYTE = "first_byte";

        /**
         * Thread count column of download info table
         */
        public static final String KEY_THREADS = "threads";

        /**
         * Last byte of thread info table
         */
        public static final String KEY_LAST_BYTE = "last_byte";

        public static final String ALBUM_ID = "albumId";

        /**
         * Read into closureVid and vid, and it becomes the key of the video map that download_info
         * rows are matched against.
         */
        public static final String EPISODE_ID = "episodeid";
        public static final String IS_NEW = "isNew";

        public static final String FILE_PATH ="file_path";

        public static final String DURATION = "duration";

        public static final String LENGTH = "length";

        public static final String CID = "cid";

        /**
         * Distinct from KEY_ISHD by case; this one is read into DownloadVideo.streamType.
         */
        public static final String ISHD = "isHd";

        public static final String KEY_MMSID = "mmsid";

        public static final String ALBUM_TITLE = "albumtitle";

        public static final String EPISODE_TITLE="episodetitle";

        public static final String EPISODE_ICON ="episodeicon";

        public static final String EPISODE = "episode";

        public static final String ICON = "icon";

        public static final String TIMESTAMP = "timestamp";

        public static final String TOTAL_SIZE = "totalsize";

        public static final String TYPE = "type";

        public static final String FINISH = "finish";

        public static final String IS_WATCH = "isWatch";

        public static final String ORDER = "ord";

        public static final String KEY_ELAPSED_TIME = "elapsed_time";


        /**
         * Handle to dq_download.db; null when the file is missing, lists no tables, or the table
         * probe throws. Whether it is null decides which insert path doCompatOldDownloadDB takes.
         */
        SQLiteDatabase oldDownladDB;
        /**
         * Handle to dq_download's companion dbdq.db; null when the file is missing, in which case
         * doCompatOldDownloadDB does nothing.
         */
        SQLiteDatabase oldDB;

        private CompatDBDataWorker(Context context) {
            mContext = context;

            // getDatabasePath resolves the name inside the app's private database directory; the
            // exists check keeps openOrCreateDatabase from creating an empty file.
            File oldDownloadDbFile = context.getDatabasePath("dq_download.db");
            if (oldDownloadDbFile.exists()) {
                oldDownladDB = SQLiteDatabase.openOrCreateDatabase(oldDownloadDbFile, null);

                try {
                    // Lists tables through sqlite_master to tell a real legacy database from an
                    // empty file.
                    Cursor cursor = oldDownladDB.rawQuery("select name from sqlite_master where type='table';", null);
                    L.v(TAG, ">>CompatDBDataWorker cursor " + cursor);
                    // No tables means nothing to read, so the handle is dropped and the later
                    // steps treat dq_download.db as absent.
                    if (cursor == null || cursor.getCount() == 0) {
                        L.v(TAG, ">>CompatDBDataWorker  cursor.getCount() == 0 ");
                        oldDownladDB = null;
                    }
                } catch (Exception e) {
                    oldDownladDB = null;
                    e.printStackTrace();
                }
            }

            File oldDbFile = context.getDatabasePath("dbdq.db");
            if (oldDbFile.exists()) {
                oldDB = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("dbdq.db"), null);
            }

        }

        /**
         * Builds one ContentValues per album in the map's insertion order, so the array is full
         * only if the map is not changed while this runs.
         */
        private void bulkInsertAlbumToDB(LinkedHashMap<String, DownloadAlbum> mDowloadedAlbums) {
            ContentValues[] contentValuesArray = new ContentValues[mDowloadedAlbums.size()];
            Iterator iter = mDowloadedAlbums.keySet().iterator();
            int index = 0;
            while (iter.hasNext()) {
                String key = (String) iter.next();
                contentValuesArray[index] = Download.DownloadAlbumTable.albumToContentValues(mDowloadedAlbums.get(key));
                index++;
            }
            DownloadDBDao.getInstance(mContext).bulkInsert(Download.DownloadAlbumTable.CONTENT_URI, contentValuesArray);
        }

        private void bulkInsertVideoToDB(LinkedHashMap<String, DownloadVideo> videoLinkedHashMap) {
            ContentValues[] contentValuesArray = new ContentValues[videoLinkedHashMap.size()];
            Iterator iter = videoLinkedHashMap.keySet().iterator();
            int index = 0;
            while (iter.hasNext()) {
                String key = (String) iter.next();
                contentValuesArray[index] = Download.DownloadVideoTable.videoToContentValues(videoLinkedHashMap.get(key));
                index++;
            }
            DownloadDBDao.getInstance(mContext).bulkInsert(Download.DownloadVideoTable.CONTENT_URI, contentValuesArray);
        }

        /**
         * Unlike the album and video inserts, this one checks for an empty list itself and skips
         * the DAO call.
         */
        private void bulkInsertPartInfoToDB(ArrayList<PartInfoBean> partInfoArray) {
            int size = partInfoArray.size();
            ContentValues[] contentValuesArray = new ContentValues[size];
            for (int i = 0; i < partInfoArray.size(); i++) {
                contentValuesArray[i] = Download.ThreadInfoTable.threadInfoToContentValues(partInfoArray.get(i));
            }
            if(size > 0)
                DownloadDBDao.getInstance(mContext).bulkInsert(Download.ThreadInfoTable.CONTENT_URI, contentValuesArray);
        }




        /**
         * Maps each legacy table to the database that holds it; an unknown name yields null, which
         * the readers treat as no rows. thread_info and download_info are queried only from inside
         * the oldDownladDB != null branch of doCompatOldDownloadDB.
         */
        private Cursor queryAll(String tableName) {
            if (DOWNLOADTRACE_TABLE.equals(tableName)) {
                return oldDB.query(tableName, null, null, null, null, null, null);
            } else if (THREAD_TABLE.equals(tableName) ||
                    DOWNLOAD_INFO_TABLE.equals(tableName)) {
                return oldDownladDB.query(tableName, null, null, null, null, null, null);
            }
            return null;
        }


        /**
         * Runs the whole DB migration in a fixed order: read trace videos, derive albums, insert
         * albums, then either insert the trace videos directly or enrich them with download_info
         * and thread_info first. Any exception is only printed, and inserts already done stay in
         * place.
         */
        public void doCompatOldDownloadDB() {

            try {
                // dbdq.db is the source of every video and album, so nothing can be migrated
                // without it.
                if (oldDB == null) {
                    L.e(TAG, "compatOldDowloadDB", "oldDownladDB == null !!!!" + oldDownladDB + " oldDB :" + oldDB);
                    return;
                }
                L.v(TAG, "doCompatOldDownloadDB", "oldDB : " + oldDB + " oldDownladDB : " + oldDownladDB);
                LinkedHashMap<String, DownloadVideo> videoLinkedHashMap = compatDownloadVideoTableData();

                LinkedHashMap<String, DownloadAlbum> mDowloadedAlbums = consummateAlbumData(videoLinkedHashMap);

                // Albums are written only when videos also exist, since album totals come from the
                // videos.
                if(mDowloadedAlbums != null && mDowloadedAlbums.size() > 0 &&
                                    videoLinkedHashMap != null && videoLinkedHashMap.size() > 0) {
                    bulkInsertAlbumToDB(mDowloadedAlbums);
                }

                // Without dq_download.db there is no state or thread data, so the videos go in
                // with the values read from downlaodTrace alone.
                if (oldDownladDB == null &&
                        videoLinkedHashMap != null && videoLinkedHashMap.size() > 0) {
                    bulkInsertVideoToDB(videoLinkedHashMap);
                }

                L.v(TAG, "doCompatOldDownloadDB videoMap " + videoLinkedHashMap + " oldDownladDB : " + oldDownladDB);

                if (oldDownladDB != null &&
                        videoLinkedHashMap != null && videoLinkedHashMap.size() > 0) {
                    // Updates the same DownloadVideo objects in place and also fills rowID, which
                    // consummatePartInfoData needs to relink thread rows.
                    videoLinkedHashMap = consummateVideoData(videoLinkedHashMap);

                    L.v(TAG, "doCompatOldDownloadDB videoMap222: " + videoLinkedHashMap);

                    ArrayList<PartInfoBean> partInfoArray = consummatePartInfoData(videoLinkedHashMap);

                    L.v(TAG, "doCompatOldDownloadDB partInfoArray " + partInfoArray);

                    if (partInfoArray != null &&
                            partInfoArray.size() > 0) {
                        // Thread parts are inserted before their videos.
                        bulkInsertPartInfoToDB(partInfoArray);
                    }
                    if (videoLinkedHashMap != null && videoLinkedHashMap.size() > 0) {
                        bulkInsertVideoToDB(videoLinkedHashMap);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Builds one album per distinct albumId, keeping the first row seen; for rows with albumId
         * A, A, B the map holds A from the first row and B. The title falls back to the episode
         * title when the album title is empty. Returns null when the table has no rows.
         */
        private LinkedHashMap<String, DownloadAlbum> compatDownloadAlbumTablData() {
            LinkedHashMap<String, DownloadAlbum> mDowloadedAlbums = null;
            Cursor cursor = null;
            try {
                cursor = queryAll(DOWNLOADTRACE_TABLE);
                if (cursor != null && cursor.getCount() > 0) {
                    mDowloadedAlbums = new LinkedHashMap<String, DownloadAlbum>();
                    while (cursor.moveToNext()) {
                        DownloadAlbum album = new DownloadAlbum();

                        String mCollectionId = cursor.getString(cursor.getColumnIndexOrThrow(ALBUM_ID));

                        album.collectionId = mCollectionId;

                        String albumTitle = cursor.getString(cursor.getColumnIndexOrThrow(ALBUM_TITLE));
                        if (TextUtils.isEmpty(albumTitle)) {
                            album.albumTitle = cursor.getString(cursor.getColumnIndexOrThrow(EPISODE_TITLE));
                        } else {
                            album.albumTitle = albumTitle;
                        }

                        album.picUrl = cursor.getString(cursor.getColumnIndexOrThrow(ICON));

                        if (mDowloadedAlbums.get(mCollectionId) == null) {
                            mDowloadedAlbums.put(mCollectionId, album);
                        }
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even when getColumnIndexOrThrow
                // throws on a missing column.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return mDowloadedAlbums;
        }

        /**
         * Copies download progress from download_info onto the trace videos, matching the row's id
         * column to the map key, the video's closureVid. Rows with no matching video are skipped,
         * and the state read here overwrites the one taken from the finish column.
         */
        private LinkedHashMap<String, DownloadVideo> consummateVideoData(LinkedHashMap<String, DownloadVideo> videoLinkedHashMap) {

            if (videoLinkedHashMap == null)
                return null;

            Cursor cursor = null;
            try {
                cursor = queryAll(DOWNLOAD_INFO_TABLE);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        String key = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ID));

                        DownloadVideo videoTmp = videoLinkedHashMap.get(key);

                        if (videoTmp == null)
                            continue;

                        videoTmp.state = cursor.getInt(cursor
                                .getColumnIndexOrThrow(KEY_STATE));
                        // The downloaded count is read as a string and converted with
                        // DownloadUtil.stringToLong.
                        videoTmp.downloaded = DownloadUtil.stringToLong(cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(KEY_DOWNLOADED)));
                        videoTmp.downloadUrl = cursor.getString(cursor
                                .getColumnIndexOrThrow(KEY_URL));
                        videoTmp.pcode = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(KEY_PCODE));
                        videoTmp.threadNum = cursor.getInt(cursor
                                .getColumnIndexOrThrow(KEY_THREADS));
                        videoTmp.version = cursor.getString(cursor
                                .getColumnIndexOrThrow(KEY_VERSION));

                        // Keeps the legacy _id, because thread_info rows point at this id rather
                        // than at the video id.
                        videoTmp.rowID = cursor.getString(cursor
                                .getColumnIndexOrThrow(KEY_ROWID));

                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return videoLinkedHashMap;
        }

        /**
         * Adds totals to each album from the videos grouped under it by collectionId. Only videos with
         * state 4 count. For example, states 4, 4, 2 with sizes 100, 200, 50 give albumVideoNum 2
         * and albumTotalSize 300, and the timestamp is the largest among the two finished videos.
         * Albums with no videos keep their defaults. Returns null if either source is null.
         */
        private LinkedHashMap<String, DownloadAlbum> consummateAlbumData(LinkedHashMap<String
                , DownloadVideo> videoLinkedHashMap) {

            // The album query runs before the null checks below, so the trace table is read even
            // when there are no videos.
            LinkedHashMap<String, DownloadAlbum> mDowloadedAlbums = compatDownloadAlbumTablData();

            HashMap<String, ArrayList<DownloadVideo>> videoHashMap = new HashMap<String, ArrayList<DownloadVideo>>();

            if (videoLinkedHashMap == null)
                return null;

            if (mDowloadedAlbums == null)
                return null;

            Iterator iter = videoLinkedHashMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                DownloadVideo video = videoLinkedHashMap.get(key);

                // Groups videos by collectionId, the same albumId column the album keys come from.
                if (videoHashMap.get(video.collectionId) == null) {
                    ArrayList<DownloadVideo> videoList = new ArrayList<DownloadVideo>();
                    videoList.add(video);
                    videoHashMap.put(video.collectionId, videoList);
                } else {
                    videoHashMap.get(video.collectionId).add(video);
                }
            }

            Iterator iterator = mDowloadedAlbums.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                DownloadAlbum album = mDowloadedAlbums.get(key);

                ArrayList<DownloadVideo> videoList = videoHashMap.get(album.collectionId);

                if (videoList == null) continue;

                long albumTotalSize = 0;
                long timeStamp = 0;
                int finishedNum = 0;
                // Starts true, so an album whose videos include none in state 4 is also marked
                // watched.
                boolean isAlbumWatch = true;
                for (DownloadVideo videoTmp : videoList) {

                    if (videoTmp.state == 4) {
                        finishedNum++;
                        albumTotalSize += videoTmp.totalsize;
                        if (!videoTmp.isWatch) {
                            isAlbumWatch = false;
                        }
                        if (videoTmp.timestamp > timeStamp) {
                            timeStamp = videoTmp.timestamp;
                        }
                    }

                }

                album.albumTotalSize = albumTotalSize;
                album.albumVideoNum = finishedNum;
                album.timestamp = timeStamp;
                // isWatch is only ever set to true here; a false result leaves the album's
                // existing value.
                if (isAlbumWatch) {
                    album.isWatch = true;
                }

            }

            return mDowloadedAlbums;
        }


        /**
         * thread_info rows name their download by the legacy _id, so each part's closureVid is
         * rewritten to the video's closureVid where video.rowID matches. For example, a video with
         * closureVid 123 and rowID 7 turns a part holding 7 into 123. Parts with no matching video
         * keep the old id. Returns null when thread_info has no rows.
         */
        private ArrayList<PartInfoBean> consummatePartInfoData(LinkedHashMap<String, DownloadVideo> videoLinkedHashMap) {

            ArrayList<PartInfoBean> partInfoArray = compatDownloadThreadInfoData();

            if (partInfoArray == null)
                return null;

            Iterator iter = videoLinkedHashMap.keySet().iterator();

            while (iter.hasNext()) {
                String key = (String) iter.next();
                DownloadVideo video = videoLinkedHashMap.get(key);

                // Compares every video with every part, so the work grows with the product of the
                // two counts.
                for (PartInfoBean partInfoBean : partInfoArray) {
                    if (video.rowID != null && video.rowID.equals(partInfoBean.closureVid)) {
                        partInfoBean.closureVid = video.closureVid;
                    }

                }

            }

            return partInfoArray;

        }

        /**
         * Reads every thread_info row into a PartInfoBean, with byte offsets and the downloaded
         * count stored as strings and parsed by DownloadUtil.stringToLong; returns null when the
         * table is empty.
         */
        private ArrayList<PartInfoBean> compatDownloadThreadInfoData() {
            ArrayList<PartInfoBean> arrayPartInfoList = null;

            Cursor cursor = null;
            try {
                cursor = queryAll(THREAD_TABLE);
                if (cursor != null && cursor.getCount() > 0) {
                    arrayPartInfoList = new ArrayList<PartInfoBean>();
                    while (cursor.moveToNext()) {

                        PartInfoBean partInfo = new PartInfoBean();

                        partInfo.downloaded = DownloadUtil.stringToLong(cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(KEY_DOWNLOADED)));
                        partInfo.firstByte = DownloadUtil.stringToLong(cursor
                                .getString(cursor.getColumnIndexOrThrow(KEY_FIRST_BYTE)));
                        partInfo.lastByte = DownloadUtil.stringToLong(cursor
                                .getString(cursor.getColumnIndexOrThrow(KEY_LAST_BYTE)));
                        partInfo.closureVid = cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow(KEY_DOWNLOAD_ROWID));
                        arrayPartInfoList.add(partInfo);

                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return arrayPartInfoList;
        }

        /**
         * Builds the video map from downlaodTrace, keyed by closureVid as a string, so a null id
         * becomes the key "null". A later row with the same id replaces the earlier object, but
         * the key keeps its first position in the map. Returns null when the table has no rows.
         */
        private LinkedHashMap<String, DownloadVideo> compatDownloadVideoTableData() {
            LinkedHashMap<String, DownloadVideo> videoMap = null;
            Cursor cursor = null;

            try {
                cursor = queryAll(DOWNLOADTRACE_TABLE);
                if (cursor != null && cursor.getCount() > 0) {
                    videoMap = new LinkedHashMap<String, DownloadVideo>();
                    while (cursor.moveToNext()) {
                        DownloadVideo videoTmp = new DownloadVideo();

                        videoTmp.closureVid = cursor.getString(cursor.getColumnIndexOrThrow(EPISODE_ID));

                        videoTmp.episode = BaseTypeUtils.stoi(cursor.getString(cursor.getColumnIndexOrThrow(EPISODE)));

                        videoTmp.collectionId = cursor.getString(cursor.getColumnIndexOrThrow(ALBUM_ID));

                        videoTmp.cid = cursor.getString(cursor.getColumnIndexOrThrow(CID));

                        int mIsNew =  cursor.getInt(cursor.getColumnIndexOrThrow(IS_NEW));

                        videoTmp.isNew = (mIsNew == 1) ? true : false;

                        int mIsWatch =  cursor.getInt(cursor.getColumnIndexOrThrow(IS_WATCH));
                        videoTmp.isWatch = (mIsWatch == 1) ? true : false;

                        videoTmp.filePath = cursor.getString(cursor.getColumnIndexOrThrow(FILE_PATH));

                        videoTmp.length = cursor.getInt(cursor.getColumnIndexOrThrow(LENGTH));

                        videoTmp.name = cursor.getString(cursor.getColumnIndexOrThrow(EPISODE_TITLE));

                        videoTmp.ord = cursor.getInt(cursor.getColumnIndexOrThrow(ORDER));

                        videoTmp.picUrl = cursor.getString(cursor.getColumnIndexOrThrow(EPISODE_ICON));
                        // The finish column is taken as the download state; it is the value
                        // consummateAlbumData compares with 4.
                        videoTmp.state = cursor.getInt(cursor.getColumnIndexOrThrow(FINISH));

                        videoTmp.streamType = cursor.getInt(cursor.getColumnIndexOrThrow(ISHD));

                        videoTmp.totalsize = cursor.getInt(cursor.getColumnIndexOrThrow(TOTAL_SIZE));

                        videoTmp.type = cursor.getInt(cursor.getColumnIndexOrThrow(TYPE));

                        videoTmp.vid = cursor.getString(cursor.getColumnIndexOrThrow(EPISODE_ID));

                        // Provisional value from the episodeid column; it is replaced below when
                        // the timestamp column exists.
                        videoTmp.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(EPISODE_ID));

                        // duration and timestamp may be missing from older tables;
                        // getColumnIndexOrThrow then throws IllegalArgumentException, which is
                        // caught so the row is still read with those fields left as they were.
                        try {
                            videoTmp.duration = cursor.getString(cursor.getColumnIndexOrThrow(DURATION));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            videoTmp.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(TIMESTAMP));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Only rows whose video file VideoFileManager reports as present are
                        // migrated.
                        if (VideoFileManager.isCompatVideoFileExists(videoTmp)) {
                            videoMap.put(videoTmp.closureVid + "", videoTmp);
                        }

                    }
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            return videoMap;
        }



    }

    /**
     * 处理旧文件数据的兼容转移
     *
     */
    public static class CompatFileDataWorker {

        /**
         * Reads the JSON backup file and inserts its albums and videos; use doCompatOldFileData.
         */
        private static final String TAG = CompatFileDataWorker.class
                .getSimpleName();

        /**
         * Computed once when the class loads: the external-storage backup folder if the
         * user-privacy agreement flag was set by then, else an empty string. With an empty parent,
         * new File resolves FILE_NAME against the system default directory.
         */
        private static final String PATH = BloomPreferenceHelper.getConfigUserprivacyAgree(BloomBaseApplication.getInstance()) ?
                Environment.getExternalStorageDirectory() + "/dq/backup/":"";

        private static final String FILE_NAME = "download.backup";

        private Context mContext;


        private CompatFileDataWorker(Context context) {
            mContext = context;
        }


        /**
         * Order is read, parse videos, build and aggregate albums, insert albums, insert videos,
         * then refresh the file data store. A missing or empty file returns before any insert, and
         * exceptions are only printed.
         */
        public void doCompatOldFileData(){
            try {
                String data = readOldFileData();
                if(TextUtils.isEmpty(data)){
                    L.e(TAG,"doCompatOldFileData"," data isEmpty ");
                    return;
                }
                ArrayList<DownloadVideo> arrayVideoList = parseFileDataToVideo(data);

                LinkedHashMap<String,DownloadAlbum> arrayAlbumList = consummateAlbumFileData(data,arrayVideoList);

                if(arrayAlbumList != null && arrayAlbumList.size() > 0){
                    bulkInsertAlbum(arrayAlbumList);
                }
                if(arrayVideoList != null && arrayVideoList.size() > 0){
                    bulkInsertVideo(arrayVideoList);
                }

                // Runs after both inserts, even when neither list had rows to insert.
                StoreManager.getFileDataStoreWorker().updateDownloadFileData();

                L.v(TAG,"doCompatOldFileData success >> ");

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        private void bulkInsertAlbum(LinkedHashMap<String,DownloadAlbum> arrayAlbumList){
            ContentValues[] contentValuesArray = new ContentValues[arrayAlbumList.size()];
            Iterator<String> iter = arrayAlbumList.keySet().iterator();
            int index = 0;
            while (iter.hasNext()) {
                String key = iter.next();
                contentValuesArray[index] = Download.DownloadAlbumTable.albumToContentValues(arrayAlbumList.get(key));
                index++;
            }
            DownloadDBDao.getInstance(mContext).bulkInsert(Download.DownloadAlbumTable.CONTENT_URI,contentValuesArray);
        }

        /**
         * Called only with a non-empty list, so the DAO never receives an empty array from here.
         */
        private void bulkInsertVideo(ArrayList<DownloadVideo> arrayDownloadVideo){
            ContentValues[] contentValuesArray = new ContentValues[arrayDownloadVideo.size()];
            for(int i = 0;i < arrayDownloadVideo.size();i++){
                contentValuesArray[i] = Download.DownloadVideoTable.videoToContentValues(arrayDownloadVideo.get(i));
            }
            DownloadDBDao.getInstance(mContext).bulkInsert(Download.DownloadVideoTable.CONTENT_URI,contentValuesArray);
        }

        /**
         * Same aggregation as consummateAlbumData, but videos are grouped by aid. Returns
         * null when the data, the video list or the album map is missing.
         */
        private LinkedHashMap<String,DownloadAlbum> consummateAlbumFileData(String data,ArrayList<DownloadVideo> arrayDownloadVideo){
            LinkedHashMap<String,DownloadAlbum> arrayAlbumList = null;

            if(TextUtils.isEmpty(data))
                return null;

            // Albums come from the same JSON records as the videos, because each record carries
            // both album and episode fields.
            arrayAlbumList = parseFileDataToAlbum(data);

            if(arrayDownloadVideo == null || arrayAlbumList == null) {
                L.e(TAG,"doCompatFileData","arrayDownloadVideo == null !!!!! ");
                return null;
            }

            LinkedHashMap<String,ArrayList<DownloadVideo>> downloadVideoHashMap = new LinkedHashMap<String,ArrayList<DownloadVideo>>();

            for(int i = 0;i < arrayDownloadVideo.size();i++){
                DownloadVideo video = arrayDownloadVideo.get(i);

                // Keyed by aid, which parseFileDataToVideo fills from albumId, the same field
                // parseFileDataToAlbum stores as collectionId, so the lookup below pairs them.
                if(downloadVideoHashMap.get(video.aid) == null){
                    ArrayList<DownloadVideo> videoList = new ArrayList<DownloadVideo>();
                    videoList.add(video);
                    downloadVideoHashMap.put(video.aid,videoList);
                }else{
                    downloadVideoHashMap.get(video.aid).add(video);
                }
            }

            Iterator iter = arrayAlbumList.keySet().iterator();

            while (iter.hasNext()) {
                String key = (String) iter.next();
                DownloadAlbum album = arrayAlbumList.get(key);

                ArrayList<DownloadVideo> videoList = downloadVideoHashMap.get(album.collectionId);

                if(videoList == null) continue;

                long albumTotalSize = 0;
                long timeStamp = 0;
                int finishedNum = 0;
                boolean isAlbumWatch = true;
                for(DownloadVideo videoTmp : videoList){

                    if(videoTmp.state == 4){
                        finishedNum++;
                        albumTotalSize += videoTmp.totalsize;
                        if(!videoTmp.isWatch){
                            isAlbumWatch = false;
                        }
                        if(videoTmp.timestamp > timeStamp){
                            timeStamp = videoTmp.timestamp;
                        }
                    }

                }

                album.albumTotalSize = albumTotalSize;
                album.albumVideoNum = finishedNum;
                album.timestamp = timeStamp;
                if(isAlbumWatch){
                    album.isWatch = true;
                }
            }
            return arrayAlbumList;
        }


        /**
         * Turns each JSON object into an album, keeping the first object per albumId. An empty
         * array returns null. A missing key makes getString throw, and the catch returns whatever
         * albums were added before that record.
         */
        private LinkedHashMap<String,DownloadAlbum> parseFileDataToAlbum(String data){
            LinkedHashMap<String,DownloadAlbum> arrayAlbumList = null;
            try {
                JSONArray jsonArray = new JSONArray(data);
                int size = jsonArray.length();

                if(size > 0){
                    arrayAlbumList = new LinkedHashMap<String,DownloadAlbum>();
                }

                for(int i = 0;i < size;i++) {
                    DownloadAlbum  album = new DownloadAlbum();

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    album.collectionId = jsonObject.getString("albumId");


                    String albumTitle = jsonObject.getString("albumtitle");
                    // An empty album title falls back to the episode title of the same record.
                    if(TextUtils.isEmpty(albumTitle)){
                        album.albumTitle = jsonObject.getString("episodetitle");
                    }else{
                        album.albumTitle = jsonObject.getString("albumtitle");
                    }

                    album.picUrl = jsonObject.getString("icon");

                    if(arrayAlbumList.get(album.collectionId) == null) {
                        arrayAlbumList.put(album.collectionId,album);
                    }
                }

                return arrayAlbumList;

            }catch (Exception e){
                e.printStackTrace();
            }
            return arrayAlbumList;
        }

        /**
         * Required keys are episodeid, albumId, icon, cid, type, ord, episodetitle, totalsize,
         * finish, timestamp, length, episode, and file_path or filePath; a record missing one
         * throws and ends parsing with the videos read so far. An empty array returns null.
         */
        private ArrayList<DownloadVideo> parseFileDataToVideo(String data){
            ArrayList<DownloadVideo> arrayVideoList = null;
            try {
                JSONArray jsonArray = new JSONArray(data);
                int size = jsonArray.length();

                if(size > 0){
                    arrayVideoList = new ArrayList<DownloadVideo>();
                }

                for(int i = 0;i < size;i++) {
                    DownloadVideo  video = new DownloadVideo();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    video.vid = jsonObject.getString("episodeid");
                    video.aid = jsonObject.getString("albumId");
                    video.picUrl = jsonObject.getString("icon");
                    video.cid = jsonObject.getString("cid");
                    video.type = jsonObject.getInt("type");
                    video.ord = jsonObject.getInt("ord");
                    video.name = jsonObject.getString("episodetitle");
                    video.totalsize = jsonObject.getLong("totalsize");
                    video.state = jsonObject.getInt("finish");
                    video.timestamp = jsonObject.getLong("timestamp");
                    video.length = jsonObject.getLong("length");
                    video.episode = BaseTypeUtils.stoi(jsonObject.getString("episode"));
                    // Accepts either spelling of the file path key; without both, getString
                    // throws.
                    if (jsonObject.has("file_path")) {
                        video.filePath = jsonObject.getString("file_path");
                    } else {
                        video.filePath = jsonObject.getString("filePath");
                    }
                    if (jsonObject.has("isHd")) {
                        video.streamType = jsonObject.getInt("isHd");
                    }

                    if (jsonObject.has("isNew")) {
                        video.isNew = (jsonObject.getInt("isNew") == 1) ? true : false;
                    }

                    // A present episodeicon replaces the album icon set above as the video
                    // picture.
                    if (jsonObject.has("episodeicon")) {
                        video.picUrl = jsonObject.getString("episodeicon");
                    }

                    if (jsonObject.has("isWatch")) {
                        video.isWatch = (jsonObject.getInt("isWatch") == 1) ? true : false;
                    }

                    if (jsonObject.has("duration")) {
                        video.duration = jsonObject.getString("duration");
                    }
                    // Only videos whose file VideoFileManager finds on disk are kept.
                    if(VideoFileManager.isVideoFileExists(video)){
                        arrayVideoList.add(video);
                    }
                }
                return arrayVideoList;

            }catch (Exception e){
                e.printStackTrace();
            }
            return arrayVideoList;
        }

        /**
         * Removes the backup file if it exists; the result of delete is not checked.
         */
        private void deleteOldFileData(){
            File file = new File(PATH,FILE_NAME);
            if(file.exists()){
                file.delete();
            }
        }

        /**
         * Returns the whole backup file as text, or null when the file is absent or reading fails.
         * read returns -1 at end of file, which ends the loop. FileReader decodes with the
         * platform default charset, and the reader is closed in finally.
         */
        private String readOldFileData(){
            File file = new File(PATH,FILE_NAME);

            if(!file.exists()){
                L.e(TAG,"readParseOldFileData","!file.exists() !!!!");
                return null;
            }

            String inStr = null;
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(file);
                StringWriter outStr = new StringWriter();

                // A 10-char buffer means one read call per ten characters; the StringWriter
                // collects the chunks.
                char[] cBuff = new char[10];
                while (true) {
                    int nCharNum = fileReader.read(cBuff);
                    if (nCharNum <= 0) {
                        break;
                    }
                    outStr.write(cBuff, 0, nCharNum);
                }
                inStr = outStr.toString();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileReader != null)
                        fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return  inStr;
        }

    }
}

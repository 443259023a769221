/*
 * Static front end for the video download feature: most commands reach DownloadService as intents
 * whose action string names the operation (add, pause, resume, remove, reset, start all, set the
 * parallel count), while reads go straight to the download content provider through Query or
 * through DownloadDBDao. Both startDownloadService overloads and stopDownloadService do their work
 * on one lazily created single-thread executor, so those starts, binds and stops run in the order
 * they were submitted. The AIDL proxy sIDownloadService is shared static state:
 * DownloadServiceConnection sets it on connect, and it is cleared on disconnect or by
 * stopDownloadService. synRemoveDownload binds first when the proxy is null and finishes in the
 * connection callback. Adding a download passes a privacy check, a permission check and
 * AddDownloadHandler, then setDownloadPath validates the storage folder before the add intent is
 * sent.
 */
package com.quavolin.android.download.manager;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quavolin.android.client.component.utils.EpisodeUtils;
import com.quavolin.android.download.R;
import com.quavolin.android.download.bean.DownloadAlbum;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.bean.PartInfoBean;
import com.quavolin.android.download.db.Download;
import com.quavolin.android.download.db.DownloadDBDao;
import com.quavolin.android.download.exception.StoreErrorException;
import com.quavolin.android.download.service.DownloadService;
import com.quavolin.android.download.service.IDownloadService;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.android.download.util.L;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.DownloadDBListBean;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.DownloadUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.UIsUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.EasyPermissions;

public class DownloadManager {
    private final static String TAG = DownloadManager.class.getSimpleName();
    /**
     * Column names used to build raw selection strings against the download tables. The queries
     * here split rows on state 4: methods that read finished videos require state = 4, while the
     * unfinished counts and checks use != 4.
     */
    public final static String COLUMN_VID = "closureVid";
    public final static String COLUMN_TIMESTAMP = "timestamp";
    public final static String COLUMN_STATE = "state";
    public final static String COLUMN_SPEED = "speed";
    public final static String COLUMN_FINISH_TIMESTAMP = "finishTimestamp";
    public final static String COLUMN_AID = "aid";
    public final static String COLUMN_COLLECTIONID = "collectionId";
    public final static String COLUMN_EPISODE = "episode";
    public final static String COLUMN_ALBUM_VIDEO_NUM = "albumVideoNum";
    public final static String COLUMN_ORD = "ord";
    /**
     * Log tag used by both tagDownloadCmd overloads; the persisted log always goes under this tag,
     * whatever logcat tag is passed.
     */
    public static final String ANDROID_DOWNLOAD = "android_download";

    /**
     * Aliases for the download contract's table URIs; Query falls back to the video table when
     * setUri is never called.
     */
    public static final Uri DOWNLOAD_VIDEO_URI = Download.DownloadVideoTable.CONTENT_URI;
    public static final Uri DOWNLOAD_ALBUM_URI = Download.DownloadAlbumTable.CONTENT_URI;
    public static final Uri DOWNLOAD_THREAD_URI = Download.ThreadInfoTable.CONTENT_URI;

    /**
     * Binder proxy to the service. It is set only by DownloadServiceConnection.onServiceConnected
     * and reset to null on disconnect or in stopDownloadService; a non-null value is what makes
     * binding be skipped and lets synRemoveDownload call the service directly.
     */
    private static IDownloadService sIDownloadService;
    /**
     * Application context taken at class load; every intent, bind and content resolver in this
     * class uses it, so no Activity is kept in static state.
     */
    private static Context sConext = BloomBaseApplication.getInstance();
    /**
     * Last target class handed to sendMyDownloadClass, forwarded to the service with the
     * notification init intent.
     */
    private static Class<?> mTargetClass = null;

    /**
     * One shared connection object, so unbindService is called with the same instance that
     * bindService registered and a single pending listener can be stored on it.
     */
    private static DownloadServiceConnection sConnection = new DownloadServiceConnection();


    /**
     * updateRequestDownloadUrlParms 更新私有化请求参数接口
     */
    public interface UpdateDownloadParmasInterface {
        /**
         * Called by updateRequestDownloadUrlParms with the same DownloadVideo object it was given,
         * whether or not fields were refreshed from the server list.
         */
        void getDownloadVideo(DownloadVideo downloadVideo);
    }

    /**
     * Only reports whether a proxy is held; it does not check that the remote process is still
     * alive.
     */
    public static boolean isServiceConnection() {
        if (sIDownloadService != null) {
            return true;
        }
        return false;
    }

    /**
     * Values below 1 and values equal to the stored preference are ignored. Otherwise the new
     * count is persisted first, then the service gets a "set_download_num" intent and a
     * MSG_MULTIDOWNLOAD_CHANGED message is broadcast. Example: stored 3, num 1 → preference
     * becomes 1, one intent, one message; calling again with 1 does nothing.
     */
    public static void setMaxDownloadNum(int num) {
        tagDownloadCmd("downloadmanager,setMaxDownloadNum--" + num);

        int currentnum = PreferencesManager.getInstance().getMaxDownloadNum();

        if (num >= 1 && currentnum != num) {
            tagDownloadCmd("downloadmanager,change preference to:" + num);
            PreferencesManager.getInstance().setMaxDownloadNum(num);

            Intent intent = new Intent("set_download_num");
            intent.putExtra("download_num", num);
            intent.setClass(sConext, DownloadService.class);
            sConext.startService(intent);

            GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_MULTIDOWNLOAD_CHANGED));
        }
    }

    /**
     * 停止下载的服务
     */
    public static void stopDownloadService() {
        LogInfo.log("dl_trace", "MainAcitivityNotification stopDownloadService()()()  !!!");
        // Unbinding and stopping are queued on the executor, so they run after any start or bind
        // submitted earlier and never race with them.
        submitPool(new Runnable() {
            @Override
            public void run() {
                unBindServiceConnection();

                Intent intent = new Intent(sConext, DownloadService.class);
                sConext.stopService(intent);
                // Cleared here because unbindService does not trigger onServiceDisconnected;
                // without this, isServiceConnection would keep reporting true and later binds
                // would be skipped.
                sIDownloadService = null;
            }
        });

        // Channel deletion needs API 26 and runs on the calling thread right away, before the
        // queued stop task has necessarily run.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CANCEL_ALL_ACTION = "com.xiaoxiaoVideo.app.android.download";
            NotificationManager notificationManager = (NotificationManager) BloomBaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel(CANCEL_ALL_ACTION);
        }
    }



    /**
     * The aid is passed to the DAO as a collection id, so album id and collection id are treated
     * as the same key here.
     */
    public static ArrayList<DownloadVideo> getDownloadVideoFinishByAid(String aid) {
        DownloadDBDao downloadDBDao = DownloadDBDao.getInstance(sConext);
        return downloadDBDao.getDownloadVideoFinishByCollectionId(aid);
    }

    /**
     * Counts video rows whose state is not 4. An empty result, a null cursor or any exception all
     * give 0, and the cursor is closed in finally on every path. startAllDownload and
     * recoverAllDownload use this count as their gate.
     */
    public static int getDownloadingVideoNum() {
        int result = 0;
        Cursor cursor = null;
        try {
            Query query = new Query(sConext.getContentResolver());
            query.setUri(DOWNLOAD_VIDEO_URI);
            String selection = COLUMN_STATE + " != 4";
            query.setSelection(selection);
            cursor = query(query);
            if (cursor != null && cursor.getCount() > 0) {
                result = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;

    }

    /**
     * Same counting pattern for one exact state; the int is concatenated unquoted, and SQLite
     * accepts "==" as equality. Example: state 1 → selection "state == 1".
     */
    public static int getDownloadVideoNumByState(int state) {
        int result = 0;
        Cursor cursor = null;
        try {
            Query query = new Query(sConext.getContentResolver());
            query.setUri(DOWNLOAD_VIDEO_URI);
            String selection = COLUMN_STATE + " == " + state;
            query.setSelection(selection);
            cursor = query(query);
            if (cursor != null && cursor.getCount() > 0) {
                result = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;

    }

    public static void updateDownloadAlbumWatchByAid(String aid) {
        DownloadDBDao downloadDBDao = DownloadDBDao.getInstance(sConext);
        downloadDBDao.updateDownloadAlbumWatchByCollectionId(aid);
    }

    /**
     * Marks a downloaded episode watched (its album too once all its episodes are); the bean is
     * the one getLocalVideoBeanEpisode returned for the episode being played.
     */
    public static void updateDownloadWatched(DownloadDBListBean.DownloadDBBean bean) {
        // Writes only for a bean not yet marked watched; setting isWatch to 1 on the bean
        // afterwards keeps repeated calls with the same bean from writing to the database again.
        if (bean != null && bean.isWatch == 0) {
            updateDownloadWatched(bean.collectionId, bean.episode);
            bean.isWatch = 1;
        }
    }

    /**
     * Delegates the watched update for one collection id and episode to the DAO.
     */
    public static void updateDownloadWatched(String collectionId, String episode) {
        DownloadDBDao.getInstance(sConext).updateDownloadVideoWatch(collectionId, episode);
    }

    public static ArrayList<DownloadVideo> getAllDownloadVideo() {
        DownloadDBDao downloadDBDao = DownloadDBDao.getInstance(sConext);
        return downloadDBDao.getAllDownloadVideo();
    }

    public static ArrayList<DownloadVideo> getDownloadVideoByAid(String aid) {
        DownloadDBDao downloadDBDao = DownloadDBDao.getInstance(sConext);
        return downloadDBDao.getDownloadVideoByCollectionId(aid);
    }

    /**
     * Looks up the finished row for one episode of one collection. Both values go through
     * sqlEscapeString, which quotes and escapes them; String.valueOf turns a null argument into
     * the text "null". A null cursor makes moveToFirst throw, which is caught and leaves the
     * result null.
     */
    public static DownloadVideo getDownloadFinishVideoEpisode(String aid, String episode) {

        DownloadVideo info = null;
        Cursor cursor = null;
        try {
            String selection;

            Query query = new Query(sConext.getContentResolver());
            query.setUri(DOWNLOAD_VIDEO_URI);
            selection = COLUMN_EPISODE + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(episode)) + " and " + COLUMN_COLLECTIONID + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(aid)) + " and " + COLUMN_STATE + " = 4";
            query.setSelection(selection);
            cursor = query(query);
            cursor.moveToFirst();
            info = Query.cursorToDownloadVideo(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * 获取所有已下载视频占的总大小
     */
    public static long getTotalFinishVideoSize() {
        // Sums totalsize over every finished video from the DAO. Rows whose episode is 0 also get
        // an asynchronous episode lookup from their vid, but the sum is returned without waiting
        // for those callbacks.
        long totalMemory = 0;
        DownloadDBDao downloadDBDao = DownloadDBDao.getInstance(sConext);
        List<DownloadVideo> downloadVideoedList = downloadDBDao.getAllDownloadVideoed();

        if (!BaseTypeUtils.isListEmpty(downloadVideoedList)) {
            for (DownloadVideo v : downloadVideoedList) {
                // Final copy so the anonymous callback can capture the current row.
                final DownloadVideo video = v;
                if (v.episode == 0) {
                    EpisodeUtils.getEpisodeFromOldVid(v.closureVid, "" + v.videoSource, new EpisodeUtils.GetEpisodeInterface() {
                        @Override
                        public void getEpisode(String episode) {
                            // A resolved episode is parsed into the row and written back by vid;
                            // the downloaded file is handed to asyncHandleCompatibleDownloadFile
                            // only when the row has a download URL.
                            if (!TextUtils.isEmpty(episode)) {
                                video.episode = BaseTypeUtils.stoi(episode);
                                DownloadDBDao.getInstance(sConext).updateDownloadVideoByVid(video);
                                if (TextUtils.isEmpty(video.downloadUrl)) {
                                    return;
                                }
                                DownloadUtil.asyncHandleCompatibleDownloadFile(video);
                            }
                        }
                    });
                }
                totalMemory += v.totalsize;
            }
        }
        return totalMemory;
    }

    /**
     * 获取下载视频信息
     *
     * @param collectionId
     * @param episode
     * @param vid
     * @return
     */
    public static DownloadVideo getDownloadVideoData(String collectionId, String episode, String vid) {
        // First matches by episode and collection id. If that finds nothing, it falls back to a
        // lookup by vid and stamps the parsed episode argument onto the result. If the vid lookup
        // also yields null, dereferencing it throws and the catch returns null.
        DownloadVideo info = null;
        Cursor cursor = null;
        try {
            String selection;

            Query query = new Query(sConext.getContentResolver());
            query.setUri(DOWNLOAD_VIDEO_URI);
            selection = COLUMN_EPISODE + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(episode)) + " and " + COLUMN_COLLECTIONID + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(collectionId));
            query.setSelection(selection);
            cursor = query(query);
            cursor.moveToFirst();
            info = Query.cursorToDownloadVideo(cursor);
            if (info == null) {
                //兼容老数据逻辑
                cursor.close();
                selection = COLUMN_VID + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(vid));
                query.setSelection(selection);
                cursor = query(query);
                cursor.moveToFirst();
                info = Query.cursorToDownloadVideo(cursor);
                info.episode = BaseTypeUtils.stoi(episode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return info;
    }

    /**
     * The executor is created on first use and is a single thread, so submitted service tasks run
     * one at a time in submit order.
     */
    private static void submitPool(Runnable run) {
        if (pool == null) {
            pool = Executors.newSingleThreadExecutor();
        }
        pool.submit(run);
    }

    /**
     * Removes every row of the album table through the DAO.
     */
    public static void deleteAllAlbum() {
        DownloadDBDao.getInstance(sConext).deleteAll(DOWNLOAD_ALBUM_URI);
    }

    /**
     * Removes every row of the video table through the DAO.
     */
    public static void deleteAllVideo() {
        DownloadDBDao.getInstance(sConext).deleteAll(DOWNLOAD_VIDEO_URI);
    }

    /**
     * True when at least one video row has state 1; a query error or a null cursor gives false.
     */
    public static boolean isHasDownloadRunning() {
        Cursor cursor = null;
        boolean bResult = false;
        try {
            Query query = new Query(sConext.getContentResolver());
            query.setUri(DOWNLOAD_VIDEO_URI);
            String selection = COLUMN_STATE + " == 1";
            query.setSelection(selection);
            cursor = query(query);
            if (cursor == null || cursor.getCount() <= 0) {
                return bResult;
            }
            bResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bResult;
    }

    /**
     * True when any video row has a state other than 4, that is, any unfinished download of any
     * kind.
     */
    public static boolean isHasDownloadingData() {
        Cursor cursor = null;
        boolean bResult = false;
        try {
            Query query = new Query(sConext.getContentResolver());
            query.setUri(DOWNLOAD_VIDEO_URI);
            String selection = COLUMN_STATE + " != 4";
            query.setSelection(selection);
            cursor = query(query);
            if (cursor == null || cursor.getCount() <= 0) {
                return bResult;
            }
            bResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bResult;
    }

    /**
     * Delegates removal of one finished episode of a collection to the DAO.
     */
    public static void deleteDownloadVideoed(String collectionId, String episode) {
        DownloadDBDao.getInstance(sConext).removeDownloadFinshedVideo(collectionId, episode);
    }

    /**
     * True when the video table has any row for this collection id, whatever its state.
     */
    public static boolean isHasDownloadAlbumVideo(String aid) {
        Cursor cursor = null;
        boolean bResult = false;
        try {
            Query query = new Query(sConext.getContentResolver());
            query.setUri(DOWNLOAD_VIDEO_URI);
            String selection = COLUMN_COLLECTIONID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(aid));
            query.setSelection(selection);
            cursor = query(query);
            if (cursor == null || cursor.getCount() <= 0) {
                return bResult;
            }
            bResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bResult;
    }

    /**
     * Reads the album table with setAlbumVideoNum(0), which runQuery turns into
     * "albumVideoNum!='0'", so this is true when any album row has a nonzero video count.
     */
    public static boolean isHasDownloadedData() {
        boolean bResult = false;
        Cursor cursor = null;
        try {
            Query query = new Query(sConext.getContentResolver());
            query.setUri(DOWNLOAD_ALBUM_URI);
            query.setAlbumVideoNum(0);
            cursor = query(query);
            if (cursor == null || cursor.getCount() <= 0) {
                return bResult;
            }
            bResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bResult;
    }

    /**
     * Uses the Query fields instead of a raw selection. runQuery yields e.g. collectionId 'a',
     * episode '3' → "collectionId='a' and episode='3'" against the default video URI.
     */
    public static boolean isHasDownloadInDB(String collectionId, String episode) {
        Cursor cursor = null;
        boolean isHasIn = false;
        try {
            Query query = new Query(sConext.getContentResolver());
            query.setCollectionId(collectionId);
            query.setEpisode(episode);
            cursor = query(query);
            if (cursor == null || cursor.getCount() <= 0) {
                return isHasIn;
            }
            isHasIn = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return isHasIn;
    }


    /**
     * Maps the cursor's current row to a DownloadVideo through the table's mapper; the caller
     * positions the cursor and closes it.
     */
    public static DownloadVideo getDownloadVideo(Cursor cursor) {
        return Query.cursorToDownloadVideo(cursor);
    }

    /**
     * Album counterpart of getDownloadVideo; positioning and closing the cursor are again left to
     * the caller.
     */
    public static DownloadAlbum getDownloadAlbum(Cursor cursor) {
        return Query.cursorToDownloadAlbum(cursor);
    }


    // 下载操作会用到的查询类
    public static class Query {
        /**
         * Filter fields read by runQuery; string fields count as unset when empty, and mState and
         * mAlbumVideoNum count as unset at -1.
         */
        private String mVid;
        private String mClosureVid;
        private String mCollectionId;
        private String mEpisode;
        private int mState = -1;
        private String mSelection;

        /**
         * Default target table when setUri is not called.
         */
        private Uri mUri = DOWNLOAD_VIDEO_URI;

        private ContentResolver mResolver;
        private int mAlbumVideoNum = -1;

        public Query(ContentResolver resolver) {
            mResolver = resolver;
        }

        /**
         * Static mappers that delegate to the contract table classes; they read the cursor's
         * current row and do not move or close it.
         */
        public static DownloadVideo cursorToDownloadVideo(Cursor cursor) {
            return Download.DownloadVideoTable.cursorToDownloadVideo(cursor);
        }

        public static DownloadAlbum cursorToDownloadAlbum(Cursor cursor) {
            return Download.DownloadAlbumTable.cursorToDownloadAlbum(cursor);
        }

        public static PartInfoBean cursorToPartInfo(Cursor cursor) {
            return Download.ThreadInfoTable.cursorToPartInfo(cursor);
        }

        public ContentResolver getContentResolver() {
            return mResolver;
        }

        public void setAlbumVideoNum(int num) {
            mAlbumVideoNum = num;
        }

        /**
         * Returns this for chaining; runQuery renders the value as state='n'.
         */
        public Query setState(int state) {
            this.mState = state;
            return this;
        }

        /**
         * Stores the same vid in both vid fields.
         */
        public void setVid(String vid) {
            this.mVid = vid;
            this.mClosureVid = vid;
        }

        public void setCollectionId(String id) {
            mCollectionId = id;
        }

        public void setEpisode(String episode) {
            this.mEpisode = episode;
        }

        public Query setUri(Uri uri) {
            mUri = uri;
            return this;
        }

        /**
         * Numeric values are wrapped in single quotes, while string values go through
         * sqlEscapeString, which adds its own quotes and escapes embedded ones.
         */
        private String statusClause(String operator, int status) {
            return COLUMN_STATE + operator
                    + "'" + String.valueOf(status) + "'";
        }

        private String vidClause(String operator, String vid) {
            return COLUMN_VID + operator
                    + DatabaseUtils.sqlEscapeString(vid);
        }

        private String collectionIdClause(String operator, String collectionId) {
            return COLUMN_COLLECTIONID + operator
                    + DatabaseUtils.sqlEscapeString(collectionId);
        }

        private String episodeClause(String operator, String episode) {
            return COLUMN_EPISODE + operator
                    + DatabaseUtils.sqlEscapeString(episode);
        }

        private String albumVideoNumClause(String operator, long albumVideoNum) {
            return COLUMN_ALBUM_VIDEO_NUM + operator
                    + "'" + albumVideoNum + "'";
        }

        public void setSelection(String mSelection) {
            this.mSelection = mSelection;
        }

        // 按设置的条件查询下载内容，设置了mSelection时以其为准
        public Cursor runQuery(ContentResolver resolver, String[] projection) {

            String selection = null;
            if (mState != -1) {

                selection = statusClause("=", mState);
                if (!TextUtils.isEmpty(mCollectionId)) {
                    selection += " and ";
                }
            }
            if (!TextUtils.isEmpty(mCollectionId)) {
                selection = collectionIdClause("=", mCollectionId);
                if (mAlbumVideoNum != -1) {
                    selection += " and ";
                }
            }

            if (!TextUtils.isEmpty(mEpisode)) {
                selection += " and " + episodeClause("=", mEpisode);
                if (mAlbumVideoNum != -1) {
                    selection += " and ";
                }

            }

            if (mAlbumVideoNum != -1) {
                selection = albumVideoNumClause("!=", mAlbumVideoNum);
            }

            if (!TextUtils.isEmpty(mSelection)) {
                selection = mSelection;
            }
            try {
                Cursor cursor = resolver.query(mUri,
                        projection,
                        selection,
                        null,
                        null);
                return cursor;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }


    // 启动一个service下载，并且使用aidl方式绑定
    static ExecutorService pool;

    /**
     * Starts the service on the executor, but only when BloomVideoUtils.checkClickEvent() lets the
     * call through, so rapid repeat calls can be dropped. It does not bind.
     */
    public static void startDownloadService() {
        submitPool(new Runnable() {
            @Override
            public void run() {
                if (BloomVideoUtils.checkClickEvent()) {
                    Intent intent = new Intent(sConext, DownloadService.class);
                    sConext.startService(intent);
                }
            }
        });
    }

    /**
     * Binds on the calling thread, and only when no proxy is held; BIND_AUTO_CREATE creates the
     * service if it is not running.
     */
    public static void bindDownloadService() {
        if (sIDownloadService == null) {
            Intent intent = new Intent(sConext,
                    DownloadService.class);
            sConext.bindService(intent, sConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Starts and then binds the service on the executor. The runnable is stored on the shared
     * connection before binding and runs in onServiceConnected only when that call obtains a new
     * proxy; if a proxy already exists nothing is bound and the runnable is not called. The return
     * value is always true.
     */
    public static boolean startDownloadService(final Runnable run) {
        L.v("dl_trace", "startDownloadService", "MainAcitivityNotification startDownloadService run>" + String.valueOf(run));

        submitPool(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(sConext, DownloadService.class);
                sConext.startService(intent);
                LogInfo.log(TAG, "startDownloadService sIDownloadService " + String.valueOf(sIDownloadService));
                if (sIDownloadService == null) {

                    if (run != null) {
                        sConnection.setListener(run);
                    }
                    intent = new Intent(sConext, DownloadService.class);
                    sConext.bindService(intent, sConnection,
                            Context.BIND_AUTO_CREATE);
                }
            }
        });


        return true;
    }

    /**
     * Throttled like startDownloadService(); the target class is kept in mTargetClass and travels
     * as a Serializable extra with the "init_notificaiton" action.
     */
    public static void sendMyDownloadClass(Class<?> target) {
        if (BloomVideoUtils.checkClickEvent()) {
            mTargetClass = target;
            Intent intent = new Intent(sConext, DownloadService.class);
            intent.setAction("init_notificaiton");
            intent.putExtra("class", mTargetClass);
            sConext.startService(intent);
        }

    }

    /**
     * Unbinds only when a proxy is held, and exceptions from unbindService are caught and logged.
     * The proxy field is left as it is; stopDownloadService clears it afterwards.
     */
    public static void unBindServiceConnection() {
        L.e("dl_trace", "startDownloadService", "MainAcitivityNotification unBindServiceConnection");
        try {
            if (sIDownloadService != null) {
                sConext.unbindService(sConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the service to load its download list; calls within the 600 ms window of
     * checkClickEvent are filtered.
     */
    public static void initDownloadingData() {
        if (BloomVideoUtils.checkClickEvent(600)) {
            Intent intent = new Intent("init_download");
            intent.setClass(sConext, DownloadService.class);
            sConext.startService(intent);
        }
    }

    /**
     * Sends a pause intent for one vid; the service decides what to do with it.
     */
    public static void pauseDownload(String vid) {

        tagDownloadCmd("downloadmanager,pauseDownload--vid=" + vid);

        Intent intent = new Intent("pause_download");
        intent.putExtra("vid", vid);
        intent.setClass(sConext, DownloadService.class);
        sConext.startService(intent);
    }

    /**
     * The IllegalStateException catch covers startService being refused, which Android 8+ does
     * when the app is in the background.
     */
    public static void resumeDownload(String vid) {
        tagDownloadCmd("downloadmanager,resumeDownload--vid=" + vid);
        Intent intent = new Intent("resume_download");
        intent.putExtra("vid", vid);
        intent.setClass(sConext, DownloadService.class);
        try {
            sConext.startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through setMaxDownloadNum, so it does nothing when the limit is already 1.
     */
    public static void back2SingleDownload() {
        setMaxDownloadNum(1);
    }

    /**
     * With no proxy, the service is started and bound and the removal runs from the connection
     * listener, which Android calls on the main thread. With a proxy, the call is made on the
     * calling thread. A RemoteException is logged in both paths.
     */
    public static void synRemoveDownload(final String vid) {
        L.v(TAG, "synRemoveDownload", " sIDownloadService : " + sIDownloadService + " vid : " + vid);
        if (sIDownloadService == null) {
            startDownloadService(new Runnable() {
                @Override
                public void run() {
                    L.v(TAG, "synRemoveDownload RUN sIDownloadService " + String.valueOf(sIDownloadService));
                    try {
                        if (sIDownloadService != null) {
                            sIDownloadService.synRemoveDownload(vid);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                sIDownloadService.synRemoveDownload(vid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void startAllDownload() {
        // The gate is a synchronous provider query on the calling thread; with no unfinished rows,
        // only a log line is written and no intent is sent.
        if (getDownloadingVideoNum() > 0) {
            tagDownloadCmd("downloadmanager,startAllDownload");



            Intent intent = new Intent("startAll_Download");
            intent.setClass(sConext, DownloadService.class);
            try {
                sConext.startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            tagDownloadCmd("downloadmanager,startAllDownload,no unfinishvideo,quit");
        }
    }

    public static void recoverAllDownload() {
        // Same gate and intent pattern as startAllDownload, with the "recoverAll_Download" action.
        if (getDownloadingVideoNum() > 0) {
            tagDownloadCmd("downloadmanager,recoverAllDownload");

            Intent intent = new Intent("recoverAll_Download");
            intent.setClass(sConext, DownloadService.class);
            try {
                sConext.startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            tagDownloadCmd("downloadmanager,recoverAllDownload,no unfinishvideo,quit");
        }
    }

    public static void pauseAllDownload() {
        // Sends the pause-all intent without a gate; the IllegalStateException from a refused
        // background start is logged.
        tagDownloadCmd("downloadmanager,pauseAllDownload");

        Intent intent = new Intent("pauseAll_download");
        intent.setClass(sConext, DownloadService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sConext.startService(intent);
            } else {
                sConext.startService(intent);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void specialPauseAllDownload() {
        if (BloomVideoUtils.checkClickEvent(600)) {//如果点击事件小于600毫秒即被过滤
            L.v(TAG, "pauseAllDownload start ");
            Intent intent = new Intent("pauseAll_download");
            intent.setClass(sConext, DownloadService.class);
            // Same action as pauseAllDownload, but the extra tells the service that the user did
            // not request this pause.
            intent.putExtra("is_user_pause_arg", false);
            sConext.startService(intent);
        }
    }

    //
    // 下载模块接口
    //

    /**
     * 添加下载
     */
    public static void addDownload(Activity activity, AlbumInfo albumInfo, VideoBean video, boolean isShow, boolean isFullScreeen, int showType, boolean isFromPlayer) {
        // Delegates with no success callback and index -1.
        addDownload(activity, albumInfo, video, isShow, isFullScreeen, showType, isFromPlayer, null, -1);
    }

    /**
     * 添加下载
     */
    public static void addDownload(Activity activity, AlbumInfo albumInfo, VideoBean video, boolean isShow, boolean isFullScreeen, int showType, boolean isFromPlayer, boolean isNotWifiAlert) {
        // Delegates with the same defaults as the overload above: no success callback, index -1.
        addDownload(activity, albumInfo, video, isShow, isFullScreeen, showType, isFromPlayer, null, -1);
    }

    private static void addDownloadReport(AddDownloadHandler.AddDownloadBean sAddDownloadBean, int position) {
        if (null == sAddDownloadBean.mDownloadVideo) {
        }
    }

    public static void addDownload(final Activity activity, final AlbumInfo albumInfo, final VideoBean video, final boolean isShow,
                                   final boolean isFullScreeen,final int showType,final boolean isFromPlayer,
                                   final Runnable onAddSuccessRun, final int index) {
        // Without the privacy agreement, only a toast is shown and nothing is added.
        boolean isAgreePrivacy = BloomPreferenceHelper.getConfigUserprivacyAgree(activity);
        if (!isAgreePrivacy) {
            UIsUtils.showToast(R.string.dialog_message_pricy_reject);
            return;
        }
        //没有所需权限时先申请权限并return
        if (!EasyPermissions.hasPermissions(BloomBaseApplication.getInstance(), EasyPermissions.PERMS)) {
            XXPermissions.with(activity)
                    .permission("android.permission.ACCESS_COARSE_LOCATION")
                    .permission("android.permission.ACCESS_FINE_LOCATION")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                        }
                    });
            // Returns right after the request; the permission callback does nothing, so the add is
            // not retried and the user has to trigger it again.
            return;
        }

        // The completion runnable reads the static AddDownloadHandler.sAddDownloadBean rather than
        // any argument, so its toast choice and the video it stores both come from that shared
        // bean.
        AddDownloadHandler.startDownload(activity, albumInfo, video, isShow, isFullScreeen, showType, isFromPlayer, new Runnable() {
            @Override
            public void run() {
                L.v(TAG, "addDownload OK <<<<<<<");
                boolean isNetALert = NetworkUtils.isMobileNetwork();

                AddDownloadHandler.AddDownloadBean sAddDownloadBean = AddDownloadHandler.sAddDownloadBean;
                // The mobile-network toast is shown only when on a mobile network and the bean
                // asks for a toast; otherwise the tip text for id "20001" is shown, with
                // R.string.toast_add_download_ok as the fallback.
                if (isNetALert && sAddDownloadBean.mIsShowToast) {
                    UIsUtils.showToast(R.string.dialog_message_download_mobilenet);
                } else {
                    UIsUtils.showToast(TipUtils.getTipMessage("20001", R.string.toast_add_download_ok));
                }

                DownloadVideo downloadVideo = sAddDownloadBean.mDownloadVideo;
                try {
                    // Reporting failures are caught so they cannot stop the path from being set
                    // and the add intent from being sent.
                    addDownloadReport(sAddDownloadBean, index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setDownloadPath(downloadVideo, onAddSuccessRun);
            }
        });
    }

    /**
     * Makes sure the download folder exists and is readable and writable, sets it as the video's
     * filePath, sends the add intent and then runs onAddSuccessRun on the same thread. A failed
     * mkdirs is only logged; the check below then throws StoreErrorException, which is printed and
     * reported in the catch, so neither the intent nor the callback happens.
     */
    public static void setDownloadPath(DownloadVideo downloadVideo, Runnable onAddSuccessRun) {
        try {
            String downloadPath = StoreManager.getDownloadPath();
            File downloadTempFile = new File(downloadPath);
            if (!downloadTempFile.exists()) {
                boolean isMkDirs = downloadTempFile.mkdirs();
                LogInfo.log(TAG, " addDownload isMkDirs : " + isMkDirs);
                if (!isMkDirs) {
                    DownloadUtil.saveException(" Add download taks download path mkdirs failed " + downloadPath);
                }
            }

            LogInfo.log(TAG, " ADDDownload downloaPath :  " + downloadPath);
            LogInfo.log(TAG, " file.exists() " + downloadTempFile.exists() + " file.canRead() : " + downloadTempFile.canRead() + " file.canWrite() : " + downloadTempFile.canWrite());

            // Writes the folder's state to the saved exception log on every add, successful or
            // not.
            DownloadUtil.saveException(" Add download DownloadManager downloaPath : " + downloadPath + " exists : " + downloadTempFile.exists() + " canRead : " + downloadTempFile.canRead() + " canWrite : " + downloadTempFile.canWrite());
            // An empty path also fails here, so a video is never sent without a usable folder.
            if (TextUtils.isEmpty(downloadPath) || !downloadTempFile.exists() || !downloadTempFile.canRead() || !downloadTempFile.canWrite()) {
                throw new StoreErrorException(downloadVideo, "addDownload downloaPath not exists or not read, write");
            }

            downloadVideo.filePath = downloadPath;
            L.v(TAG, "addDownload filePath ", downloadVideo.filePath);

            addDownload(downloadVideo);
            if (onAddSuccessRun != null) {
                onAddSuccessRun.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof StoreErrorException) {
                StoreErrorException storeException = (StoreErrorException) e;
                storeException.printException();
                storeException.reportFailed();
            }
        }
    }

    /**
     * Hands the whole DownloadVideo to the service as an intent extra; all further work happens in
     * the service.
     */
    private static void addDownload(DownloadVideo downloadVideo) {
        Intent intent = new Intent("add_download");
        intent.putExtra("downloadVideo", downloadVideo);
        intent.setClass(sConext, DownloadService.class);
        sConext.startService(intent);
    }

    /**
     * Runs the query with a null projection, so the cursor has all columns, and the caller must
     * close it.
     */
    public static Cursor query(Query query) {
        return query.runQuery(query.getContentResolver(), null);
    }

    /**
     * Sends an intent for the service to remove one download by vid.
     */
    public static void removeDownloadVideo(String vid) {
        Intent intent = new Intent("remove_download");
        intent.putExtra("vid", vid);
        intent.setClass(sConext, DownloadService.class);
        sConext.startService(intent);
    }

    /**
     * Sends an intent for the service to reset one download by vid.
     */
    public static void resetDownloadVideo(String vid) {
        Intent intent = new Intent("reset_download");
        intent.putExtra("vid", vid);
        intent.setClass(sConext, DownloadService.class);
        sConext.startService(intent);

    }

    /**
     * A null or empty list sends nothing; otherwise the whole list goes to the service in one
     * "remove_album" intent as a Serializable extra.
     */
    public static void removeDownloadAlbum(final ArrayList<String> aid, int pageId) {
        if (aid != null && aid.size() > 0) {
            Intent intent = new Intent("remove_album");
            intent.putExtra("aid", aid);
            intent.setClass(sConext, DownloadService.class);
            sConext.startService(intent);
        }
    }


    /**
     * Builds a playback bean for one finished episode, or returns null when there is none. The
     * episode is overwritten with the parsed argument before conversion. Rows with isNew 0 locate
     * the file by the bean's collectionId and ord, others by the aid and episode arguments;
     * filePath is set only when that file exists, otherwise the converted value stays.
     */
    public static DownloadDBListBean.DownloadDBBean getLocalVideoBeanEpisode(String aid, String episode) {
        File file;
        DownloadVideo downloadVideo = DownloadManager.getDownloadFinishVideoEpisode(aid, episode);
        DownloadDBListBean.DownloadDBBean bean = null;
        if (downloadVideo != null) {
            downloadVideo.episode = BaseTypeUtils.stoi(episode);
            bean = downloadVideo.convertToDownloadDbBean();
        }

        if (bean == null) {
            return null;
        }

        if (bean.isNew == 0) {
            file = DownloadUtils.getDownloadFile(bean.collectionId, bean.ord);
        } else {
            file = DownloadUtils.getDownloadFile(aid, episode);
        }
        if (file != null && file.exists()) {
            bean.filePath = file.getAbsolutePath();
        }
        return bean;
    }

    /**
     * Writes the line to logcat and to the saved download log, both under ANDROID_DOWNLOAD.
     */
    public static void tagDownloadCmd(String log) {
        LogInfo.log(ANDROID_DOWNLOAD, log);
        DownloadUtil.saveLog(ANDROID_DOWNLOAD, log);
    }

    /**
     * The given tag applies only to logcat; the saved copy still goes under ANDROID_DOWNLOAD.
     */
    public static void tagDownloadCmd(String tag, String log) {
        LogInfo.log(tag, log);
        DownloadUtil.saveLog(ANDROID_DOWNLOAD, log);
    }

    /**
     * 更新私有化请求参数
     *
     * @param downloadVideo
     * @param listener
     */
    public static void updateRequestDownloadUrlParms(final DownloadVideo downloadVideo, final UpdateDownloadParmasInterface listener) {
        // Fetches the episode list of the video's collection and, for the row matching its episode
        // number, copies closureVid, the play URL, the parser type and the definition into the
        // same object. Example: episode 5 → getCurrentVideoIndex(result, "5").
        ClosureApi.requestStealEpisodeVideolist(downloadVideo.collectionId, new SimpleResponse<VideoListBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<VideoListBean> request,
                                          VideoListBean result, DataHull hull,
                                          VolleyResponse.NetworkResponseState state) {
                super.onNetworkResponse(request, result, hull, state);//返回支持私有化参数的数据列表
                if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                    int episodeNumber = downloadVideo.episode;
                    // This early return skips the listener, so for episode 0 or below, or a null
                    // list, the caller is never called back; a failed request still reaches the
                    // listener with the video unchanged.
                    if (episodeNumber <= 0 || result == null) {
                        return;
                    }
                    int ind = result.getCurrentVideoIndex(result, "" + episodeNumber);
                    // An index below 0 means the episode is not in the list, so nothing is taken
                    // from it.
                    VideoBean video = ind < 0 ? null : BaseTypeUtils.getElementFromList(result, ind);
                    if (video != null) {
                        downloadVideo.closureVid = video.closureVid;
                        downloadVideo.paramUrl = video.playurl;
                        downloadVideo.parserType = video.parserType;
                        downloadVideo.videoDefinition = video.source;//返回清晰度
                    }
                }
                if (listener != null) {
                    listener.getDownloadVideo(downloadVideo);
                }
            }
        });
    }


    /**
     * Shared connection callbacks that own the proxy assignment; mRun holds the work queued by
     * startDownloadService(Runnable).
     */
    public static class DownloadServiceConnection implements ServiceConnection {
        Runnable mRun;
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            L.e("dl_trace", "onServiceConnected", "MainAcitivityNotification onServiceConnected success ");
            // The proxy is assigned and mRun runs only when no proxy is held, so a second connect
            // callback does not run the listener again.
            if (sIDownloadService == null) {
                sIDownloadService = IDownloadService.Stub.asInterface(iBinder);

                if (mRun != null) {
                    mRun.run();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            L.e("dl_trace", "onServiceDisconnected", "MainAcitivityNotification onServiceDisconnected !!!!");
            // Called when the service process dies or is killed; clearing the proxy makes the next
            // synRemoveDownload or bind go through the connect path again.
            sIDownloadService = null;
        }

        /**
         * Replaces any earlier listener, so of several calls made before a connection only the
         * last one runs.
         */
        public void setListener(Runnable run) {
            mRun = run;
        }
    }

}

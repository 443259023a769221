/*
 * Downloads queued videos in a started service and saves each state change through DownloadDBDao.
 * Commands arrive as onStartCommand actions or through the binder, and most end in
 * startPendingDownload. That method drops stopped entries from mRunning, then starts waiting
 * entries in mVideos order until mMaxNum are running. Results come back through the public
 * retryDownload and updateDownloading and through a null onPostExecute, and changes to mVideos,
 * mRunning and mAutoPaused are routed to the main thread through runOnMain or mHandler. A progress
 * broadcast refreshes a single ongoing notification that shows one running download.
 */
package com.quavolin.android.download.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.db.DownloadDBDao;
import com.quavolin.android.download.manager.VideoFileManager;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.android.download.util.L;
import com.quavolin.android.download.util.M3U8utils;
import com.quavolin.core.db.PreferencesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Runs the downloads. DownloadManager sends it commands as intent actions; it keeps the unfinished
 * downloads in the order they were added and runs a FileDownloader for each, at most
 * PreferencesManager.getMaxDownloadNum() at a time. A finished, failed or paused download frees
 * its slot for the next waiting one. Its state is only touched on the main thread.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    public static final String ACTION_PROGRESS = "com.quavolin.android.download.serviceblue.notification";
    private static final String CHANNEL_ID = "com.xiaoxiaoVideo.app.android.download";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Static handle set in onCreate and cleared in onDestroy, so it is null whenever the service
     * is not alive.
     */
    public static DownloadService _service;

    /**
     * Bound to the main looper, so posts from binder or worker threads run on the thread that
     * reads the maps.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Unfinished downloads by DownloadUtil.getDownloadMapKey, in the order they were added. */
    private final LinkedHashMap<String, DownloadVideo> mVideos = new LinkedHashMap<>();
    /**
     * Keys of downloads that hold a slot. An entry can stay after its task stops, until
     * startPendingDownload drops those whose video has left state 1.
     */
    private final HashMap<String, FileDownloader> mRunning = new HashMap<>();
    /** Paused by the app, not the user (mobile network, low space): recoverAll resumes these. */
    private final Set<String> mAutoPaused = new HashSet<>();
    private DownloadDBDao mDao;
    /**
     * Never below 1, both at creation and after set_download_num changes it.
     */
    private int mMaxNum;
    /**
     * Makes loadDownloads run once per service instance, whether onBind or onStartCommand comes
     * first.
     */
    private boolean mLoaded;
    /**
     * Set by init_notificaiton; while it is null, tapping the notification opens the app's launch
     * intent.
     */
    private Class<?> mTargetClass;

    private final IDownloadService.Stub mBinder = new IDownloadService.Stub() {
        @Override
        public void synRemoveDownload(final String vid) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    removeDownload(vid);
                }
            });
        }
    };

    private final BroadcastReceiver mProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every progress broadcast just rebuilds the notification from current state; the
            // intent's extras are not read.
            updateNotification();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        _service = this;
        mDao = DownloadDBDao.getInstance(this);
        // Clamped to at least 1, so a zero or negative setting still lets one download run.
        mMaxNum = Math.max(1, PreferencesManager.getInstance().getMaxDownloadNum());
        IntentFilter filter = new IntentFilter(ACTION_PROGRESS);
        // From Android 13 a runtime receiver must state whether it is exported; this one is not,
        // so only the app itself can deliver the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mProgressReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mProgressReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also triggers the one-time load, so binder commands find the list filled.
        loadDownloads();
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Loaded before any action, so the command sees downloads saved by an earlier process.
        loadDownloads();
        // A sticky restart brings a null intent; it falls through to the last branch and just
        // restarts pending work.
        String action = intent == null ? null : intent.getAction();
        String vid = intent == null ? null : intent.getStringExtra("vid");
        L.v(TAG, "onStartCommand", action + " " + vid);
        if ("add_download".equals(action)) {
            addDownload((DownloadVideo) intent.getParcelableExtra("downloadVideo"));
        } else if ("pause_download".equals(action)) {
            // A pause frees a slot, so the next waiting download starts right away.
            pause(vid, true);
            startPendingDownload();
        } else if ("resume_download".equals(action)) {
            resume(vid);
        } else if ("pauseAll_download".equals(action)) {
            // With is_user_pause_arg false the downloads are marked as app-paused for recoverAll.
            // No startPendingDownload follows, and waiting entries are paused too, so nothing
            // starts afterwards.
            boolean user = intent.getBooleanExtra("is_user_pause_arg", true);
            for (String key : new ArrayList<>(mVideos.keySet())) {
                pause(key, user);
            }
        } else if ("startAll_Download".equals(action) || "recoverAll_Download".equals(action)) {
            boolean recover = "recoverAll_Download".equals(action);
            for (Map.Entry<String, DownloadVideo> e : mVideos.entrySet()) {
                DownloadVideo v = e.getValue();
                // startAll requeues every entry that is neither waiting nor running. recoverAll
                // requeues only those in mAutoPaused or in an error state, so a download the user
                // paused stays paused.
                if (v.state != 1 && v.state != 0 && (!recover || mAutoPaused.contains(e.getKey()) || v.isErrorState())) {
                    setState(v, 0);
                }
            }
            // Every auto-paused entry has just been requeued, or was already waiting or running,
            // so the set is emptied.
            mAutoPaused.clear();
            startPendingDownload();
        } else if ("remove_download".equals(action)) {
            removeDownload(vid);
        } else if ("reset_download".equals(action)) {
            resetDownload(vid);
        } else if ("remove_album".equals(action)) {
            // aid holds collection ids. Every stored video of each collection is removed, finished
            // ones too, because removeDownload falls back to the database when a key is not in
            // mVideos.
            ArrayList<String> albums = intent.getStringArrayListExtra("aid");
            if (albums != null) {
                for (String collectionId : albums) {
                    for (DownloadVideo v : mDao.getDownloadVideoByCollectionId(collectionId)) {
                        removeDownload(key(v));
                    }
                }
            }
        } else if ("set_download_num".equals(action)) {
            mMaxNum = Math.max(1, intent.getIntExtra("download_num", mMaxNum));
            // Lowering the limit cancels the extra running downloads first; raising it lets
            // startPendingDownload fill the new slots.
            limitRunning();
            startPendingDownload();
        } else if ("init_notificaiton".equals(action)) {
            // Only stored here; it is used the next time the notification is built.
            mTargetClass = (Class<?>) intent.getSerializableExtra("class");
        } else {
            startPendingDownload();
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Running downloads are saved as waiting, so they start again with the service.
        for (String key : new ArrayList<>(mRunning.keySet())) {
            mRunning.remove(key).doCancelled(true);
            setState(mVideos.get(key), 0);
        }
        unregisterReceiver(mProgressReceiver);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        _service = null;
        super.onDestroy();
    }

    private static String key(DownloadVideo v) {
        // e.g. collectionId "12" and episode 3 give "12_3".
        return DownloadUtil.getDownloadMapKey(v.collectionId, v.episode + "");
    }

    private void runOnMain(Runnable run) {
        // Runs inline when already on the main thread, so main-thread callers keep their order;
        // calls from other threads are queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mHandler.post(run);
        }
    }

    private void setState(DownloadVideo v, int state) {
        // Null is ignored, so callers may pass a map lookup for a key that was already removed.
        if (v != null) {
            v.state = state;
            mDao.updateDownloadVideoByEpisode(v);
        }
    }

    /** Reads the unfinished downloads once; one that was running when the app died waits again. */
    private void loadDownloads() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        // Only unfinished downloads are read, in the DAO's sort order, which becomes the start
        // order.
        for (DownloadVideo v : mDao.getSortedAllDownloadVideoing()) {
            // A state 1 row left by a killed process has no task behind it; startPendingDownload
            // only starts state 0, so without this reset it would never run again.
            if (v.state == 1) {
                setState(v, 0);
            }
            mVideos.put(key(v), v);
        }
    }

    private void addDownload(DownloadVideo v) {
        // A key already present is ignored, so adding the same episode twice keeps the first entry
        // and its progress.
        if (v == null || mVideos.containsKey(key(v))) {
            return;
        }
        // Set to waiting before the insert, so the row and the map agree.
        v.state = 0;
        mDao.insertDownloadVideo(v);
        mVideos.put(key(v), v);
        startPendingDownload();
    }

    private void pause(String key, boolean user) {
        DownloadVideo v = mVideos.get(key);
        // Entries in state 4 are left untouched by both pause and resume.
        if (v == null || v.state == 4) {
            return;
        }
        FileDownloader downloader = mRunning.remove(key);
        // An app pause marks only downloads that were running or waiting, so an entry the user had
        // already paused is not resumed by recoverAll; a user pause clears the mark.
        if (!user && (downloader != null || v.state == 0)) {
            mAutoPaused.add(key);
        } else if (user) {
            mAutoPaused.remove(key);
        }
        if (downloader != null) {
            // A running task is only cancelled, with no state change here; a waiting entry is set
            // to 3 directly.
            downloader.doCancelled(false);
        } else if (v.state == 0) {
            setState(v, 3);
        }
    }

    private void resume(String key) {
        DownloadVideo v = mVideos.get(key);
        // Ignored while the download holds a slot, so resuming a running download does not start a
        // second task.
        if (v != null && !mRunning.containsKey(key) && v.state != 4) {
            setState(v, 0);
            startPendingDownload();
        }
    }

    /** Moves running downloads beyond the limit back to waiting. */
    private void limitRunning() {
        // Collected in mVideos order, so the earliest added running downloads keep their slots;
        // e.g. a limit of 2 with three running cancels the one added last.
        ArrayList<String> running = new ArrayList<>();
        for (String key : mVideos.keySet()) {
            if (mRunning.containsKey(key)) {
                running.add(key);
            }
        }
        for (int i = mMaxNum; i < running.size(); i++) {
            mRunning.remove(running.get(i)).doCancelled(true);
            // Saved as waiting, so it runs again once a slot frees up.
            setState(mVideos.get(running.get(i)), 0);
        }
    }

    /** Deletes the downloaded file or folder and the m3u8/concat work folder of a download. */
    private void deleteFiles(DownloadVideo v) {
        // fileFullPath is used when set; otherwise the name is rebuilt from filePath with the
        // naming that isNew selects.
        File file = v.fileFullPath != null ? new File(v.fileFullPath)
                : VideoFileManager.getVideoFileFile(v.filePath, v.isNew, v.episode + "", v.collectionId, v.ord);
        M3U8utils.clearDir(file);
        // The cache path is the package name followed directly by videocachetemp, with one
        // subfolder per download key.
        M3U8utils.clearDir(new File(Environment.getExternalStorageDirectory().getPath() + File.separator + getPackageName()
                + "videocachetemp", key(v)));
    }

    private void removeDownload(String key) {
        if (key == null) {
            return;
        }
        FileDownloader downloader = mRunning.remove(key);
        if (downloader != null) {
            downloader.doCancelled(true);
        }
        DownloadVideo v = mVideos.remove(key);
        if (v == null) {
            // A finished download is no longer in mVideos, so the whole stored list is searched;
            // if several rows match, the last one wins.
            for (DownloadVideo stored : mDao.getAllDownloadVideo()) {
                if (key.equals(key(stored))) {
                    v = stored;
                }
            }
        }
        mAutoPaused.remove(key);
        if (v != null) {
            deleteFiles(v);
            mDao.removeDownloadVideo(v);
            // The removal changes the finished list, so the backup file is rewritten in the
            // background.
            DownloadUtil.asyUpdateFileData();
        }
        // Also runs when nothing was found, so the cancelled slot still goes to the next waiting
        // download.
        startPendingDownload();
    }

    /** Starts a download again from nothing, for example when its address now has another format. */
    private void resetDownload(String key) {
        FileDownloader downloader = key == null ? null : mRunning.remove(key);
        if (downloader != null) {
            downloader.doCancelled(true);
        }
        DownloadVideo v = key == null ? null : mVideos.get(key);
        if (v == null) {
            return;
        }
        deleteFiles(v);
        // Part records are cleared along with the files, so the next run does not continue from
        // offsets into deleted data.
        mDao.removeAllPartInfo(v);
        v.mParts = null;
        v.downloaded = 0;
        v.totalsize = 0;
        v.totalTs = 0;
        v.downloadedTs = 0;
        // Sizes, counters and the address are all cleared, so no progress from the old download
        // survives.
        v.downloadUrl = null;
        setState(v, 0);
        startPendingDownload();
    }

    /** Frees the slots of stopped downloads and starts waiting ones up to the limit. */
    public void startPendingDownload() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Slots whose video was removed or has left state 1 are freed first, so the limit
                // counts only downloads still running.
                Iterator<Map.Entry<String, FileDownloader>> it = mRunning.entrySet().iterator();
                while (it.hasNext()) {
                    DownloadVideo v = mVideos.get(it.next().getKey());
                    if (v == null || v.state != 1) {
                        it.remove();
                    }
                }
                // Waiting entries start in insertion order until the limit is reached; e.g. a
                // limit of 3 with one running starts the first two waiting.
                for (DownloadVideo v : mVideos.values()) {
                    if (mRunning.size() >= mMaxNum) {
                        break;
                    }
                    if (v.state == 0 && !mRunning.containsKey(key(v))) {
                        start(v);
                    }
                }
                // The notification is refreshed after every rescheduling pass.
                updateNotification();
            }
        });
    }

    private void start(final DownloadVideo v) {
        final String key = key(v);
        // Marked running and saved before the task exists, so the next pass already counts it.
        setState(v, 1);
        FileDownloader downloader = new FileDownloader(v, this, this) {
            @Override
            protected void onPostExecute(DownloadVideo result) {
                // A null result ends the download before it started (no storage, network or
                // address); its state is saved and its slot freed.
                if (result == null && mRunning.get(key) == this) {
                    // Reached only while this task is still the one in mRunning, so a task
                    // replaced by retryDownload or by a new start cannot touch the newer run. Only
                    // a still-running state becomes 5; a state changed in the meantime, for
                    // example by a pause, is kept.
                    if (v.state == 1) {
                        v.state = 5;
                    }
                    mDao.updateDownloadVideoByEpisode(v);
                    startPendingDownload();
                }
            }
        };
        mRunning.put(key, downloader);
        // Runs on the shared thread pool instead of AsyncTask's serial executor, so several
        // downloads proceed in parallel.
        downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Starts a download again after a segment error; the segments already saved are kept. */
    public void retryDownload(final DownloadVideo video) {
        // Runs after 2 s, and only if this same object is still listed and still in state 1, so a
        // pause, removal or reset during the wait cancels the retry.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String key = key(video);
                if (mVideos.get(key) == video && video.state == 1) {
                    // The old slot is dropped, so start can register the new task under the same
                    // key.
                    mRunning.remove(key);
                    start(video);
                }
            }
        }, 2000);
    }

    /** A download finished: it leaves the list, its album is recounted, the next one starts. */
    public void updateDownloading(final DownloadVideo video) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                String key = key(video);
                // Removed from both maps, because they hold only unfinished downloads; the video's
                // state is saved as the caller left it.
                mRunning.remove(key);
                mVideos.remove(key);
                mDao.updateDownloadVideoByEpisode(video);
                // The album's counts are recomputed now that one more episode has finished.
                mDao.updateAlbumByCollectionId(video.collectionId);
                startPendingDownload();
            }
        });
    }

    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        DownloadVideo current = null;
        // Keeps the last key the HashMap yields, so with several running downloads the one shown
        // does not follow the order they were added.
        for (String key : mRunning.keySet()) {
            current = mVideos.get(key);
        }
        if (current == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists has no effect, so it is done on every update.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Without a target class, the app's launch intent is used; when that is null too, the
        // notification has no tap action.
        Intent intent = mTargetClass != null ? new Intent(this, mTargetClass) : getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Percent done by bytes; e.g. 30 MB of 120 MB gives 25. The multiplication comes first so
        // that the integer division does not round small ratios to 0.
        int progress = current.totalsize > 0 ? (int) (current.downloaded * 100 / current.totalsize) : 0;
        // The text shows running over unfinished downloads, e.g. 2/5; the bar is indeterminate
        // while the total size is unknown.
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(current.name)
                .setContentText(mRunning.size() + "/" + mVideos.size())
                .setProgress(100, progress, current.totalsize <= 0)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}

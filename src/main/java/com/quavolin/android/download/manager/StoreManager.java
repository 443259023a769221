/*
 * Picks the storage root for downloads, remembers that choice in shared preferences and reports
 * the free space of each store. Store roots come from the app's external files folder and from
 * sIStorePath. getDownloadPath prefers a saved folder, then the phone, then the SD card, while
 * isCurrentPhoneStore and getCurrentStoreLocation read the phone flag that setDownloadPath writes
 * together with the folder. The SD card path saved by saveSdCardStorePath lets isSdCardPull tell
 * whether that card has gone. A lazily created FileDataStoreWorker writes a JSON backup of
 * finished downloads, and does nothing until the user has agreed to the privacy terms.
 */
package com.quavolin.android.download.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.db.DownloadDBDao;
import com.quavolin.android.download.util.L;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BloomPreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Where downloads are stored. There are two stores: the phone (the app's external files folder)
 * and an SD card (found by VolumePath). Downloads go to the "download" folder of the chosen store;
 * the choice is kept in the "push" preferences under "download_location", which
 * PreferencesManager.getDownloadLocation() reads too. Locations: 0 none, 1 phone, 2 SD card.
 */
public class StoreManager {
    private static final String TAG = "StoreManager";
    private static final String PREF_NAME = "push";
    private static final String KEY_LOCATION = "download_location";
    private static final String KEY_IS_PHONE = "download_location_phone";
    private static final String KEY_SDCARD = "download_sdcard_path";
    private static final String DOWNLOAD_DIR = "download";

    /**
     * The SD card root comes from this object, which getsIStorePath exposes; nothing shown assigns
     * the field again.
     */
    private static IStorePath sIStorePath = new VolumePath();
    /**
     * Created on the first call to getFileDataStoreWorker, under that method's class lock.
     */
    private static FileDataStoreWorker sFileDataStoreWorker;

    public interface IStorePath {
        String getPhoneStorePath();

        String getSdCardPath();
    }

    /** A store's root folder and the bytes free there. */
    public static class StoreDeviceInfo {
        public String mPath;
        public long mAvailable;

        public StoreDeviceInfo(String path) {
            mPath = path;
            // Free space is measured once, at construction, and is not refreshed later.
            mAvailable = getAvailableSpace(path);
        }

        /**
         * Walks up to the nearest existing ancestor, so a download folder not yet created still
         * reports its volume's space; e.g. a missing /sdcard/x/download falls back to /sdcard/x,
         * then /sdcard. An empty path gives 0, and so does a relative path whose ancestors never
         * exist, once getParentFile returns null.
         */
        public static long getAvailableSpace(String path) {
            if (TextUtils.isEmpty(path)) {
                return 0;
            }
            File file = new File(path);
            while (file != null && !file.exists()) {
                file = file.getParentFile();
            }
            return file == null ? 0 : file.getUsableSpace();
        }
    }

    /**
     * Preferences and folders are all resolved through the application instance, so these static
     * methods need it to be created first.
     */
    private static Context context() {
        return BloomBaseApplication.getInstance();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static IStorePath getsIStorePath() {
        return sIStorePath;
    }

    public static StoreDeviceInfo getPhoneStoreDeviceInfo() {
        // getExternalFilesDir returns null when shared storage is unavailable, which is how a
        // missing phone store shows up here.
        File dir = context().getExternalFilesDir(null);
        return dir == null ? null : new StoreDeviceInfo(dir.getAbsolutePath());
    }

    public static StoreDeviceInfo getSdCardStoreDeviceInfo() {
        String path = sIStorePath.getSdCardPath();
        return TextUtils.isEmpty(path) ? null : new StoreDeviceInfo(path);
    }

    public static boolean isHasPhoneStore() {
        return getPhoneStoreDeviceInfo() != null;
    }

    public static boolean isHasSdCardStore() {
        return getSdCardStoreDeviceInfo() != null;
    }

    /** Without a stored choice the phone is current when it exists. */
    public static boolean isCurrentPhoneStore() {
        // KEY_LOCATION is only written by setDownloadPath, always together with KEY_IS_PHONE, so
        // the saved flag is read only once a folder has been saved.
        if (TextUtils.isEmpty(prefs().getString(KEY_LOCATION, ""))) {
            return isHasPhoneStore();
        }
        return prefs().getBoolean(KEY_IS_PHONE, true);
    }

    /** The store the downloads currently go to. */
    public static StoreDeviceInfo getDefaultDownloadDeviceInfo() {
        return isCurrentPhoneStore() ? getPhoneStoreDeviceInfo() : getSdCardStoreDeviceInfo();
    }

    /** The download folder of the chosen store; "" when there is no store at all. */
    public static String getDownloadPath() {
        // A saved folder wins and is returned without a mount check; e.g. after
        // setDownloadPath("/storage/X", false) this yields /storage/X/download even while the card
        // is out.
        String path = prefs().getString(KEY_LOCATION, "");
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        // Same fallback order as isCurrentPhoneStore: phone first, SD card only without a phone
        // store. Nothing is saved, so the choice is made again on every call.
        StoreDeviceInfo info = getPhoneStoreDeviceInfo();
        if (info == null) {
            info = getSdCardStoreDeviceInfo();
        }
        return info == null ? "" : new File(info.mPath, DOWNLOAD_DIR).getAbsolutePath();
    }

    /** Chooses a store by its root folder; downloads added from now on go to its download folder. */
    public static void setDownloadPath(String storePath, boolean isPhone) {
        // The result of mkdirs is not checked; the folder is saved whether or not it now exists,
        // and an existing folder is fine.
        File dir = new File(storePath, DOWNLOAD_DIR);
        dir.mkdirs();
        L.v(TAG, "setDownloadPath", dir + " isPhone " + isPhone);
        // apply writes to disk later, but the in-memory preferences change at once, so the next
        // getDownloadPath already returns this folder.
        prefs().edit().putString(KEY_LOCATION, dir.getAbsolutePath()).putBoolean(KEY_IS_PHONE, isPhone).apply();
    }

    public static int getCurrentStoreLocation() {
        // Gives 0 only when no folder is saved and neither store exists; otherwise the saved phone
        // flag, or the phone store's existence, picks 1 or 2.
        if (TextUtils.isEmpty(getDownloadPath())) {
            return 0;
        }
        return isCurrentPhoneStore() ? 1 : 2;
    }

    public static boolean isStoreMounted() {
        return getDefaultDownloadDeviceInfo() != null;
    }

    public static void saveSdCardStorePath(String path) {
        prefs().edit().putString(KEY_SDCARD, path).apply();
    }

    public static boolean isSdCardMount(String path) {
        // An empty or null path gives false without touching the file system; otherwise the path
        // must both exist and be writable.
        return !TextUtils.isEmpty(path) && new File(path).exists() && new File(path).canWrite();
    }

    /** True when the SD card last seen is no longer there. */
    public static boolean isSdCardPull() {
        // Without a saved card path, the card counts as pulled when sIStorePath reports none; with
        // one, it counts as pulled when that exact path is gone or not writable.
        String path = prefs().getString(KEY_SDCARD, "");
        return TextUtils.isEmpty(path) ? !isHasSdCardStore() : !isSdCardMount(path);
    }

    public static synchronized FileDataStoreWorker getFileDataStoreWorker() {
        // Synchronized on the class, so concurrent first calls from background threads create only
        // one worker, whose own lock then keeps backups from overlapping.
        if (sFileDataStoreWorker == null) {
            sFileDataStoreWorker = new FileDataStoreWorker();
        }
        return sFileDataStoreWorker;
    }

    /**
     * Keeps a backup list of the finished downloads in dq/backup/download.backup on the shared
     * storage, the file CompatDataManager restores from after a reinstall.
     */
    public static class FileDataStoreWorker {

        public synchronized void updateDownloadFileData() {
            // Without consent nothing is written, and any earlier backup file is left as it was.
            if (!BloomPreferenceHelper.getConfigUserprivacyAgree(context())) {
                return;
            }
            // The path is built on each call from the shared storage root, outside the app's own
            // folders.
            File file = new File(Environment.getExternalStorageDirectory() + "/dq/backup/", "download.backup");
            FileWriter writer = null;
            try {
                JSONArray array = new JSONArray();
                // The whole list is rebuilt from the database each time, so the file reflects the
                // current finished set instead of being patched.
                for (DownloadVideo v : DownloadDBDao.getInstance(context()).getAllDownloadVideoed()) {
                    JSONObject o = new JSONObject();
                    o.put("episodeid", v.closureVid);
                    o.put("albumId", v.collectionId);
                    // A video without album data gets an empty title.
                    o.put("albumtitle", v.mDownloadAlbum != null ? v.mDownloadAlbum.albumTitle : "");
                    o.put("icon", v.picUrl);
                    // The same picture fills both icon fields.
                    o.put("episodeicon", v.picUrl);
                    o.put("cid", v.cid);
                    o.put("type", v.type);
                    o.put("ord", v.ord);
                    o.put("episodetitle", v.name);
                    o.put("totalsize", v.totalsize);
                    o.put("finish", v.state);
                    o.put("timestamp", v.timestamp);
                    o.put("length", v.length);
                    // The episode is written as text, while the other numbers keep their JSON
                    // types.
                    o.put("episode", String.valueOf(v.episode));
                    o.put("filePath", v.filePath);
                    o.put("isHd", v.streamType);
                    // Booleans are stored as 1 or 0.
                    o.put("isNew", v.isNew ? 1 : 0);
                    o.put("isWatch", v.isWatch ? 1 : 0);
                    o.put("duration", v.duration);
                    array.put(o);
                }
                // Folders are created only after the JSON is built, so a database or JSON error
                // creates nothing on disk.
                file.getParentFile().mkdirs();
                // Opened in overwrite mode, so each successful run replaces the previous backup
                // completely.
                writer = new FileWriter(file, false);
                writer.write(array.toString());
            } catch (Exception e) {
                L.e(TAG, "updateDownloadFileData", String.valueOf(e));
            } finally {
                if (writer != null) {
                    // Errors on close are ignored; by then the write has either finished or
                    // already failed.
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
}

/*
 * Resolves two download roots, a phone storage path and an sd card path, by listing the device's
 * storage volumes through reflection on StorageManager and putting each usable volume under key 1
 * (emulated, non-removable) or key 2 (everything else). Both public getters rescan the volumes on
 * every call and fall back to the inherited lookup when their key is missing. On KitKat and later,
 * the sd card getter prefers the app's own files directory on that volume, or else checks that the
 * root accepts a new file.
 */
package com.quavolin.android.download.manager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quavolin.android.download.util.L;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.LogInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class VolumePath extends OldStorePath{
    private static final String TAG = "VolumePath";
    /**
     * From KitKat on, a volume other than the primary external storage directory passes when it
     * exists, is readable and reports non-zero total space; write access is required only of the
     * primary one there, and of every volume on older releases.
     */
    private boolean isCanVolumeAvailable(File file) {
        boolean isAvailable = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!Environment.getExternalStorageDirectory().equals(file)){
                isAvailable = file.exists() && file.canRead() && file.getTotalSpace() != 0;
                LogInfo.log(TAG, " isCanVolumeAvailable SDK_INT >= 19 isAvailable " + isAvailable);
            } else {
                isAvailable = file.exists() && file.canRead() && file.canWrite() && file.getTotalSpace() != 0;
            }
        } else {
            isAvailable = file.exists() && file.canRead() && file.canWrite() && file.getTotalSpace() != 0;
        }
        return isAvailable;
    }

    /**
     * Key 1 holds the phone (emulated, non-removable) volume, key 2 the sd card volume.
     */
    private HashMap<Integer,String> getVolumePaths() {
        final BloomBaseApplication app = BloomBaseApplication.getInstance();
        final StorageManager storageManager = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        HashMap<Integer,String> hashMap = null;
        try {
            // A failure anywhere outside the inner tries lands in the outer catch, which returns
            // null if no map exists yet, or else the map filled so far.
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            final Object[] volumeList = (Object[])getVolumeList.invoke(storageManager);
            if (volumeList == null) {
                return hashMap;
            }
            hashMap = new HashMap<Integer, String>();
            for (int i = 0; i < volumeList.length; i++) {
                final Object storageVolumeElement = volumeList[i];
                boolean isRemovable = false;
                try {
                    // Each flag is probed in its own try, so a missing method only leaves that
                    // flag false.
                    final Method isRemovableMethod = storageVolumeElement.getClass().getDeclaredMethod("isRemovable");
                    isRemovableMethod.setAccessible(true);
                    isRemovable = (boolean) isRemovableMethod.invoke(storageVolumeElement);
                } catch (Exception e) {
                    // treated as not removable
                }
                boolean isEmulated = false;
                try {
                    final Method isEmulatedMethod = storageVolumeElement.getClass().getDeclaredMethod("isEmulated");
                    isEmulatedMethod.setAccessible(true);
                    isEmulated = (boolean) isEmulatedMethod.invoke(storageVolumeElement);
                } catch (Exception e) {
                    // treated as not emulated
                }
                String path = null;
                try {
                    final Method getPathMethod = storageVolumeElement.getClass().getDeclaredMethod("getPath");
                    getPathMethod.setAccessible(true);
                    path = (String) getPathMethod.invoke(storageVolumeElement);
                } catch (Exception e) {
                    // path stays null
                }
                File file = new File(path);
                LogInfo.log(TAG, " exists : " + file.exists() + " canRead : " + file.canRead() + " canWrite : " + file.canWrite() + " getTotalSpace : " + file.getTotalSpace() + " path : " + path);
                // Later volumes overwrite earlier ones under the same key, so with two usable sd
                // volumes the last one listed wins.
                if(isCanVolumeAvailable(file)) {
                    if(isEmulated){
                        if (!isRemovable) {
                            hashMap.put(1, file.getAbsolutePath());
                        } else {
                            hashMap.put(2, file.getAbsolutePath());
                        }
                    } else {
                        hashMap.put(2, file.getAbsolutePath());
                    }
                }
            }
            if (Environment.isExternalStorageRemovable()) {
                if (hashMap.size() == 1) {
                    if(hashMap.containsKey(2)) {
                        try {
                            hashMap.remove(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    @Override
    public String getPhoneStorePath() {
        // Without mounted storage, null is returned before any volume scan.
        if (!isStoreMounted()) {
            return null;
        }
        String path = null;
        HashMap<Integer, String> paths = getVolumePaths();
        if (paths != null) {
            path = paths.get(1);
            if (TextUtils.isEmpty(path)) {
                path = null;
            }
        }
        L.v(TAG, "getPhoneStorePath", " path 1 : " + path);
        // Fallback order is volume key 1, then the inherited lookup, then the external storage
        // path, the last only when no sd card path is found either; that getSdCardPath call
        // rescans volumes and saves the sd path as a side effect.
        if (path == null){
            path = super.getPhoneStorePath();
            if (path == null && getSdCardPath() == null) {
                path =  getExternalStoragePath();
            }
        }
        L.v(TAG, "getPhoneStorePath", " path 2 : " + path);
        return path;
    }

    @Override
    public String getSdCardPath() {
        String path = null;
        HashMap<Integer, String> paths = getVolumePaths();
        if (paths != null) {
            path = paths.get(2);
            if (TextUtils.isEmpty(path)) {
                path = null;
            }
        }
        L.v(TAG, "getSdCardPath", " path 1 : " + path);
        if (path == null){
            path = super.getSdCardPath();
        }
        L.v(TAG, "getSdCardPath", " path 2 : " + path);
        // Saved before the KitKat adjustment below, so the stored value is the root path, not the
        // app directory that may be returned.
        if (!TextUtils.isEmpty(path)) {
            StoreManager.saveSdCardStorePath(path);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(path)) {
            L.v(TAG, "getSdCardPath SDK_INT >= 19");
            File[] dirs =  ContextCompat.getExternalFilesDirs(BloomBaseApplication.getInstance(), null);
            if (dirs!= null && dirs.length != 0) {
                L.v(TAG, "dirs.length:" + dirs.length + " dirs : " + dirs);
                // Substring match: for path /storage/X1, an entry /storage/X1/Android/data/... at
                // index 1 is returned; index 1 is tried first because index 0 is the primary
                // volume.
                if (dirs.length >= 2 && dirs[1] != null && dirs[1].getAbsolutePath().contains(path)) {
                    return dirs[1].getAbsolutePath();
                } else if (dirs.length >= 2 && dirs[0] != null && dirs[0].getAbsolutePath().contains(path)) {
                    return dirs[0].getAbsolutePath();
                } else {
                    // probe whether the sd card root is writable, otherwise fall back to the app dir
                    File file = new File(path,"test");
                    try {
                        // A false result means the file already exists, which still returns the
                        // root; only an IOException falls back to the first app files directory.
                        if (file.createNewFile()) {
                            file.delete();
                        }
                        return path;
                    } catch (IOException e) {
                        e.printStackTrace();
                        L.e(TAG, "IOException : ", e.getMessage());
                        if (dirs != null && dirs.length > 0) {
                            return dirs[0].getAbsolutePath();
                        }
                    }
                }
            } else {
                L.e(TAG, "getSdCardPath", "dirs == null || dirs.length == 0");
            }
        }
        // Reached for an empty path, before KitKat, or when no external files directories are
        // reported.
        return path;
    }
}

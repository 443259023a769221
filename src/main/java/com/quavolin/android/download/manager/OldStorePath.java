/*
 * Finds the phone storage root and a removable SD card root with the legacy Environment
 * external-storage API and a fixed list of mount points. Both lookups return null when external
 * storage is not mounted. Primary external storage counts as phone storage only when it is not
 * removable. getSdCardPath probes candidate directories in a set order and accepts the first one
 * that exists, provided it reports nonzero total space and is readable and writable.
 */
package com.quavolin.android.download.manager;

import android.os.Environment;

import com.quavolin.android.download.util.L;

import java.io.File;

public class OldStorePath implements StoreManager.IStorePath {

    private static final String TAG = OldStorePath.class.getSimpleName();

    private static  String SDCARD_PATH = "/mnt/sdcard";
    private static  String SDCARD2_PATH = "/mnt/sdcard2";
    private static  String SDCARD2_EMULATED = "/storage/sdcard1";
    private static  String SDCARD_EX = "/storage/extSdCard";
    private static  String SDCARD_EX_BIND = "/mnt/extrasd_bind";
    private static  String SDCARD_EXT = "/mnt/sdcard-ext";


    /**
     * Can return three things: an empty string when the lookup threw or gave null, null when the
     * directory does not exist, or its absolute path otherwise.
     */
    public String getExternalStoragePath() {
        File sdDir = null;
        try {
            sdDir = Environment.getExternalStorageDirectory();
        } catch (Exception e) {
        }
        if (sdDir == null) {
            return "";
        }
        return ((sdDir != null && sdDir.exists()) ? sdDir.getAbsolutePath() : null);
    }

    public boolean isStoreMounted() {
        String storeState = Environment.getExternalStorageState();

        boolean mount = Environment.MEDIA_MOUNTED.equals(storeState);
        L.v(TAG, "isSdcardAvailable isStoreMounted "+mount);
        return mount;
    }

    @Override
    public String getPhoneStorePath() {
        boolean mount = isStoreMounted();
        if(!mount){
            return null;
        }
        boolean b = Environment.isExternalStorageRemovable();
        L.v(TAG,"getPhoneStorePath isExternalStorageRemovable : "+b);
        String path = getExternalStoragePath();
        // Removable primary storage is treated as an SD card, so no phone path is reported.
        return b?null:path;
    }

    @Override
    public String getSdCardPath() {
        boolean mount = isStoreMounted();
        if (!mount) {
            return null;
        }
        // The do/while(false) block is a breakable sequence of probes in this order: sdcard2,
        // extSdCard, sdcard1, extrasd_bind, sdcard-ext, then /mnt/sdcard. /mnt/sdcard is accepted
        // only when primary storage is removable. If nothing matches, path and file are cleared.
        String path = SDCARD2_PATH;
        File file = null;
        // 依次尝试已知的外置存储卡路径
        do {
            file = new File(path);
            if (file.exists()) {
                break;
            }
            path = SDCARD_EX;
            file = new File(path);
            if (file.exists()) {
                break;
            }
            path = SDCARD2_EMULATED;
            file = new File(path);
            if (file.exists()) {
                break;
            }
            path = SDCARD_EX_BIND;
            file = new File(path);
            if (file.exists()) {
                break;
            }
            path = SDCARD_EXT;
            file = new File(path);
            if (file.exists()) {
                break;
            }
            path = SDCARD_PATH;
            file = new File(path);
            if (file.exists()) {
                if (Environment.isExternalStorageRemovable()){
                    break;
                }
            }
            path = null;
            file = null;

        } while (false);


        // Only the first existing candidate is checked. If it fails the checks below, null is
        // returned and later candidates are not tried.
        if (file != null && file.exists()) {
            // A total space of zero, or missing read or write access, rejects the directory.
            boolean ext = file.getTotalSpace() == 0L;
            boolean noP = !file.canRead() || !file.canWrite();
            if (!(ext || noP)) {
                return path;
            }
            return null;
        }

        return null;
    }

}

/*
 * Checks that external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY and every other
 * state return false.
 */
package com.quavolin.core.utils;

import android.os.Environment;

/**
 * Shared (external) storage checks.
 */
public class StoreUtils {

    /** True when the shared storage is mounted for reading and writing. */
    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

/*
 * Fixed defaults for downloads: where files go and how many jobs run together.
 */
package com.quavolin.core.constant;

import android.os.Environment;

import java.io.File;

/**
 * DOWNLOAD_LOCATION_DIR is built once, when this class first loads, from the external storage path
 * at that moment.
 */
public class DownloadConstant {
    /**
     * Default download folder on shared storage, ending with a separator.
     */
    public static final String DOWNLOAD_LOCATION_DIR = Environment.getExternalStorageDirectory()
            + File.separator + "dq" + File.separator + "download" + File.separator;

    /**
     * How many downloads may run at once when no other limit is given.
     */
    public static final int DEFAULT_MAX_DOWNLOAD_JOB_NUM_LIMIT = 3;
}

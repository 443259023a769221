/*
 * Makes play ids from random UUIDs with the dashes stripped; the context argument is not read.
 */
package com.quavolin.android.closureLib.statistics;

import android.content.Context;

import java.util.UUID;

/**
 * Ids for the play statistics.
 */
public class DataUtils {

    /** A new id for one play, 32 hex digits; it needs nothing from the device. */
    public static String getUUID(Context context) {
        // Stripping the four dashes from the 36-character form leaves 32 characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}

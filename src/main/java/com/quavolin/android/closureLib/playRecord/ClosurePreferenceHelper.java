/*
 * Saves and reads a player position for each id in the default closure preference store, under the
 * key closurePlayer_ plus the id.
 */
package com.quavolin.android.closureLib.playRecord;

import android.content.Context;

public class ClosurePreferenceHelper {
    public static void putPlayerCurrentPosition(Context context, long value, String id) {
        ClosurePreferenceManager.from(context).put("closurePlayer_" + id, value);
    }

    /**
     * Returns 0 when no position was stored for this id.
     */
    public static long getPlayerCurrentPosition(Context context, String id) {
        return ClosurePreferenceManager.from(context).getLong("closurePlayer_" + id, 0);
    }

}

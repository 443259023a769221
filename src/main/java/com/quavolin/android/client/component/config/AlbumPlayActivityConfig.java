/*
 * Turns a pid, a vid and a source into a closure-player config and adds the no_copyright extra to
 * its intent. The config is returned unsent, so launching it is left to the caller.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;

/**
 * The older way to open the player: by album pid (the backend's album pid is also its collection id) and video.
 * It builds the closure player's config, so message 1 opens ClosurePlayActivity.
 */
public class AlbumPlayActivityConfig {
    private final Context mContext;

    public AlbumPlayActivityConfig(Context context) {
        mContext = context;
    }

    /** noCopyright: the video may only be shown outside the player (the player restarts itself for it). */
    public ClosurePlayActivityConfig create(String pid, String vid, int from, boolean noCopyright) {
        // pid is passed twice, as the first and the ninth argument. The remaining fields get empty
        // strings, 0 and -1f.
        ClosurePlayActivityConfig config = new ClosurePlayActivityConfig(mContext).create(pid, vid, "", "", from, 0, "", "", pid, -1f);
        // The extra is added after create, so it is part of the same intent the returned config
        // will send.
        config.getIntent().putExtra("no_copyright", noCopyright);
        return config;
    }
}

/*
 * Base class for the album player's overlay pickers that keeps the player and the activity it runs
 * in.
 */
package com.quavolin.android.closureLib.view.pop;

import android.app.Activity;

import com.quavolin.android.closureLib.player.ClosurePlayer;

public class AlbumBasePop {
    protected Activity mActivity;
    protected ClosurePlayer mPlayer;

    AlbumBasePop(ClosurePlayer albumPlayer){
        mPlayer = albumPlayer;
        mActivity = albumPlayer.mActivity;
    }
}

/*
 * Base for ad controllers: holds the player and leaves onDestory and clearAdFullProcessTimeout
 * abstract. Every other method defined here, including setADPause, is an empty hook, and isPlaying
 * returns false, so a subclass overrides only what it uses.
 */
package com.quavolin.android.closureLib.controller;

import com.quavolin.android.closureLib.listener.PlayAdFragmentListener;
import com.quavolin.android.closureLib.player.ClosurePlayer;

public abstract class ClosurePlayAdBaseController implements PlayAdFragmentListener {
    protected ClosurePlayer mPlayer;

    public ClosurePlayAdBaseController(ClosurePlayer player) {
        mPlayer = player;
    }

    public abstract void onDestory();

    public abstract void clearAdFullProcessTimeout();

    public void onResume() {

    }

    public void requestPrevideoAd(boolean isStreamChanged) {

    }

    public void requestPauseAd(String vid, String aid) {

    }

    public void onPauseAdVisible(boolean isVisible) {

    }

    public void closePauseAd() {

    }

    public void stopPlayback(boolean preview) {

    }

    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setADPause(boolean isPause) {
    }

    public void stopPlayback(boolean isResume, boolean frontAdClear) {
    }

}

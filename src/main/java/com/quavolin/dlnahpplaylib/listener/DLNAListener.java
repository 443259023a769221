/*
 * The contract between the casting views and the controller: reading the chosen device and the
 * casting state, running device searches, starting a cast on a device, and driving playback there,
 * including stopping with or without ending the TV's playback and polling its progress.
 */
package com.quavolin.dlnahpplaylib.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * What the casting views (device list, playing panel) ask of the casting controller: the device, search, play on a
 * device, and the controls of what plays there (positions in seconds).
 */
public interface DLNAListener {
    LelinkServiceInfo getDevice();

    boolean isPlayingDlna();

    boolean isLock();

    void startSearch(boolean isFirstSearch);

    void play(LelinkServiceInfo info);

    void play(LelinkServiceInfo info, boolean isPlayDlna, boolean isStop);

    void rePlay(LelinkServiceInfo info);

    void start();

    void pause();

    void seek(int pos);

    void playNext();

    /** Stops casting; isActive also quits the device session (and needStopTV stops the TV's playback). */
    void stop(boolean isActive, boolean needStopTV, Runnable... actionAfterStop);

    void quit(boolean needStopTV);

    void getProgress();

    void stopProgressTimer();

    void openRemoter();

    /** The receiver's transport state moved from last to now ("playing", "paused", "stoped"). */
    void onTransportStateChange(String last, String now);
}

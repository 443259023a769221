/*
 * Callback contract for each media-controller panel. The owning controller uses it to report
 * playback, progress, front ad, full or half screen, DLNA casting and network events, and each
 * panel answers them. Extending View.OnClickListener lets every panel handle clicks on its own
 * buttons.
 */
package com.quavolin.android.closureLib.controller.mediaController;

import android.view.View;

public interface ClosureMediaControllerInterface extends View.OnClickListener{
    void setVisibility(boolean visible);

    void start(boolean longVideo);
    void pause();
    void playAnotherVideo(boolean isRetry, boolean isChangeStream);
    void onStreamSwitchFinish(int status);
    void onAudioTrackSwitchFinish();
    void onPlayError();
    void onDestory();
    void onFirstPlay();
    void initNonCopyright();
    void changeVolumeState();
    void onProgress();
    /**
     * The mini panel writes these values straight into a seek bar whose maximum is in seconds, so
     * callers pass seconds there.
     */
    void updateProgress(int position, int secondPosition);

    void onFrontAdStart();
    void onFrontAdFinish();

    void updateProgressRegulate(int currentPosition, int duration, boolean isForward);
    void doHalf();
    void doFull();
    void onParentHiddenChanged(boolean hidden);
    void updateViewPosition(float percent);

    void onPlayDlna();
    void onStopDlna();
    void onNetChange();
    void forceFull();

    void preparePerformChangeVisibility(boolean toFull);

    boolean interceptBack();
}

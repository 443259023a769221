/*
 * The player's side of casting. The cast code reads the player's views, play url, position and
 * lock state through it, and calls the on-hooks so the local player follows what the cast does.
 */
package com.quavolin.android.client.component.messagemodel;

import android.view.View;
import android.view.ViewGroup;

import com.quavolin.android.client.component.task.RequestVideoPlayUrlTask;
import com.quavolin.core.bean.VideoBean;

/**
 * What the player offers casting under message 404: its views, the play url, its position and controls, and the
 * hooks it runs when casting starts, stops and moves.
 */
public interface DLNAToPlayerProtocol {
    boolean getCurrentVideoIsAlbum();

    View getPlayerRoot();

    ViewGroup getActivityContainView();

    /** The resolved play url already at hand, or null. */
    String syncGetPlayUrl();

    /**
     * Used when syncGetPlayUrl has no url yet; the url arrives later through the listener.
     */
    void asyncGetPlayUrl(RequestVideoPlayUrlTask.GetDlnaUrlInterface getUrlListener);

    void onStartPlay();

    void onStopPlay(boolean playNext, int pos);

    void onProcess(int seekbarPosition);

    void onPause();

    void onStart();

    int getVideoDuration();

    long getCurrPosition();

    VideoBean getVideo();

    void playNext();

    boolean shouldPlayNext(int position);

    void pause();

    String getVidOrLiveId();

    void setVolume(int volume);

    boolean isLock();
}

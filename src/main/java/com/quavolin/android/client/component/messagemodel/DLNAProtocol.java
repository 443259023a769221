/*
 * Lists the commands a cast controller has to accept, from search, start and play or pause through
 * seek, volume and rotation to stop, disconnect and teardown. Positions are given in seconds.
 */
package com.quavolin.android.client.component.messagemodel;

/**
 * The casting controls the player calls while a video is cast (positions in seconds).
 */
public interface DLNAProtocol {
    void protocolSearch();

    void protocolStart(int seek);

    void protocolStop(boolean needSaveHistory, boolean needStopTV);

    void protocolDisconnect();

    void protocolPlayNext();

    void protocolPlayOther();

    void protocolClickPauseOrPlay();

    /** Hides the casting panel; true when one was shown. */
    boolean protocolHide();

    void protocolStartTracking();

    void protocolStopTracking(int progress);

    void protocolSeek(int seek);

    void protocolSetVolume(int volume);

    void protocolScreenRotation();

    void protocolDestory();
}

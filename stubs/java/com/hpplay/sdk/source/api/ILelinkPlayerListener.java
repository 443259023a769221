// Stand-in for the hpplay (Lelink) cast SDK's ILelinkPlayerListener: what the receiver reports about playback.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, int extra);

    void onError(int what, int extra);

    void onVolumeChanged(float percent);

    /** duration and position in seconds; duration 0 while the receiver does not know it */
    void onPositionUpdate(long duration, long position);
}

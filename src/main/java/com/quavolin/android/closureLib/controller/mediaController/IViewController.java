/*
 * Declares playback actions (toggle, start, pause, finish) and the three seek-bar drag callbacks
 * that an implementing controller must handle.
 */
package com.quavolin.android.closureLib.controller.mediaController;

import android.widget.SeekBar;

public interface IViewController {

    void clickPauseOrPlay();

    void start(boolean fromStart);

    void pause();

    void finish();

    void onStartTrackingTouch(SeekBar seekBar);

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStopTrackingTouch(SeekBar seekBar);
}

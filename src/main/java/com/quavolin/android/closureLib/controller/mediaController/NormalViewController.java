/*
 * Drives the play button and seek bar from playback and seek-bar events, and passes pause, resume
 * and seek actions to ClosurePlayer, its controller and its album play fragment. A drag runs
 * onStartTrackingTouch, then onProgressChanged calls, then onStopTrackingTouch: playback pauses,
 * the button shows forward or backward icons while dragging, then the seek is applied and playback
 * resumes. After finish(), start and pause no longer change the play button icon.
 */
package com.quavolin.android.closureLib.controller.mediaController;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.controller.ClosureMediaControllerBottom;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.view.AntSeekBar;

public class NormalViewController implements IViewController {
    /**
     * Set only by finish(); once true, start and pause leave the play button icon as it is.
     */
    private boolean mIsFinish;
    private boolean mIsFromBehindMid;
    private ClosureMediaControllerBottom mBottomController;
    private ClosurePlayer mPlayer;
    private ImageView mPlayBtn;
    private AntSeekBar mSeekBar;
    private ClosureMediaController mMediaController;
    /**
     * Seek-bar position in milliseconds when the current drag began, used to compute the drag
     * distance.
     */
    private long startTime;

    public NormalViewController(ClosureMediaControllerBottom bottomController, ClosurePlayer player, ImageView playBtn, AntSeekBar seekBar, ClosureMediaController mediaController) {
        mBottomController = bottomController;
        mPlayer = player;
        mPlayBtn = playBtn;
        mSeekBar = seekBar;
        mMediaController = mediaController;
    }

    private boolean mIsPlaying = false;

    @Override
    public void clickPauseOrPlay() {
        mPlayer.getMediaController().delayHide();
        // While a DLNA session is active, the toggle goes to the DLNA protocol instead of the
        // local player.
        if(mPlayer.mIsPlayingDlna && mPlayer.getMediaController() != null && mPlayer.getMediaController().mDlnaProtocol != null){
            mPlayer.getMediaController().mDlnaProtocol.protocolClickPauseOrPlay();
        }else {
            if (mPlayer.mAlbumPlayFragment.isPlaying()) {
                mPlayer.getController().pause(true);
            } else {
                View pauseAd = mPlayer.mPlayerView.findViewWithTag("pause_ad");
                if(pauseAd != null)
                    mPlayer.mPlayerView.removeView(pauseAd);
                mPlayer.getController().start();
            }
        }
    }

    @Override
    public void start(boolean isHasCmsData) {
        mIsPlaying = true;
        if (!mIsFinish)
            mPlayBtn.setImageResource(R.drawable.album_pause_btn);
        mPlayBtn.setEnabled(true);
        mSeekBar.setEnable(true);
        mSeekBar.hideOrShowEndTime(true);
        // Only a start with CMS data makes the media controller visible; onStopTrackingTouch
        // passes false, so a seek does not show it.
        if (isHasCmsData)
            mMediaController.setVisibility(true);
    }

    @Override
    public void pause() {
        mIsPlaying = false;
        if (!mIsFinish)
            mPlayBtn.setImageResource(R.drawable.album_play_btn);
    }

    /**
     * Previous progress value, or -1 right after a drag ends; -1 keeps the first change of a drag
     * from choosing a direction icon.
     */
    private int preProgress = -1;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mPlayer.mPlayingHandler.stopTimer();
            mMediaController.removeHideHandler();
            // Compares against the last progress: going from 40 to 45 shows the forward icon, from
            // 45 to 40 the backward icon.
            if (preProgress != -1)
                mPlayBtn.setImageResource(progress > preProgress ? R.drawable.album_forward_btn : R.drawable.album_backward_btn);
            mBottomController.mLastProgressTime = System.currentTimeMillis();
        }
        preProgress = progress;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        preProgress = -1;
        ClosurePlayFlow flow = mPlayer.getFlow();
        if (flow == null)
            return;
        // Progress is in seconds; a drag from 30 to 90 gives time 90000 and mDragTime 60000, and a
        // backward drag gives a negative value.
        long time = seekBar.getProgress() * 1000;
        flow.mPlayInfo.mDragTime = (time - startTime);
        flow.addPlayInfo("拖动结束", "");
        mMediaController.delayHide();
        mIsFromBehindMid = false;
        mPlayer.mAlbumPlayFragment.onSeekFinish((int) (time / 1000));
        // Restores the pause icon and re-enables the controls after the pause() made when the drag
        // started.
        start(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startTime = seekBar.getProgress() * 1000;
        mMediaController.removeHideHandler();
        mPlayer.mAlbumPlayFragment.mIsSeekByUser = true;
        if (mPlayer.getController() != null)
            mPlayer.getController().pause(false);
        pause();
        mIsFromBehindMid = false;
        if (mPlayer.getFlow() == null)
            return;
        mPlayer.getFlow().addPlayInfo("拖动开始", "");
    }

    @Override
    public void finish() {
        mIsFinish = true;
    }
}

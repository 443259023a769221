/*
 * Small overlay made of a seek bar, a mute button, a title and a background, used for playback
 * that comes from the hot feed. Its container is the parent view itself. On first play it loads
 * progress in seconds from the play info and appears if the main controller is hidden. Three
 * seconds later it hides everything except the seek bar. Its visibility runs opposite to the main
 * controller, and only in portrait. Pending handler callbacks are dropped on destroy and when
 * another video starts.
 */
package com.quavolin.android.closureLib.controller.mediaController;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.utils.UIsUtils;

public class ClosureMediaControllerMini extends BaseClosureMediaController {
    private SeekBar mSeekBar;
    private ImageView mVolumnBtn;
    private TextView mTitleview;
    private View mBackGround;
    /**
     * The delayed hide is posted through this handler so that removeCallbacksAndMessages can
     * cancel it.
     */
    private Handler mHandler = new Handler();

    public ClosureMediaControllerMini(ClosurePlayer mClosurePlayer, ClosureMediaController closureMediaController, View parentView) {
        super(mClosurePlayer, closureMediaController, parentView);
        // The container is the parent view, so isVisibility and isMediaControllerVisibile read the
        // same view.
        mContainView = parentView;
        mSeekBar = (SeekBar) parentView.findViewById(R.id.album_media_controller_mini_seekbar);
        mVolumnBtn = (ImageView) parentView.findViewById(R.id.album_media_controller_mini_mute);
        mTitleview = (TextView) parentView.findViewById(R.id.media_controller_mini_title);
        mBackGround = parentView.findViewById(R.id.album_media_controller_mini_bg);
        mVolumnBtn.setOnClickListener(this);
        mTitleview.setVisibility(View.GONE);
    }

    /**
     * -----------------lifecycle-----------------------
     */
    @Override
    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFirstPlay() {
        // The cast applies to the field before the integer division. For example, a videoTotalTime
        // of 125400 ms gives a seek-bar max of 125.
        int totalDuring = (int) mPlayer.getFlow().mPlayInfo.videoTotalTime / 1000;
        int duration = (int) mPlayer.getFlow().mPlayInfo.currTime / 1000;
        mSeekBar.setProgress(duration);
        mSeekBar.setSecondaryProgress(0);
        mSeekBar.setMax(totalDuring);
        // The panel is forced visible only when playback comes from the hot feed and the main
        // controller is hidden.
        if (mPlayer.isFromHot() && !mMediaController.isVisible()) {
            setVisibility(true);
        }
        // After 3000 ms this hides the title, mute button and background, and leaves the seek bar
        // showing. Only playAnotherVideo and onDestory cancel it.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mTitleview.setVisibility(View.GONE);
                mVolumnBtn.setVisibility(View.GONE);
                mBackGround.setVisibility(View.GONE);
            }
        }, 3000);
        // The title text is set only for upgc playback; getFlow is null-checked only here.
        boolean upgc = mPlayer.isUpgc();
        if (upgc && mPlayer.getFlow() != null) {
            mTitleview.setText(mPlayer.getFlow().mTitle);
        }
    }

    @Override
    public void start(boolean longVideo) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void playAnotherVideo(boolean isRetry, boolean isChangeStream) {
        // The pending hide is dropped first so it cannot fire during the next video.
        mHandler.removeCallbacksAndMessages(null);
        setVisibility(false);
    }

    @Override
    public void onStreamSwitchFinish(int status) {
    }

    @Override
    public void onAudioTrackSwitchFinish() {
    }

    @Override
    public void onPlayError() {
    }

    @Override
    public void onPlayDlna() {
    }

    @Override
    public void onStopDlna() {
    }

    @Override
    public void onNetChange() {
    }

    @Override
    public void onProgress() {
    }

    @Override
    public void updateProgress(int position, int secondProgress) {
        // Updates are skipped while hidden; onParentHiddenChanged brings the bar up to date when
        // it reappears. A negative secondProgress leaves the buffered bar unchanged.
        if (isVisibility()) {
            mSeekBar.setProgress(position);
            if (secondProgress >= 0)
                mSeekBar.setSecondaryProgress(secondProgress);
        }
    }

    @Override
    public void updateProgressRegulate(int currentPosition, int duration, boolean isForward) {
        // Here both values are in milliseconds. For example, 61500 and 180000 give progress 61 and
        // max 180.
        mSeekBar.setProgress(currentPosition / 1000);
        mSeekBar.setMax(duration / 1000);
    }

    @Override
    public void changeVolumeState() {
        // The main controller being hidden is passed on as hidden=true, reusing the show/hide
        // rules of onParentHiddenChanged.
        boolean show = !mMediaController.isVisible();
        onParentHiddenChanged(show);
        mVolumnBtn.setImageResource(R.drawable.hot_volume_selector);
    }

    @Override
    public void initNonCopyright() {
    }


    @Override
    public void onFrontAdStart() {
    }

    @Override
    public void onFrontAdFinish() {
    }

    @Override
    public void doFull() {
        setVisibility(false);
    }

    @Override
    public void doHalf() {
        // Only hot-feed playback reacts, and it takes the opposite of the main controller's
        // visibility.
        if (mPlayer.isFromHot()) {
            boolean isVisible = mMediaController.isVisible();
            if (isVisible) {
                setVisibility(false);
            } else {
                setVisibility(true);
            }
        }
    }

    @Override
    public void forceFull() {
    }

    @Override
    public void preparePerformChangeVisibility(boolean toVisible) {
    }

    @Override
    public void onParentHiddenChanged(boolean hidden) {
        // The panel shows only when hidden is true, playback is from the hot feed, and the screen
        // is in portrait. For example, landscape always hides it.
        if (hidden && mPlayer.isFromHot() && !UIsUtils.isLandscape()) {
            setVisibility(true);
        } else {
            setVisibility(false);
        }

        if (isVisibility() ) {
            // Brings the bar in line with currTime in seconds, because updateProgress skipped
            // writes while the panel was hidden.
            mSeekBar.setProgress((int) (mPlayer.getFlow().mPlayInfo.currTime / 1000));
        }
    }

    @Override
    public void updateViewPosition(float percent) {
    }

    @Override
    public boolean interceptBack() {
        return false;
    }

    /**
     * -----------------ui click-----------------------
     */
    @Override
    public void onClick(View v) {
        // Matches by reference against the mute button and hands off to the base clickVolumnBtn
        // hook.
        if (v == mVolumnBtn) {
            clickVolumnBtn();
        }
    }
}

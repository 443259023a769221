/*
 * Right-side panel of the media controller. Its width comes from a dimension resource, and
 * updateViewPosition slides it through its right margin. It hides while DLNA casting and reappears
 * after casting stops, and in half screen it hides for hot-feed playback. When another video is
 * played, other than on a retry or a stream change, it clears pictures through FileUtils. Most
 * other callbacks do nothing.
 */
package com.quavolin.android.closureLib.controller.mediaController;

import android.view.View;
import android.widget.RelativeLayout;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.utils.FileUtils;
import com.quavolin.core.utils.NetworkUtils;

public class ClosureMediaControllerRight extends BaseClosureMediaController {

    public ClosureMediaControllerRight(ClosurePlayer player, ClosureMediaController mediaController, View parentView) {
        super(player, mediaController, parentView);
        // Pixel width that updateViewPosition scales by the slide percentage.
        mControllerWidth = mContext.getResources().getDimensionPixelSize(R.dimen.album_media_controller_right_width);
        mContainView = parentView.findViewById(R.id.closure_media_controller_right);

    }

    /**
     * -----------------lifecycle-----------------------
     */
    @Override
    public void onDestory() {

    }

    @Override
    public void onFirstPlay() {
    }

    @Override
    public void start(boolean longVideo) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void playAnotherVideo(boolean isRetry, boolean isChangeStream) {
        // Retries and stream changes return early, so pictures are cleared only for other plays.
        if (isRetry || isChangeStream) {
            return;
        }

        FileUtils.clearPicsAfterChangeVideo(mContext, false);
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
        setVisibility(false);
    }

    @Override
    public void onStopDlna() {
        // Shows the panel unconditionally, whatever its visibility was before casting began.
        setVisibility(true);
    }

    @Override
    public void onNetChange() {
        NetworkUtils.getNetworkType();
    }

    @Override
    public void onProgress() {
    }

    @Override
    public void updateProgress(int position, int secondProgress) {
    }

    @Override
    public void updateProgressRegulate(int currentPosition, int duration, boolean isForward) {
    }

    @Override
    public void onFrontAdStart() {
    }

    @Override
    public void onFrontAdFinish() {
    }

    @Override
    public void doFull() {
    }

    @Override
    public void doHalf() {
        // Non-hot playback leaves the panel unchanged, and doFull never shows it again.
        if (mPlayer.isFromHot()) {
            setVisibility(false);
        }
    }

    @Override
    public void forceFull() {
    }

    @Override
    public void preparePerformChangeVisibility(boolean toVisible) {
    }

    @Override
    public void initNonCopyright() {
    }


    @Override
    public void changeVolumeState() {
    }

    @Override
    public void onParentHiddenChanged(boolean hidden) {
    }

    @Override
    public void updateViewPosition(float percent) {
        // The cast needs a RelativeLayout parent. For example, a width of 100 px at 0.25 gives a
        // rightMargin of 25.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mContainView.getLayoutParams();
        layout.rightMargin = (int) (mControllerWidth * percent);
        mContainView.setLayoutParams(layout);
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
    }


    private void hideCutPicFrame() {
        // Reloads the width from the same dimension the constructor reads.
        mControllerWidth = mContext.getResources().getDimensionPixelSize(R.dimen.album_media_controller_right_width);
    }
}

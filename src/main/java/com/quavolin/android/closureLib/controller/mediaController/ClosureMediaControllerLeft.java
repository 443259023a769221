/*
 * Left-side panel that holds the screen-lock toggle. It is shown in full screen and hidden in half
 * screen, and its left margin slides with a percentage passed in from outside. The lock state is
 * read from the player's controller at construction and written back on each tap. Locking hides
 * the right, top and bottom panels and turns off gestures; unlocking brings them back. Only the
 * lock button, not the whole panel, is hidden during DLNA casting.
 */
package com.quavolin.android.closureLib.controller.mediaController;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.UIsUtils;

public class ClosureMediaControllerLeft extends BaseClosureMediaController {
    private ImageView mLockView;
    private boolean mIsLocked;

    public ClosureMediaControllerLeft(ClosurePlayer player, ClosureMediaController mediaController, View parentView) {
        super(player, mediaController, parentView);
        // Pixel width that updateViewPosition multiplies by the slide percentage.
        mControllerWidth = mContext.getResources().getDimensionPixelSize(R.dimen.album_media_controller_left_width);
        mContainView = parentView.findViewById(R.id.album_media_controller_left);
        mLockView = (ImageView) parentView.findViewById(R.id.media_controller_lock);
        mLockView.setOnClickListener(this);
        // This call must come after mLockView is found, because initLock sets that view's image.
        initLock();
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
        // The panel container keeps its current visibility; only the lock button is removed while
        // casting.
        mLockView.setVisibility(View.GONE);
    }

    @Override
    public void onStopDlna() {
        mLockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetChange() {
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
        setVisibility(true);
    }

    @Override
    public void doHalf() {
        setVisibility(false);
    }

    @Override
    public void forceFull() {
        // Unlike doFull, this shows only the lock button and leaves the container's visibility as
        // it is.
        mLockView.setVisibility(View.VISIBLE);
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
        // The cast requires the container to sit in a RelativeLayout; any other parent makes it
        // throw ClassCastException.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mContainView.getLayoutParams();
        // For example, a width of 120 px at 0.5 gives a leftMargin of 60. Fractions are truncated
        // toward zero.
        layout.leftMargin = (int) (mControllerWidth * percent);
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
        int id = v.getId();
        // Only the lock button's id is handled; clicks from any other view are ignored.
        if (id == R.id.media_controller_lock) {
            clickLock();
        }
    }

    public boolean getLock() {
        return mIsLocked;
    }

    private void initLock() {
        // When the player has no controller, mIsLocked stays false and the icon keeps whatever the
        // layout gave it.
        if (mPlayer.getController() != null) {
            mIsLocked = mPlayer.getController().isLock();
            mLockView.setImageResource(mIsLocked ? R.drawable.album_lock_btn : R.drawable.album_unlock_btn);
        }
    }

    private void clickLock() {
        // The flag is flipped first so that the icon, the toast and the stored state all use the
        // new value.
        mIsLocked = !mIsLocked;
        mLockView.setImageResource(mIsLocked ? R.drawable.album_lock_btn : R.drawable.album_unlock_btn);
        if (mIsLocked) {
            // The toast text comes from TipUtils, looked up by tip code with the string resource
            // passed along.
            UIsUtils.showToast(TipUtils.getTipMessage("100033", R.string.play_operation_lock));
        } else {
            UIsUtils.showToast(TipUtils.getTipMessage("100032", R.string.play_operation_unlock));
        }
        // Stores the new state in the same place initLock reads from.
        if (mPlayer.getController() != null) {
            mPlayer.getController().setLock(mIsLocked);
        }
        // Unlocking shows all three panels unconditionally, whatever their visibility was before
        // the lock.
        if (mIsLocked) {
            mMediaController.getRightController().setVisibility(false);
            mMediaController.getTopController().setVisibility(false);
            mMediaController.getBottomController().setVisibility(false);
            mPlayer.getGestureController().setGestureUseful(false);
        } else {
            mMediaController.getRightController().setVisibility(true);
            mMediaController.getTopController().setVisibility(true);
            mMediaController.getBottomController().setVisibility(true);
            mPlayer.getGestureController().setGestureUseful(true);
        }
    }

}

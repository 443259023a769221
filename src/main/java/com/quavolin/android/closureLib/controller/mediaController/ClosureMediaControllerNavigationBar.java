/*
 * Keeps the floating views clear of the system navigation bar in landscape by adding right padding
 * equal to the bar's landscape width. In portrait, onConfigChange removes the listener and clears
 * all padding. In landscape it registers onSystemUIListener with NavigationBarController under an
 * event key and pads right away. After that, the listener's show, hide and changeHalf add or clear
 * the padding. Devices without a navigation bar are never touched.
 */
package com.quavolin.android.closureLib.controller.mediaController;

import android.widget.RelativeLayout;

import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.NavigationBarController;
import com.quavolin.core.utils.UIsUtils;

public class ClosureMediaControllerNavigationBar {

    /**
     * Static, so it is read once at class load; the application instance must exist by then.
     */
    private static final int BAR_WIDTH = BloomBaseApplication.getInstance().getNavigationBarLandscapeWidth();
    private ClosureMediaController mMediaController;
    private ClosurePlayer mPlayer;
    private NavigationBarController mNavigationBarController;
    private RelativeLayout mFlatingContainerView;
    private RelativeLayout mFloatingView;

    public ClosureMediaControllerNavigationBar(ClosureMediaController closureMediaController, ClosurePlayer closurePlayer) {
        this.mMediaController = closureMediaController;
        this.mPlayer = closurePlayer;
        mNavigationBarController = new NavigationBarController(closurePlayer.mActivity);
        // Both views are captured once, so any later replacement of them is not followed.
        mFlatingContainerView = mMediaController.getFloatingContainerView();
        mFloatingView = mPlayer.mPlayerView.getFloatFrame();
    }

    private NavigationBarController.SystemUIListener onSystemUIListener = new NavigationBarController.SystemUIListener() {

        @Override
        public boolean isFitHideCondition() {
            // Without a navigation bar, or in portrait, this is always false. In landscape it is
            // true when the main controller is hidden or the error view is showing.
            if (!BloomBaseApplication.getInstance().hasNavigationBar()) return false;
            if (!UIsUtils.isLandscape()) return false;

            boolean controllerHidden = !mMediaController.isVisible();
            boolean errorVisible = mPlayer.mErrorTopController.isVisible();
            return controllerHidden || errorVisible;
        }

        @Override
        public void show() {
            // show pads the right edge by BAR_WIDTH; hide and changeHalf set the padding back to
            // zero.
            mFlatingContainerView.setPadding(0, 0, BAR_WIDTH, 0);
            mFloatingView.setPadding(0, 0, BAR_WIDTH, 0);
        }

        @Override
        public void hide() {
            mFlatingContainerView.setPadding(0, 0, 0, 0);
            mFloatingView.setPadding(0, 0, 0, 0);
        }

        @Override
        public void changeHalf() {
            mFlatingContainerView.setPadding(0, 0, 0, 0);
            mFloatingView.setPadding(0, 0, 0, 0);
        }
    };

    public void onConfigChange() {
        if (!BloomBaseApplication.getInstance().hasNavigationBar()) return;

        boolean isLandscape = UIsUtils.isLandscape();
        if (!isLandscape) {
            mNavigationBarController.resetAndRemoveListener();
            // Only the portrait branch resets the controller container's padding; the landscape
            // branch leaves it alone.
            mMediaController.getContainView().setPadding(0, 0, 0, 0);
            mFlatingContainerView.setPadding(0, 0, 0, 0);
            mFloatingView.setPadding(0, 0, 0, 0);
        } else {
            mNavigationBarController.fireLandscapeSystemUIListener("rx_bus_album_action_update_system_ui", onSystemUIListener);
            // Padding is applied at once rather than waiting for the listener to call show.
            mFlatingContainerView.setPadding(0, 0, BAR_WIDTH, 0);
            mFloatingView.setPadding(0, 0, BAR_WIDTH, 0);
        }
    }

    public void onDestory() {
        // Must be called on teardown so the listener registered in landscape is removed.
        mNavigationBarController.resetAndRemoveListener();
    }
}

/*
 * Shared base for the panels placed around the player's media controller. The constructor takes
 * the activity from the player as context, stores the owning controller and the parent view,
 * registers the panel as that controller's listener, and builds an album grid controller for the
 * panel. Each subclass shown sets mContainView, and the width where it needs one, after calling
 * super. Until mContainView is set, setVisibility does nothing and isVisibility reports false.
 */
package com.quavolin.android.closureLib.controller.mediaController;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureAlbumGridController;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.utils.UIsUtils;

public abstract class BaseClosureMediaController implements ClosureMediaControllerInterface {
    protected ClosureMediaController mMediaController;
    protected ClosurePlayer mPlayer;
    protected ClosureAlbumGridController mGridController;
    protected Context mContext;
    protected View mParentView;
    protected View mContainView;
    protected int mControllerHeight;
    protected int mControllerWidth;

    public BaseClosureMediaController(ClosurePlayer player, ClosureMediaController mediaController, View parentView) {
        mPlayer = player;
        // The player must already have its activity, because the grid controller built below
        // receives this context.
        mContext = player.mActivity;
        mMediaController = mediaController;
        mParentView = parentView;
        // This runs before any subclass constructor body, so mContainView is still null at this
        // point.
        mediaController.addListener(this);
        mGridController = new ClosureAlbumGridController(mContext, mPlayer);
    }

    @Override
    public void setVisibility(boolean visible) {
        if (mContainView == null) return;
        mContainView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected boolean isVisibility() {
        if (mContainView == null) return false;
        return mContainView.getVisibility() == View.VISIBLE;
    }

    protected boolean isMediaControllerVisibile() {
        // This checks the parent view rather than this panel's container; for the mini panel both
        // fields point to the same view.
        return mParentView.getVisibility() == View.VISIBLE;
    }

    protected void initNonCopyrightBtn(TextView btn) {
        btn.setBackgroundResource(R.drawable.noncopyright_album_play_btn);
        btn.getLayoutParams().width = UIsUtils.dipToPx(40.0f);
        btn.getLayoutParams().height = UIsUtils.dipToPx(19.0f);
        btn.setTextColor(Color.parseColor("#ccfcfcfc"));
    }

    protected void clickVolumnBtn() {}

    protected void setButtonEnable(View btn, boolean enable) {
        // Alpha changes on every call: 1.0 when enabled and 0.5 when disabled. Clickable is
        // written only when it differs from the current value.
        btn.setAlpha(enable ? 1.0f : 0.5f);
        if (btn.isClickable() == enable) return;
        btn.setClickable(enable);
    }

    public void setButtonSelect(View btn, boolean select) {
        btn.setSelected(select);
    }

    protected boolean isFromHomeHot() {
        return mPlayer.isFromHot();
    }

    public View getContainView() {
        return mContainView;
    }

    public ClosureAlbumGridController getAlbumGridController() {
        return mGridController;
    }

}

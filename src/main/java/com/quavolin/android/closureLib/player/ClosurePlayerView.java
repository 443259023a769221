/*
 * Hosts a ClosurePlayer's views inside a layout inflated from XML. After inflation it looks up a
 * bottom frame and a float frame. setPlayer then puts the play fragment into the bottom frame,
 * puts the error-top controller into the float frame, wires both to the player, and registers this
 * view with it. Net-error and loading layouts are later stacked into the bottom frame, filling it.
 */
package com.quavolin.android.closureLib.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosureErrorTopController;
import com.quavolin.android.closureLib.view.ClosurePlayFragment;

public class ClosurePlayerView extends RelativeLayout {

    public FrameLayout mBottomFrame;
    public RelativeLayout mFloatFrame;

    private ClosurePlayer mPlayer;


    /**
     * INDEX_PLAYER takes 0, then index becomes 1, so INDEX_GESTURE is 1.
     */
    private static int index = 0;
    public static final int INDEX_PLAYER = index++;
    public static final int INDEX_GESTURE = index;

    public ClosurePlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation finishes, so the frame lookups belong here rather
        // than in the constructor.
        init();
    }

    private void init() {
        mBottomFrame = (FrameLayout) findViewById(R.id.play_album_bottom_frame);
        mFloatFrame = (RelativeLayout) findViewById(R.id.layout_album_float_frame);
    }

    /**
     * The frames must already be found, or the addView calls fail; setPlayerView runs last, once
     * the player's fragment and controller fields are set.
     */
    public void setPlayer(ClosurePlayer player) {
        mPlayer = player;
        addPlayerLayout();
        addErrorTopLayout();
        mPlayer.setPlayerView(this);
    }

    // 视频
    private void addPlayerLayout() {
        mPlayer.mAlbumPlayFragment = (ClosurePlayFragment) LayoutInflater.from(getContext()).inflate(R.layout.fragment_play_closure, null);
        // Index 0 keeps the video beneath layouts added later, such as loading or net-error views.
        mBottomFrame.addView(mPlayer.mAlbumPlayFragment, INDEX_PLAYER, getLP());
        mPlayer.mAlbumPlayFragment.init(mPlayer);
    }

    private void addErrorTopLayout() {
        // With attachToRoot true the call returns mFloatFrame, so the lookup searches the float
        // frame.
        View topErrorLayout = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_closure_error_top_frame, mFloatFrame, true);
        mPlayer.mErrorTopController = (ClosureErrorTopController) topErrorLayout.findViewById(R.id.closure_error_top_frame);
        mPlayer.mErrorTopController.init(mPlayer);
    }

    public View addNetErrorLayout() {
        View netErrorLayout = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_album_net_change, null);
        mBottomFrame.addView(netErrorLayout, getLP());
        return netErrorLayout;
    }

    public void addLoadingLayout(View loadingLayout) {
        mBottomFrame.addView(loadingLayout, getLP());
    }

    public static android.widget.FrameLayout.LayoutParams getLP() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public FrameLayout getBottomFrame() {
        return mBottomFrame;
    }

    public RelativeLayout getFloatFrame() {
        return mFloatFrame;
    }
}

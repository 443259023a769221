/*
 * Shows and hides a network-change prompt over the player, driven by two Observable string
 * notifications. The prompt layout is added and wired lazily on the first show, and its continue
 * button asks the current flow to start playback through startPlayWith3g. Showing also raises the
 * NonWifiTip flag on the error top controller and hides the stream-switch tip if one is active;
 * hiding reverses both steps.
 */
package com.quavolin.android.closureLib.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.utils.TipUtils;

import java.util.Observable;
import java.util.Observer;

public class ClosureNetChangeController implements Observer {
    private ClosurePlayer mPlayer;
    private View mContainView;
    private View mContinueView;

    public ClosureNetChangeController(ClosurePlayer player) {
        mPlayer = player;
    }

    private void init() {
        // The guard makes init idempotent, so repeated shows add the layout only once.
        if (mContainView != null) {
            return;
        }

        View v = mPlayer.mPlayerView.addNetErrorLayout();
        mContainView = v.findViewById(R.id.album_net_frame);
        mContinueView = v.findViewById(R.id.album_net_change_continue);
        TextView tipTextView = (TextView) v.findViewById(R.id.album_net_change_text1);
        tipTextView.setText(TipUtils.getTipMessage("100073", R.string.play_view_text_top));
        TextView playBtnTextView = (TextView) v.findViewById(R.id.album_net_change_continue);
        playBtnTextView.setText(TipUtils.getTipMessage("100074", R.string.album_net_change_continue));

        mContinueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is dropped when no flow exists.
                if (mPlayer.getFlow() != null) {
                    mPlayer.getFlow().startPlayWith3g();
                }
            }
        });
    }

    private void show3gLayout() {
        init();

        mContainView.setVisibility(View.VISIBLE);
        mPlayer.mErrorTopController.show(ClosureErrorTopController.AlbumErrorFlag.NonWifiTip);

        ClosureTipController tipController = mPlayer.getMediaController().mTipController;
        // The tip is hidden only during a switch, and hide3gLayout re-shows it under the same
        // condition.
        if (tipController != null && tipController.mIsSwitch) {
            tipController.hide();
        }
    }

    private void hide3gLayout() {
        // Hiding can run before any show, when no layout exists yet; the NonWifiTip flag is
        // cleared either way.
        if (mContainView != null) {
            mContainView.setVisibility(View.GONE);
        }
        mPlayer.mErrorTopController.hide(ClosureErrorTopController.AlbumErrorFlag.NonWifiTip);

        ClosureTipController tipController = mPlayer.getMediaController().mTipController;
        if (tipController != null && tipController.mIsSwitch) {
            tipController.show();
        }
    }

    public boolean isShowing() {
        // False until the first show has built the layout.
        if (mContainView == null) {
            return false;
        }

        return mContainView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only these two exact strings act; any other argument is ignored.
        if (arg instanceof String) {
            if (TextUtils.equals("PlayClosureFlowObservable10", (String) arg)) {
                show3gLayout();
            } else if (TextUtils.equals("PlayClosureFlowObservable11", (String) arg)) {
                hide3gLayout();
            }
        }
    }
}

/*
 * Drives a casting status panel inside a caller-supplied root view. The panel shows the device
 * name as its title, a status text for each state, and stop, change-device and retry buttons whose
 * clicks go to a DLNAListener. doFullScreen and doHalfScreen resize the same child views for two
 * layout sizes. showPlayingState is the entry point that makes the panel visible and fills it. The
 * retry button's visibility doubles as the TV-exited flag read by isTvExit, so setTitle, tvExit
 * and setState all share that state.
 */
package com.quavolin.dlnahpplaylib.view;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.UIsUtils;
import com.quavolin.core.view.TouchTextView;
import com.quavolin.dlnahpplaylib.R;
import com.quavolin.dlnahpplaylib.controller.HpPlayController;
import com.quavolin.dlnahpplaylib.listener.DLNAListener;

import java.util.Objects;

public class AlbumDlnaPlayingView implements View.OnClickListener {
    private  View mRoot;
    private TextView mTitleView;
    private TextView mStateView;
    private TouchTextView mStopView;
    private TouchTextView mChangeDeviceView;
    private TouchTextView mRetryView;
    private LinearLayout mBtnsLayout;
    private DLNAListener mListener;
    private ImageView mIvIcon;

    /**
     * root must be non-null and its layout must contain each listed id; all three buttons route
     * their clicks to onClick.
     */
    public AlbumDlnaPlayingView(View root, final DLNAListener listener) {
        Objects.requireNonNull(root, "DLNAPublicPlayingView root is null");
        this.mRoot = root;
        this.mListener = listener;
        this.mIvIcon = root.findViewById(R.id.dlna_playing_logo);
        this.mTitleView = (TextView) this.mRoot.findViewById(R.id.dlna_playing_title);
        this.mStateView = (TextView) this.mRoot.findViewById(R.id.dlna_playing_state);
        this.mBtnsLayout = (LinearLayout) this.mRoot.findViewById(R.id.dlna_btns_layout);
        this.mStopView = (TouchTextView) this.mRoot.findViewById(R.id.dlna_stop_playing);
        this.mChangeDeviceView = (TouchTextView) this.mRoot.findViewById(R.id.dlna_change_device);
        this.mRetryView = (TouchTextView) this.mRoot.findViewById(R.id.dlna_open_retry);
        this.mRetryView.setOnClickListener(this);
        this.mStopView.setOnClickListener(this);
        this.mChangeDeviceView.setOnClickListener(this);
    }

    /**
     * Enlarges text, margins, logo and buttons for the full-screen layout by editing the existing
     * layout params in place. The title gets 15dp margins on each side, and the buttons share one
     * 84x32dp size.
     */
    public void doFullScreen() {
        this.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        ((RelativeLayout.LayoutParams) this.mTitleView.getLayoutParams()).leftMargin = UIsUtils.dipToPx(15.0f);
        ((RelativeLayout.LayoutParams) this.mTitleView.getLayoutParams()).rightMargin = UIsUtils.dipToPx(15.0f);
        this.mStateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        ((RelativeLayout.LayoutParams) this.mTitleView.getLayoutParams()).topMargin = UIsUtils.dipToPx(30.0f);
        ((RelativeLayout.LayoutParams) this.mStateView.getLayoutParams()).topMargin = UIsUtils.dipToPx(125.0f);
        ((RelativeLayout.LayoutParams) this.mBtnsLayout.getLayoutParams()).topMargin = UIsUtils.dipToPx(180.0f);
        this.mIvIcon.getLayoutParams().width = UIsUtils.dipToPx(320.0f);
        this.mIvIcon.getLayoutParams().height = UIsUtils.dipToPx(108.0f);
        int stopStateViewWidth = UIsUtils.dipToPx(84.0f);
        int stopStateViewHeight = UIsUtils.dipToPx(32.0f);
        this.mStopView.getLayoutParams().width = stopStateViewWidth;
        this.mStopView.getLayoutParams().height = stopStateViewHeight;
        this.mChangeDeviceView.getLayoutParams().width = stopStateViewWidth;
        this.mChangeDeviceView.getLayoutParams().height = stopStateViewHeight;
        this.mRetryView.getLayoutParams().width = stopStateViewWidth;
        this.mRetryView.getLayoutParams().height = stopStateViewHeight;
    }

    /**
     * Half-screen counterpart of doFullScreen with smaller values, such as a 250x83dp logo and
     * 76x28dp buttons. It sets the same properties, so switching between the two modes fully
     * overrides the previous one.
     */
    public void doHalfScreen() {
        this.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        ((RelativeLayout.LayoutParams) this.mTitleView.getLayoutParams()).leftMargin = UIsUtils.dipToPx(10.0f);
        ((RelativeLayout.LayoutParams) this.mTitleView.getLayoutParams()).rightMargin = UIsUtils.dipToPx(10.0f);
        this.mStateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.mIvIcon.getLayoutParams().width = UIsUtils.dipToPx(250.0f);
        this.mIvIcon.getLayoutParams().height = UIsUtils.dipToPx(83.0f);
        ((RelativeLayout.LayoutParams) this.mTitleView.getLayoutParams()).topMargin = UIsUtils.dipToPx(23.0f);
        ((RelativeLayout.LayoutParams) this.mStateView.getLayoutParams()).topMargin = UIsUtils.dipToPx(82.0f);
        ((RelativeLayout.LayoutParams) this.mBtnsLayout.getLayoutParams()).topMargin = UIsUtils.dipToPx(134.0f);
        int stopStateViewWidth = UIsUtils.dipToPx(76.0f);
        int stopStateViewHeight = UIsUtils.dipToPx(28.0f);
        this.mStopView.getLayoutParams().width = stopStateViewWidth;
        this.mStopView.getLayoutParams().height = stopStateViewHeight;
        this.mChangeDeviceView.getLayoutParams().width = stopStateViewWidth;
        this.mChangeDeviceView.getLayoutParams().height = stopStateViewHeight;
        this.mRetryView.getLayoutParams().width = stopStateViewWidth;
        this.mRetryView.getLayoutParams().height = stopStateViewHeight;
    }

    private void show() {
        this.mRoot.setVisibility(View.VISIBLE);
    }

    public void showPlayingState(HpPlayController.DLNAState state) {
        LogInfo.log("hpplayer", "showPlaying with State: " + state);
        // When the listener is an HpPlayController whose player root is currently visible, the
        // panel is neither shown nor updated.
        if ((this.mListener instanceof HpPlayController) && ((HpPlayController) this.mListener).getPlayerRoot() != null && ((HpPlayController) this.mListener).getPlayerRoot().getVisibility() == View.VISIBLE) {
            return;
        }
        show();
        // setTitle hides retry and runs before setState, so error states can show it again. For
        // example, ERROR with a known device ends with retry visible; with no device, the title
        // and retry keep their previous values.
        if (this.mListener.getDevice() != null) {
            setTitle(this.mListener.getDevice().getName());
        }
        setState(state);
    }

    public void hide() {
        // GONE makes isShowing return false, and the panel takes no layout space.
        this.mRoot.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        if (this.mRoot == null) {
            return false;
        }
        return this.mRoot.getVisibility() == View.VISIBLE;
    }

    public void setTitle(String deviceName) {
        this.mTitleView.setText(deviceName);
        // A fresh title clears the TV-exited condition that isTvExit reads from retry visibility.
        this.mRetryView.setVisibility(View.GONE);
    }

    public void tvExit() {
        this.mTitleView.setText(R.string.dlna_tv_exit);
        this.mRetryView.setVisibility(View.VISIBLE);
    }

    /**
     * CONNECTING and PLAYING change only the text and leave retry visibility untouched. ERROR and
     * DISCONNECT also reveal retry, and any other state changes nothing.
     */
    public void setState(HpPlayController.DLNAState state) {
        if (state == HpPlayController.DLNAState.CONNECTING) {
            this.mStateView.setText("连接中...");
            return;
        }
        if (state == HpPlayController.DLNAState.PLAYING) {
            this.mStateView.setText("投屏中...");
            return;
        }
        if (state == HpPlayController.DLNAState.ERROR) {
            this.mStateView.setText("连接失败...");
            this.mRetryView.setVisibility(View.VISIBLE);
        } else if (state == HpPlayController.DLNAState.DISCONNECT) {
            this.mStateView.setText("断开连接...");
            this.mRetryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True after tvExit, and also after an ERROR or DISCONNECT state, since all three show the
     * retry button.
     */
    public boolean isTvExit() {
        return this.mRetryView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while the listener reports a lock.
        if (this.mListener != null && this.mListener.isLock()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.dlna_replay) {
            if (this.mListener != null) {
                // Both this id and the retry button replay on the listener's current device.
                this.mListener.rePlay(this.mListener.getDevice());
            }
        } else if (id == R.id.dlna_stop_playing) {
            if (this.mListener != null) {
                this.mListener.stop(true, true);
            }
        } else if (id == R.id.dlna_change_device) {
            if (this.mListener != null) {
                // Change-device starts a new device search through the listener.
                this.mListener.startSearch(false);
            }
        } else if (id == R.id.dlna_open_retry) {
            if (this.mListener != null) {
                this.mListener.rePlay(this.mListener.getDevice());
            }
        }
    }
}

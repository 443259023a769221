/*
 * Shows and times a small tip bar at the bottom of the player for stream-quality switches, speed
 * changes, stall suggestions and an upcoming mid-roll ad. The bar is inflated lazily by init on
 * the first show call and added to the player view's bottom frame; the finish, hide and query
 * methods return early while it is still null. The public flag mIsSwitch marks a switch tip as
 * active: show calls set it, switchStreamFinished clears it, and show only re-displays the bar
 * while it is set. One Handler both animates the trailing dots during a double-player switch and
 * runs the delayed runnables that hide the bar, so onDestory should be called to drop them.
 */
package com.quavolin.android.closureLib.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavolin.android.closureLib.ClosurePlayBaseFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.LayoutWrapContentUpdateUtil;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.UIsUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Registers itself as click listener for the cancel, buy and login views; only the cancel button
 * has an effect in onClick.
 */
public class ClosureTipController implements View.OnClickListener {

    private ClosurePlayer mPlayer;
    private ClosureMediaController mMediaController;

    /**
     * Root of the inflated tip layout; stays null until init runs, which is what the null checks
     * in the other methods test for.
     */
    private ViewGroup mSwitchingTipView;
    private TextView mSwitchingTipTextView;
    private TextView mStreamTipStreamTextView;
    private Button mStreamCancelView;
    private TextView mStreamTipDotTextView;

    /**
     * 1080p + 普通Vip提示
     */
    private View mVipStreamTipView;
    private TextView mVipStreamNameText;
    private TextView mVipStreamByVipButton;
    private TextView mVipStreamLoginButton;
    private TextView mVipStreamLoginTipView;

    /**
     * Message code for the dot animation; playAnotherVideo, switchStreamFinished and blockSuggest
     * remove it to stop the loop.
     */
    private static final int MSG_CHANGE_STREAM = 0x104;

    /**
     * Milliseconds the speed or switch-result message stays before the bar hides itself.
     */
    private static final int SWITCHING_FINISH_TIP_DURATION = 1500;
    /**
     * Milliseconds the stall suggestion stays before its delayed runnable runs.
     */
    private static final int STREAM_1080_TIP_DURATION = 5000;

    /**
     * Guards init so the layout is inflated and added to the bottom frame only once; nothing
     * resets it, so the view is never added twice.
     */
    private boolean mHasInited;

    public boolean sSwitchToStream1080p = false;
    public boolean mIsSwitch = false;
    public boolean mIsSwitchAudioTrack = false;
    /**
     * When set, showStreamTip and showSpeedTip only mark mIsSwitch and change no views.
     */
    public boolean mIsSwitchSubtitle = false;


    /**
     * Status codes for switchStreamFinished; any value that is neither SWITCH_SUCCESS nor a cancel
     * code is shown as a failure.
     */
    public static final int SWITCH_SUCCESS = 1;
    public static final int SWITCH_FAIL = 2;
    public static final int SWITCH_CANCEL = 3;
    public static final int SWITCH_CANCEL_AND_RESET_LEVEL = 4;

    /**
     * Source-only marker for int status parameters; it is not kept in class files and checks
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SwitchStreamStatus {
    }

    /**
     * Target stream name from setWaitingSwitchStreamName, shown in the double-player tip and on a
     * successful finish; empty until set.
     */
    private String mWaitingSwitchStreamName = "";

    public ClosureTipController(ClosureMediaController controller, ClosurePlayer player) {

        mPlayer = player;
        mMediaController = controller;

    }

    private void init() {
        if (mHasInited) {
            return;
        }
        mHasInited = true;
        // Inflated with no parent so that the FrameLayout params below, 28dp high and
        // bottom-aligned, are the ones the bottom frame uses.
        mSwitchingTipView = (ViewGroup) LayoutInflater.from(mPlayer.mActivity).inflate(R.layout.layout_change_stream_tip, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, UIsUtils.dipToPx(28));
        lp.gravity = Gravity.BOTTOM;
        mPlayer.mPlayerView.getBottomFrame().addView(mSwitchingTipView, lp);
        mSwitchingTipTextView = (TextView) mSwitchingTipView.findViewById(R.id.change_stream_tip_text);
        mStreamTipStreamTextView = (TextView) mSwitchingTipView.findViewById(R.id.change_stream_tip_stream);
        mStreamCancelView = (Button) mSwitchingTipView.findViewById(R.id.change_stream_tip_cancel);
        mStreamTipDotTextView = (TextView) mSwitchingTipView.findViewById(R.id.change_stream_tip_dot);

        mVipStreamTipView = mSwitchingTipView.findViewById(R.id.stream_1080_tip_frame);

        mVipStreamNameText = (TextView) mSwitchingTipView.findViewById(R.id.stream_1080_tip_name);
        mVipStreamByVipButton = (TextView) mSwitchingTipView.findViewById(R.id.stream_1080_tip_buy_vip_button);
        mVipStreamLoginButton = (TextView) mSwitchingTipView.findViewById(R.id.stream_1080_tip_login);
        mVipStreamLoginTipView = (TextView) mSwitchingTipView.findViewById(R.id.stream_1080_tip_buy_vip_text);

        mStreamCancelView.setOnClickListener(this);
        mVipStreamByVipButton.setOnClickListener(this);
        mVipStreamLoginButton.setOnClickListener(this);
    }

    /**
     * Shows the in-progress switch message with a cancel button for the single-player switch type;
     * any other type is handed to showStreamTipDoublePlayer. No auto-hide is posted, so the bar
     * stays until switchStreamFinished, a cancel click or hide.
     */
    public void showStreamTip() {
        init();
        if (mIsSwitchSubtitle) {//切换字幕时不能切换码率

            // The flag is set even though nothing is shown, so switchStreamFinished still
            // processes the later result.
            mIsSwitch = true;
            return;
        }
        if (mPlayer.getFlow().getSwitchStreamType() != ClosurePlayBaseFlow.SwitchStreamType.SinglePlayer) {
            showStreamTipDoublePlayer();
            return;
        }
        mIsSwitch = true;
        mSwitchingTipView.findViewById(R.id.change_stream_name).setVisibility(View.GONE);
        mSwitchingTipView.setVisibility(View.VISIBLE);
        mSwitchingTipTextView.setVisibility(View.VISIBLE);
        mStreamTipStreamTextView.setVisibility(View.GONE);
        mStreamCancelView.setVisibility(View.VISIBLE);
        mVipStreamTipView.setVisibility(View.GONE);
        mSwitchingTipTextView.setText(TipUtils.getTipMessage("100015", R.string.switch_hd_start));
    }

    /**
     * Shows the new speed, for example 1.5f puts 1.5 at the end of the text, then hides the bar
     * after 1500 ms and asks the media controller to hide later.
     */
    public void showSpeedTip(float speed) {
        init();
        if (mIsSwitchSubtitle) {

            mIsSwitch = true;
            return;
        }
        mIsSwitch = true;
        mSwitchingTipView.findViewById(R.id.change_stream_name).setVisibility(View.GONE);
        mSwitchingTipView.setVisibility(View.VISIBLE);
        mSwitchingTipTextView.setVisibility(View.VISIBLE);
        mStreamTipStreamTextView.setVisibility(View.GONE);
        mStreamCancelView.setVisibility(View.VISIBLE);
        mVipStreamTipView.setVisibility(View.GONE);
        mSwitchingTipTextView.setText("已为您切换倍速" + speed);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwitchingTipView.setVisibility(View.GONE);
                mMediaController.delayHide();
            }
        }, SWITCHING_FINISH_TIP_DURATION);
    }

    /**
     * Used when the flow switches with a second player: shows the target stream name, hides the
     * cancel button and starts the dot loop by sending MSG_CHANGE_STREAM at once.
     */
    public void showStreamTipDoublePlayer() {
        init();
        mIsSwitch = true;
        TextView view = (TextView) mSwitchingTipView.findViewById(R.id.change_stream_name);
        view.setVisibility(View.VISIBLE);
        view.setText(mWaitingSwitchStreamName);
        mSwitchingTipView.setVisibility(View.VISIBLE);
        mSwitchingTipTextView.setVisibility(View.VISIBLE);
        mStreamTipStreamTextView.setVisibility(View.GONE);
        mStreamTipDotTextView.setVisibility(View.VISIBLE);
        mStreamCancelView.setVisibility(View.GONE);
        mVipStreamTipView.setVisibility(View.GONE);
        // Formats with an empty argument because the stream name is shown in its own view above.
        mSwitchingTipTextView.setText(String.format(TipUtils.getTipMessage("100114", R.string.switch_hd_start_double_player), ""));
        mHandler.sendEmptyMessage(MSG_CHANGE_STREAM);
    }

    public void showEndSwitchingAudioTrack() {
        if (mSwitchingTipView == null) {
            return;
        }

    }

    /**
     * During a stream, audio-track or subtitle switch, a retry hides the bar only when it is
     * neither a stream change nor an audio-track switch; for example isRetry true with
     * isChangeStream true keeps it. Any call without isRetry hides it, and every call that gets
     * past the null check stops the dot loop.
     */
    public void playAnotherVideo(boolean isRetry, boolean isChangeStream) {
        if (mSwitchingTipView == null) {
            return;
        }
        if (isRetry && (mIsSwitch || mIsSwitchAudioTrack || mIsSwitchSubtitle)) {
            if (isRetry && !isChangeStream && !mIsSwitchAudioTrack)
                mSwitchingTipView.setVisibility(View.GONE);
        } else {
            mSwitchingTipView.setVisibility(View.GONE);
        }
        mHandler.removeMessages(MSG_CHANGE_STREAM);
    }

    /**
     * Always stops the dot loop and clears mIsSwitch, but changes views only if a switch was
     * marked. Cancel codes hide the bar at once; success shows the end message with the new stream
     * name, while any other code shows the failure text and restores the previous play level, and
     * both hide the bar after 1500 ms.
     */
    public void switchStreamFinished(@SwitchStreamStatus int status) {
        if (mSwitchingTipView == null) {
            return;
        }
        mHandler.removeMessages(MSG_CHANGE_STREAM);
        if (mIsSwitch) {
            if (status == SWITCH_CANCEL || status == SWITCH_CANCEL_AND_RESET_LEVEL) {
                mSwitchingTipView.setVisibility(View.GONE);
                mMediaController.delayHide();
                mIsSwitch = false;
                if (status == SWITCH_CANCEL_AND_RESET_LEVEL) {
                    // 取消后恢复为上一次的播放档位
                    mPlayer.getFlow().mPlayLevel = mMediaController.getBottomController().getSelectStreamPop().getLastPlayLevel();
                }
                return;
            } else {
                ((TextView) mSwitchingTipView.findViewById(R.id.change_stream_name)).setVisibility(View.GONE);
                mVipStreamTipView.setVisibility(View.GONE);

                mSwitchingTipView.setVisibility(View.VISIBLE);
                mSwitchingTipTextView.setVisibility(View.VISIBLE);
                // Built first and replaced on failure, so SWITCH_FAIL (2) ends up showing the fail
                // string.
                String result = String.format(TipUtils.getTipMessage("100115", R.string.switch_hd_end), "");

                if (status != SWITCH_SUCCESS) {
                    result = BloomBaseApplication.getInstance().getString(R.string.switch_hd_fail);
                }
                mSwitchingTipTextView.setText(result);
                if (status == SWITCH_SUCCESS) {
                    mStreamTipStreamTextView.setVisibility(View.VISIBLE);
                    mStreamTipStreamTextView.setText(mWaitingSwitchStreamName);
                    // Removes the listener blockSuggest may have set on this view.
                    mStreamTipStreamTextView.setOnClickListener(null);
                } else {
                    mStreamTipStreamTextView.setVisibility(View.GONE);
                    //切换失败时，恢复到之前的清晰度
                    mPlayer.getFlow().mPlayLevel = mMediaController.getBottomController().getSelectStreamPop().getLastPlayLevel();
                }
                mStreamTipDotTextView.setVisibility(View.GONE);
                mStreamCancelView.setVisibility(View.GONE);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwitchingTipView.setVisibility(View.GONE);
                        mMediaController.delayHide();
                    }
                }, SWITCHING_FINISH_TIP_DURATION);
                LayoutWrapContentUpdateUtil.wrapContentAgain(mSwitchingTipView);
            }
        }
        mIsSwitch = false;
    }

    /**
     * Hides the bar with its cancel and VIP parts after the given delay in milliseconds and clears
     * mIsSwitch.
     */
    private void hide1080pTip(long time, final boolean canle) {
        if (mSwitchingTipView == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsSwitch = false;
                mSwitchingTipView.setVisibility(View.GONE);
                mStreamCancelView.setVisibility(View.GONE);
                mVipStreamTipView.setVisibility(View.GONE);
            }
        }, time);
    }

    /**
     * Lifts the bar 50dp while the media controller is visible and sets the margin to 0 otherwise.
     * Only the existing params object is changed, so the new margin shows when the view is next
     * laid out.
     */
    public void checkStreamTipMargin() {
        if (mSwitchingTipView == null) {
            return;
        }
        int bottomMargin = 0;
        if (mMediaController.isVisible()) {
            bottomMargin = UIsUtils.dipToPx(50);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSwitchingTipView.getLayoutParams();
        lp.bottomMargin = bottomMargin;
    }

    /**
     * Shows a stall message with a complaint link for 5000 ms and stops the dot loop. When the
     * delay ends, the bar and the media controller are hidden, and if a switch is still marked the
     * switch tip is shown again.
     */
    public void blockSuggest(String msg) {
        init();
        checkStreamTipMargin();
        mSwitchingTipView.findViewById(R.id.change_stream_name).setVisibility(View.GONE);
        mSwitchingTipTextView.setText(msg);
        mSwitchingTipTextView.setVisibility(View.VISIBLE);
        mStreamTipStreamTextView.setVisibility(View.VISIBLE);
        mStreamTipStreamTextView.setText("  " + BloomBaseApplication.getInstance().getString(R.string.caton_complaint));
        mStreamCancelView.setVisibility(View.VISIBLE);
        mSwitchingTipView.setVisibility(View.VISIBLE);
        mVipStreamTipView.setVisibility(View.GONE);
        mHandler.removeMessages(MSG_CHANGE_STREAM);
        mStreamTipStreamTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwitchingTipView.setVisibility(View.GONE);
                mMediaController.setVisibility(false);
                if (mIsSwitch) {
                    showStreamTip();
                }
            }
        }, STREAM_1080_TIP_DURATION);
    }

    // 切换中每 500ms 刷新一次省略号提示
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each handled message queues the next one, so the loop runs until MSG_CHANGE_STREAM
            // is removed.
            if (msg.what == MSG_CHANGE_STREAM) {
                onChangingStream();
                mHandler.sendEmptyMessageDelayed(MSG_CHANGE_STREAM, 500);
            }
        }
    };

    /**
     * Cycles the dot text through blank, one, two and three dots, all of the same three-character
     * length; any other text restarts the cycle at blank.
     */
    private void onChangingStream() {
        init();
        if (TextUtils.equals(mStreamTipDotTextView.getText(), "   ")) {
            mStreamTipDotTextView.setText(".  ");
        } else if (TextUtils.equals(mStreamTipDotTextView.getText(), ".  ")) {
            mStreamTipDotTextView.setText(".. ");
        } else if (TextUtils.equals(mStreamTipDotTextView.getText(), ".. ")) {
            mStreamTipDotTextView.setText("...");
        } else {
            mStreamTipDotTextView.setText("   ");
        }
    }

    /**
     * Call before showStreamTipDoublePlayer, which reads the name when it shows the bar.
     */
    public void setWaitingSwitchStreamName(String audioTypeInfoText) {
        this.mWaitingSwitchStreamName = audioTypeInfoText;
    }

    public boolean checkIfCanPlayVipStream(boolean isSelectCinemaSound) {
        return false;
    }

    /**
     * True only after init has run and while the bar is VISIBLE.
     */
    public boolean isShowing() {
        if (mSwitchingTipView == null) {
            return false;
        }
        if (mSwitchingTipView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void hide() {
        if (mSwitchingTipView != null) {
            mSwitchingTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Brings back the bar with whatever content it last had, and only while a switch is marked.
     */
    public void show() {
        if (!mIsSwitch || mSwitchingTipView == null) {
            return;
        }
        mSwitchingTipView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels any marked switch first, which also restores the previous play level, then reuses
     * the bar for the ad notice with no auto-hide.
     */
    public void showMidAdTip() {
        init();
        switchStreamFinished(SWITCH_CANCEL_AND_RESET_LEVEL);
        mSwitchingTipView.setVisibility(View.VISIBLE);
        mSwitchingTipTextView.setVisibility(View.VISIBLE);
        mStreamTipStreamTextView.setVisibility(View.GONE);
        mStreamCancelView.setVisibility(View.GONE);
        String midAdTip = TipUtils.getTipMessage("700086", R.string.mid_ad_comeing);
        mSwitchingTipTextView.setText(midAdTip);
    }

    @Override
    public void onClick(View v) {
        // Hides the bar but leaves mIsSwitch as it was, so a later show() can bring it back.
        if (v == mStreamCancelView) {
            mSwitchingTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops every queued message and runnable, stopping the dot loop and any pending hide.
     */
    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
    }
}

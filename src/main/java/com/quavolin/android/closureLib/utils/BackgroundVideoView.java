/*
 * A second ClosureVideoView that loads a new stream in the background a little ahead of the
 * foreground player. It pauses on first play and then lines up with the foreground before telling
 * the fragment the stream switch succeeded. Alignment switches at once when the foreground is not
 * playing or the gap is under 30 ms. Otherwise it seeks further ahead, up to the retry limit, or
 * polls every 30 ms through mHandler until the foreground catches up or 3000 ms pass. Errors and
 * retries are reported as onChangeStreamError.
 */
package com.quavolin.android.closureLib.utils;

import android.os.Handler;
import android.os.Message;

import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.listener.ClosureLoadLayoutFragementListener;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.utils.LogInfo;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BackgroundVideoView extends ClosureVideoView {

    private static final String TAG = "StreamSwitch";
    /**
     * Starts at 1, so with MAX_RETRY_COUNT 3 at most two extra seeks happen before switching
     * outright.
     */
    private int mCurrRetry = 1;
    private static final int MAX_RETRY_COUNT = 3; // 最大重试次数
    private static final int MSG_WAIT = 1; // 等待消息
    private static final int WAIT_PERIOD = 30; // 等待周期30ms
    private static final int SEEK_OFFSET = 3000; // slide策略，将seek点后移3s

    public BackgroundVideoView(ClosurePlayer player) {
        super(player);
        mIsBackground = true;
    }

    @Override
    public boolean startPlayNet(String path, Map<String,String> header, long pos,boolean isChangeStream,boolean forceSeek) {
        // The requested pos is kept as mDefaultSeek, but playback starts from the foreground
        // position plus SEEK_OFFSET, e.g. 20000 becomes 23000.
        mDefaultSeek = pos;
        long seekTime = getForegroundTime() + SEEK_OFFSET;
        // Resets first-play and wait state so a restart, as from onResume, runs alignment from
        // scratch.
        mHasFirstPlay = false;
        mWaitedTotalTime = 0;
        return super.startPlayNet(path,header,seekTime,isChangeStream, forceSeek);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
    }

    @Override
    protected void onStateChangeToPlaying(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener callBack) {

        // hasFirstPlayFunc returns true, so this goes on only after onFirstPlay has set
        // mHasFirstPlay.
        if (mHasFirstPlay || !hasFirstPlayFunc()) {
            onPlayed( flow);
        }
    }

    @Override
    protected void onStateChangeToError(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener callBack) {
        mPlayFragment.onChangeStreamError();
    }

    /**
     * Left empty, so the background stream finishing triggers nothing here.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    @Override
    protected void onStateChangeToStopPlayBack(ClosurePlayFlow flow, ClosureLoadLayoutFragementListener callBack) {
        // Drops the fragment's reference to this view once it stops.
        mPlayFragment.mBackgroundVideoView = null;
    }

    @Override
    protected void retryStream(ClosurePlayFlow flow, int what, int extra) {
        mPlayFragment.onChangeStreamError();
    }

    @Override
    protected void onFirstPlay() {
        mHasFirstPlay = true;
        if (hasFirstPlayFunc()) {
            onPlayed(mPlayer.getFlow());
        }
    }

    private void onPlayed(ClosurePlayFlow flow) {
        // Pausing first keeps the background position fixed while it is compared with the
        // foreground.
        mVideoView.pause();
        int currForegroundTime = getForegroundTime();
        int backgroundTime = mVideoView.getCurrentPosition();
        LogInfo.log(TAG, "currForegroundTime:" + currForegroundTime + ";backgroundTime:" + backgroundTime);

        // A foreground view that is not playing is not advancing, so the background seeks to its
        // position and switches at once.
        if(mPlayFragment.mForegroundVideoView!=null&&!mPlayFragment.mForegroundVideoView.isPlaying()){
            LogInfo.log(TAG, "切换码流，前台播放器不是播放状态，直接切换(卡顿)");
            mVideoView.seekTo(currForegroundTime);
            onChangeStreamSuccess();
        }
        else if (Math.abs(currForegroundTime - backgroundTime) < WAIT_PERIOD ) {
            LogInfo.log(TAG, "切换码流，误差在30ms以内，可以直接切换");
            onChangeStreamSuccess();
        } else {
            // Example: foreground 25000 and background 24000 on retry 1 seek to 28000 and count
            // retry 2. A foreground position below mDefaultSeek skips retries and switches
            // directly.
            if (mCurrRetry < MAX_RETRY_COUNT && currForegroundTime >= mDefaultSeek) {
                if (currForegroundTime > backgroundTime) {
                    // SEEK_OFFSET
                    currForegroundTime = currForegroundTime + SEEK_OFFSET;
                    LogInfo.log(TAG, "切换码流，当前播放时间大于后台播放器时间，需要再追加seek:" + currForegroundTime);
                    mCurrRetry++;
                    mVideoView.seekTo(currForegroundTime);
                    mVideoView.start();
                } else {
                    LogInfo.log(TAG, "切换码流，当前播放时间小于后台播放器时间，等待");
                    // Clears any earlier polling loop, then starts one. The background stays
                    // paused until the foreground reaches its position.
                    cancelTime();
                    mBackgroundTime = backgroundTime;
                    mHandler.sendEmptyMessage(MSG_WAIT);
                }
            } else {
                if(mCurrRetry >= MAX_RETRY_COUNT){
                    LogInfo.log(TAG, "切换码流，重试超过次数，直接切换，seek to:" + currForegroundTime);
                }
                else{
                    LogInfo.log(TAG, "切换码流，当前播放时间小于切码流时的时间点，直接切换，seek to:" + currForegroundTime);
                }

                mVideoView.seekTo(currForegroundTime);
                onChangeStreamSuccess();
            }
        }
    }

    @Override
    public void onResume() {
        // Restarts with the saved uri and headers; startPlayNet works out the real seek from the
        // foreground position again.
        if(mPlayUri!=null){
            startPlayNet(mPlayUri.toString(),mHeadMap,mDefaultSeek,true, true);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WAIT) {
                // Each tick adds WAIT_PERIOD rather than measured time. The wait ends when the
                // foreground reaches the stored background time or after more than SEEK_OFFSET,
                // about 100 ticks.
                mWaitedTotalTime += WAIT_PERIOD;
                int currForegroundTime = getForegroundTime();
                if ((mBackgroundTime != 0 && currForegroundTime >= mBackgroundTime) || mWaitedTotalTime > SEEK_OFFSET) {
                    if (mWaitedTotalTime > SEEK_OFFSET) {
                        LogInfo.log(TAG,"切换码流，等待成功(等待超时)");
                    } else {
                        LogInfo.log(TAG,"切换码流，等待成功");
                    }
                    onChangeStreamSuccess();
                    cancelTime();
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_WAIT, WAIT_PERIOD);
                }
            }
        }
    };

    private void onChangeStreamSuccess() {
        mPlayer.mAlbumPlayFragment.onChangeStreamSuccess();
    }

    /**
     * Removes every pending message on mHandler and zeroes the wait counters, which stops any
     * polling loop.
     */
    public void cancelTime() {
        mHandler.removeCallbacksAndMessages(null);
        mWaitedTotalTime = 0;
        mBackgroundTime = 0;
    }

    private int getForegroundTime() {
        if(mPlayer.getFlow()!=null&&mPlayFragment.mForegroundVideoView!=null&&mPlayFragment.mForegroundVideoView.mVideoView!=null){
            // A position of 0 falls back to where the foreground view was when it was left.
            int result = Math.max(0, (int) mPlayFragment.mForegroundVideoView.getCurrentPosition());
            if(result==0){
                result = mPlayFragment.mForegroundVideoView.mPositionWhenLeave;
                LogInfo.log(TAG,"currForegroundTime为0，设置成离开时的position："+result);
            }
            return result;
        }
        // Gives 0 when there is no flow or no foreground view.
        return 0;
    }

    private boolean hasFirstPlayFunc() {
        return true;
    }

    private boolean mHasFirstPlay;
    private int mWaitedTotalTime;
    private long mBackgroundTime;
    private long mDefaultSeek;
}

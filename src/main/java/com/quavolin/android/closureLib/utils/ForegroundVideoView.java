/*
 * Reacts to the player's state changes on top of ClosureVideoView and drives the surrounding UI
 * from them. On playing it hides the mask and starts the mPlayingHandler timer, and it can trigger
 * a one-shot stream retry. On pause it stops that timer (except during DLNA) and saves the play
 * record. On error or completion it updates or saves the record. Offline playback is checked
 * through checkIsNoNetAndBufferOver, which combines the network type, the download state and
 * isBufferPlayOver before pausing and showing the no-network view.
 */
package com.quavolin.android.closureLib.utils;

import com.quavolin.core.env.SystemEnv;
import com.quavolin.core.messagebus.config.BBMessageIds;
import android.text.TextUtils;
import android.view.View;

import com.quavolin.android.closureLib.ClosurePlayBaseFlow;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.listener.ClosureLoadLayoutFragementListener;
import com.quavolin.android.closureLib.listener.PlayAdFragmentListener;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.constant.PlayConstant;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.TipUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ForegroundVideoView extends ClosureVideoView {



	/**
	 * Looked up once in the constructor and hidden again on every prepare and playing transition.
	 */
	private View mMask = null;
	/**
	 * One-shot request set by callers; it is consumed at the next playing transition.
	 */
	public boolean mShouldChangeStreamWhenPlayed;


	public ForegroundVideoView(ClosurePlayer closurePlayer) {
		super(closurePlayer);
		mMask = mPlayFragment.findViewById(R.id.videoview_mask);
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		// Without a flow, neither pause nor the base prepared handling runs.
		if ((mPlayer.getFlow()) == null) {
			return;
		}
		//检查是否播放
		if (!checkWhenPrepared()) {
			// The base class never sees this prepare, so playback stays paused.
			pause();
			return;
		}
		super.onPrepared(mp);
	}

	@Override
	public void onChange(int status) {
		super.onChange(status);
	}

	@Override
	protected void onStateChangeToPlaying(final ClosurePlayFlow curFlow,
			final ClosureLoadLayoutFragementListener loadListener) {
		super.onStateChangeToPlaying(curFlow, loadListener);
		loadListener.isLoadingShow();
		mPlayFragment.closePauseAd();
		if (mMask.getVisibility() != View.GONE) {
			mMask.setVisibility(View.GONE);
		}
		// 启动定时刷新
		mPlayer.mPlayingHandler.setStartComputeBlock(true);
		mPlayer.mPlayingHandler.startTimer(true);
		// Clearing this stops later enforcement transitions from showing the loading view, since
		// onStateChangeToEnforcement only shows it for a user seek.
		if (mPlayFragment.mIsSeekByUser) {
			mPlayFragment.mIsSeekByUser = false;
		}
		if (mShouldChangeStreamWhenPlayed) {
			// The flag is cleared before retryPlay, so a later playing transition of the retried
			// stream does not retry again.
			mShouldChangeStreamWhenPlayed = false;
			mPlayer.getFlow().retryPlay(false, true);
		}

		mPlayer.getMediaController().start(false);

		if (mPlayer.isFromHot() ) {
			GlobalMessageManager.getInstance().sendMessageByRx(BBMessageIds.MSG_HOME_HOT_VIDEO_PLAYING);
		}
	}

	@Override
	protected void onStateChangeToPause(ClosurePlayFlow curFlow,
			ClosureLoadLayoutFragementListener loadListener) {
		super.onStateChangeToPause(curFlow, loadListener);
		loadListener.finish();

		// While playing over DLNA the refresh timer keeps running through a local pause.
		if (!mPlayer.mIsPlayingDlna) {
			mPlayer.mPlayingHandler.stopTimer();
		}
		mPlayer.getMediaController().pause();
		// The record is saved on every pause, using the flow passed in rather than the player's
		// current flow.
		mPlayFragment.savePlayRecord(curFlow, curFlow.mPlayRecord);

	 	if (mPlayer.isFromHot() ) {
			GlobalMessageManager.getInstance().sendMessageByRx(BBMessageIds.MSG_HOME_HOT_VIDEO_PAUSE);
		}
	}

	@Override
	protected void onStateChangeToError(ClosurePlayFlow flow , final ClosureLoadLayoutFragementListener loadListener) {
		super.onStateChangeToError(flow, loadListener);




		flow.mErrorState = ClosurePlayBaseFlow.PlayErrorState.PLAY_ERROR;
		//无网络错误
		if (!TextUtils.isEmpty(flow.mAlbumUrl.realUrl)&&!NetworkUtils.isNetworkAvailable()) {
			mPlayer.getFlow().showNoNet();
		}
		mPlayer.mPlayingHandler.stopTimer();
		mPlayFragment.pause();
		stopPlayback();
		// Saving only a positive played duration keeps an error before any playback from
		// overwriting an earlier saved position.
		if (flow.mPlayRecord != null && flow.mPlayRecord.playedDuration > 0) {
			mPlayFragment.savePlayRecord(flow, flow.mPlayRecord);
		}
	}

	@Override
	protected void onStateChangeToIdle(ClosurePlayFlow curFlow,
			ClosureLoadLayoutFragementListener loadListener) {
		super.onStateChangeToIdle(curFlow, loadListener);
	}

	@Override
	protected void onStateChangeToCompleted(ClosurePlayFlow curFlow,
			ClosureLoadLayoutFragementListener loadListener) {
		super.onStateChangeToCompleted(curFlow,loadListener);
		// 播放结束，重置已播放时长
		if (curFlow.mPlayRecord != null) {
			curFlow.mPlayRecord.playedDuration = -1;
			mPlayFragment.savePlayRecord(curFlow, curFlow.mPlayRecord);
		}

		PlayAdFragmentListener pf = mPlayer.getPlayAdListener();

		if (pf != null) {
			pf.closePauseAd();
		}

		// The two branches exclude each other: a hot-list player only broadcasts completion and
		// never calls playNext.
		if (mPlayer.isFromHot() ) {
			GlobalMessageManager.getInstance().sendMessageByRx(BBMessageIds.MSG_MAIN_CHANNEL_PLAY_COMPLETE);
		} else {
			mPlayer.mPlayingHandler.playNext();
		}
	}

	@Override
	protected void onStateChangeToStopPlayBack(ClosurePlayFlow curFlow, ClosureLoadLayoutFragementListener loadListener) {
		super.onStateChangeToStopPlayBack(curFlow, loadListener);
	}

	@Override
	protected void onStateChangeToEnforcement(ClosurePlayFlow curFlow,
			ClosureLoadLayoutFragementListener loadListener) {
		super.onStateChangeToEnforcement(curFlow, loadListener);
		// Calling checkIsNoNetAndBufferOver may also post a pause and the no-network view. Loading
		// appears only when that check returns false and a user seek is in progress.
		if (!checkIsNoNetAndBufferOver()) {
			 
				if (mPlayFragment.mIsSeekByUser) {
					loadListener.loading();
				}
			 
		}
	}

	@Override
	protected void onStateChangeToPrepare(ClosurePlayFlow curFlow,
			ClosureLoadLayoutFragementListener loadListener) {
		super.onStateChangeToPrepare(curFlow, loadListener);
		if (mMask.getVisibility() != View.GONE) {
			mMask.setVisibility(View.GONE);
		}
		curFlow.addPlayInfo("播放器onPrepared","");
		// Resetting this on prepare ends any stream change in progress once the new stream is
		// ready.
		mIsChangeStream = false;
	}

	@Override
	protected void retryStream(final ClosurePlayFlow flow , final int what ,final int extra) {
		// doError runs only when the flow reports it has no stream left to retry.
		if (flow.retryStream() == false) {
			doError(what ,extra);
		}
	}

	/**
	 * Whether no net and the cache finished
	 */
	public boolean checkIsNoNetAndBufferOver() {

		// Returns true only when a flow exists, there is no network, the current episode is not
		// downloaded, and the buffer is used up. The pause and no-network view are posted to
		// mHandler rather than run inline, and the runnable checks the flow again because it may
		// be gone by then.
		ClosurePlayFlow curFlow = mPlayer.getFlow();
		if (curFlow != null) {
			if (NetworkUtils.getNetworkType() == SystemEnv.NETWORK_TYPE_NONE) {
				if (!curFlow.checkDownloadEpisode(curFlow.mCollectionId, curFlow.mCurEpisode)) {
					boolean result = isBufferPlayOver();
					if (result)
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(isPlaying()){
									pause();
								}
								if(mPlayer.getFlow() != null) {
									mPlayer.getFlow().showNoNet();
								}
							}
						});
					return result;
				}
			}

		}
		return false;
	}

	/**
	 * Marks retrying as finished, stops the inner view, and reports the same fixed error code to
	 * both the load listener and the error controller, each only if present.
	 */
	private void doError(int what ,int extra){

		mIsRetryFinish = true;
		if(mVideoView!=null)
			mVideoView.stopPlayback();
		if (mPlayer.getLoadListener() != null) {
			mPlayer.getLoadListener().onErrorInPlayFlow(TipUtils.getTipMessage("100077", R.string.commit_error_info), "6006" ,"");
		}
		if(mPlayer.mErrorTopController != null) mPlayer.mErrorTopController.setPlayErrorCode("6006",true);
	}


	@Override
	protected void onFirstPlay(){
		super.onFirstPlay();
		// Returns after the base first-play handling when there is no flow, so onFlowFinish is
		// skipped.
		ClosurePlayFlow curFlow = mPlayer.getFlow();
		if (curFlow == null) {
			return;
		}
		mPlayFragment.onFlowFinish();
		if (curFlow != null && curFlow.mVideoType == PlayConstant.VideoType.Drm) {
			LogInfo.log("play_auto_test_DRM", "####PLAY_DRM####PLAY SUCCESS vid:" + curFlow.mVid);
		}

	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Takes over the other view's inner video view and URI. Listeners must be rebound afterwards
	 * so callbacks from that inner player reach this instance.
	 */
	public void replaceVideoView(ClosureVideoView other) {
		mVideoView = other.mVideoView;
		mPlayUri = other.mPlayUri;
		initVideoViewListener();
	}

	/**
	 * Defaults to true, including when the view, media player or flow is missing. With an
	 * IjkMediaPlayer, 3 cached packets give true and 5 give false. Otherwise a position below
	 * mPlayInfo.currDuration gives false, and a position at or past it gives true.
	 */
	public boolean isBufferPlayOver() {
		boolean result = true;
		if (mVideoView != null && mVideoView.getMediaPlayer() != null &&mPlayer.getFlow() != null) {
			if(mVideoView.getIjkMediaPlayer() instanceof IjkMediaPlayer){

				Long count = mVideoView.getIjkMediaPlayer().getVideoCachedPackets();

				// Five or more cached packets means the buffer is not used up yet.
				if (count != null && count.longValue() >= 5) {
					result = false;
				}
			}else {

				long playTime = getCurrentPosition();

				if (playTime < mPlayer.getFlow().mPlayInfo.currDuration) {
					result = false;
				}
			}
		}
		return result;
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {

	}


}

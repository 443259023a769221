/*
 * Hosts the video surface as a RelativeLayout and routes the player's lifecycle, seek,
 * stream-switch and phone-call events to the foreground video view and the shared ClosurePlayer.
 * init must run first, because every other method reads mPlayer and most read
 * mForegroundVideoView. The foreground video sits in a frame at child index 0. A double-player
 * stream switch builds a hidden background frame at index 1, and onChangeStreamSuccess promotes it
 * to the front. Resuming happens only when both mIsOnPause and mIsLoseWindowFocus are false, so
 * onResume and onFetchWindowFocus both funnel into doResumePlayer. savePlayRecord and
 * statisticsOnPlayingOrError copy data from the flow into the play record and the play info.
 */
package com.quavolin.android.closureLib.view;

import android.os.Build;
import com.quavolin.android.closureLib.controller.ClosureTipController;
import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.ClosurePlayBaseFlow;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.controller.ClosurePlayingHandler;
import com.quavolin.android.closureLib.flow.PlayObservable;
import com.quavolin.android.closureLib.listener.ClousurePlayVideoFragementListener;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.utils.BackgroundVideoView;
import com.quavolin.android.closureLib.utils.ForegroundVideoView;
import com.quavolin.android.closureLib.view.media.IjkplayerMediaPlayerControl;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ClosurePlayFragment extends RelativeLayout implements Observer,ClousurePlayVideoFragementListener
{
	//前后背景
	public static final int ON_ACTIVITY_PAUSE = 7;
	public static final int ON_ACTIVITY_RESUME = 8;
	public static final int ON_ACTIVITY_EXIT = 9;

	//内部消息
	public static final int ON_VIDEO_START = 1;
	private static final int ON_VIDEO_PAUSE = 2;
	public static final int ON_VIDEO_RESUME = 3;
	public static final int ON_VIDEO_COMPLATE = 4;
	private static final int ON_VIDEO_ERROR = 5;
	private static final int ON_VIDEO_SIZE = 6;

	/**
	 * Built without a Looper argument, so it posts to the thread that constructs this view; update
	 * uses it to delay the visible-rect measurement.
	 */
	private Handler mHandler = new Handler();

	public boolean mIsSeekByUser;
	public boolean mIsSeeking;

	public ForegroundVideoView mForegroundVideoView;
	public BackgroundVideoView mBackgroundVideoView;
	private RelativeLayout mForegroundPlayerFrame;
	private RelativeLayout mBackgroundPlayerFrame;

	/**
	 * Makes onFlowFinish act once per video; reset() clears it again.
	 */
	private boolean mIsFlowFinish;
	
	/**
	 * Counts smooth single-player switches since the last playAnotherVideo, and each value is
	 * handed to switchStreamSource, so two switches pass 1 and then 2.
	 */
	private int mSwitchIndex = 0;

	/**
	 * Replaced on each screen message and filled with the on-screen bounds only 1000 ms later, so
	 * until then it holds an empty rect.
	 */
	private Rect mRect;

	private RelativeLayout mSubtitleCavasLayer;
	private ClosurePlayer mPlayer;
	/**
	 * Both this and mIsLoseWindowFocus must be false before doResumePlayer does anything.
	 */
	public boolean mIsOnPause = false;
	public boolean mIsLoseWindowFocus = false;

	public ClosurePlayFragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Must be called before any other method. It installs a new ClosurePlayingHandler on the
	 * player, replacing any earlier one, and returns this for chaining.
	 */
	public ClosurePlayFragment init(ClosurePlayer player){
		mPlayer = player;
		mPlayer.mPlayingHandler = new ClosurePlayingHandler(player);
		mForegroundVideoView = new ForegroundVideoView(mPlayer);
		return this;
	}

	/**
	 * Throws away the old frame of the same kind and inserts a fresh full-size, centred frame. The
	 * foreground frame goes at index 0, so it is drawn beneath the higher children. The background
	 * frame goes at index 1 and stays invisible until a stream switch succeeds.
	 */
	public void createVideoViewFrame(boolean isForegroundFrame)
	{
		RelativeLayout videoParentLayout = isForegroundFrame ? mForegroundPlayerFrame : mBackgroundPlayerFrame;
		if (videoParentLayout != null) 
		{
			videoParentLayout.removeAllViews();
			removeView(videoParentLayout);
		}

		RelativeLayout playerframe = new RelativeLayout(mPlayer.mActivity);
		playerframe.setGravity(Gravity.CENTER);

		//后台视频父布局先隐藏
		if (!isForegroundFrame)
			playerframe.setVisibility(View.INVISIBLE);

		int index = 0;
		//前景视频父布局添加到第0个位置，后台视频父布局添加到第1个位置
		if (isForegroundFrame)
		{
			index = 0;
		}
		else
		{
			index = 1;
		}
		ClosurePlayFragment.this.addView(playerframe, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		//给前后背景视频父布局赋值
		if (isForegroundFrame)
			mForegroundPlayerFrame = playerframe;
		else
			mBackgroundPlayerFrame = playerframe;
		LogInfo.log("Malone", "contentview child count:" + getChildCount());

	}

	/**
	 * Needs createVideoViewFrame(true) to have run, since the frame is dereferenced. Any previous
	 * content is replaced, and the wrap_content view is centred by the frame's gravity.
	 */
	public void addForegroundVideoView(View view)
	{
		if (view == null)
			return;
		mForegroundPlayerFrame.removeAllViews();
		mForegroundPlayerFrame.addView(view,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
	public void addBackgroundVideoView(View view)
	{
		if (view == null)
			return;
		mBackgroundPlayerFrame.removeAllViews();
		mBackgroundPlayerFrame.addView(view,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	public void removeForegroundVideoView()
	{
		mForegroundPlayerFrame.removeAllViews();
	}
	
	/**
	 * Below Lollipop the videoview_mask view is shown before resuming.
	 */
	public void onResume()
	{
		mIsOnPause = false;
		if (BloomVideoUtils.getSDKVersion() < Build.VERSION_CODES.LOLLIPOP) 
			findViewById(R.id.videoview_mask).setVisibility(VISIBLE);
		doResumePlayer();
	}

	/**
	 * Checks run in a set order, and the first one that matches ends the resume: no flow; the
	 * controller handles resume itself; DLNA casting; no network and the episode is not downloaded
	 * (shows the no-network state); flow not started; network-change dialog showing. The volume
	 * muted by onPause is restored before the controller check.
	 */
	private void doResumePlayer()
	{
		if (!mIsOnPause && !mIsLoseWindowFocus)
		{
			if(mPlayer.getFlow() == null){
				return;
			}
			if (mForegroundVideoView != null)
				mForegroundVideoView.resumeVolume();
			if(mPlayer.getController().onResume())
			{
				LogInfo.log("Malone", "albumcontroller resume");
				return;
			}
			LogInfo.log("Malone", "albumplayfragment resume");
			if(mPlayer.mIsPlayingDlna)
			{
				return;
			}
			ClosurePlayFlow flow = mPlayer.getFlow();
			if(!NetworkUtils.isNetworkAvailable()&&!flow.checkDownloadEpisode(flow.mCollectionId, flow.mCurEpisode))
			{
				flow.showNoNet();
				return;
			}
			else if(!flow.mIsStarted)
			{
				return;
			}
			if(mPlayer.getNetChangeController().isShowing())
			{
				return;
			}
			// Shows loading and resets the block-computing flag before the video views resume,
			// then dismisses the dialog.
			mPlayer.getLoadListener().loading();
			mPlayer.mPlayingHandler.setStartComputeBlock(false);
			mForegroundVideoView.onResume();
			if (mBackgroundVideoView != null)
				mBackgroundVideoView.onResume();
			if (mPlayer.getLoadListener() != null)
				mPlayer.getLoadListener().dismissDialog();
		}
	}

	/**
	 * Sets the flag first so a later focus gain will not resume playback, then mutes, pauses
	 * (which also drops the pause ad) and pauses the view.
	 */
	public void onPause()
	{
		mIsOnPause = true;
		if (mForegroundVideoView != null)
			mForegroundVideoView.mute();
		pause();
		mForegroundVideoView.onPause();
	}
	public void onFetchWindowFocus(){
		mIsLoseWindowFocus = false;
		doResumePlayer();
	}
	public void onLoseWindowFocus(){
		mIsLoseWindowFocus = true;
	}

	/**
	 * Reacts only to String payloads naming screen, call-state and alarm events; any other payload
	 * is ignored.
	 */
	@Override
	public void update(Observable observable, Object data)
	{
		if (data instanceof String)
		{
			String msg = (String) data;

			if (TextUtils.equals("ScreenObservable1", msg))
			{

				mRect = new Rect();
				mHandler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						getGlobalVisibleRect(mRect);
					}
				}, 1000);
			}
			else if (TextUtils.equals("PlayClosureFlowObservable1", msg))
			{

			}
			else if (TextUtils.equals(PlayObservable.ON_CALL_STATE_RINGING, msg)
					|| TextUtils.equals(PlayObservable.ON_CALL_STATE_OFFHOOK, msg))
			{

				// A ringing or off-hook call pauses playback, reports a stop to the playing
				// handler and bumps the interruption counter in the play info.
				LogInfo.log("A8", "接收到关于通话的广播，类型 = " + msg);
				pause();
				if (mPlayer.mPlayingHandler != null)
				{
					mPlayer.mPlayingHandler.onStopBack(false);
				}

				if (mPlayer.getFlow() != null)
				{
					mPlayer.getFlow().mPlayInfo.mGlsbNum ++;
				}

			}
			else if (TextUtils.equals(PlayObservable.ON_CALL_STATE_IDLE, msg))
			{
				LogInfo.log("A8", "接收到关于通话的广播，类型 = ON_CALL_STATE_IDLE");
				// Playback restarts after a call only while the application is in the foreground;
				// start() applies its own readiness checks as well.
				if (BloomBaseApplication.getInstance().isForeground())
				{
					LogInfo.log("A8", "通话结束，继续播放");
					start();
				}
			}
			else if (TextUtils.equals(PlayObservable.ON_ALARM_ALERT, msg))
			{
				pause();
			}


		}
	}

	/**
	 * Returns without dispatching when the flow, the current video or the record is null.
	 * Otherwise it fills the record and posts it on the global message bus.
	 */
	public void savePlayRecord(ClosurePlayFlow flow, PlayRecord playRecord)
	{
		if(flow == null){
			return;
		}
		VideoBean info = flow.mCurrentPlayingVideo;
		if(info==null)
		{
			return;
		}
		if(playRecord==null)
		{
			return;
		}
		if(mPlayer.getPlayNextController().mNextVideo != null){
			playRecord.videoNextId = mPlayer.getPlayNextController().mNextVideo.closureVid;
			playRecord.closureNextId = mPlayer.getPlayNextController().mNextVideo.closureVid;
		}
		long time = playRecord.playedDuration;
		// totalDuration is a string parsed with stoi. For total "600" and played 595, 600 - 595 =
		// 5 < 10, so the record stores -1. A total that parses to 0 or less never triggers this.
		if (BaseTypeUtils.stoi(playRecord.totalDuration) > 0 
				&& playRecord.playedDuration > 0 
				&& BaseTypeUtils.stoi(playRecord.totalDuration) - playRecord.playedDuration < 10)//距结尾不足10时记为-1
		{
			time = -1;
		}
		// Image fallback order is album pic, album cover, then imgv; if all three are empty the
		// record's img stays as it was.
		if (!TextUtils.isEmpty(info.albumPic))
			playRecord.img = info.albumPic;
		else if (!TextUtils.isEmpty(flow.mCurAlbumInfo.cover))
			playRecord.img = flow.mCurAlbumInfo.cover;
		else if (!TextUtils.isEmpty(info.imgv))
			playRecord.img = info.imgv;
		playRecord.playedDuration = time;
		flow.addPlayInfo("-----------playRecord.playedDuration", ""+playRecord.playedDuration);
		playRecord.collectionID = flow.mCollectionId;
		playRecord.closureSource = BaseTypeUtils.stoi(flow.mSource);

		if(!TextUtils.isEmpty(info.title))
			playRecord.title = info.title;
		// These three are filled only when the record lacks them, so values the caller already set
		// win.
		if(TextUtils.isEmpty(playRecord.closurePid))
			playRecord.closurePid = flow.mClousreAid;
		if(TextUtils.isEmpty(playRecord.closureVid))
			playRecord.closureVid = flow.mClousreVid;
		if(TextUtils.isEmpty(playRecord.videoTypeKey))
			playRecord.videoTypeKey = "180001";
		playRecord.episode=info.getEpisode();
		GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_PLAY_RECORD_SUBMIT_TRACE, playRecord));

	}

	/**
	 * Does nothing for a null flow. The play statistic is sent only while mIsStatisticsPlay is
	 * unset.
	 */
	public void statisticsOnPlayingOrError(ClosurePlayFlow flow)
	{
		if(flow == null){
			return;
		}
		if (!flow.mPlayInfo.mIsStatisticsPlay)
		{
			//正片开始播放的时候数据
			flow.updatePlayDataStatistics("play_flow_play",-1);
		}

		// mVideoLoadConsumeTime and mTotalConsumeTime hold start timestamps and are overwritten in
		// place with elapsed milliseconds: a start of 1000 at time 3500 becomes 2500.
		// mHasCollectTimeToPlay stops a second conversion, and the non-zero test needs a start
		// time to have been recorded.
		if (!flow.mPlayInfo.mIsStatisticsLoadTime && 0 != flow.mPlayInfo.mTotalConsumeTime && !flow.mPlayInfo.mHasCollectTimeToPlay)
		{
			flow.mPlayInfo.mVideoLoadConsumeTime = System.currentTimeMillis() - flow.mPlayInfo.mVideoLoadConsumeTime ;
			long currentTime = System.currentTimeMillis();
			flow.mPlayInfo.mTotalConsumeTime = currentTime - flow.mPlayInfo.mTotalConsumeTime;
			flow.mPlayInfo.mHasCollectTimeToPlay = true;
			// The logged start-up time adds type14 to the converted total.
			flow.addPlayInfo("起播时长", (flow.mPlayInfo.mTotalConsumeTime+flow.mPlayInfo.type14)+"");
			LogInfo.log("ydd", "正片加载时间:" + flow.mPlayInfo.mVideoLoadConsumeTime);
			LogInfo.log("ydd", "起播截止时间：" + flow.mPlayInfo.mTotalConsumeTime);
		}
	}
	/**
	 * Returns null when the foreground wrapper does not exist yet.
	 */
	public IjkplayerMediaPlayerControl getVideoView()
	{
		if (mForegroundVideoView  == null)
			return null;
		return mForegroundVideoView.mVideoView;
	}

	//手动拖动,seekTo进度条
	public void onSeekFinish(int position)
	{
		ClosurePlayFlow flow = mPlayer.getFlow();
		if(flow == null)
		{
			return;
		}

		if (position == (flow.mPlayInfo.videoTotalTime / 1000))
		{
			LogInfo.log("Malone", "onseekfinish called play next");
			flow.mCurrFlowState = "5";
			mPlayer.mPlayingHandler.playNext();
		}
		else
		{
            // Converted to milliseconds for the local player; the DLNA seek below is still given
            // seconds.
            long pos = position*1000;
			handSeekFinish(pos);
            mForegroundVideoView.seekTo(pos);
			// The timer is restarted after the seek, and a remote seek follows only while casting
			// with a protocol object present.
			mPlayer.mPlayingHandler.startTimer();

			if (mPlayer.mIsPlayingDlna && mPlayer.getMediaController()
					!= null && mPlayer.getMediaController().mDlnaProtocol!=null){
				mPlayer.getMediaController().mDlnaProtocol.protocolSeek(position);
			}
		}
	}

	/**
	 * Lets the playing handler show its recommendation tip for the position reached by the seek.
	 */
	public void handSeekFinish(final long position)
	{
		if (mPlayer.mPlayingHandler != null)
		{
			mPlayer.mPlayingHandler.showPlayRecommendTip(position, 0);
		}
	}

	//关闭暂停广告
	public void closePauseAd() {

		if ( mPlayer.getPlayAdListener() != null ) {

			mPlayer.getPlayAdListener().closePauseAd();
		}
	}

	/**
	 * Three cases. A double-player stream change builds a hidden background frame and player while
	 * the foreground keeps playing. A smooth single-player change does nothing here, because
	 * startPlayNet switches the source in place. Anything else rebuilds the foreground frame and
	 * view.
	 */
	@Override
	public void initVideoView(boolean isLocal,boolean isChangeStream) {
		LogInfo.log("Malone", "initVideoView isChangeStream:" + isChangeStream);
		if (isChangeStream && mPlayer.getFlow().getSwitchStreamType() == ClosurePlayBaseFlow.SwitchStreamType.DoublePlayer){
			createVideoViewFrame(false);
			mBackgroundVideoView = new BackgroundVideoView(mPlayer);
			mBackgroundVideoView.initVideoView(isLocal);
		}
		else if (isChangeStream && mPlayer.getFlow().getSwitchStreamType() == ClosurePlayBaseFlow.SwitchStreamType.SinglePlayerSmooth)
		{

		}
		else{
			if (BloomVideoUtils.getSDKVersion() < Build.VERSION_CODES.LOLLIPOP) 
				findViewById(R.id.videoview_mask).setVisibility(VISIBLE);
			createVideoViewFrame(true);
			mForegroundVideoView.initVideoView(isLocal);
		}
	}

	/**
	 * Starts only once the video view exists, the flow has its play address (mIsStarted) and
	 * playback is not cast over DLNA.
	 */
	@Override
	public void start() {
		if (mForegroundVideoView.mVideoView != null && mPlayer.getFlow() != null && mPlayer.getFlow().mIsStarted && !mPlayer.mIsPlayingDlna)//mIsStarted标记在获取到播放地址后再开始播放
		{
			LogInfo.log("Malone", "开始");
			mForegroundVideoView.mVideoView.start();
		}
	}

	/**
	 * Pausing also removes any view tagged "pause_ad" from the player view, whether or not a video
	 * view exists.
	 */
	@Override
	public void pause() {
		if (mForegroundVideoView.mVideoView != null)
		{
			LogInfo.log("Malone", "暂停");
			mForegroundVideoView.mVideoView.pause();
		}
		//去除暂停广告
		View view = mPlayer.mPlayerView.findViewWithTag("pause_ad");
		if(view != null){
			mPlayer.mPlayerView.removeView(view);
		}
	}

	public void startByDLNAStop(){
		start();
	}

	/**
	 * Stops the foreground player, re-enables seeking on the bottom bar, then pauses through
	 * onStop without stop statistics.
	 */
	@Override
	public void stopPlayback()
	{
		mForegroundVideoView.stopPlayback();
		mPlayer.getMediaController().getBottomController().setEnableSeek(true);
		onStop(false);
	}

	/**
	 * With needStatistics false it only pauses; with true it also reports a stop when a handler
	 * and a flow both exist.
	 */
	public void onStop(boolean needStatistics)
	{
		pause();
		if (!needStatistics)
			return;
		if (mPlayer.mPlayingHandler!= null&& mPlayer.getFlow() != null)
			mPlayer.mPlayingHandler.onStopBack(false);


	}

	@Override
	public boolean isPlaying() {
		return mForegroundVideoView.isPlaying();
	}

	@Override
	public boolean isPaused() {
		return mForegroundVideoView.isPaused();
	}


	@Override
	public void resetPlayFlag() {

		mForegroundVideoView.resetPlayFlag();
	}

	/**
	 * The statistics flag has no effect here; the seek goes straight to the foreground view.
	 */
	@Override
	public void seekTo(long pos, boolean statistics) {

		mForegroundVideoView.seekTo(pos);
	}

	/**
	 * Returns 0 when no foreground wrapper exists.
	 */
	@Override
	public long getCurrentPosition() {

		return mForegroundVideoView != null ? mForegroundVideoView.getCurrentPosition() :0;
	}

	@Override
	public long getDuration() {

		return mForegroundVideoView .getDuration();
	}

	@Override
	public int getBufferPercentage() {

		return mPlayer.mPlayingHandler.getBufferPercentage();
	}

	/**
	 * A smooth single-player stream change swaps the source on the running player, tagged with the
	 * next switch index. Every other call shows the 3G toast and starts playback through the
	 * foreground view.
	 */
	@Override
	public void startPlayNet(String url, Map<String, String> headMap, long seekMsec, boolean isChangeStream,boolean isFirstPlay)
	{
		if(isChangeStream && mPlayer.getFlow().getSwitchStreamType() == ClosurePlayBaseFlow.SwitchStreamType.SinglePlayerSmooth)
		{
			mSwitchIndex++;
			if(mForegroundVideoView.mVideoView != null)
			{
				mForegroundVideoView.mVideoView.switchStreamSource(url,mPlayer.getFlow().mPlayLevel,mSwitchIndex);
				mPlayer.getFlow().addPlayInfo("播放器顺滑切码流,准备播放","");
			}
			else
			{
				mPlayer.getFlow().addPlayInfo("切码流失败，mForegroundVideoView.mVideoView == null ", "");
			}
		}
		//start play
		else
		{
			mPlayer.getFlow().showToast3g();
			mPlayer.getFlow().addPlayInfo("准备播放","");
			mForegroundVideoView.startPlayNet(url, headMap,seekMsec, isChangeStream,isFirstPlay);
		}

		// While casting, a stream change restarts the remote side from position 0 and is then
		// treated as a successful switch.
		if(isChangeStream && mPlayer.mIsPlayingDlna && mPlayer.mIsPlayingDlna && mPlayer.getMediaController().mDlnaProtocol!=null ){
			int playposition = 0 ;
			Log.d("hpplayer", "切换清晰度后从"+playposition+"开始");
			mPlayer.getMediaController().mDlnaProtocol.protocolStart(playposition);
			onChangeStreamSuccess();
		}
	}

	/**
	 * Local files cannot switch streams: a requested change is cancelled and the stream selector
	 * reinitialised before the local URL plays.
	 */
	@Override
	public void startPlayLocal(String url, long seekMsec,boolean isChangeStream) {
		if(isChangeStream){
			onChangeStreamCancel();
			mPlayer.getMediaController().getBottomController().initStream();
		}
		mForegroundVideoView.startPlayLocal(url, seekMsec);
	}

	public ForegroundVideoView getForegroundVideoView() {
		return mForegroundVideoView;
	}

	/**
	 * Clears the per-video state (user seek flag, switch counter, background player, user seek
	 * offset), cancels any stream-switch tip, asks the media controller for another video and
	 * hides the error bar.
	 */
	@Override
	public void playAnotherVideo(boolean playRecommend)
	{
		if (mPlayer.getFlow() != null && mPlayer.getFlow().mIsStartPlay)
		{
			VideoBean info = mPlayer.getFlow().mCurrentPlayingVideo;
			if (info != null)
			{


			}
		}

		mIsSeekByUser = false;
		mSwitchIndex = 0;

		reset();
		if (mForegroundVideoView != null)
			mForegroundVideoView.mUserSeek = 0;
		mPlayer.getMediaController().onStreamSwitchFinish(ClosureTipController.SWITCH_CANCEL_AND_RESET_LEVEL);
		mPlayer.getMediaController().playAnotherVideo(false,false);
		mPlayer.mErrorTopController.forceHide();
	}

	/**
	 * The media controller replays only for a plain replay or a single-player stream change;
	 * reset() runs in every case.
	 */
	@Override
	public void rePlay(boolean isChangeStream)
	{
		if ( !isChangeStream || mPlayer.getFlow().getSwitchStreamType() ==  ClosurePlayBaseFlow.SwitchStreamType.SinglePlayer) {
			mPlayer.getMediaController().playAnotherVideo(true,isChangeStream);
		}
		reset();
	}

	public boolean isUrlInfoValid()
	{
		if (mForegroundVideoView != null)
			return mForegroundVideoView.isUrlInfoValid();
		return false;
	}

	/**
	 * Rearms onFlowFinish, discards the background player and clears the pending stream change on
	 * the foreground view.
	 */
	private void reset()
	{
		mIsFlowFinish = false;
		stopBackgroundVideoView();
		if (mForegroundVideoView != null)
			mForegroundVideoView.mShouldChangeStreamWhenPlayed = false;
	}

	/**
	 * Cancels the background view's timer and detaches its frame from this layout; the frame field
	 * keeps its reference, and createVideoViewFrame(false) clears it again later.
	 */
	public void stopBackgroundVideoView()
	{
		if (mBackgroundVideoView != null)
		{
			mBackgroundVideoView.cancelTime();
			mBackgroundVideoView = null;
		}

		if (mBackgroundPlayerFrame != null)
		{
			mBackgroundPlayerFrame.removeAllViews();
			ClosurePlayFragment.this.removeView(mBackgroundPlayerFrame);
			mBackgroundVideoView = null;
		}
	}



	/**
	 * Records the first playing position into the play info, clamped so a negative position
	 * becomes 0.
	 */
	public void onVideoFirstPlay()
	{
		ClosurePlayFlow flow = mPlayer.getFlow();
		if(flow == null){
			return;
		}

		if(mForegroundVideoView.mVideoView!=null) {
			flow.mPlayInfo.currTime = Math.max(0, mForegroundVideoView.mVideoView.getCurrentPosition());
		}

	}

	/**
	 * Playback stops before the playing handler and the foreground view are destroyed, and the
	 * user seek offset is cleared between them.
	 */
	public void onDestroy()
	{
		if (mPlayer.getFlow() != null && mPlayer.getFlow().mIsStartPlay)
		{
			VideoBean info = mPlayer.getFlow().mCurrentPlayingVideo;
			if (info != null)
			{
			}
		}

		stopPlayback();
		if (mForegroundVideoView != null)
			mForegroundVideoView.mUserSeek = 0;

		if (mPlayer.mPlayingHandler!= null)
		{
			mPlayer.mPlayingHandler.onDestory();
		}

		if(mForegroundVideoView != null){
			mForegroundVideoView.onDestory();
		}

	}

	/**
	 * Clears the changing flag. The double-player and smooth modes report a stop and halt the
	 * timer, and smooth mode also records a play statistic.
	 */
	public void onChangeStreamSuccess()
	{
		LogInfo.log("Malone", "切换码流成功");
		if(mPlayer.getFlow() == null){
			return;
		}
		mPlayer.getFlow().mIsChangeingStream = false;
		ClosurePlayBaseFlow.SwitchStreamType type = mPlayer.getFlow().getSwitchStreamType();	

		if(type == ClosurePlayBaseFlow.SwitchStreamType.DoublePlayer){
			if (mPlayer.mPlayingHandler != null)
			{
				mPlayer.mPlayingHandler.onStopBack(true);
				mPlayer.mPlayingHandler.stopTimer();
			}

		}
		
		if(type == ClosurePlayBaseFlow.SwitchStreamType.SinglePlayerSmooth){
			mPlayer.getFlow().updatePlayDataStatistics("play_flow_play",-1);
			if (mPlayer.mPlayingHandler != null)
			{
				mPlayer.mPlayingHandler.onStopBack(true);
				mPlayer.mPlayingHandler.stopTimer();
			}
		}

		// When a background player is ready, its frame is shown and the old foreground frame
		// removed. That moves the background frame down to index 0, where it takes the foreground
		// role. The view is swapped in, volume is restored if a media player exists, playback
		// starts and the background references are cleared.
		if (mForegroundVideoView != null && mForegroundVideoView.mVideoView != null) {
			if (mBackgroundVideoView != null && mBackgroundVideoView.mVideoView != null) {
				if (mBackgroundPlayerFrame != null)
					mBackgroundPlayerFrame.setVisibility(View.VISIBLE);

				//delete forgroundframe
				removeView(mForegroundPlayerFrame);
				//change background player into the front
				mForegroundPlayerFrame = mBackgroundPlayerFrame;
				mForegroundVideoView.replaceVideoView(mBackgroundVideoView);

				if (mForegroundVideoView.mVideoView.getMediaPlayer() != null) {
					mForegroundVideoView.resumeVolume();
				}
				start();

				mBackgroundVideoView = null;
				mBackgroundPlayerFrame = null;
			}
		}
		
		// Play info is rebuilt from whichever video view is now in front before the success tip is
		// shown.
		mPlayer.mPlayingHandler.initPlayInfo(getVideoView());
		mPlayer.getMediaController().onStreamSwitchFinish(ClosureTipController.SWITCH_SUCCESS);
	}
	/**
	 * The single-player path only clears the changing flag and reports success; no views are
	 * swapped.
	 */
	public void onChangeStreamSuccessForSinglePlayer(){
		if(mPlayer.getFlow() == null){
			return;
		}
		mPlayer.getFlow().mIsChangeingStream = false;
		mPlayer.getMediaController().onStreamSwitchFinish(ClosureTipController.SWITCH_SUCCESS);
	}

	/**
	 * In smooth mode the failed switch is rolled back: the current real time is saved, the player
	 * is stopped, the foreground is rebuilt through the non-switch branch of initVideoView, and
	 * the old URL restarts at the saved time as a first play. Other modes just drop the background
	 * player, leaving the foreground untouched.
	 */
	@Override
	public void onChangeStreamError()
	{
		LogInfo.log("Malone", "切换码流失败");
		ClosurePlayFlow flow = mPlayer.getFlow();
		if(flow == null){
			return;
		}
		if(flow.getSwitchStreamType() ==  ClosurePlayBaseFlow.SwitchStreamType.SinglePlayerSmooth){
			long currRealTime = flow.mPlayInfo.currRealTime;
			LogInfo.log("Malone", "currRealTime:"+currRealTime);
			flow.mIsChangeingStream = false;
			mForegroundVideoView.stopPlayback();
			initVideoView(false,false);
			startPlayNet(flow.mAlbumUrl.realUrl, flow.mAlbumUrl.headMap, currRealTime, false, true);
			mPlayer.getMediaController().onStreamSwitchFinish(ClosureTipController.SWITCH_FAIL);
		}else{
			flow.mIsChangeingStream = false;
			stopBackgroundVideoView();
			mPlayer.getMediaController().onStreamSwitchFinish(ClosureTipController.SWITCH_FAIL);
		}

	}

	/**
	 * Discards the background player and resets the chosen stream level in the tip, even when no
	 * flow exists.
	 */
	public void onChangeStreamCancel()
	{
		LogInfo.log("Malone", "取消切换码流");
		if(mPlayer.getFlow() != null){
			mPlayer.getFlow().mIsChangeingStream = false;
		}
		stopBackgroundVideoView();
		mPlayer.getMediaController().onStreamSwitchFinish(ClosureTipController.SWITCH_CANCEL_AND_RESET_LEVEL);

	}

	/**
	 * Runs once until reset(). The orientation sensor is reopened only when the host activity is a
	 * ClosurePlayActivity.
	 */
	@Override
	public void onFlowFinish()
	{
		if (mIsFlowFinish)
			return;
		mIsFlowFinish = true;

		// 播放结束后开启感应
		if(mPlayer.getFlow() != null &&
				mPlayer != null && mPlayer.mActivity instanceof ClosurePlayActivity){
			mPlayer.getController().openSensor();
		}
	}



	/**
	 * Falls back to the flow's recorded real time when there is no video view to query.
	 */
	public long getCurrTime()
	{
		if(null!=mForegroundVideoView&&null!=mForegroundVideoView.mVideoView){
			return mForegroundVideoView.mVideoView.getCurrentPosition();
		}
		return 	mPlayer.getFlow().mPlayInfo.currRealTime;
	}

	public View getContainView()
	{
		return this;
	}

}

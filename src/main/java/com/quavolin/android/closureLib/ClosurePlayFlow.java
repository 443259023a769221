/*
 * Plays one episode of a collection. It looks up a saved play record, loads the collection's video
 * list, picks the episode, turns its play URL into a playable one and hands that URL, or a
 * downloaded file, to the video listener. On a normal launch the path is start, checkPlayRecord,
 * requestVideo, RequestVideoPlayUrl.requestVideoListForSteal, handleVideoList, initVideo,
 * asyncRequestViedeoPlayUrl and startPlayNetForSteal; launch mode 2 jumps straight to the URL
 * step. Episode switches, source switches, retries and network changes reset shared state through
 * format() or retryPlay() and then re-enter the same path. The steps share mutable fields: the
 * current VideoBean, play record, seek and retry positions, stream level and mFlowStage. The
 * observable and the load and video listeners must be set before start(), which otherwise stops
 * (or throws in debug builds).
 */
package com.quavolin.android.closureLib;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.messagemodel.PlayRecordConfig;
import com.quavolin.android.client.component.task.RequestVideoPlayUrlTask;
import com.quavolin.android.client.component.utils.AlbumStreamSupporter;
import com.quavolin.android.client.component.utils.EpisodeUtils;
import com.quavolin.android.closureLib.controller.ClosureMediaController;
import com.quavolin.android.closureLib.flow.PlayObservable;
import com.quavolin.android.closureLib.flow.model.ClosurePlayInfo;
import com.quavolin.android.closureLib.listener.ClosureLoadLayoutFragementListener;
import com.quavolin.android.closureLib.listener.ClousurePlayVideoFragementListener;
import com.quavolin.android.closureLib.listener.PlayAdFragmentListener;
import com.quavolin.android.closureLib.observable.ClosurePlayFlowObservable;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.statistics.DataUtils;
import com.quavolin.android.closureLib.statistics.StattisticsHelper;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.api.UrlConstant;
import com.quavolin.core.bean.AlbumCardList;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DownloadDBListBean;
import com.quavolin.core.bean.GSMInfo;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.TimestampBean;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.bean.VideoSourceBean;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.constant.PlayConstant;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.listener.GetFinalUrlInterface;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.network.volley.ThreadManager;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyRequestQueue;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyDiskCache;
import com.quavolin.core.parser.plugin.VideoListParser;
import com.quavolin.core.statistic.StatisticsPlayInfo;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.DeviceUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.PlayUtils;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.UIsUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements the ClosurePlayFlowListener callbacks (requestErr, play, startPlayWith3g) and
 * Observer, so a shared observable can push network-change tags into onNetChange().
 */
public class ClosurePlayFlow<T> extends ClosurePlayBaseFlow implements
        ClosurePlayFlowListener, Observer {
    /**
     * Stage markers written into mFlowStage as the flow advances: Launch in doStatisticsLaunch,
     * RequestVideoList in requestVideo, RequestVideoUrl in asyncRequestViedeoPlayUrl, and
     * ContentView when play_flow_play is reported.
     */
    public enum FlowStage {
        Launch, RequestVideoList, RequestVideoUrl, ADPlaying, ADFinished, ContentView;
    }


    private static final long TYPE_STEAL_MOVIE = 66666;


    /**
     * Prefix for request tags of this flow; clearRequest cancels every queued Volley request whose
     * tag starts with it, so requests tagged from it, like the two tags below, stop on episode or
     * source switches.
     */
    public static final String ALBUM_FLOW_TAG = "albumFlowTag_";
    public static final String REQUEST_STEAL_VIDEO_PLAY_URL = ALBUM_FLOW_TAG + "stealVideoPlayUrl";
    public static final String REQUEST_STEAL_FINAL_VIDEO_PLAY_URL = ALBUM_FLOW_TAG + "stealFinalVideoPlayUrl";


    /**
     * Episode being played; replaced by initVideo, setVideoBean and play, and read by most steps
     * for source, URL, title and jump data.
     */
    public VideoBean mCurrentPlayingVideo;//传递过来的视频数据


    /**
     * Saved or newly built play record for the current episode; null until checkPlayRecord loads
     * one or createPlayRecord creates one, and cleared again by format().
     */
    public PlayRecord mPlayRecord;
    public FlowStage mFlowStage;
    public ClosureLoadLayoutFragementListener mLoadListener;
    public ClousurePlayVideoFragementListener mVideoListener;
    public ClosurePlayFlowObservable mObservable;
    /**
     * Created on first use and then reused; setVideoPlayUrlPara refreshes its parameters before
     * each request.
     */
    public RequestVideoPlayUrlTask mRequestVideoPlayUrlTask;

    /**
     * Only forwards to the base flow; the listeners, observable, media controller and ad listener
     * are set afterwards through the setters.
     */
    public ClosurePlayFlow(Context context, int launchMode, Bundle bundle,
                           ClosurePlayer player) {
        super( context, launchMode, bundle, player);
    }


    /**
     * Launch statistics are queued before the checks, so even an aborted start is reported. Launch
     * mode 2 skips the play-record lookup and the video list and resolves mParamUrl directly;
     * every other mode starts at checkPlayRecord.
     */
    @Override
    public void start() {
        statisticsLaunch();
        // Without these collaborators no later step can report progress, so debug builds fail fast
        // and release builds just stop.
        if (mContext == null || mObservable == null || mVideoListener == null || mLoadListener == null) {
            if (BBConfig.isDebug()) {
                throw new NullPointerException("album flow param is null!");
            }
            return;
        }

        addPlayInfo("启动播放", "aid:" + mAid + ",vid:" + mVid + ",cid:" + mCid + ",启动模式:" + mLaunchMode);
        // Replay type 1 marks a fresh launch; retryPlay sets 2 for a stream change and 3 for a
        // plain retry.
        mPlayInfo.mReplayType = 1;
        mIsLaunchPlay = true;
        mLoadListener.loading();
        // The video view is told a new video is coming before any request starts, so it can clear
        // the previous one.
        mVideoListener.playAnotherVideo(true);
        if (mLaunchMode == 2) {
            statisticsInit();
            asyncRequestViedeoPlayUrl("p");
        } else {
            checkPlayRecord();
        }
    }

    /**
     * Starts a new play session: it clears the start flags, builds a session id, and then chooses
     * a route. Launch mode 2 and source 4 resolve the URL directly; other sources fetch the video
     * list first. When the episode is already downloaded, the local file plays at once and the
     * list is still fetched, so the episode grid and next-video data get filled.
     */
    private void requestVideo() {
        resetPlayState();
        // Example: collection "123" at server time 5000 gives the session id "123_5000".
        mSessionId = mCollectionId + "_" + TimestampBean.getTm().getCurServerTime() * 1L;
        StattisticsHelper.updatePlayErrorStatistics("10", mPlayer.getFlow());
        mFlowStage = FlowStage.RequestVideoList;
        Map<String ,String> map=new HashMap<String ,String>();
        map.put("stage", "RequestVideoList");
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event",map);
        // A proxy-forbidden check ends the flow with error 9001 before any request is sent.
        if (ConfigInfoBean.isNeedProxyForbidden(mContext)) {
            forbiddenPlayError();
            return;
        }

        if (mLaunchMode == 2) {
            asyncRequestViedeoPlayUrl("p");
            return;
        } else {
            // checkDownloadEpisode also sets mFilePath and mIsDownloadFile, which startPlayLocal
            // and the statistics read.
            if(!checkDownloadEpisode(mCollectionId,mCurEpisode)){
                // Source 4 entries already carry their play URL, so the list request is skipped;
                // mClousreAid falls back to mAid when empty.
                if (BaseTypeUtils.stoi(mSource) == 4) {
                    if (TextUtils.isEmpty(mClousreAid) && !StringUtils.isBlank(mAid)) {
                        mClousreAid = mAid;
                    }
                    asyncRequestViedeoPlayUrl("p");
                } else {
                    new RequestVideoPlayUrl().requestVideoListForSteal();
                }
            }else{
                //如果存在离线文件，先播放本地
                startPlayLocal();
                new RequestVideoPlayUrl().requestVideoListForSteal();
            }
        }
        // On the list route the vid may only be filled in later by initVideo, so init statistics
        // are sent here only when a vid is already known.
        if(!TextUtils.isEmpty(mClousreVid)){
            statisticsInit();
        }

    }



    /**
     * Adopts the episode chosen from the video list as the playing video and copies its ids, URL,
     * source and episode into the flow fields that the URL request, play record and statistics
     * read. A null bean changes nothing. A bean without closureVid becomes current, but none of
     * its fields are copied.
     */
    protected void initVideo(VideoBean vb) {
        if(vb==null){
            return;
        }
        mCurrentPlayingVideo=vb;
        if(TextUtils.isEmpty(mCurrentPlayingVideo.closureVid)){
            return;
        }
        setVideoBean(vb);

        mAid = mCurrentPlayingVideo.closurePid;
        mVid = mCurrentPlayingVideo.closureVid;
        mCid = mCurrentPlayingVideo.cid;
        mClousreAid = mCurrentPlayingVideo.closurePid;
        mClousreVid = mCurrentPlayingVideo.closureVid;
        mParamUrl = mCurrentPlayingVideo.playurl;
        mSource = mCurrentPlayingVideo.source;
        mCurEpisode=mCurrentPlayingVideo.getEpisode();
        // The record's album id is synced before createPlayRecord, which rewrites the record only
        // when the vid is non-empty and not "0".
        if (mPlayRecord != null) {
            mPlayRecord.albumId = mAid;//更新播放记录
        }
        createPlayRecord();
        // Total duration is set again here because createPlayRecord skips filling the record when
        // the vid is "0".
        if (mPlayRecord != null) {
            mPlayRecord.totalDuration = mCurrentPlayingVideo.duration;
        }
        mTitle = getTitle(mCurrentPlayingVideo);
        mSourceTitle = mCurrentPlayingVideo.showurl;
    }

    /**
     * Makes vb current and pushes it to the half-screen fragment. Ids and the episode are
     * overwritten only when the bean has non-blank values, so a partly filled bean keeps the
     * earlier ones.
     */
    protected void setVideoBean(VideoBean vb) {
        if(vb==null){
            return;
        }
        mCurrentPlayingVideo=vb;

        if (mPlayer != null && mPlayer.mHalfFragment != null) {
            mPlayer.mHalfFragment.setCurrPlayingVideo(vb);
        }
        mCid = vb.cid;

        // The change listener is posted to mHandler, so it runs after this call returns rather
        // than inside it.
        if (null != mVideoChangeListener) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVideoChangeListener.onChange();
                }
            });
        }

        if (!StringUtils.isBlank(vb.closurePid)) {
            mAid = vb.closurePid;
        }
        if (!StringUtils.isBlank(vb.closureVid)) {
            mClousreVid = vb.closureVid;
        }
        if(!StringUtils.isBlank(vb.episode)){
            mCurEpisode=vb.getEpisode();
        }

        // Videos whose duration is below 180 drop any resume position and start from the
        // beginning.
        if(BaseTypeUtils.stoi(vb.duration)<180){
            if(mPlayRecord!=null) {
                mPlayRecord.playedDuration = 0L;
            }
        }
    }

    /**
     * Prefers the bean's own title. Otherwise it uses the album title, with the episode appended
     * when the list holds more than one video, except for source 4, which always uses the plain
     * album title. Example: album "Show", episode "3" and a list of 10 give "Show 3".
     * mCurAlbumInfo and mVideoList must be set whenever the bean has no title.
     */
    private String getTitle(VideoBean vb) {
        if(vb==null){
            return "";
        }
        if(!TextUtils.isEmpty(vb.title)){
            return vb.title;
        }
        String fullTitle = mCurAlbumInfo.title;
        if(mVideoList.size()>1){
            fullTitle=mCurAlbumInfo.title+" "+vb.episode;
        }
        if(BaseTypeUtils.stoi(mSource)==4){
            fullTitle=mCurAlbumInfo.title;
        }
        return fullTitle;
    }

    //每次更新当前播放的视频生成播放记录
    protected void createPlayRecord() {
        if(mCurrentPlayingVideo==null){
            return;
        }
        if(mPlayRecord==null) {
            mPlayRecord = new PlayRecord();
        }
        // Only a real vid is written into history; the check keeps "0" placeholders out of the
        // record.
        if (!TextUtils.isEmpty(mCurrentPlayingVideo.closureVid) && !mCurrentPlayingVideo.closureVid.equals("0")) {
            mPlayRecord.albumId = mAid;//更新播放记录
            if (mCurrentPlayingVideo != null) {
                mPlayRecord.videoType = mCurrentPlayingVideo.videoType;
                mPlayRecord.img300 = mCurAlbumInfo.cover;
                mPlayRecord.title = getTitle(mCurrentPlayingVideo);
                mPlayRecord.videoTypeKey = "180001";
                mPlayRecord.channelId = mCurrentPlayingVideo.cid;//栏目
                if(!TextUtils.isEmpty(mCurrentPlayingVideo.albumPic)){
                    mPlayRecord.img = mCurrentPlayingVideo.albumPic;
                }
                mPlayRecord.episode=mCurrentPlayingVideo.episode;//当前集数 为了区别集数 添加集数字段
                mPlayRecord.totalDuration=mCurrentPlayingVideo.duration;
                mPlayRecord.closurePid=mCurrentPlayingVideo.closurePid;
                mPlayRecord.closureVid=mCurrentPlayingVideo.closureVid;
                mPlayRecord.closureAlbumTitle=mCurAlbumInfo.title;//当前合集名字
                mPlayRecord.closureSource=BaseTypeUtils.stoi(mSource);//渠道
                mPlayRecord.collectionID=mCollectionId;
            }
            mPlayRecord.from = 2;
            // mSeek is in milliseconds and playedDuration in seconds: an mSeek of 95000 stores 95.
            if(mSeek>0){
                mPlayRecord.playedDuration = mSeek / (long)1000;//断点数据
            }else{
                mPlayRecord.playedDuration=0L;
            }
            mPlayRecord.videoId = mVid;
            mPlayRecord.updateTime = System.currentTimeMillis();//播放时间
            // The play level is refreshed from preferences on each record update;
            // asyncRequestViedeoPlayUrl may later replace it with the stream the server reports.
            mPlayLevel = PreferencesManager.getInstance().getPlayLevel();
        }
    }
    //查询播放记录
    private void checkPlayRecord() {
        addPlayInfo("检查播放记录-开始","");
        BBResponseMessage message = GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_PLAY_RECORD_GET_TRACE,new PlayRecordConfig.PlayRecordFetch(String.valueOf(mCollectionId),false)));
        // The record is kept only when the response holds a PlayRecord; otherwise mPlayRecord
        // keeps its previous value, which may be null.
        if(BBResponseMessage.checkResponseMessageValidity(message,PlayRecord.class)){
            mPlayRecord = (PlayRecord) message.getData();
        }
        // A record counts only when it matches the requested episode, or when no episode was
        // requested.
        if(isHavePlayRecord(mCurEpisode)){
            addPlayInfo("检查播放记录-结束：有播放记录","");
            if(TextUtils.isEmpty(mPlayRecord.episode)) {
                //旧的播放记录数据没有集数
                //需要记录转换
                EpisodeUtils.getEpisodeFromOldVid(mPlayRecord.closureVid, mPlayRecord.closureSource + "", new EpisodeUtils.GetEpisodeInterface() {
                    @Override
                    public void getEpisode(String episode) {
                        if (!TextUtils.isEmpty(episode)) {
                            mPlayRecord.episode = episode;
                            // The derived episode becomes the target only if the caller did not
                            // ask for a specific episode.
                            if (BaseTypeUtils.isEmptyString(mCurEpisode)) {
                                mCurEpisode = episode;
                            }

                        }
                        // The parameters are merged and the request sent even when no episode
                        // could be derived.
                        updateParamsForPlayRecord();
                        requestVideo();
                    }
                });
            }else{
                updateParamsForPlayRecord();
                requestVideo();
            }
        }else{
            addPlayInfo("检查播放记录-结束：无播放记录","");
            requestVideo();
        }
    }

    /**
     * Merges the saved record into the launch parameters. An explicit seek wins and is written
     * back to the record in seconds; otherwise the record's position becomes mSeek in
     * milliseconds, so 42 seconds gives 42000. The record's vid and episode are used only when the
     * launch left them unset: a vid that is empty or "0", or an empty episode.
     */
    private void updateParamsForPlayRecord() {
        mTitle=mPlayRecord.title;
        if(mSeek>0){
            mPlayRecord.playedDuration = mSeek / (long)1000;//断点数据
        }else if(mPlayRecord.playedDuration>0){
            mSeek=mPlayRecord.playedDuration*(long)1000;
        }
        if(BaseTypeUtils.isEmptyString(mClousreVid)||mClousreVid.equals("0")) {
            if (!TextUtils.isEmpty(mPlayRecord.closureVid)) {
                mVid = mPlayRecord.videoId;
                mClousreVid = mPlayRecord.closureVid;
            }
        }
        //记录转换
        if(BaseTypeUtils.isEmptyString(mCurEpisode)) {
            if (!TextUtils.isEmpty(mPlayRecord.episode)) {
                mCurEpisode=mPlayRecord.episode;
            }
        }
    }

    /**
     * Returns false when no record is loaded. With an episode argument it returns true only when
     * that equals the record's episode, so a record for "5" matches "5" but not "6"; with an empty
     * argument any record counts.
     */
    private boolean isHavePlayRecord(String episode){
        Boolean isHahRecord=false;
        if(mPlayRecord!=null){
            isHahRecord=true;
        }
        if(isHahRecord && !BaseTypeUtils.isEmptyString(episode)) {
            isHahRecord = episode.equals(mPlayRecord.episode);
        }
        return isHahRecord;
    }


    /**
     * Resume point in seconds, 0 when there is no record.
     */
    public long getPlayRecordStep() {
        if (mPlayRecord == null) {
            LogInfo.log("fuck", "getPlayRecordStep=" + 0);
            return 0;
        } else {
            LogInfo.log("fuck", "getPlayRecordStep=" + mPlayRecord.playedDuration);
            return mPlayRecord.playedDuration;
        }

    }




    /**
     * Looks up a finished download for the collection and episode and stores its path in mFilePath
     * and mIsDownloadFile for startPlayLocal. It returns false without a lookup only when both the
     * collection id and the episode are empty. A database entry whose file no longer exists is
     * removed for mCollectionId and mCurEpisode and treated as not downloaded. Every hit marks the
     * download as watched, so each call repeats that update.
     */
    public boolean checkDownloadEpisode(String collectionId,String episode) {
        if (TextUtils.isEmpty(collectionId) && StringUtils.isBlank(episode)) {
            return false;
        }
        //加入缓存判断
        mDownloadDBBean=DownloadManager.getLocalVideoBeanEpisode(collectionId,episode);
        if(mDownloadDBBean==null){
            mFilePath=null;
            return false;
        }
        File file=new File(mDownloadDBBean.filePath);
        if(!file.exists()){
            addPlayInfo("缓存视频已被删除，走在线流程","");
            DownloadManager.deleteDownloadVideoed(mCollectionId+"",mCurEpisode);
            mIsDownloadFile=false;
            mFilePath=null;
            return false;
        }
        mIsDownloadFile=true;
        mFilePath=mDownloadDBBean.filePath;
        DownloadManager.updateDownloadWatched(mDownloadDBBean);
        return true;
    }

    /**
     * Gate before online playback. When the mobile-data prompt is due, playback waits here and
     * startPlayWith3g resumes it later; otherwise the resolved URL plays at once.
     */
    public void startPlayNetForSteal() {
        if(shouldShowNetChangeDialog()){
            return;
        }
        startPlayNet();
    }

    /**
     * Works out the start position in milliseconds: the record's seconds times 1000, then mSeek
     * when that is 0, then a pending retry position, which overrides both and is consumed by
     * setting mRetrySeek to -1. Example: a record of 30 gives 30000; a record of 0 with mSeek
     * 12000 gives 12000; mRetrySeek 45000 overrides both and writes 45 back to the record.
     */
    private void startPlayNet() {
        int postion=0;
        boolean retryseek=false;
        if(mPlayRecord!=null){
            getPlayRecordStep();
            postion=(int)mPlayRecord.playedDuration*1000;
            if(postion==0){
                postion=(int)mSeek;
            }
            addPlayInfo("拿到最终播放地址，mseek",mSeek+"postion:"+postion+"");

            //失败重试的时候的策略,seek之前的位置
            if(mRetrySeek>0){
                postion=mRetrySeek;
                mPlayRecord.playedDuration=mRetrySeek/1000;
                mRetrySeek=-1;
                retryseek=true;
                addPlayInfo("拿到最终播放地址，mseek",mSeek+"postion:"+postion+"");
            }
        }else{
            // Without a record, source 4 keeps the album-based title set earlier; other sources
            // use the video's own title.
            if(mCurrentPlayingVideo !=null && BaseTypeUtils.stoi(mSource)!=4){
                mTitle= mCurrentPlayingVideo.title;
            }
            if(mCurrentPlayingVideo!=null){
                mSourceTitle=mCurrentPlayingVideo.showurl;
            }
        }
        boolean isLocal=false;
        // The URL and headers come from asyncRequestViedeoPlayUrl, so this must run only after
        // that request has filled mAlbumUrl.
        mVideoListener.initVideoView(isLocal, mIsChangeingStream);
        mVideoListener.startPlayNet(mAlbumUrl.realUrl, mAlbumUrl.headMap, postion, mIsChangeingStream,retryseek);
    }


    /**
     * Plays the downloaded file at mFilePath, set by checkDownloadEpisode, with the same resume
     * rules as startPlayNet. The record's position is used only when it belongs to the current
     * episode. Afterwards the stream-change flag is cleared and the user is told that the cached
     * copy is playing.
     */
    public void startPlayLocal(){
        int position=0;
        //先断点续播 再切换高清流畅等
        if(mPlayRecord!=null&&isHavePlayRecord(mCurEpisode)) {
            getPlayRecordStep();
            position=(int)mPlayRecord.playedDuration*1000;
            if(position==0){
                position=(int)mSeek;
            }
            addPlayInfo("拿到最终播放地址，mseek",mSeek+"postion:"+position+"");
            //失败重试的时候的策略,seek之前的位置
            if(mRetrySeek>0){
                position=mRetrySeek;
                mPlayRecord.playedDuration=mRetrySeek/1000;
                mRetrySeek=-1;
                addPlayInfo("拿到最终播放地址，mseek",mSeek+"postion:"+position+"");
            }

        }else{
            if(mCurAlbumInfo!=null) {
                if(mCurrentPlayingVideo!=null&&BaseTypeUtils.stoi(mSource)!=4){
                    mTitle= mCurrentPlayingVideo.title;
                    mSourceTitle=mCurrentPlayingVideo.showurl;
                }
            }
        }
        boolean isLocal=true;
        mVideoListener.initVideoView(isLocal, mIsChangeingStream);
        mVideoListener.startPlayLocal(mFilePath, position, mIsChangeingStream);
        // Cleared here because a local start finishes any stream change in progress.
        mIsChangeingStream =false;
        UIsUtils.showToast(R.string.tip_download_playing);//通知用户播放缓存
    }

    /**
     * Turns mParamUrl into a playable URL. URLs ending in "html", or from one of the listed
     * sources, need parsing, which RequestVideoPlayUrlTask does asynchronously; any other URL is
     * used as it is. Both paths check for a jump to a web page and start online playback only when
     * no download exists. An empty mParamUrl ends the flow with a data-request error.
     */
    public void asyncRequestViedeoPlayUrl(final String vtype) {
        StattisticsHelper.updatePlayErrorStatistics("100", mPlayer.getFlow());
        Map<String ,String> map=new HashMap<>();
        map.put("stage", "RequestVideoUrl-Begin");
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event", map);
        addPlayInfo("request video playurl --- beigin ", "begin");
        mFlowStage = FlowStage.RequestVideoUrl;
        int retryTimes = 0;
        // The retry count is passed on only while a retry is in progress; requestErr sets
        // mRetryTimes to 1.
        if (mIsRetry && mRetryTimes > 0) {
            retryTimes = mRetryTimes;
        }

        // The requested stream comes from the saved play level and is replaced later by the
        // server's "current" stream if that differs.
        if(mStreamSupporter!=null){
            mStreamLevel = AlbumStreamSupporter.getStreamParms(PreferencesManager.getInstance().getPlayLevel());
        }

        if (!TextUtils.isEmpty(mParamUrl)) {
            // Reads mCurrentPlayingVideo without a null check, so it must be set whenever
            // mParamUrl is non-empty.
            String source=mCurrentPlayingVideo.source;
            Boolean isSpecialSource=false;//这些源的地址需要解析后才能播放
            if(!TextUtils.isEmpty(source)){
                isSpecialSource=source.equals("qq")||source.equals("qiyi")||source.equals("youku")||source.equals("mgtv")||source.equals("pptv")||source.equals("letv")||source.equals("wasu")||source.equals("sohu")||source.equals("cntv")||source.equals("migu");
            }
            if (mParamUrl.endsWith("html")||isSpecialSource) {
                // The task is built once; setVideoPlayUrlPara below refreshes ids, parser type,
                // URL, retry count and stream for this request.
                if(mRequestVideoPlayUrlTask==null){
                mRequestVideoPlayUrlTask = new RequestVideoPlayUrlTask(mClousreAid, mClousreVid, mCurrentPlayingVideo.parserType, mParamUrl, retryTimes, mStreamLevel);
                }
                mRequestVideoPlayUrlTask.setVideoPlayUrlPara(mClousreAid, mClousreVid,
                        mCurrentPlayingVideo.parserType, mParamUrl, retryTimes,
                        mStreamLevel);
                mRequestVideoPlayUrlTask.asyncRequestNetworkForSteal(new GetFinalUrlInterface() {

                    @Override
                    public void getRealUrl(String url, Map<String, String> playHeadMap, Map<String, String> requestHeadMap,
                                           Map<String, String> stream){
                        // Stores the final URL and play headers that startPlayNet reads, and loads
                        // the returned stream map into mStreamSupporter.
                        mAlbumUrl.realUrl = url;
                        mAlbumUrl.headMap = playHeadMap;
                        mStreamSupporter.init(stream);
                        String streamLevel=BaseTypeUtils.getElementFromMap(stream,"current");
                        if(!TextUtils.isEmpty(streamLevel)){
                            // When the server serves a different stream than requested,
                            // mStreamLevel and mPlayLevel follow the stream actually returned.
                            if(!streamLevel.equals(mStreamLevel)){
                                mStreamLevel=streamLevel;
                                mPlayLevel=PlayUtils.getPlayLevelByRate(streamLevel);
                            }
                        }
                        Map<String ,String> map=new HashMap<String ,String>();
                        map.put("stage", "RequestVideoUrl-Success");
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event", map);
                        addPlayInfo("request video playurl ---  success", url);
                        // A jump to a web page ends the flow here and no playback starts.
                        if(checkJumpTowebView(url,playHeadMap)){
                            return;
                        }
                        // If a download now exists, online playback is skipped; the local file is
                        // played by the requestVideo or handleVideoList paths instead.
                        if(!checkDownloadEpisode(mCollectionId,mCurEpisode)) {
                            //本地存在，不开流量提示，起播本地
                            startPlayNetForSteal();
                        }
                    }

                    @Override
                    public void onGetUrlError(String msg, String errorCode) {
                        // On failure, the next source is tried while the video has sources after
                        // the current one; only when the last source fails is the error shown and
                        // reported.
                        if(isNeedRetryWhenError()){
                            retryStream();
                        }else {
                            mLoadListener.onErrorInPlayFlow(msg, errorCode, "");
                            showErrorCode(errorCode, "");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("stage", "RequestVideoUrl-Fail");
                            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event", map);
                        }
                        addPlayInfo("request video playurl ---  fail", "errorcode=" + errorCode);

                    }
                }, mParamUrl, retryTimes);
            } else {
                mAlbumUrl.realUrl = mParamUrl;
                // Direct URLs get no play headers, so a jump receives a null header map.
                if(checkJumpTowebView(mAlbumUrl.realUrl,null)){
                    return;
                }

                if(!checkDownloadEpisode(mCollectionId, mCurEpisode)) {
                    startPlayNetForSteal();
                }
            }
        } else {
            // With no URL to resolve, the flow stops here with a data-request error.
            mLoadListener.onErrorInPlayFlow(TipUtils.getTipMessage("6302", com.quavolin.android.client.component.R.string.data_request_error), "6003", "");
            showErrorCode("6302", "");
        }

    }

    /**
     * Restarts the whole flow for the same episode. The current playback position goes into
     * mRetrySeek, so startPlayNet or startPlayLocal resume from it. Unless the single-player
     * smooth stream switch is in use, the running playback is stopped and errors are hidden first.
     */
    public void retryPlay(boolean needPlayAd, boolean isChangeStream) {
        mIsRetry=true;
        mRetrySeek=-1;
        mIsChangeingStream = isChangeStream;
        // The position is in milliseconds; startPlayNet turns it into seconds for the record, so
        // 63000 becomes 63.
        mRetrySeek = (int) mPlayInfo.mInPlaybackStatePosition;
        clearRequest();
        if(!isUsingSinglePlayerSmoothSwitchStream()){
            mVideoListener.pause();
            mVideoListener.stopPlayback();
            hideErrorCode(null, null);
        }
        if (mIsChangeingStream) {
            mPlayInfo.mReplayType = 2;
        } else {
            mPlayInfo.mReplayType = 3;
        }
        // mGlsbNum counts retries and supplies the suffix of the per-attempt id built in
        // doStatisticsLaunch.
        mPlayInfo.mGlsbNum++;
        mLoadListener.loading();
        createPlayRecord();
        mVideoListener.rePlay(isChangeStream);
        requestVideo();
    }

    /**
     * Switches the current episode to another source. format() tears down the running playback and
     * resets the flags; then the source, URL and optional title are applied, and playback starts
     * from a download if one exists, otherwise through the URL request. mCurrentPlayingVideo must
     * be non-null.
     */
    public void retryPlaySource(String source,String title) {
        statisticsLaunch();
        mIsLaunchPlay=false;
        // format() clears mPlayRecord, so createPlayRecord below builds a new one from mSeek;
        // retryStream sets mSeek first, so the resume point survives the reset.
        format(true);
        mVid = mClousreVid;
        mSource=source;
        mCurrentPlayingVideo.source=source;
        // The origin value 16 is also used for episode switches in playEpisode.
        mFrom=16;//切源播放

        createPlayRecord();
        mParamUrl=mCurrentPlayingVideo.getPlayUrlBySource(source);
        if (mCurrentPlayingVideo != null) {
            if(!TextUtils.isEmpty(title)) {
                mCurrentPlayingVideo.title = title;
            }
            mCurrentPlayingVideo.playurl=mCurrentPlayingVideo.getPlayUrlBySource(source);
            mTitle = mCurrentPlayingVideo.title;
        }
        mSessionId = mCollectionId + "_" + TimestampBean.getTm().getCurServerTime() * 1L;
        if (!TextUtils.isEmpty(mClousreVid)) {
            statisticsInit();
        }
        // With the smooth stream switch the old picture stays visible, so the loading view is only
        // shown otherwise, and only if it is not already showing.
        if(!isUsingSinglePlayerSmoothSwitchStream()){
            if(!mLoadListener.isLoadingShow()) {
                mLoadListener.loading();
            }
        }

        if(!checkDownloadEpisode(mCollectionId,mCurEpisode)) {
            asyncRequestViedeoPlayUrl("p");
        }else{
            startPlayLocal();
        }
    }

    /**
     * Variant with an explicit position in milliseconds: it becomes mSeek and also the
     * playback-state position, which the two-argument retryPlay copies into mRetrySeek.
     */
    public void retryPlay(boolean needPlayAd, boolean isChangeStream, long playedPositon) {
        mRetrySeek=-1;
        mPlayInfo.mInPlaybackStatePosition = playedPositon;
        mSeek=playedPositon;
        retryPlay(needPlayAd, isChangeStream);
    }

    /**
     * Plays the given URL at once from position 0, with no URL resolution and no download check,
     * after cancelling the flow's pending requests; it then starts a new session id and sends init
     * statistics.
     */
    public void playStealMovieNext(String url) {
        mRetrySeek=-1;
        mSeek=0;
        clearRequest();
        mVideoListener.initVideoView(false, mIsChangeingStream);
        mVideoListener.startPlayNet(url, null, 0L, mIsChangeingStream, false);
        mIsChangeingStream = false;
        mSessionId = mCollectionId + "_" + TimestampBean.getTm().getCurServerTime() * 1L;
        statisticsInit();
    }


    /**
     * Moves to the next source of the current video after a failure. When no seek is set and the
     * record is for the same vid, the record's position becomes mSeek in milliseconds, so a record
     * of 80 gives 80000. retryPlaySource then restarts the flow, and the half-screen fragment's
     * source UI is synced to the new source. Always returns true.
     */
    public boolean retryStream() {
        //失败重试，切换到下一个播放源
        mIsRetry=true;
        mVideoListener.stopPlayback();
        mLoadListener.loading();
        if(mSeek<=0&&mPlayRecord!=null && mPlayRecord.playedDuration > 0) {
            if (!BaseTypeUtils.isEmptyString(mClousreVid)) {
                if (mClousreVid.equals(mPlayRecord.closureVid)) {
                    mSeek = mPlayRecord.playedDuration * 1000;
                }
            }
        }
        addPlayInfo("重试：seek：",mSeek+"");
        if(mIsRetry){
            String nextSource = mCurrentPlayingVideo.getNextSource();
            addPlayInfo("播放失败，重试播放源",nextSource);
            retryPlaySource(nextSource, mCurrentPlayingVideo.getTitleBySource(nextSource));
            if (mPlayer != null && mPlayer.mHalfFragment != null) {
                mPlayer.mHalfFragment.syncVideoSourceUI(nextSource);
            }
            mIsRetry=true;
        }
        return true;

    }

    /**
     * Stops playback, shows loading and restores mSeek from the record under the same rule as
     * retryStream, but starts no new request itself; always returns true.
     */
    public boolean retryStepPlayUrl() {
        //失败重试
        mIsRetry=true;

        mVideoListener.stopPlayback();
        mLoadListener.loading();
        if(mSeek<=0&&mPlayRecord!=null && mPlayRecord.playedDuration > 0) {
            if (!BaseTypeUtils.isEmptyString(mClousreVid)) {
                if (mClousreVid.equals(mPlayRecord.closureVid)) {
                    mSeek = mPlayRecord.playedDuration * 1000;
                }
            }
        }
        addPlayInfo("重试：seek：",mSeek+"");
        return true;
    }

    /**
     * Clears the start and offline flags at the start of each requestVideo and sets mIsFirstPlay
     * back to true.
     */
    public void resetPlayState(){
        mIsStartPlay=false;//启播标志位
        mIsFirstPlay=true;
        mIsStarted=false;
        mIsDownloadFile=false;//离线标
    }


    //切集或切源时清除请求并重置播放状态参数
    public void format(boolean isFromInter){
        clearRequest();

        // Dropping the handler's pending callbacks keeps posted notifications from the previous
        // video from running after the switch. mSeek and mRetrySeek are left as they are; callers
        // set them.
        mHandler.removeCallbacksAndMessages(null);
        mVideoListener.pause();
        mVideoListener.stopPlayback();
        mVideoListener.playAnotherVideo(isFromInter);
        // This tag is also sent on network changes and when playback starts on mobile data.
        mObservable.notifyObservers("PlayClosureFlowObservable11");
        mTitle = "";
        mSourceTitle="";
        mIsFromPush = false;
        mPlayInfo.mInPlaybackStatePosition = 0L;
        mVideoType=PlayConstant.VideoType.restoreType(mVideoType);
        mHasFetchDataSuccess=false;//是否请求到数据
        mIsStartPlay=false;//启播标志位
        mIsRetry=false;//重试流程标记
        mRetryTimes=0;//重试流程标记
        mIsStarted=false;
        mIsFromPush=false;
        mPlayRecord=null;
        mIsChangeingStream=false;
        mVideoType=PlayConstant.VideoType.restoreType(mVideoType);
        mIsDownloadFile=false;//离线标志置false
        mSessionId=null;
    }

    //播放不同的集
    private void playEpisode(String vid,String url,String episode) {
        mRetrySeek=-1;
        mIsRetry=false;
        if(vid.equals(mClousreVid)&&!mLoadListener.isErrorTagShow()){
            return;
        }
        mIsLaunchPlay=false;
        format(true);
        //改变参数
        mCurEpisode=episode;
        mClousreVid=vid;
        mParamUrl = url;
        mVid = mClousreVid;
        // Source and album id come from mCurrentPlayingVideo, so callers such as play() must
        // install the new video before calling this.
        mSource=mCurrentPlayingVideo.source;
        mClousreAid = mCurrentPlayingVideo.closurePid;
        // The new episode's statistics start from a new ClosurePlayInfo instead of the previous
        // episode's values.
        mPlayInfo = new ClosurePlayInfo();
        mFrom=16;//切集处理
        // A seek of 0 makes the new episode start from the beginning, and createPlayRecord below
        // stores 0 seconds.
        mSeek=0L;//不用断点续存，每次切换重新播放
        statisticsLaunch();
        createPlayRecord();
        mPlayInfo.type7 = System.currentTimeMillis();
        mSessionId = mCollectionId + "_" + TimestampBean.getTm().getCurServerTime() * 1L;
        if (!TextUtils.isEmpty(mClousreVid)) {
            statisticsInit();
        }
        mPlayer.mAlbumPlayFragment.resetPlayFlag();
        if(mAdListener!=null) {
            mAdListener.closePrevideoAd();
        }
        if(!isUsingSinglePlayerSmoothSwitchStream()){
            mLoadListener.loading();
        }
        if(!checkDownloadEpisode(mCollectionId,episode)) {
            asyncRequestViedeoPlayUrl("p");
        }else{
            startPlayLocal();
        }
        // The banner is refreshed only in portrait.
        if (mPlayer.mHalfFragment != null && !UIsUtils.isLandscape()) {
            mPlayer.mHalfFragment.refreashBannerAD();
        }
    }


    /**
     * Video list of the collection, set by handleVideoList; getTitle, the next-video finder and
     * the half-screen fragment use it.
     */
    public VideoListBean mVideoList;
    private ClosureMediaController mMediaController;

    /**
     * Acts only once a play URL has been resolved, so an early start failure is not shown as a
     * network error. It reports error 6009, stops the playing timer and stops the foreground video
     * view.
     */
    public void showNoNet() {
        //防止起播出现错误无网络信息
        if (!TextUtils.isEmpty(mAlbumUrl.realUrl)) {
            mLoadListener.requestError(TipUtils.getTipMessage("8075", R.string.network_cannot_use_try_later), "6009", "");
            hideErrorCode("0028", null);
            mPlayer.mPlayingHandler.stopTimer();
            if(mPlayer.mAlbumPlayFragment!=null&&mPlayer.mAlbumPlayFragment.
                    mForegroundVideoView!=null){
                mPlayer.mAlbumPlayFragment.mForegroundVideoView.stopPlayback();
            }
        }

    }

    /**
     * Cancels queued Volley requests tagged with ALBUM_FLOW_TAG; untagged requests and requests
     * with other tags, such as "requestEpisodeVideolist_steal", stay queued.
     */
    public void clearRequest() {
        LogInfo.log("Malone", "清除请求");

        Volley.getQueue().cancelAll(new VolleyRequestQueue.RequestFilter() {
            @Override
            public boolean apply(VolleyRequest<?> request) {
                if (null == request || TextUtils.isEmpty(request.getTag())) {
                    return false;
                }
                return request.getTag().startsWith(ALBUM_FLOW_TAG);
            }
        });

    }


    /**
     * Notified on mHandler each time setVideoBean installs a new current video.
     */
    public interface VideoChangeListener {
        void onChange();
    }

    public VideoChangeListener mVideoChangeListener;

    /**
     * Shows the code on the player's top error controller; does nothing when the player or the
     * controller is missing.
     */
    public void showErrorCode(String errorCode, String subErrorCode) {
        if (mPlayer != null && mPlayer.mErrorTopController != null) {
            mPlayer.mErrorTopController.setPlayErrorCode(errorCode, true, subErrorCode);
        }
    }

    /**
     * Hides the error display in the same way; null codes are passed through as they are.
     */
    public void hideErrorCode(String errorCode, String subErrorCode) {
        if (mPlayer != null && mPlayer.mErrorTopController != null) {
            mPlayer.mErrorTopController.setPlayErrorCode(errorCode, false, subErrorCode);
        }

    }

    public PlayAdFragmentListener mAdListener;
    public void setVideoChangeListener(VideoChangeListener videoChangeListener) {
        this.mVideoChangeListener = videoChangeListener;
    }

    public void setVideoListener(ClousurePlayVideoFragementListener videoListener) {
        mVideoListener = videoListener;
    }
    public void setLoadListener(ClosureLoadLayoutFragementListener loadListener) {
        mLoadListener = loadListener;
    }

    public void setObservable(ClosurePlayFlowObservable observable) {
        mObservable = observable;
    }
    public void setMediaController(ClosureMediaController controller) {
        this.mMediaController = controller;
    }
    public void setAdListener(PlayAdFragmentListener listener) {
        this.mAdListener = listener;
    }
    /**
     * A null album keeps the previous album info, which getTitle and createPlayRecord read.
     */
    public void refershCurAlbumInfo(AlbumInfo album){
        if(album!=null){
            mCurAlbumInfo=album;
        }
    }

    /**
     * Retry entry for the error view: every error state restarts at requestVideo, with mRetryTimes
     * set to 1. mIsRetry is set only after requestVideo returns, so any synchronous part of
     * requestVideo still sees the previous value.
     */
    @Override
    public void requestErr() {//重试
        hideErrorCode(null, null);
        if(!isUsingSinglePlayerSmoothSwitchStream()){
            mLoadListener.loading();
        }
        mRetryTimes=1;
        switch (mErrorState) {
            case DATA_ERROR:
                requestVideo();
                break;
            case PLAY_ERROR:
                requestVideo();
                break;
            default:
                requestVideo();
                break;
        }
        mIsRetry=true;
    }


    /**
     * 底部控制器-专辑列表Grid-----播放全屏半屏视频
     */
    @Override
    public void play(VideoBean video) {
        // The error code for leaving the current stage is recorded before the switch, when the
        // stage has one.
        String eroorCode = StattisticsHelper.getErrorCodeOnCurrentFlowStage("1", this);
        if (!StringUtils.isBlank(eroorCode)) {
            StattisticsHelper.updatePlayErrorStatistics(eroorCode, mPlayer.getFlow());
        }
        if (video == null) {
            return;
        }
        mCurrentPlayingVideo=video;
        video.source=mSource;
        mCurrentPlayingVideo.title=video.getTitleBySource(mSource);
        if (mPlayer != null && mPlayer.mHalfFragment != null) {
            mPlayer.mHalfFragment.setCurrPlayingVideo(video);
            mPlayer.mHalfFragment.refreshHalfVideoList();
        }
        if (mPlayer.getPlayNextController() != null) {
            mPlayer.getPlayNextController().findNextVideo(mVideoList, mCurrentPlayingVideo, null, null);
        }
        String parmaUrl=video.getPlayUrlBySource(mSource);
        playEpisode(video.closureVid, parmaUrl, video.getEpisode());

        mTitle = video.getTitleBySource(mSource);
        mSourceTitle=video.showurl;

        if(mPlayer.mIsPlayingDlna&&mPlayer.getMediaController()!=null&&mPlayer.getMediaController().mDlnaProtocol!=null){
            mPlayer.getMediaController().mDlnaProtocol.protocolPlayOther();
        }
    }

    /**
     * The user accepted playing on mobile data, so the prompt is switched off for good in
     * preferences. If the URL was already resolved (mIsStarted, set by shouldShowNetChangeDialog),
     * playback resumes at startPlayNetForSteal; otherwise the flow restarts at requestVideo.
     */
    @Override
    public void startPlayWith3g() {
        PreferencesManager.getInstance().setShow3gDialog(false);
        LogInfo.log("Malone", "---onChange---star3g");
        mObservable.notifyObservers("PlayClosureFlowObservable11");
        mLoadListener.loading();
        if(mIsStarted){
            showToast3g();
            LogInfo.log("CarrierFlow", "AlbumPlayFLow  startPlayWith3g");
            startPlayNetForSteal();
        }else {
            requestVideo();
        }
    }

    /**
     * Reminds the user that mobile data is in use; silent on other networks.
     */
    public void showToast3g() {
        if (NetworkUtils.isMobileNetwork()) {
            UIsUtils.showToast(
                    TipUtils.getTipMessage("100006", R.string.play_net_2g3g4g_tag));
        }
    }
    /**
     * Only String tags are handled: ON_NET_CHANGE runs onNetChange, and the idle-call tag is
     * accepted without action.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof String) {
            String tag = (String) data;
            if (TextUtils.equals(PlayObservable.ON_NET_CHANGE, tag)) {
                onNetChange();
            } else if (TextUtils.equals(PlayObservable.ON_CALL_STATE_IDLE, tag)) {

            }
        }
    }
    /**
     * 网络变化
     * 记录上次网络状态，网络状态未变化时不处理
     */
    protected void onNetChange() {
        int curNetState=NetworkUtils.getNetworkType();
        // mOldNetState holds the last handled type, so repeated notifications for the same network
        // are ignored.
        if(mOldNetState==curNetState){
            return;
        }
        String netState="";
        switch (curNetState) {
            case 0:
                netState="none";
                onNetChangeToNoNet();
                break;
            case 1:
                netState="wifi";
                onNetChangeToWifi();
                break;
            // Types 2, 3 and 4 are all treated as mobile; any other value only sends an event with
            // an empty state and updates mOldNetState.
            case 2:
                onNetChangeTo2GOr3G();
                netState="mobile";
                break;
            case 3:
                onNetChangeTo2GOr3G();
                netState="mobile";
                break;
            case 4:
                onNetChangeTo2GOr3G();
                netState="mobile";
                break;
            default:
                break;
        }


        Map<String,String> map=new HashMap<String,String>();
        map.put("net_state", netState);
        MobclickAgent.onEvent(mContext, "switch_network_model",map);
        // The new type is stored last, so a repeated notice for the same type returns at the first
        // check.
        mOldNetState=curNetState;
    }
    /**
     * 切换到移动网络
     */
    protected void onNetChangeTo2GOr3G() {
        if(mCurrentPlayingVideo!=null){
            if(mLaunchMode != 3) {
                addPlayInfo("重走播放流程", "切换到非wifi环境");
                retryPlay(true, false);
            }
        }else{
            requestVideo();
        }
    }

    /**
     * Pauses and restarts the flow for the same episode, resuming from the current position
     * through retryPlay.
     */
    private void onNetChangeToWifi() {
        UIsUtils.showToast(TipUtils.getTipMessage("100007", R.string.play_net_iswifi_tag));//关闭2g3g切换，其中流量提示, 变为提示
        mObservable.notifyObservers("PlayClosureFlowObservable11");
        mVideoListener.pause();
        addPlayInfo("重走播放流程", "切换到wifi环境");
        retryPlay(true, false);
    }

    /**
     * Shows no-network only when a URL was resolved, playback has reached the end of the buffered
     * data, and the player is paused.
     */
    private void onNetChangeToNoNet() {
        mObservable.notifyObservers("PlayClosureFlowObservable11");
        //已播放到缓冲位置且处于暂停时才显示无网络
        if(!TextUtils.isEmpty(mAlbumUrl.realUrl)) {
            // Example: a buffer of 40% of a 600000 ms video ends at 240000, so a paused position
            // of 250000 shows the error and 200000 does not.
            if (mVideoListener.getCurrentPosition() >= (mVideoListener.getBufferPercentage() * mVideoListener.getDuration() / 100L) &&
                    mVideoListener.isPaused()) {
                showNoNet();
            }
        }
    }

    /**
     * Marks the flow as started (URL resolved) in every case, which startPlayWith3g checks. When
     * the prompt is due, it hides loading and errors, sends the tag PlayClosureFlowObservable10,
     * pauses, and returns true so the caller stops before playing.
     */
    public boolean shouldShowNetChangeDialog(){
        mIsStarted=true;
        if (checkShowNetTip()) {
            mLoadListener.finish();
            hideErrorCode(null, null);
            mObservable.notifyObservers("PlayClosureFlowObservable10");
            mVideoListener.pause();
            return true;
        }
        return false;

    }
    /**
     * True only when the prompt preference is on and the device is on mobile data; startPlayWith3g
     * switches the preference off.
     */
    public boolean checkShowNetTip() {
        //true表示不在开启流量提示，false表示开启流量提示
        if (!PreferencesManager.getInstance().isShow3gDialog()) {
            return false;
        }
        //如果是流量网，则需要弹出流量提示
        if (NetworkUtils.isMobileNetwork()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得下载视频的播放流
     *
     * @return
     */
    public int getDownloadStreamLevel() {
        return mDownloadStreamLevel;
    }


    /**
     * Reports error 9001 with sub-code 0002-8; nothing is shown when no load listener is set.
     */
    private void forbiddenPlayError() {
        if (mLoadListener != null) {
            mLoadListener.onErrorInPlayFlow(TipUtils.getTipMessage("6302", R.string.data_request_error), "9001", "");
            showErrorCode("9001", "0002-8");
        }
    }


    /**
     * 是否需要跳转到播放器默认页
     *
     * @return
     */
    private boolean checkJumpTowebView(String url,Map<String,String> headmap) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        boolean isNeedJump=mCurrentPlayingVideo.isNeedJump;
        if (isNeedJump && !TextUtils.isEmpty(mCurrentPlayingVideo.jumpLink) ) {//需要跳播时
            mCurrentPlayingVideo.jumpLinkHeader=headmap;
            mLoadListener.jumpError(1);
            StattisticsHelper.updatePlayErrorStatistics("6007", this);
            if(mPlayer!=null&&mPlayer.mHalfFragment!=null){
                mPlayer.mHalfFragment.syncDownloadState(false);
            }
            return true;
        }


        if (url.startsWith("info:")) {
        }
        if (isNeedJump && TextUtils.isEmpty(mCurrentPlayingVideo.jumpLink)) {//无法跳播时
            String title = mCurrentPlayingVideo.title;
            mLoadListener.jumpError(title, "", false);
            StattisticsHelper.updatePlayErrorStatistics("6008", this);
            return true;
        }
        return isNeedJump;
    }

    /**
     * Runs doStatisticsLaunch on a ThreadManager thread, so the launch timestamp and ids in
     * mPlayInfo are written off the calling thread.
     */
    public void statisticsLaunch() {
        ThreadManager.startRun(new Runnable() {
            @Override
            public void run() {
                doStatisticsLaunch();
            }
        });
    }


    /**
     * Sends the play_flow_start event and an InitAction stage event off the calling thread.
     */
    public void statisticsInit() {
        ThreadManager.getInstance().startRun(new Runnable() {
            @Override
            public void run() {
                updatePlayDataStatistics("play_flow_start",-1L);
                Map<String,String> map=new HashMap<String,String>();
                map.put("stage", "InitAction");
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event",map);
            }
        });
    }

    /**
     * Starts the launch timer, creates a uuid only if none exists, and derives the per-attempt id:
     * uuid "abc" with 2 retries gives "abc_2", and with none stays "abc". It then resets the
     * load-time and time-to-play flags and reports play_launch; the episode defaults to "1" and
     * the source to empty when no video is current.
     */
    public void doStatisticsLaunch() {
        mFlowStage = FlowStage.Launch;
        //总耗时 开始时间
        mPlayInfo.mTotalConsumeTime = System.currentTimeMillis();
        LogInfo.log("ydd", "起播起始时间(不包含图片点击到lanch)：" + mPlayInfo.mTotalConsumeTime);
        if (TextUtils.isEmpty(mPlayInfo.mUuid)) {
            mPlayInfo.mUuid = DataUtils.getUUID(mContext);//获得统计id
        }
        if (mPlayInfo.mGlsbNum > 0) {
            mPlayInfo.mUuidTimp = mPlayInfo.mUuid + "_" + mPlayInfo.mGlsbNum;//根据重试次数生成新的id
        } else {
            mPlayInfo.mUuidTimp = mPlayInfo.mUuid;
        }
        mPlayInfo.mIsStatisticsLoadTime = false;
        mPlayInfo.mHasCollectTimeToPlay = false;
        mPlayInfo.mBlockType="play";
        String episode="1";
        if (mCurrentPlayingVideo != null) {
            episode = mCurrentPlayingVideo.episode;
        }
        String source="";
        if (mCurrentPlayingVideo != null) {
            source = mCurrentPlayingVideo.source;
        }

        Map<String,String> map = new HashMap<String,String>();
        map.put("playtype", "play");
        map.put("collectionid", mCollectionId);
        map.put("episode", episode);
        map.put("vid", mClousreVid);
        map.put("pid", mClousreAid);
        map.put("title", mTitle);
        map.put("source", source);
        map.put("playmode", mIsDownloadFile ? "offline" : "online");
        map.put("isRootSystem", DeviceUtils.isRootSystem()?"1":"0");
        MobclickAgent.onEvent(mContext, "play_launch", map);

    }


    /**
     * 统计视频播放
     */
    public void updatePlayDataStatistics(String actionCode, long pt) {
        try {
            ClosurePlayInfo playInfo = mPlayInfo;
            if (playInfo == null) {
                LogInfo.LogStatistics("play info is null");
                return;
            }
            StatisticsPlayInfo info = new StatisticsPlayInfo();
            info.setcTime(System.currentTimeMillis());
            info.setIpt(playInfo.mIpt);
            String episode = "1";
            if (mCurrentPlayingVideo != null) {
                episode = mCurrentPlayingVideo.episode;
            }
            String source = mSource;
            if (mCurrentPlayingVideo != null) {
                source = mCurrentPlayingVideo.source;
            }
            //统计起播
            Map<String,String> map=new HashMap<>();
            map.put("playtype", "play");
            map.put("collectionid", mCollectionId);
            map.put("episode", episode);
            map.put("vid", mClousreVid);
            map.put("title", mTitle);
            map.put("source",source );
            map.put("playmode", mIsDownloadFile ? "offline" : "online");
            map.put("ip", NetworkUtils.getIp());
            // Location is added only when GSM info is available.
            GSMInfo gsm = BloomVideoUtils.getGSMInfo(BloomBaseApplication.getInstance());
            if (gsm !=null) {
                String lon_lat = gsm.longitude + "_" + gsm.latitude;
                map.put("lon&lat", lon_lat);
            }
            if (actionCode.equals("play_flow_start")) {
                MobclickAgent.onEvent(mContext, "play_flow_start", map);
            } else if (actionCode.equals("play_flow_play")) {
                LogInfo.log("ydd", "上报CV");
                MobclickAgent.onEvent(mContext, "play_flow_play", map);
                playInfo.mIsStatisticsPlay = true;
                mFlowStage = FlowStage.ContentView;
                Map<String ,String> mapEvent=new HashMap<String ,String>();
                mapEvent.put("stage", "PLAY_ACTION");
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event", mapEvent);
            } else if (!actionCode.equals("play_flow_time") && actionCode.equals("end")) {
                map.put("played_duration",new Long(mPlayInfo.currRealTime/1000).toString());
                map.put("finish_type", "cancel_play");
                MobclickAgent.onEvent(mContext, "play_flow_finish",map);
            }
            if (actionCode.equals("play_flow_finish")) {
                map.put("played_duration",new Long(mPlayInfo.currRealTime / 1000).toString());
                map.put("finish_type", "finish_play");
                MobclickAgent.onEvent(mContext, "play_flow_finish", map);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports the start or end of a buffering stall; the end event adds the stall time ut and
     * whether it came from the handler. Times are whole seconds of currTime, so 7500 gives 7. With
     * no current video the source lookup throws inside the try, and no event is sent.
     */
    public void updateBlockDataStatistics(boolean isStart, long ut,boolean isFromHandler,String blockType) {
        try {
            String episode="1";
            if (mCurrentPlayingVideo != null) {
                episode = mCurrentPlayingVideo.episode;
            }
            if (isStart) {
                Map<String ,String> map=new HashMap<String ,String>();
                map.put("playtype", "play");
                map.put("collectionid", mCollectionId);
                map.put("episode", episode);
                map.put("vid", mClousreVid);
                map.put("pid", mClousreAid);
                map.put("title", mTitle);
                map.put("source", mCurrentPlayingVideo.source);
                map.put("playmode", mIsDownloadFile ? "offline" : "online");
                map.put("beginbuferTime", "" + ((int) mPlayInfo.currTime / 1000));
                MobclickAgent.onEvent(mContext, "play_beigin_buffer", map);
            } else {
                Map<String ,String> map=new HashMap<String ,String>();
                map.put("playtype", "play");
                map.put("collectionid", mCollectionId);
                map.put("episode", episode);
                map.put("vid", mClousreVid);
                map.put("title", mTitle);
                map.put("source", mCurrentPlayingVideo.source);
                map.put("playmode", mIsDownloadFile ? "offline" : "online");
                map.put("endBuferTime", "" + ((int) mPlayInfo.currTime / 1000));
                map.put("blockTime", "" + ((int) ut));
                map.put("isFromHandler", isFromHandler ? "1" : "0");
                MobclickAgent.onEvent(mContext, "play_end_buffer", map);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When the current episode is downloaded, its isHd value becomes the download stream and is
     * mapped to the play level; without a download nothing changes.
     */
    public void setCurrenStreamFromFullController() {
        DownloadDBListBean.DownloadDBBean downloadBean = DownloadManager.getLocalVideoBeanEpisode(mCollectionId, mCurEpisode);
        if (downloadBean == null) {
            return;
        }
        mDownloadStreamLevel = downloadBean.isHd;
        setCurrentStreamFromDownload(mDownloadStreamLevel);
    }

    //下载的流类型转换为播放清晰度
    private void setCurrentStreamFromDownload(int downloadStream) {
        switch (downloadStream) {
            case 0:
                mPlayLevel = 0;
                break;
            case 1:
                mPlayLevel = 2;
                break;
            case 2:
                mPlayLevel = 1;
                break;
            default:
                break;
        }
    }

    //当前源之后还有其他播放源时才需要重试
    public boolean isNeedRetryWhenError() {
        boolean needRetry = false;
        if (mCurrentPlayingVideo != null && mCurrentPlayingVideo.sourceList != null) {
            ArrayList<VideoSourceBean> sourceList = mCurrentPlayingVideo.sourceList;
            int index = mCurrentPlayingVideo.indexOfCurrentSource(mCurrentPlayingVideo.source);
            if (index >= 0 && index < sourceList.size() - 1) {
                needRetry = true;
            }
        }
        return needRetry;
    }

    /**
     * Loads the collection's video list and hands the chosen episode to the outer flow; each use
     * creates a new instance.
     */
    public class RequestVideoPlayUrl {
        private int mRetryTimes = 0;
        public RequestVideoPlayUrl() {
            mRetryTimes = 0;
        }
        /**
         * 请求视频列表
         */

        public void requestVideoListForSteal() {
            addPlayInfo("request video list --- beigin", ClosureApi.getInstance().getVideoPlayListlUrl(mCollectionId));
            EasyHttp.get(UrlConstant.VIDEO_PLAYLIST_URL)
                    .params("ids",mCollectionId)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            // With a download the local file is already playing, so no error is
                            // scheduled.
                            if(!checkDownloadEpisode(mCollectionId,mCurEpisode)) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mVideoList == null) {
                                            mLoadListener.onErrorInPlayFlow(TipUtils.getTipMessage("6001", R.string.data_request_error), "6001", "");
                                            showErrorCode("6001", null);
                                            addPlayInfo("request video list --- fail error ", "fail");
                                        }
                                    }
                                }, 5000);
                            }
                            Map<String ,String> map=new HashMap<String ,String>();
                            map.put("stage", "RequestVideoList-Fail");
                            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event",map);
                        }

                        @Override
                        public void onSuccess(String result) {
                            VideoListParser videoListParser = new VideoListParser(mCollectionId);
                            VideoListBean list;
                            try {
                                list = videoListParser.parse(videoListParser.getBodyData(result));
                                handleVideoList(list);
                                Map<String ,String> map=new HashMap<String ,String>();
                                map.put("stage", "RequestVideoList-Success");
                                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "play_flow_event",map);
                            } catch (Exception e) {
                                if (mVideoList == null) {
                                    mLoadListener.onErrorInPlayFlow(TipUtils.getTipMessage("6001", R.string.data_request_error), "6001", "");
                                    showErrorCode("6001", null);
                                    addPlayInfo("request video list --- fail error ", "fail");
                                }
                                e.printStackTrace();
                            }
                        }
                    });
        }

        /**
         * Builds and queues a network-only, immediate Volley request for the list, parsed into
         * VideoListBean and delivered to simpleResponse, with a per-collection disk cache; the
         * queued request is returned so callers can cancel it.
         */
        public VolleyRequest<VideoListBean> requestStealEpisodeVideolist(String collectionId, SimpleResponse simpleResponse) {
            return new BBRequest<>(VideoListBean.class)
                    .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                    .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                    .setUrl(ClosureApi.getInstance().getVideoPlayListlUrl(collectionId))
                    .setParser(new VideoListParser(collectionId))
                    .setTag("requestEpisodeVideolist_steal")
                    .setCache(new VolleyDiskCache("requestEpisodeVideolist_" + collectionId))
                    .setShowTag(true)
                    .setCallback(simpleResponse)
                    .add();
        }


        /**
         * Stores the list and picks the requested episode's index, falling back to the first video
         * when none is requested or the index is out of range. It then feeds the album grid and
         * the half-screen fragment, installs the episode via initVideo, updates the next-video
         * finder, and requests the play URL unless a download exists. mMediaController must have
         * been set through setMediaController.
         */
        private void handleVideoList(VideoListBean videoList) {
            mVideoList = videoList;
            int startIndex=0;
            VideoBean vb = null;
            AlbumCardList.VideoListCardBean listCard = null;
            if(!BaseTypeUtils.isEmptyString(mCurEpisode)){
                if(videoList!=null){
                    startIndex=videoList.getCurrentVideoIndex(videoList,mCurEpisode);
                    // A negative index from getCurrentVideoIndex, for an episode missing from the
                    // list, is clamped to the first video.
                    startIndex=Math.max(startIndex,0);
                }else{
                    startIndex=BaseTypeUtils.stoi(mCurEpisode)-1;
                    startIndex=Math.max(startIndex, 0);
                }
            }else{
                startIndex=0;//默认第一集
            }
            // Example: with 5 videos, index 7 falls back to 0.
            if(startIndex<0||startIndex>videoList.size()-1){
                startIndex=0;
            }
            vb = BaseTypeUtils.getElementFromList(videoList, startIndex);
            listCard = videoList.convertToListCard(videoList);
            //单视频底部集入口
            mMediaController.getBottomController().getAlbumGridController().setData(listCard, mCurAlbumInfo, null, false);
            //初始化视频
            initVideo(vb);
            //为了半全屏视频补齐信息
                if (mPlayer != null && mPlayer.mHalfFragment != null) {
                    mPlayer.mHalfFragment.syncVideoList(videoList);
                }
            if (mPlayer.getPlayNextController() != null) {
                mPlayer.getPlayNextController().findNextVideo(mVideoList, mCurrentPlayingVideo, null, null);
            }
            // When requestVideo found a download, startPlayLocal is already running, so no URL
            // request is made.
            if(!checkDownloadEpisode(mCollectionId,mCurEpisode)) {
                asyncRequestViedeoPlayUrl("p");
            }
        }
    }
}

/*
 * Finds the video that follows the one now playing and drives the play-next button from the
 * result. Online it searches the current episode list; offline it searches finished downloads of
 * the same collection, sorted by order. Each result goes through setVideoBean, which stores it,
 * reports it to the caller's callback and enables the button. An inner button controller wraps the
 * real button for the main player in ClosurePlayActivity and is a no-op otherwise. As an Observer
 * it reacts to screen and network change actions by forwarding them to that button controller.
 */
package com.quavolin.android.closureLib.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavolin.android.client.component.event.BBRxBusEvent;
import com.quavolin.android.client.component.listener.AlbumFindNextVideoCallback;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.flow.PlayObservable;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.utils.ClosureTask;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.constant.PlayConstant;
import com.quavolin.core.utils.BBTools;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.RxBus;
import com.quavolin.core.utils.ToastUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

public class ClosurePlayNextController implements Observer, ClosureTask.ClosurePlayNexProtocol {

    private final static String TAG = ClosurePlayNextController.class.getSimpleName();
    ////播放下一集视频
    public VideoBean mNextVideo; //下一集
    /**
     * Cleared at the start of each online search.
     */
    public VideoBean mRecommendVideo; //推荐的视频
    /**
     * Cleared at the start of each online search, like mRecommendVideo.
     */
    public AlbumInfo mNextAlbum; //下一个album

    //channel
    private static final String TAG_REQUEST_EPISODE_NEXT_PAGE = ClosurePlayNextController.class.getSimpleName() + "request_episode_next_page";
    //channel -- 频道集合下一页
    private static final String TAG_REQUEST_PERIODS_NEXT_PAGE = ClosurePlayNextController.class.getSimpleName() + "request_periods_next_page";
    //channel -- 播放相关推荐
    private static final String TAG_REQUEST_PLAY_RECOMMEND = ClosurePlayNextController.class.getSimpleName() + "request_play_recommend";

    private Context mContext;
    private ClosurePlayer mPlayer;
    /**
     * Chooses the button controller in the constructor; only MAIN with a ClosurePlayActivity
     * context gets a working button.
     */
    private PlayConstant.PlayerType mPlayType = PlayConstant.PlayerType.MAIN;

    //====================下一集start=====================
    public int mNextVideoWz = -1;//下一集在列表中的位置，-1 表示没有
    /**
     * Saved by findNextVideo and notified from setVideoBean with each result.
     */
    private AlbumFindNextVideoCallback mCallBack;
    private PlayNextBtnController mPlayNextBtnController;


    public ClosurePlayNextController(Context context, PlayConstant.PlayerType playType, ClosurePlayer player) {
        this.mContext = context;
        this.mPlayer = player;
        this.mPlayType = playType;
        mPlayNextBtnController = PlayNextBtnController.newInstance(mContext, playType, mPlayer);
    }

    @Override
    public VideoBean getNextVideoBean() {
        return mNextVideo;
    }

    @Override
    public void update(Observable o, Object arg) {//接受控制条观察的改变
        // Ignores any notification whose argument is not a String action.
        if (arg instanceof String) {
            String action = (String) arg;
            if (TextUtils.equals("ScreenObservable1", action)) {
                // Screen change actions pick the full or half handler by the application's current
                // orientation, not by the action itself.
                if (UIsUtils.isLandscape(BloomBaseApplication.getInstance())) {
                    mPlayNextBtnController.onChangFull();
                } else {
                    mPlayNextBtnController.onChangHalf();
                }
            } else if (TextUtils.equals(PlayObservable.ON_NET_CHANGE, action)) {
                mPlayNextBtnController.onNetChange();
            }
        }
    }

    @Override
    public void findNextVideo(VideoListBean list, VideoBean currentPlayVideo, AlbumPageCard mAlbumPageCard, AlbumFindNextVideoCallback callBack) {
        this.mCallBack = callBack;
        mPlayNextBtnController.setPlayNextAble(null);
        if (!NetworkUtils.isNetworkAvailable()) {
            // Offline, setVideoBean runs even with a null result, so the callback always hears
            // back.
            VideoBean bean = doFindCacheNextVideo(currentPlayVideo);
            setVideoBean(bean);
            LogInfo.log(TAG, "查找已缓存下一集视频");
        } else {
            LogInfo.log(TAG, "查找点播下一集视频");
            doFindNextVideo(list, currentPlayVideo, mAlbumPageCard);
        }
    }

    private void doFindNextVideo(VideoListBean currPartVideoList, VideoBean currentPlayVideo, AlbumPageCard currAlbumPageCard) {
        mNextVideo = null;
        mRecommendVideo = null;
        mNextAlbum = null;
        // With a null list or current video, the next-video fields stay null and the callback is
        // not called.
        if (null == currPartVideoList || null == currentPlayVideo) {
            return;
        }
        String preVid = currentPlayVideo.closureVid;
        String preEpisode = currentPlayVideo.episode;

        // Sets mNextVideoWz to -1 before the search, so a failed search leaves no stale index.
        resetStatisticsInfo();

        findInEpisode(currPartVideoList, currentPlayVideo);
        // Puts back the id and episode read before the search, so the current video leaves this
        // method with the same values.
        currentPlayVideo.closureVid = preVid;
        currentPlayVideo.episode = preEpisode;
    }

    /**
     * 查找集数
     */
    private boolean findInEpisode(VideoListBean list, VideoBean currentPlayVideo) {
        boolean isUseful;
        // 1.检查播放的视频是否存在于当前页,如果存在则找到这一集的位置。然后往下读取多一个
        int currVideoWz = -1;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // The first entry with an equal episode string is taken as the current video.
            if (list.get(i).episode.equals(currentPlayVideo.episode)) {
                currVideoWz = i; //通过episode序号查找当前序号
                break;
            }
        }
        ////////获取下一集信息
        if (currVideoWz != -1 && !BaseTypeUtils.isListEmpty(list)) { //当前视频在视频列表，且视频列表存在
            //找到 下一集的情况
            int listSize = list.size();
            // 当前是最后一集时没有下一集
            if (currVideoWz < listSize - 1) {
                setVideoBean(BaseTypeUtils.getElementFromList(list, currVideoWz + 1));
                mNextVideoWz = currVideoWz + 1;
            }
            isUseful = true;
        } else {
            isUseful = false;
        }
        return isUseful;

    }

    /**
     * Returns null without a collection id, or with fewer than two finished downloads, since then
     * no other episode can follow.
     */
    private VideoBean doFindCacheNextVideo(VideoBean currentPlayVideo) {
        if (currentPlayVideo == null) {
            return null;
        }
        if (TextUtils.isEmpty(currentPlayVideo.collectionid)) {
            return null;
        }
        ArrayList<DownloadVideo> downloadVideos = DownloadManager.getDownloadVideoFinishByAid(currentPlayVideo.collectionid);
        if (BaseTypeUtils.isListEmpty(downloadVideos) || downloadVideos.size() == 1) {
            return null;
        }
        int len = downloadVideos.size();
        // Sorts ascending by ord, so downloads with ord 3, 1, 2 are scanned as 1, 2, 3 and the
        // next item is the next higher ord.
        Collections.sort(downloadVideos, new Comparator<DownloadVideo>() {
            @Override
            public int compare(DownloadVideo oldRcord, DownloadVideo newRcord) {
                return (oldRcord.ord - newRcord.ord);
            }
        });
        for (int i = 0; i < len; ++i) {
            DownloadVideo video = downloadVideos.get(i);
            // The last item is skipped, since no item follows it.
            if (video != null && i < len - 1) {//不为空，且不是最后一集。
                if (currentPlayVideo.episode.equals(video.episode)) {//当前正在播放的片与集数列表中某项重复，则获取下一项，完成！
                    DownloadVideo asVideo = BaseTypeUtils.getElementFromList(downloadVideos, i + 1);
                    if(asVideo != null){
                        // Builds a fresh VideoBean from the download's fields; the episode is
                        // turned into a String with "" +.
                        VideoBean bean = new VideoBean();
                        bean.closureVid = asVideo.closureVid;
                        bean.episodeid = asVideo.episodeid;
                        bean.episode = "" + asVideo.episode;
                        bean.cid = asVideo.cid;
                        bean.closurePid = asVideo.closurePid;
                        bean.title = asVideo.name;
                        bean.duration = asVideo.duration;
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 显示下一集信息
     */
    private void setVideoBean(VideoBean videoBean) {
        // Stored before the callback runs, so getNextVideoBean already returns the new value
        // inside it.
        mNextVideo = videoBean;
        if (mCallBack != null) {
            mCallBack.callBack(videoBean, false);
        }
        if (videoBean != null) {
            // The button is enabled only for a non-null video; a null result leaves it disabled
            // from findNextVideo.
            mPlayNextBtnController.setPlayNextAble("" + videoBean.collectionid);
        }
    }
    //====================下一集end=====================

    private void resetStatisticsInfo() {
        // -1 means no next position in the list is known.
        mNextVideoWz = -1;
    }

    private static abstract class PlayNextBtnController {
        ImageView playNextBtn;

        /**
         * Any other type or context gets an anonymous controller whose methods do nothing.
         */
        static PlayNextBtnController newInstance(Context context, PlayConstant.PlayerType playType, ClosurePlayer player) {
            if (playType == PlayConstant.PlayerType.MAIN && context instanceof ClosurePlayActivity) {
                return new MainPlayNext(context, player);
            } else {
                return new PlayNextBtnController(context) {
                    @Override
                    void setPlayNextAble(String currAlbumId) {

                    }

                    @Override
                    void onChangFull() {

                    }

                    @Override
                    void onNetChange() {

                    }

                    @Override
                    void onChangHalf() {

                    }
                };
            }
        }

        PlayNextBtnController(Context context) {

        }

        abstract void setPlayNextAble(String currAlbumId);


        abstract void onChangFull();

        abstract void onChangHalf();

        abstract void onNetChange();
    }

    /**
     * 主播放器的下一集
     */
    private static class MainPlayNext extends PlayNextBtnController {
        private ClosurePlayer mPlayer;
        private ClosurePlayActivity mActivity;

        MainPlayNext(Context context, ClosurePlayer player) {
            super(context);
            this.mActivity = (ClosurePlayActivity) context;
            mPlayer = player;
            initView();
        }

        @Override
        void setPlayNextAble(String currAlbumId) {
            // A null or empty album id disables the button and dims it to 0.4 alpha.
            boolean canPlayNext = !TextUtils.isEmpty(currAlbumId);
            playNextBtn.setEnabled(canPlayNext);
            if (!canPlayNext) {//当前：false；不可以播放下一集。
                playNextBtn.setAlpha(0.4f);
                // Sends -1 for no next video; the enabled branch sends 1 when the album id equals
                // the flow's collection id, for example "42" and 42, and 0 when they differ.
                RxBus.getInstance().send(new BBRxBusEvent.PlayNextShowEvent(-1));
            } else {//当前：true；可以播放下一集。
                playNextBtn.setAlpha(1.0f);
                // Without a player or flow the button is enabled, but no event is sent.
                if (mPlayer != null && mPlayer.getFlow() != null) {
                    boolean hava = false;
                    hava = currAlbumId.equals("" + mPlayer.getFlow().mCollectionId);//与当前页相同：true；不同：false。
                    RxBus.getInstance().send(new BBRxBusEvent.PlayNextShowEvent(hava ? 1 : 0));
                }
            }
        }

        @Override
        void onChangHalf() {

        }


        @Override
        void onChangFull() {
            playNextBtn.setVisibility(View.VISIBLE);
        }

        @Override
        void onNetChange() {
        }

        private void initView() {
            // Runs from the constructor, so playNextBtn is set before any other method uses it;
            // the player view must contain this button.
            playNextBtn = (ImageView) mPlayer.mPlayerView.findViewById(R.id.media_controller_play_next);
            playNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextClick();
                }
            });
        }

        private void onNextClick() {
            // A click on the disabled button plays nothing and shows a toast only when the network
            // is unavailable.
            if(!playNextBtn.isEnabled()){
                String noNetHeadStr = BBTools.getTextFromServer("100008", mActivity.getString(R.string.network_unavailable));
                if(!NetworkUtils.isNetworkAvailable()){
                    ToastUtils.showToast(noNetHeadStr);
                }
            }else if (mPlayer.mIsPlayingDlna && mPlayer.getMediaController() != null && mPlayer.getMediaController().mDlnaProtocol != null) {
                mPlayer.getMediaController().mDlnaProtocol.protocolPlayNext();
            } else if (mPlayer.mPlayingHandler != null) {
                mPlayer.mPlayingHandler.playNext();
            }
        }


    }

}

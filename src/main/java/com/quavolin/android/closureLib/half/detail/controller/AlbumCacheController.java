/*
 * Tracks whether the current album may be cached and routes clicks on the cache button.
 * setCacheState reads the card list and the playing video from the half fragment of the hosting
 * ClosurePlayActivity. It downgrades a request to DISABLE_CACHE when there is nothing to download
 * and stores the result in curCacheState. It pushes the state to registered listeners only while
 * the network is available. cacheClick later reads the stored state to either dispatch a
 * launch-to-download-page message or show a toast, and notifyDownloaded tells listeners that a
 * download finished.
 */
package com.quavolin.android.closureLib.half.detail.controller;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.app.Activity;
import android.view.View;

import com.quavolin.android.client.component.messagemodel.DownloadPageLaunchConfig;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.bean.AlbumCardList;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BBTools;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumCacheController {

    /**
     * The stored value decides cacheClick's branch: ABLE_CACHE opens the download page, and
     * DISABLE_CACHE shows the "download unable" toast.
     */
    public  enum  CacheState{
        ABLE_CACHE,
        DISABLE_CACHE
    }
    private Activity mActivity;
    private ClosurePlayer mPlayer;
    /**
     * Listeners are kept in registration order and duplicates are allowed, so a listener added
     * twice receives every notification twice.
     */
    private List<AlbumCacheListener> mListenerList  =  new ArrayList<>();
    /**
     * Starts enabled, so a click that comes before any setCacheState call still opens the download
     * page.
     */
    private CacheState curCacheState = CacheState.ABLE_CACHE;
    public AlbumCacheController(Activity activity, ClosurePlayer player){
        mActivity = activity;
        mPlayer = player;
    }
    public void addCacheListener(AlbumCacheListener listener){
        if(listener!=null){
            mListenerList.add(listener);
        }

    }
    /**
     * Only requests the enabled state; setCacheState may still store DISABLE_CACHE if no video can
     * be found.
     */
    public void updateCacheState(){
        setCacheState(CacheState.ABLE_CACHE);
    }
    public void setCacheState(CacheState cacheState){
        // With no card list, the state becomes DISABLE_CACHE and the early return skips the
        // listeners, so they keep whatever state they last received.
        AlbumCardList cardList  =   getCardList();
        if(cardList == null){
            curCacheState = CacheState.DISABLE_CACHE;
            return;
        }else{
            VideoBean currPlayingVideo = getCurrPlayingVideo();
            if(currPlayingVideo == null){
                // When nothing is playing, the card list's own videoInfo stands in. For example,
                // with ABLE_CACHE requested, no playing video and a null videoInfo, DISABLE_CACHE
                // is stored and sent.
                currPlayingVideo  =  cardList.videoInfo;
            }
            // caching needs a video to download
            if(CacheState.ABLE_CACHE == cacheState && currPlayingVideo==null){
                cacheState = CacheState.DISABLE_CACHE;
            }
        }
        curCacheState = cacheState;
        // The state is stored even when offline, but listeners hear it only when the network is
        // available, so their display can lag behind curCacheState.
        if(NetworkUtils.isNetworkAvailable()){
            for(AlbumCacheListener listener:mListenerList){
                listener.setCacheState(cacheState);
            }
        }
    }

    /**
     * Reports isCached=true to every listener without checking or changing curCacheState.
     */
    public void notifyDownloaded(){
        for(AlbumCacheListener listener:mListenerList){
            listener.updateCacheState(true);
        }
    }
    public void cacheClick(View v){
        // The network check runs first, so an offline click shows the network toast whatever the
        // cache state is.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast (BBTools.getTextFromServer("500003",mActivity.getString(R.string.network_unavailable)));
            return;
        }
        if(curCacheState!=CacheState.DISABLE_CACHE){
            GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.STATIC_MSG_ALBUM_LAUNCH_TO_DOWNLOAD_PAGE,new DownloadPageLaunchConfig.LaunchToDownloadPage(mActivity,v)));
        }else{
            ToastUtils.showToast(TipUtils.getTipMessage("100016",R.string.half_bottom_download_unable));
        }
    }

    /**
     * Returns null unless the activity is a ClosurePlayActivity that has a half fragment;
     * setCacheState treats that null as "cannot cache".
     */
    public AlbumCardList getCardList() {
        if(!(mActivity instanceof ClosurePlayActivity)){
            return null;
        }
        ThirdVideoDetailFragment halfFragment = ((ClosurePlayActivity) mActivity).getHalfFragment();
        if(halfFragment != null){
            return halfFragment.getAlbumCardList();
        }
        return null;
    }

    public AlbumInfo getAlbum(){
        if(!(mActivity instanceof ClosurePlayActivity)){
            return null;
        }
        ThirdVideoDetailFragment halfFragment = ((ClosurePlayActivity) mActivity).getHalfFragment();
        if(halfFragment == null){
            return null;
        }
        return halfFragment.getAlbumInfo();
    }

    public VideoBean getCurrPlayingVideo() {
        if(!(mActivity instanceof ClosurePlayActivity)){
            return null;
        }
        ThirdVideoDetailFragment halfFragment = ((ClosurePlayActivity) mActivity).getHalfFragment();
        if(halfFragment != null){
            return halfFragment.getCurrPlayingVideo();
        }
        return null;
    }

    private boolean isLocalFile(){
        if(mActivity!=null && mPlayer.getFlow()!=null){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Receives state pushes from setCacheState and download completions from notifyDownloaded.
     */
    public interface AlbumCacheListener{
        void setCacheState(CacheState state);
        void updateCacheState(boolean isCached);
    }

    public CacheState getCurCacheState() {
        return curCacheState;
    }
}

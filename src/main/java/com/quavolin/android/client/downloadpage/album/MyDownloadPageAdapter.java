/*
 * Builds a launcher for the half-screen download page and opens DownloadVideoPageActivity with the
 * playback context. The static factory sends an album-cache message on the global message bus and
 * checks that the response carries an AlbumCacheProtocol. It then wraps that protocol in a
 * PlayDownloadPageCallBack whose getters delegate to it. The implementation keeps the activity
 * weakly. On launch it stores the current page's video list on the application object, then starts
 * the activity with ids, page and album info read from the callback.
 */
package com.quavolin.android.client.downloadpage.album;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.app.Activity;
import android.view.View;

import com.quavolin.android.client.component.messagemodel.AlbumTask;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;

import java.lang.ref.WeakReference;

public abstract class MyDownloadPageAdapter {


    /**
     * Returns null when the bus response fails the check, so callers must test for null before
     * launching.
     */
    public static MyDownloadPageAdapter createHalfScreenDownloadPageAdapter(Activity activity) {

        BBMessage bbMessage = new BBMessage(BBMessageIds.MSG_ALBUM_CACHE_PROTOCOL);
        BBResponseMessage response = GlobalMessageManager.getInstance().dispatchMessage(bbMessage);


        // The cast below relies on this check confirming the data type.
        if (!BBResponseMessage.checkResponseMessageValidity(response, AlbumTask.AlbumCacheProtocol.class)) {
            return null;
        }
        final AlbumTask.AlbumCacheProtocol protocol = (AlbumTask.AlbumCacheProtocol) response.getData();

        // Each getter reads the protocol when called rather than copying values up front, so it
        // returns whatever the protocol holds at that moment.
        PlayDownloadPageCallBack playDownloadPageCallBack = new PlayDownloadPageCallBack() {
            @Override
            public AlbumInfo getAlbumInfo() {
                return protocol.getAlbumInfo();
            }

            @Override
            public String getAid() {
                return protocol.getAid();
            }

            @Override
            public String getCollectionId() {
                return protocol.getCollectionId();
            }

            @Override
            public String getEpisode() {
                return protocol.getEpisode();
            }

            @Override
            public String getVid() {
                return protocol.getVid();
            }

            @Override
            public int getCurrentPage() {
                return protocol.getCurrentPage();
            }

            @Override
            public VideoListBean getOnePageVideoList() {
                return protocol.getOnePageVideoList();
            }

            @Override
            public boolean isListStyle() {
                return protocol.isListStyle();
            }
        };
        return new HalfScreenDownloadPageAdapterImpl(activity, playDownloadPageCallBack);
    }

    public abstract void launchDownloadPageFromPlay(View view);

    public abstract PlayDownloadPageCallBack getPlayDownloadPageCallBack();


    static public class HalfScreenDownloadPageAdapterImpl extends MyDownloadPageAdapter {


        /**
         * A weak reference means holding this adapter does not by itself keep the activity from
         * being collected.
         */
        private WeakReference<Activity> activityWeakReference;

        private MyDownloadPageAdapter.PlayDownloadPageCallBack mPlayDownloadPageCallBack;

        private static final String TAG = "DownloadPage";

        public HalfScreenDownloadPageAdapterImpl(Activity activity, MyDownloadPageAdapter.PlayDownloadPageCallBack playDownloadPageCallBack) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.mPlayDownloadPageCallBack = playDownloadPageCallBack;
        }

        @Override
        public PlayDownloadPageCallBack getPlayDownloadPageCallBack() {
            return mPlayDownloadPageCallBack;
        }

        @Override
        public void launchDownloadPageFromPlay(View view) {
            // The factory never passes a null callback, but the public constructor can.
            if (mPlayDownloadPageCallBack == null) {
                throw new IllegalArgumentException("mPlayDownloadPageCallBack == null !!!!!!!!!!");
            }
            // The page from the callback is shifted by one before launch; for example, 0 becomes
            // 1.
            int selectedPage = mPlayDownloadPageCallBack.getCurrentPage() + 1;
            // The video list is placed on the application object before the launch call, not
            // passed as an argument.
            BloomBaseApplication.getInstance().setmVideoList(mPlayDownloadPageCallBack.getOnePageVideoList());
            DownloadVideoPageActivity.launch(activityWeakReference.get(),
                    mPlayDownloadPageCallBack.getCollectionId(),
                    mPlayDownloadPageCallBack.getAid(),
                    selectedPage,
                    mPlayDownloadPageCallBack.getAlbumInfo(),
                    mPlayDownloadPageCallBack.getVid(),
                    mPlayDownloadPageCallBack.getEpisode());
        }
    }

    /**
     * Supplies the playback context read at launch: album, ids, episode, current page and that
     * page's video list.
     */
    public interface PlayDownloadPageCallBack {

        AlbumInfo getAlbumInfo();

        String getAid();

        String getCollectionId();

        String getEpisode();

        String getVid();

        int getCurrentPage();

        VideoListBean getOnePageVideoList();

        boolean isListStyle();
    }

}

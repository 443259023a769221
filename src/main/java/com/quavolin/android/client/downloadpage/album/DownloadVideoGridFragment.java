/*
 * Grid form of the download page: it renders the current page's episodes in a GridView, marks the
 * playing episode, and starts a download when an item is tapped. After a download is added, it
 * checks the download store every 100 ms until the episode's record appears, then refreshes the
 * grid so the item shows its new state. Pending checks are cleared in onDestroy.
 */
package com.quavolin.android.client.downloadpage.album;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavolin.android.client.component.adapter.BBBaseAdapter;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.utils.LogInfo;

public class DownloadVideoGridFragment extends BaseDownloadPageFragment {

    private static final String TAG = "DownloadPage";
    private GridView videosGridView;
    private View mView;

    @Override
    public void loadPageFragmentData() {
        VideoListBean videoList = mDownloadPage.getVideoMap().get(currentPage);
        LogInfo.log(TAG, "loadPageData videoList " + videoList);
        // A missing or empty page shows the error state instead of an empty grid.
        if (videoList != null && videoList.size() > 0) {
            mAdapter.setList(videoList);
            ((DownloadVideosGridAdapter) mAdapter).setCurId(mDownloadPage.getCurrentPlayVid());
            mAdapter.notifyDataSetChanged();
            loadComplete();
            setLocationCurrentPlayItem();
        } else {
            loadError();
        }
    }

    @Override
    public BBBaseAdapter createAdapter() {
        return new DownloadVideosGridAdapter(mContext);
    }

    @Override
    public AbsListView createContainerView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent; only the GridView inside is returned as the container.
        mView = inflater.inflate(R.layout.download_grid_layout, null);
        videosGridView = (GridView) mView.findViewById(R.id.detailplay_half_video_anthology_gridview);
        videosGridView.setOnItemClickListener(mGridItemClickListenerForDownload);
        return videosGridView;
    }

    @Override
    public void onUpdateAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * A single Handler is kept so that onDestroy can remove every pending check posted through it.
     */
    Handler handler = new Handler();
    private AdapterView.OnItemClickListener mGridItemClickListenerForDownload = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // The tap position indexes the same page list that loadPageFragmentData gave the
            // adapter.
            VideoListBean videoList = mDownloadPage.getVideoMap().get(currentPage);
            final VideoBean video = videoList.get(position);
            downloadItemClick(mContext, video, view, position, new Runnable() {
                @Override
                public void run() {
                    // 轮询直到下载记录已写入，再刷新列表
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The record is looked up by collection id, episode and closureVid,
                            // each turned into a string.
                            if (DownloadManager.getDownloadVideoData(String.valueOf(video.collectionid), String.valueOf(video.episode), String.valueOf(video.closureVid))!=null){
                                if (mAdapter!=null){
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else {
                                // The check reposts itself every 100 ms until the record appears
                                // or onDestroy clears the handler.
                                handler.postDelayed(this,100);
                            }
                        }
                    }, 100);

                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending check, so none runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void notifyAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}

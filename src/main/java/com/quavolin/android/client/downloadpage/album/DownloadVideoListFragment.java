/*
 * List form of the download page: it shows the current page's episodes in a ListView through
 * DownloadVideosListAdapter. That adapter receives the album info and the click listener directly.
 * Taps index mVideoListBean, the page rendered last. After a download is added, the move-list view
 * shows the episode title, and the list refreshes half a second later.
 */
package com.quavolin.android.client.downloadpage.album;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavolin.android.client.component.adapter.BBBaseAdapter;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.utils.LogInfo;

public class DownloadVideoListFragment extends BaseDownloadPageFragment implements IDownloadVideoFragment {
    private static final String TAG = "DownloadPage";
    private ListView videosListView;
    /**
     * Starts empty so that a tap before any page is rendered fails the size check and is ignored.
     */
    private VideoListBean mVideoListBean = new VideoListBean();

    @Override
    public BBBaseAdapter createAdapter() {
        // The click listener goes to the adapter; createContainerView sets none on the ListView.
        BBBaseAdapter adapter = new DownloadVideosListAdapter(mContext);
        ((DownloadVideosListAdapter) adapter).setAlbuminfo(mDownloadPage.getAlbumNew());
        ((DownloadVideosListAdapter) adapter).setmOnClickListener(listItemClickListenerForDownload);
        return adapter;
    }

    @Override
    public AbsListView createContainerView() {
        // Inflated with the activity here, while the grid form inflates with the application
        // context.
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.download_video_list_layout, null, false);
        videosListView = (ListView) convertView.findViewById(R.id.detailplay_half_video_anthology_listview);
        return videosListView;
    }

    @Override
    public void loadPageFragmentData() {
        // Falls back to an empty bean when the page is missing, so a later click is ignored by the
        // size check.
        mVideoListBean = mVideosMap.get(currentPage);
        if (mVideoListBean == null) {
            mVideoListBean = new VideoListBean();
        }
        // An empty page shows the error state, and mVideoListBean keeps the empty bean so taps are
        // ignored.
        if (mVideoListBean != null && mVideoListBean.size() > 0) {
            mAdapter.setList(mVideoListBean);
            ((DownloadVideosListAdapter) mAdapter).setCurId(mDownloadPage.getCurrentPlayVid());
            mAdapter.notifyDataSetChanged();
            loadComplete();
            setLocationCurrentPlayItem();
        } else {
            loadError();
        }
    }

    @Override
    public void onUpdateAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyAdapter() {
        // Both refresh entry points do the same thing: notify the adapter if it exists.
        onUpdateAdapter();
    }

    private AdapterView.OnItemClickListener listItemClickListenerForDownload = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            LogInfo.log(TAG, "onItemClick position : " + position + " mVideoListBean.size() : " + mVideoListBean.size());
            // Guards against a position past the end of the rendered page, for example after the
            // page was replaced by a shorter one.
            if (mVideoListBean.size() > position) {
                final VideoBean video = mVideoListBean.get(position);
                LogInfo.log(TAG, "Video name : " + video.title + " video pid " + video.closurePid);
                downloadItemClick(mContext, video, view, position, new Runnable() {
                    @Override
                    public void run() {
                        mDownloadPage.getMoveListView().setText(video.title);
                        // Refreshes once, 500 ms after the add succeeds, through a new Handler on
                        // the current thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter!=null){
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        },500);
                    }
                });
            }
        }
    };


}

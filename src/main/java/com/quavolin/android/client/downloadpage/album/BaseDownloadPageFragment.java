/*
 * Base for a lazily loaded fragment that shows one page of an album's episodes for download,
 * hosted by an activity that must implement IDownloadPage. In onAttach it takes the config and the
 * shared page map from that activity and installs a load listener. If the map already holds the
 * page keyed by currentPage, the subclass's loadPageFragmentData renders it. Otherwise the whole
 * episode list is requested, split into pages by the activity's DownloadPageBean, and then
 * rendered. Subclasses supply the adapter, the container view and the rendering, and call
 * setLocationCurrentPlayItem and downloadItemClick.
 */
package com.quavolin.android.client.downloadpage.album;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.quavolin.advertiselib.advert.TTAD.TTAdManagerHolder;
import com.quavolin.android.client.component.adapter.BBBaseAdapter;
import com.quavolin.android.client.component.fragement.LazyLoadBaseFragment;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.DownloadPageConfig;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.Map;

public abstract class BaseDownloadPageFragment extends LazyLoadBaseFragment<AbsListView, BBBaseAdapter>
        implements IDownloadVideoFragment {
    private static final String TAG = "DownloadPage";
    protected Context mContext;
    protected IDownloadPage mDownloadPage;
    protected DownloadPageConfig mDownloadConfig;
    protected Activity mActivity;
    protected String title;
    /**
     * Map from page key ("1", "2", …) to that page's episodes; it is read from the activity in
     * onAttach, not built here.
     */
    protected Map<String, VideoListBean> mVideosMap;
    /**
     * Key of the page this fragment shows; it is a string to match the map keys, and is parsed to
     * an int when passed to setCurPage.
     */
    protected String currentPage = "1";

    /**
     * Scans the current page for the episode whose closureVid equals the activity's current play
     * vid and passes its index to selectPlayVideoPositon; it returns quietly when there is no vid,
     * map or page. Only the first match is used because of the break: on a page holding vids A, B,
     * C with current vid B, position 1 is selected.
     */
    public  void setLocationCurrentPlayItem(){
        LogInfo.log(TAG, "setLocationCurrentPlayItem start ");
        if (!StringUtils.isBlank(mDownloadPage.getCurrentPlayVid())) {
            if (mVideosMap == null) {
                return;
            }
            VideoListBean videoListBean = mVideosMap.get(String.valueOf(currentPage));
            if (videoListBean == null) {
                return;
            }
            for (int i = 0; i < videoListBean.size(); i++) {
                VideoBean videoBean = videoListBean.get(i);
                // Null entries are skipped rather than ending the scan.
                if (videoBean!=null&&videoBean.closureVid.contentEquals(mDownloadPage.getCurrentPlayVid())){
                    selectPlayVideoPositon(i);
                    break;
                }
            }
        }
    }

    public abstract void loadPageFragmentData();

    public void setDownloadPage(IDownloadPage mDownloadPage) {
        this.mDownloadPage = mDownloadPage;
    }

    @Override
    protected boolean asyncSetSelection() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogInfo.log(TAG, " setUserVisibleHint view " + currentPage + " getUserVisibleHint : " + getUserVisibleHint());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.bb_color_ffffff));
        LogInfo.log(TAG, " onCreateView view " + currentPage);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every field read by the other methods is set here, so they rely on the fragment having
        // been attached first.
        mActivity = getActivity();
        mContext = getActivity().getApplicationContext();
        // The cast throws ClassCastException if the host activity does not implement
        // IDownloadPage; setDownloadPage can replace the reference later.
        mDownloadPage = (IDownloadPage) getActivity();
        mDownloadConfig = mDownloadPage.getDownloadPageConfig();
        mVideosMap = mDownloadPage.getVideoMap();
        setLoadPageDataListener(new LoadPageDataListener() {
            @Override
            public void loadPageData() {
                // The map is fetched from the activity again instead of using the cached
                // mVideosMap, so a map the activity swaps in after attach is still seen.
                VideoListBean videoList = mDownloadPage.getVideoMap().get(currentPage);
                LogInfo.log(TAG, " DownloadVideoGridFragment loadPageData  currentPage " + currentPage + " videoList : " + videoList);
                if (videoList != null) {
                    prevLoadPageFragmentData();
                } else {
                    requestCurrentPage();
                }
            }
        });
    }
    private void prevLoadPageFragmentData() {
        loadPageFragmentData();
    }


    private void requestCurrentPage() {
        LogInfo.log(TAG, " requestCurrentPage currentPage : " + currentPage);
        loading();
        // The request covers the whole collection, not just this page; the response is split into
        // all pages below.
        mDownloadPage.requestEpisodeVideolist(mDownloadPage.getAlbumNew().collectionId, videoListBeanSimpleResponse);
    }

    private SimpleResponse<VideoListBean> videoListBeanSimpleResponse = new SimpleResponse<VideoListBean>() {
        @Override
        public void onNetworkResponse(VolleyRequest<VideoListBean> request, VideoListBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
            super.onNetworkResponse(request, result, hull, state);
            // The response is dropped once the activity is finishing, so no views or shared state
            // are touched while the screen closes.
            if (mActivity!=null&&mActivity.isFinishing()) {
                return;
            }
            if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                AlbumInfo albumInfo =  mDownloadPage.getAlbumNew();
                // Movie and show albums force videoListStyle 2 before the page config is built
                // from the result.
                if (albumInfo!=null&&(albumInfo.categoryEn!=null&&albumInfo.categoryEn.equals("movie") || albumInfo.categoryEn!=null&&albumInfo.categoryEn.equals("show"))){
                    result.videoListStyle = 2;
                }
                DownloadPageConfig.initDownloadPageConfig(result,true);
                // parseInt throws NumberFormatException if currentPage is not a plain number.
                mDownloadPage.setCurPage(Integer.parseInt(currentPage));
                LogInfo.log(TAG, " requestCurrentPage onNetworkResponse currentPage : " + currentPage);
                // The list is split into pages before rendering, because rendering looks the
                // current page up again.
                mDownloadPage.getDownloadPageBean().generatePageData(result);
                prevLoadPageFragmentData();
                loadComplete();
            } else if (state == VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE) {
                loadError();
                UIsUtils.showToast(R.string.net_no);
            } else if (state == VolleyResponse.NetworkResponseState.NETWORK_ERROR) {
                loadError();
                UIsUtils.showToast(R.string.net_error);
            } else if (state == VolleyResponse.NetworkResponseState.RESULT_ERROR) {
                loadError();
                UIsUtils.showToast(R.string.get_data_error);
            }
        }
    };

    private void onRefresh() {
        mDownloadPage.getVideoMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogInfo.log(TAG, "onResume isOnPause : " + isOnPause);
        try {
            // The flag limits the refresh to a resume that follows a pause, not the first resume
            // after creation; any exception from the subclass's refresh is caught and printed.
            if (isOnPause) {
                isOnPause = false;
                onUpdateAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isOnPause = false;

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract void onUpdateAdapter();

    public void downloadItemClick(final Context context, final VideoBean video, final View view, final int mCurPosition, final Runnable addSuccessRun) {
        if (!video.download.contentEquals("1")) {
            UIsUtils.showToast("因版权或其他原因无法缓存");
            return;
        }
        if (BloomVideoUtils.canDownload3g(getActivity()) && video != null) {
            TTAdManagerHolder.get().requestPermissionIfNecessary(context);
            if (DownloadManager.isHasDownloadInDB(String.valueOf(video.collectionid), video.episode)) {
                UIsUtils.showToast("已添加缓存列表！");
            } else {
                DownloadManager.addDownload(getActivity(), mDownloadPage.getAlbumNew(), video, true, false,
                        1, false, addSuccessRun, mCurPosition);
            }
        } else {
            // This branch only logs; nothing is downloaded.
            LogInfo.log(TAG, "onItemClick video == null !!!!!!");
        }
    }
}

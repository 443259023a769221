/*
 * Shows a paged, pull-to-refresh ranking list of albums for one navigation item, with a segment
 * control that switches the rank type. getData sends a GET with type_id, rankType, pagenum and
 * pagesize, then parses the reply into an AlbumNewList whose AlbumInfo entries are wrapped as
 * ThirdSourceBean and either replace the adapter data (page 1) or are appended. Callers set
 * mPageNumber to the wanted page before calling getData, and the callbacks drop replies for any
 * other page and step the number back when a later page fails. The first load starts from
 * onActivityCreated or setUserVisibleHint once the fragment is visible and hadLoadData is false,
 * and tapping an album logs an analytics event and dispatches a message to open playback.
 */
package com.mm.appmodule.feed.ui.fragment;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.widget.pulltorefresh.PullToRefreshBase;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.api.UrlConstant;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.bean.channel.AlbumNewList;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.parser.AlbumNewListParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.ui.adapter.ChartListAdapter;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseQuickAdapter;
import com.mm.appmodule.feed.ui.widget.recyclerview.listener.OnItemClickListener;
import com.mm.appmodule.widget.PullToRefreshRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.GetRequest;
import com.zxn.segmentcontrol.SegmentControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Header pulls reload page 1 and footer pulls request the next page through the listener methods
 * at the end of the class.
 */
public class ChartListFragment extends Fragment implements PullToRefreshRecyclerView.RecyclerViewPullToRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Sent as pagesize and also used to turn the server's total count into a page count and to
     * guard load-more requests.
     */
    private static final int PAGE_SIZE = 21;
    private String mParam1;
    private String mParam2;
    /**
     * Compared against SystemClock.elapsedRealtime in onPullStartToRefresh, where a pull within
     * 1500 ms of this value is closed without a request.
     */
    private long mLastRefreshMoreTime = 0;
    private PullToRefreshRecyclerView mPullToRefreshView;
    private RecyclerView             mRecyclerView;
    private ChartListAdapter         mAdapter;
    /**
     * Page whose reply is awaited; both getData callbacks ignore replies whose page differs from
     * this value.
     */
    private int                      mPageNumber = 1;
    /**
     * Computed from the page-1 reply; starting at 1 keeps load-more from requesting anything
     * before that reply arrives.
     */
    private int                      mMaxPageNumber = 1;
    private PublicLoadLayout         mRootView;
    private View                     mEmptyView;
    private ChannelCategoryBean.NavigationItem mPageBean;
    private int                      mPosition;
    private OnFragmentInteractionListener mListener;
    private VolleyRequest                 mRequest;

    /**
     * Set only after a reply parses to a non-null list, and reset in onDestroyView so a recreated
     * view loads again.
     */
    private boolean hadLoadData;

    private SegmentControl mSegmentHorzontal;//horizontal segmentControl

    /**
     * Index of the selected segment, sent as the rankType parameter.
     */
    private int mRankType = 0;

    /**
     * Stores the two strings under ARG_PARAM1 and ARG_PARAM2, which onCreate reads back into
     * mParam1 and mParam2.
     */
    public static ChartListFragment newInstance(String param1, String param2) {
        ChartListFragment fragment = new ChartListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ChartListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getData returns without any request when this bean is null or its areaEn or
            // categoryEn is empty.
            mPageBean = (ChannelCategoryBean.NavigationItem) bundle.getSerializable("DATA");
            mPosition = bundle.getInt("POSITION");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Wraps the layout in a PublicLoadLayout whose retry action re-requests the current page.
        mRootView = PublicLoadLayout.createPage(BloomBaseApplication.getInstance(), R.layout.fragment_chart_list, true);
        mRootView.setRefreshData(new PublicLoadLayout.RefreshData() {
            @Override
            public void refreshData() {
                getData(mPageNumber);
            }
        });

        mSegmentHorzontal = (SegmentControl) mRootView.findViewById(R.id.segment_control);

        // Only a change of segment resets to page 1 and reloads; tapping the selected segment
        // again does nothing.
        mSegmentHorzontal.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                if (mRankType != index) {
                    mRankType = index;
                    mPageNumber = 1;
                    getData(mPageNumber);
                }
            }
        });


        return mRootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        Log.d("Malone", "onViewCreated===+" + mPageBean.navi_name + ",visible=" + getUserVisibleHint());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads at once when already visible; post defers the work to the view's message queue so
        // setRefreshing and the request run after the current main-thread work.
        if (getUserVisibleHint() && !hadLoadData) {
            mPullToRefreshView.post(new Runnable() {

                @Override
                public void run() {
                    mPullToRefreshView.setRefreshing(true);
                    getData(mPageNumber);
                }
            });
        }


    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next view built for this fragment fetches its data again.
        hadLoadData = false;
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
            // Queue entries are cancelled by a tag joined from position, area, category and page
            // number.
            Volley.getQueue().cancelWithTag(mPosition + mPageBean.areaEn + mPageBean.categoryEn + mPageNumber);
            mPosition = -1;
        }
        Log.d("Malone", "onDestroyView===+" + mPageBean.navi_name);
    }

    private void initView() {
        mEmptyView = mRootView.findViewById(R.id.ant_list_empty_layout);
        mPullToRefreshView = (PullToRefreshRecyclerView) mRootView.findViewById(R.id.ant_chart_list);
        mRecyclerView = mPullToRefreshView.getRefreshableView();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //禁止播放刷新铃声
        mPullToRefreshView.setPlayRingtone(false);

        mAdapter = new ChartListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Adapter items are ThirdSourceBean wrappers; only those holding an AlbumInfo open
                // playback.
                ThirdSourceBean bean = (ThirdSourceBean) adapter.getItem(position);
                if (bean.data instanceof AlbumInfo) {
                    AlbumInfo info = (AlbumInfo) bean.data;
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("page_from", getClass().getName());
                    hashMap.put("video_title", info.title);
                    // The event carries this class's name and the album title, before a message
                    // asks for the play activity built from the same AlbumInfo.
                    MobclickAgent.onEvent(ChartListFragment.this.getContext(), "poster_click_global_event", hashMap);
                    GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(BloomBaseApplication.getInstance()).create(info)));
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Needs another page to exist and the loaded rows to exceed the rows of all
                // earlier pages; e.g. max 50 gives 3 pages, so on page 2 with 42 rows (42 > 21)
                // page 3 is requested. The pre-increment makes mPageNumber equal the awaited page
                // before the reply comes.
                if (mPageNumber < mMaxPageNumber && mAdapter.getDataSize() > (mPageNumber - 1) * PAGE_SIZE) {
                    getData(++mPageNumber);
                } else {
                    mAdapter.loadMoreComplete();
                }
            }
        }, mRecyclerView);
        // Routes header and footer pulls to this fragment's onPullStartToRefresh and
        // onPullEndToRefresh.
        mPullToRefreshView.setPullToRefreshListener(this);
        mPullToRefreshView.getLoadingLayoutProxy().setReleaseLabel(BloomBaseApplication.getInstance().getBaseContext().getResources().getString(R.string.mv_ptr_release_to_refresh_label));
        mPullToRefreshView.getLoadingLayoutProxy().setRefreshingLabel(BloomBaseApplication.getInstance().getBaseContext().getResources().getString(R.string.mv_ptr_refreshing_label));
    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests one page for the current bean and rank type; the cache key is the class's simple
     * name plus mPageBean.id.
     */
    private void getData(final int pageNumber) {
        if (mPageBean == null || TextUtils.isEmpty(mPageBean.areaEn) ||
                TextUtils.isEmpty(mPageBean.categoryEn))
            return;
        // The empty view is hidden before each request.
        hideEmptyView();
        Log.d("Malone", "GetData===+" + mPageBean.navi_name + ",visible=" + getUserVisibleHint());
        GetRequest getRequest = (GetRequest)EasyHttp.get(UrlConstant.RANK_LIST_URL).
                params("type_id", mPageBean.id + "").
                params("rankType", mRankType + "").
                params("pagenum", pageNumber + "").
                params("pagesize", PAGE_SIZE + "")
                .cacheKey(ChartListFragment.class.getSimpleName() + mPageBean.id);

        getRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // Replies for pages other than mPageNumber are dropped, as in onSuccess.
                if (pageNumber != mPageNumber) {
                    return;
                }
                mRootView.finish();
                mPullToRefreshView.onRefreshComplete(true);
                // A failed later page steps mPageNumber back so the next load-more retries it;
                // e.g. page 3 failing returns to 2 and ends load-more. A failed first page clears
                // the list.
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                }

            }

            @Override
            public void onSuccess(String s) {
                // A response for a page other than the one now expected belongs to an earlier
                // request and is dropped.
                if (pageNumber != mPageNumber) {
                    return;
                }
                mRootView.finish();
                mPullToRefreshView.onRefreshComplete(true);
                // getBodyData extracts the body object from the raw string, which parse then turns
                // into an AlbumNewList.
                AlbumNewListParser parser = new AlbumNewListParser(0x106);
                try {
                    org.json.JSONObject str = parser.getBodyData(s);
                    AlbumNewList mAlbumList = parser.parse(str);
                    // A null parse result is handled like a request error: page rollback or a
                    // cleared list.
                    if (mAlbumList == null) {
                        mPullToRefreshView.onRefreshComplete(true);
                        if (mPageNumber > 1) {
                            mPageNumber--;
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mAdapter.setNewData(null);
                        }
                        return;
                    }
                    hadLoadData = true;
                    List<ThirdSourceBean> showList = new ArrayList<ThirdSourceBean>();
                    for (AlbumInfo a : mAlbumList) {
                        showList.add(new ThirdSourceBean(a));
                    }
                    mAdapter.loadMoreComplete();
                    if (mPageNumber == 1) {
                        // Ceiling division of the total count; max 42 gives 2 pages, max 43 gives
                        // 42/21 = 2 plus 1 for the remainder, so 3.
                        mMaxPageNumber = mAlbumList.max / PAGE_SIZE;
                        if (mAlbumList.max % PAGE_SIZE != 0) {
                            mMaxPageNumber++;
                        }
                        // Page 1 replaces the list and scrolls to the top; later pages append.
                        mAdapter.setNewData(showList);
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        mAdapter.addData(showList);
                    }
                    // Reaching the last page ends load-more and then disables it; on earlier pages
                    // it stays enabled.
                    if (mMaxPageNumber == mPageNumber) {
                        mAdapter.loadMoreEnd(true);
                    }
                    mAdapter.setEnableLoadMore(!(mPageNumber == mMaxPageNumber));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Volley-style callback with the same success handling as onSuccess but no stale-page check;
     * failure states roll the page back, and on page 1 clear the list, network errors showing the
     * net-error page and result errors the data-error page.
     */
    SimpleResponse response = new SimpleResponse<AlbumNewList>() {
        @Override
        public void onNetworkResponse(VolleyRequest<AlbumNewList> request, final AlbumNewList result, DataHull hull, VolleyResponse.NetworkResponseState state) {
            Log.d("Malone", "get third source onNetworkResponse=" + request.getUrl() + "，state==" + state);
            mRootView.finish();
            mPullToRefreshView.onRefreshComplete(true);
            // Success with an empty list falls to the final else, so it is handled like a failure.
            if (state == VolleyResponse.NetworkResponseState.SUCCESS && !BaseTypeUtils.isListEmpty(result)) {
                hadLoadData = true;
                List<ThirdSourceBean> showList = new ArrayList<ThirdSourceBean>();
                for (AlbumInfo a : result) {
                    showList.add(new ThirdSourceBean(a));
                }
                mAdapter.loadMoreComplete();
                if (mPageNumber == 1) {
                    mMaxPageNumber = result.max / PAGE_SIZE;
                    if (result.max % PAGE_SIZE != 0) {
                        mMaxPageNumber++;
                    }
                    mAdapter.setNewData(showList);
                    mRecyclerView.scrollToPosition(0);
                } else {
                    mAdapter.addData(showList);
                }

                if (mMaxPageNumber == mPageNumber) {
                    mAdapter.loadMoreEnd(true);
                }

                mAdapter.setEnableLoadMore(!(mPageNumber == mMaxPageNumber));

            } else if (state == VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE || state == VolleyResponse.NetworkResponseState.NETWORK_ERROR) {
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                    mRootView.netError(false);
                }
            } else if (state == VolleyResponse.NetworkResponseState.RESULT_NOT_UPDATE) {
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                }
            } else if (state == VolleyResponse.NetworkResponseState.RESULT_ERROR) {
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                    mRootView.dataError(false);
                }
            } else {
                if (mPageNumber > 1) {
                    mPageNumber--;
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.setNewData(null);
                }
            }
        }

        @Override
        public void onErrorReport(VolleyRequest request, String errorInfo) {
            LogInfo.log("ccx", "get third source erro=" + errorInfo);
            if (mPageNumber > 1) {
                mPageNumber--;
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.setNewData(null);
            }
        }

        @Override
        public void onCacheResponse(VolleyRequest<AlbumNewList> request, AlbumNewList result, DataHull hull, VolleyResponse.CacheResponseState state) {
            LogInfo.log("Malone", "get third souce onCacheResponse=" + request.getUrl());
            request.setUrl(request.getUrl());
        }

    };

    @Override
    public void onHeaderCompleteRefresh(PullToRefreshRecyclerView refreshView) {

    }

    @Override
    public void onPullStartToRefresh(PullToRefreshRecyclerView refreshView) {
        // Returns when the view reports MANUAL_REFRESHING, without a request.
        if (refreshView.getState() == PullToRefreshBase.State.MANUAL_REFRESHING) {
            return;
        }
        // A pull within 1500 ms of mLastRefreshMoreTime only closes the indicator.
        if (SystemClock.elapsedRealtime() - mLastRefreshMoreTime < 1500) {
            refreshView.onRefreshComplete();
            return;
        }
        // A header pull always restarts at page 1, which replaces the list when it arrives.
        mPageNumber = 1;
        getData(mPageNumber);
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshRecyclerView refreshView) {
        // Same guard as the adapter's load-more listener, but the page number is incremented
        // before the call rather than inside it.
        if (mPageNumber < mMaxPageNumber && mAdapter.getDataSize() > (mPageNumber - 1) * PAGE_SIZE) {
            mPageNumber++;
            getData(mPageNumber);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("Malone", "setUserVisibleHint===" + isVisibleToUser);
        // Called when visibility changes; before onViewCreated the refresh view is still null, so
        // nothing is posted and onActivityCreated starts the first load instead.
        if (getUserVisibleHint() && !hadLoadData) {
            if (mPullToRefreshView != null)
                mPullToRefreshView.post(new Runnable() {

                    @Override
                    public void run() {
                        mPullToRefreshView.setRefreshing(true);
                        getData(mPageNumber);
                    }
                });
        }
    }



    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}

/*
 * Shows a filter screen for a whole catalogue. The constructor presets a channel with id "0", the
 * MORE filter type and four filter slots (category, year, area, progress). onCreateView wires up
 * the title, the search icon and a scroll listener, then builds a ChannelFilterController over the
 * inherited root and pull-to-refresh views. loadData hands those presets to the controller, and
 * fetchFilerData sends at most one filter request at a time through HomeServiceAPi, guarded by the
 * inherited mIsRequesting flag. onDestroy tears down the controller, nulls mContext so later
 * loadData calls return early, and drops the preset slots.
 */
package com.rentero.app.mymv.modules.channel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.ChannelFilterCatalogBean;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.SiftKVP;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.mm.appmodule.channel.ChannelBaseFragment;
import com.mm.appmodule.channel.ChannelFilterController;
import com.mm.appmodule.feed.bean.ChannelFilterResultBean;
import com.mm.appmodule.feed.serviceapi.HomeServiceAPi;
import com.mm.appmodule.feed.ui.adapter.ChannelListAdapter;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.search.page.SearchActivity;

import java.util.ArrayList;

public class ChannelFilterFragment extends ChannelBaseFragment {


    public static final String TAG = "channelFilterFragment";
    /**
     * Channel handed to the controller; the constructor fixes it to id "0".
     */
    private ChannelCategoryBean.NavigationItem mChannel;
    protected ChannelFilterController mChannelFilterController;
    protected ChannelListAdapter mAdapter;

    private ImageView mSearchImageView;
    private TextView mTitleView;
    /**
     * The constructor overwrites this NORMAL initializer with MORE, and nothing else assigns the
     * field, so loadData always passes MORE.
     */
    private ChannelFilterController.FilterType mFilterType = ChannelFilterController.FilterType.NORMAL;
    private ChannelFilterCatalogBean.ChannelFilterKeyBean mChannelNavigation;
    /**
     * Four slots in fixed order: category, year, area, progress. clear() sets the field to null.
     */
    private ArrayList<SiftKVP> mSiftKYPs;

    public ChannelFilterFragment() {
        ChannelCategoryBean.NavigationItem channel = new ChannelCategoryBean.NavigationItem();
        channel.id = "0";
        mChannel = channel;
        ChannelFilterCatalogBean.ChannelFilterKeyBean channelFilterKeyBean = new ChannelFilterCatalogBean.ChannelFilterKeyBean();
        channelFilterKeyBean.show_name = "筛选";
        mChannelNavigation = channelFilterKeyBean;
        mFilterType = ChannelFilterController.FilterType.MORE;

        // The category slot's key is always "全部". Each other slot's key is "" when its bean field
        // is non-empty, otherwise "全部". filterKey copies the bean field unchanged.
        if(mChannelNavigation != null) {
            ArrayList<SiftKVP> keyvaluePairs = new ArrayList<>();
            //分类
            SiftKVP cat = new SiftKVP();
            cat.key = "全部";
            cat.filterKey = mChannelNavigation.category;
            keyvaluePairs.add(cat);

            //年代
            SiftKVP year = new SiftKVP();
            // For example, year "2020" gives key "" and filterKey "2020". A null or "" year gives
            // key "全部", because TextUtils.isEmpty treats null as empty.
            year.key = !TextUtils.isEmpty(mChannelNavigation.year) ? "" : "全部";
            year.filterKey = mChannelNavigation.year;
            keyvaluePairs.add(year);
            //地区
            SiftKVP area = new SiftKVP();
            area.key = !TextUtils.isEmpty(mChannelNavigation.area) ? "" : "全部";
            area.filterKey = mChannelNavigation.area;
            keyvaluePairs.add(area);
            //进度
            SiftKVP sub_cat = new SiftKVP();
            sub_cat.key = !TextUtils.isEmpty(mChannelNavigation.subCat) ? "" : "全部";
            sub_cat.filterKey = mChannelNavigation.subCat;
            keyvaluePairs.add(sub_cat);
            mSiftKYPs = keyvaluePairs;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout navigation = mRoot.findViewById(R.id.channel_filter_navigation);
        navigation.setVisibility(View.GONE);

        mTitleView = mRoot.findViewById(R.id.title_channelfilter_name);
       mTitleView.setText("影片分类");
        // setOnClickListener also makes the title clickable, so tap-to-top works from the start
        // until the first upward scroll that ends below position 6.
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
            }
        });
        mSearchImageView = mRoot.findViewById(R.id.title_channel_filter);
        mSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Positions work with a gap between the two thresholds. Moving down with the first
                // fully visible item past 6 shows the back-to-top hint, and moving up below 6
                // restores the title. Exactly 6 changes nothing. For example, reaching position 7
                // shows the hint, and scrolling back to 5 restores the title. The cast requires a
                // GridLayoutManager; any other layout manager throws ClassCastException.
                if (dy > 0) {
                    //下滑
                    int firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItem > 6) {

                            mTitleView.setText("点击回到顶部");
                            mTitleView.setClickable(true);


                    }
                }else if (dy<0){
                    //上滑
                    int firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                    // When no item is fully visible, findFirstCompletelyVisibleItemPosition
                    // returns -1, which is below 6, so the title is restored.
                    if (firstVisibleItem < 6) {
                       mTitleView.setText("影片分类");
                        mTitleView.setClickable(false);
                    }
                }
            }
        });
        // loadData uses mChannelFilterController without a null check, so the controller must
        // exist before any load runs.
        mChannelFilterController = new ChannelFilterController(mContext, mPullToRefreshView, mRoot, this.mChannel);
        // Called only after the controller is created, for the reason above.
        requestData(false);
        return mRoot;
    }

    private static final int PAGE_SIZE = 24;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void fetchFilerData(String cat_name
            , String pageIndex
            , String url_param
            , String year
            , String area
            , String sub_cat) {
        // Drops a call while an earlier request is still pending. Both callback branches clear the
        // flag, so a failed request does not block later ones.
        if (mIsRequesting) {
            return;
        }


        mIsRequesting = true;
        HomeServiceAPi.requestChannelFilerResult(cat_name,
                pageIndex,
                year,
                area,
                sub_cat,
                new SimpleResponse<ChannelFilterResultBean>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<ChannelFilterResultBean> request
                            , ChannelFilterResultBean result
                            , DataHull hullResult
                            , VolleyResponse.NetworkResponseState state) {

                        // Any state other than SUCCESS counts as a failure and shows the error
                        // view.
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS) {

                            mIsRequesting = false;

                        } else {
                            mIsRequesting = false;
                            showDataError();

                        }
                    }
                });
    }

    @Override
    protected void loadData(boolean refresh) {
        // onDestroy nulls mContext, so this return stops loads that arrive after teardown, when
        // mSiftKYPs is already null.
        if (mContext == null) {
            return;
        }
        // On refresh, the pull-to-refresh indicator is ended first, and then the controller gets
        // the same presets again.
        if (refresh) {
            refreshComplete();
        }
        mChannelFilterController.setFilterMessage(mFilterType, mSiftKYPs, mChannelNavigation);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The controller is null if onCreateView never ran, hence the check.
        if (mChannelFilterController != null) {
            mChannelFilterController.onDestroy();
        }

        mContext = null;
        clear();
    }

    /**
     * Empties and drops the preset slots and the adapter reference, then requests a collection;
     * System.gc is only a hint to the JVM. An Exception raised here is printed and swallowed, so
     * it does not escape onDestroy.
     */
    private void clear() {
        try {
            if (mSiftKYPs != null) {
                mSiftKYPs.clear();
                mSiftKYPs = null;
            }
            if (mAdapter != null) {

                mAdapter = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getDisappearFlag() {
        return 1;
    }

    @Override
    public String getTagName() {
        return TAG;
    }

}

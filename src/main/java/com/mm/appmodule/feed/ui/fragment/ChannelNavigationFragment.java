/*
 * Shows a three-column grid of channel navigation entries under a title bar that has a search
 * icon. Once the view exists, initView sets up the RecyclerView, the adapter, click routing and
 * span sizes. initNavigation then fetches the category config once and fills mNavigationList with
 * two sections, each led by a header. Item clicks and the search icon do not navigate directly;
 * they dispatch BBMessage objects through GlobalMessageManager. The click handler reads
 * mChannelCategory, which the fetch callback sets, to tell the two sections apart.
 */
package com.mm.appmodule.feed.ui.fragment;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.config.ChannelListActivityConfig;
import com.quavolin.android.client.component.config.SearchMainActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.env.SystemEnv;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.utils.BaseTypeUtils;
import com.mm.appmodule.R;
import com.rentero.app.mymv.modules.home.persenter.CategoryConfigTask;
import com.mm.appmodule.feed.ui.adapter.ChannelNavagationAdapter;
import com.mm.appmodule.feed.ui.adapter.NavigationItemViewModel;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseQuickAdapter;
import com.mm.appmodule.feed.ui.widget.recyclerview.listener.OnItemClickListener;
import com.mm.appmodule.utils.BloomUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so the fragment itself can handle the search icon registered in
 * initView.
 */
public class ChannelNavigationFragment extends Fragment implements View.OnClickListener {

    private OnFragmentInteractionListener mListener;
    /**
     * This is the list the adapter is built over and the fetch callback fills. Because it is a
     * field, it outlives a recreated view, and its non-emptiness makes initNavigation skip a
     * second fetch.
     */
    private ArrayList<NavigationItemViewModel> mNavigationList = new ArrayList<>(0);
    private ChannelNavagationAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mRootView;
    /**
     * Holds the fetched config. The item click handler uses its categoryList size to find where
     * the category section ends.
     */
    private ChannelCategoryBean mChannelCategory;
    private VolleyRequest mRequest;

    public ChannelNavigationFragment() {
        // Required empty public constructor
    }

    public static ChannelNavigationFragment newInstance() {
        return new ChannelNavigationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_channel_navigation
                , container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because the fetch callback calls mAdapter.setNewData and would
        // hit a null adapter otherwise.
        initView();
        initNavigation();
    }

    private void initView() {
        ImageView left =  mRootView.findViewById(R.id.navigation_left);
        left.setVisibility(View.INVISIBLE);
        TextView title = mRootView.findViewById(R.id.navigation_title);
        title.setText(R.string.channel_nv_title);
        ImageView right = mRootView.findViewById(R.id.navigation_right);
        right.setVisibility(View.GONE);
        ImageView right2 = mRootView.findViewById(R.id.navigation_right2);
        right2.setImageResource(R.drawable.icon_find);
        right2.setOnClickListener(this);

        mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.navigationRecyclerView);
        // Three spans per row, which is why the span lookup below returns 3 for a header so it
        // fills the whole row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        mAdapter = new ChannelNavagationAdapter(R.layout.item_navigation_list, R.layout.header_navigation_list, mNavigationList);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                NavigationItemViewModel itemModel = (NavigationItemViewModel)adapter.getItem(position);
                // Header rows are section titles and do nothing when tapped.
                if (itemModel.isHeader) return;
                // categories follow the first header; items after them open a channel list
                if (position < mChannelCategory.categoryList.size()+1) {
                    // Sends the category's categoryEn value so the receiver can switch to that
                    // channel.
                    GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(
                            BBMessageIds.MSG_MAIN_GO_TO_CHANNEL_BY_CID, itemModel.t.categoryEn
                    ));
                } else {
                    // Sends an activity config built from the item's id for the channel list
                    // screen.
                    GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(
                            BBMessageIds.MSG_ACTION_GO_ACTIVITY
                            , new ChannelListActivityConfig(getContext()).createForChannel(itemModel.t.id)
                    ));
                }

            }
        });

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take all 3 spans and every other item takes 1, so items wrap three to a
                // row beneath each header.
                if (mAdapter.getItem(position).isHeader) {
                    return 3;
                } else {
                    return 1;
                }

            }
        });

        // Adds 10dp of left and right padding, converted to pixels with dp2px; top and bottom
        // padding are 0.
        mRecyclerView.setPadding( BloomUtils.dp2px(BloomBaseApplication.getInstance().getBaseContext(), 10), BloomUtils.dp2px(BloomBaseApplication.getInstance().getBaseContext(), 0), BloomUtils.dp2px(BloomBaseApplication.getInstance().getBaseContext(), 10), 0);
        String pkName = BloomBaseApplication.getInstance().getPackageName();

        String versionName = null;
        try {
            versionName = BloomBaseApplication.getInstance().getPackageManager().
                    getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards only while a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The onResume/onPause pair brackets the page for MobclickAgent, and each resume also logs
        // a page_expose_global event keyed by the class's simple name.
        MobclickAgent.onResume(getContext());
        Map<String, String> params = new HashMap<>();
        params.put("page_name", this.getClass().getSimpleName());
        MobclickAgent.onEvent(getContext(), "page_expose_global", params);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops onButtonPressed from calling back into a host the fragment
        // has left.
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void initNavigation() {
        // Returns early when the list already holds entries, for example when onViewCreated runs
        // again on a retained fragment, so entries are not appended twice.
        if (mNavigationList != null && !BaseTypeUtils.isListEmpty(mNavigationList)) return;
        // Without network it returns with the list still empty, so the fetch is only tried again
        // on the next onViewCreated.
        if (!SystemEnv.isNetAvailable(getActivity())){
            return;
        }

        // Gives mChannelCategory a value before the request starts; the callback replaces it with
        // the response.
        mChannelCategory = new ChannelCategoryBean();
        CategoryConfigTask.getInstance().getCategoryConfig(getContext(), new CategoryConfigTask.CategoryConfigCallback() {
            @Override
            public void onDataResponse(ChannelCategoryBean response) {
                mChannelCategory = response;

                ChannelCategoryBean.NavigationItem allChannel = new ChannelCategoryBean.NavigationItem();
                allChannel.navi_name = "全部频道";
                // pic_url here carries a drawable resource id converted to a string, not a fetched
                // image address.
                allChannel.pic_url = String.valueOf(R.drawable.all_channel_icon);
                NavigationItemViewModel channelHeader = new NavigationItemViewModel(allChannel);
                channelHeader.isHeader = true;
                // The first header always lands at index 0, which the click handler's arithmetic
                // depends on.
                mNavigationList.add(channelHeader);
                for (ChannelCategoryBean.CategoryItem category : mChannelCategory.categoryList) {
                    // Each category is converted into a NavigationItem so both sections share one
                    // row model.
                    ChannelCategoryBean.NavigationItem item = ChannelCategoryBean.getNavigationItem(category);
                    NavigationItemViewModel channelItem = new NavigationItemViewModel(item);
                    mNavigationList.add(channelItem);
                }

                ChannelCategoryBean.NavigationItem tvAllSeries = new ChannelCategoryBean.NavigationItem();
                tvAllSeries.navi_name = "电视剧";
                tvAllSeries.pic_url = String.valueOf(R.drawable.tvseries_icon);
                NavigationItemViewModel tvShowHeader = new NavigationItemViewModel(tvAllSeries);
                tvShowHeader.isHeader = true;
                // The second header lands at index categoryList.size()+1, exactly the first
                // position the click handler's test rejects.
                mNavigationList.add(tvShowHeader);
                for (ChannelCategoryBean.NavigationItem item : mChannelCategory.navigationList) {
                    NavigationItemViewModel tvSeriesItem = new NavigationItemViewModel(item);
                    mNavigationList.add(tvSeriesItem);
                }
                // Hands the filled list to the adapter so the grid redraws with both sections.
                mAdapter.setNewData(mNavigationList);

            }

            @Override
            public void onDataError(VolleyResponse.NetworkResponseState message) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the search icon registers this listener, and it opens search by dispatching a
        // config that carries this class's name.
        if (v.getId() == R.id.navigation_right2) {
            GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(
                    BBMessageIds.MSG_ACTION_GO_ACTIVITY
                    , new SearchMainActivityConfig(BloomBaseApplication.getInstance()).create(getClass().getName())
            ));
        }
    }
}

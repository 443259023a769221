/*
 * Hosts a channel list screen. onCreate builds a navigation bar with back, search and title views,
 * then either reuses the ChannelListFragment restored into content_result_frame or adds a new one.
 * setNavigationBar, the ChannelListFragment.onScrolledListener callback, turns the title into a
 * clickable label. Tapping it scrolls the fragment to the top and resets the bar. Search is opened
 * by dispatching a message on the global message bus.
 */
package com.rentero.app.mymv.modules.channel;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.config.SearchMainActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.google.android.material.tabs.TabLayout;
import com.mm.appmodule.feed.bean.ChannelFilterResultBean;
import com.rentero.app.mymv.modules.home.persenter.CategoryConfigTask;
import com.mm.appmodule.feed.serviceapi.HomeServiceAPi;
import com.rentero.app.mymv.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelFliterActivity extends AppCompatActivity implements View.OnClickListener, ChannelListFragment.onScrolledListener{
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    public FrameLayout mContent_frame;
    private ChannelListFragment mChannelFragment;
    /**
     * Navigation items from the category config; a successful initData response replaces the list.
     */
    private List<ChannelCategoryBean.NavigationItem> mBeans = new ArrayList<>();
    private TextView mTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_fliter);
        initNavigationBar();
        // After recreation, the FragmentManager re-adds the previous fragment itself, so adding
        // another would stack two. The restored one is reused when it is a ChannelListFragment. A
        // fresh start, or any other fragment in the frame, falls through to creating a new one.
        Fragment restored = savedInstanceState != null
                ? getSupportFragmentManager().findFragmentById(R.id.content_result_frame) : null;
        if (restored instanceof ChannelListFragment) {
            mFragmentManager = getSupportFragmentManager();
            mContent_frame = (FrameLayout) this.findViewById(R.id.content_result_frame);
            mContent_frame.setVisibility(View.VISIBLE);
            mChannelFragment = (ChannelListFragment) restored;
        } else {
            initContentFragment();
        }
    }

    private void initFliterView(){
        initFliterItem(R.id.tab_fliter1);
        initFliterItem(R.id.tab_fliter2);
        initFliterItem(R.id.tab_fliter3);
        initFliterItem(R.id.tab_fliter4);
    }

    /**
     * Styles one TabLayout by id: scrollable mode, normal and selected text colors, indicator
     * color, 10 px elevation, and 20 tabs labelled "Tab 0" to "Tab 19".
     */
    private void initFliterItem(int resId){
        TabLayout tabLayout = findViewById(resId);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.setTabTextColors(ContextCompat.getColor(this,R.color.bb_color_000000), ContextCompat.getColor(this,R.color.bb_main_purple));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.bb_main_purple_blue));
        ViewCompat.setElevation(tabLayout, 10);
        for (int i = 0; i < 20; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(String.format("Tab %d", i));
            tabLayout.addTab(tab);
        }
        tabLayout.setVisibility(View.VISIBLE);
    }

    private void initNavigationBar(){
        ImageView imageLeft = findViewById(R.id.navigation_left);
        ImageView imageRight = findViewById(R.id.navigation_right);
        imageLeft.setImageResource(R.drawable.icon_back_black);
        imageLeft.setOnClickListener(this);
        imageRight.setImageResource(R.drawable.icon_find);
        imageRight.setOnClickListener(this);
        mTitleTextView = findViewById(R.id.navigation_title);
        mTitleTextView.setText("电视剧");
        // A tap scrolls the fragment to the top and puts the bar back into its default,
        // unclickable state.
        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               mChannelFragment.scrollToPosition(0);
                mTitleTextView.setText("电视剧");
                mTitleTextView.setClickable(false);
            }
        });
        // setOnClickListener made the title clickable, so it is switched off here. This runs
        // before mChannelFragment is assigned in onCreate, so no tap can reach a null fragment.
        // Only setNavigationBar(…, true) turns it back on.
        mTitleTextView.setClickable(false);
    }

    private void initContentFragment() {
        mContent_frame = (FrameLayout) this.findViewById(R.id.content_result_frame);
        mFragmentManager = getSupportFragmentManager();
        mChannelFragment = ChannelListFragment.newInstance(null,null);
        mContent_frame.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.content_result_frame, mChannelFragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved, for
        // example when this is reached from initData's asynchronous callback. The fragment is then
        // not recorded for restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each successful response replaces mBeans and calls initContentFragment, which adds another
     * ChannelListFragment to the frame. An error leaves mBeans unchanged.
     */
    private void initData() {
        CategoryConfigTask.getInstance().getCategoryConfig(this.getApplicationContext(), new CategoryConfigTask.CategoryConfigCallback() {
            @Override
            public void onDataResponse(ChannelCategoryBean categoryBean) {
                mBeans = categoryBean.navigationList;
                initContentFragment();
            }

            @Override
            public void onDataError(VolleyResponse.NetworkResponseState state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 返回按钮
            case R.id.navigation_left:
                finish();
                break;
            // Search按钮
            case R.id.navigation_right:
                // Routes through the global message manager with a search config built from this
                // activity's local class name, instead of starting an Intent here.
                GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,
                        new SearchMainActivityConfig(BloomBaseApplication.getInstance()).create(this.getLocalClassName())));
                break;
        }
    }

    /**
     * Sends a filter request built from category, page, year, area and sub-category. Unlike the
     * fragment's version it has no in-flight guard, so each call sends its own request.
     */
    public void fetchFilerData(String cat_name
            , String pageIndex
            , String url_param
            , String year
            , String area
            , String sub_cat) {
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
                    }
                });
    }

    @Override
    public void setNavigationBar(String cat_name, boolean isClick){
        mTitleTextView.setClickable(isClick);
        if(isClick)
            mTitleTextView.setText(cat_name);
        else
            mTitleTextView.setText("电视剧");
    }

    public void refreshFliterView(ChannelFilterResultBean result){}
}

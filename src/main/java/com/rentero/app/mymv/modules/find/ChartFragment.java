/*
 * Shows a swipeable pager of chart lists, one page per channel read from local preferences, under
 * a tab indicator. onCreate builds the pager adapter, which reads the page count from mBeans and
 * the pages from mFragments. initView fills mBeans only once the view exists, and initFragment
 * then builds mFragments before attaching the adapter. onResume reports a page-exposure analytics
 * event every time the fragment resumes.
 */
package com.rentero.app.mymv.modules.find;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.ChannelCategoryBean.NavigationItem;
import com.quavolin.android.client.component.view.magicindicator.CommonTabAdapter;
import com.quavolin.android.client.component.view.magicindicator.MagicIndicator;
import com.quavolin.android.client.component.view.magicindicator.ViewPagerHelper;
import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.feed.ui.fragment.ChartListFragment;
import com.rentero.app.App;
import com.rentero.app.mymv.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChartFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChartFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = "ChartFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View mRootView;

    private ViewGroup adBannerContainer;

    /**
     * Holds the tab data. It starts empty and is replaced in initView, so the adapter's count is 0
     * until then.
     */
    private List<NavigationItem> mBeans = new ArrayList<>();

    private FragmentStatePagerAdapter mPagerAdapter;

    /**
     * Holds the page fragments, kept in the same order as mBeans. It is null until initFragment
     * runs.
     */
    private ArrayList<Fragment> mFragments;

    public ChartFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChartFragment.
     */
    public static ChartFragment newInstance(String param1, String param2) {
        ChartFragment fragment = new ChartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Using the child fragment manager nests the page fragments inside this fragment's own
        // lifecycle.
        mPagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages come from the prebuilt list by index and are not created here on demand.
                return BaseTypeUtils.getElementFromList(mFragments, position);
            }

            @Override
            public int getCount() {
                // The count follows mBeans while pages come from mFragments, so both lists must
                // have the same length.
                return mBeans.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The tab title is the channel_name copied into navi_name in initView.
                return mBeans.get(position).navi_name;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_chart, container, false);

        LogInfo.log("chart oncreate");
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Page setup waits until the root view exists, because initView and initFragment look up
        // views through mRootView.
        initView();
    }

    @Override
    public void onClick(View v) {

    }

    public void onButtonPressed(Uri uri) {
        // Forwarding happens only if a listener is set. onDetach clears it, so presses after
        // detach are ignored.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //上报全局页面曝光事件
        Map<String, String> map = new HashMap<String, String>();
        // The class's simple name is sent as page_name, so every subclass or renamed class reports
        // under its own name.
        map.put("page_name", this.getClass().getSimpleName());
        MobclickAgent.onEvent(getContext(), "page_expose_global", map);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void initView() {
        //顶部ad容器
        adBannerContainer = mRootView.findViewById(R.id.chart_ad_container);
        //从本地存储的频道配置生成tab，跳过id为0的频道
        List<ChannelCategoryBean.CategoryItem> configChannels = BloomPreferenceHelper.getDataList(BloomBaseApplication.getInstance(), "config_channels_tag", ChannelCategoryBean.CategoryItem.class);

        // Only channels whose id gives 0 through BaseTypeUtils.stoi are skipped. For example,
        // stored ids "0", "12" and "7" yield two tabs, 12 at position 0 and 7 at position 1.
        List<NavigationItem> configChannelsChart = new ArrayList<>();
        for (int i = 0; i < configChannels.size(); i++) {
            ChannelCategoryBean.CategoryItem data = configChannels.get(i);
            if(BaseTypeUtils.stoi(data.id) == 0) continue;
            NavigationItem item = new NavigationItem();
            item.id = data.id;
            item.cms_pageid = data.cms_pageid;
            item.categoryEn = data.categoryEn;
            item.areaEn = data.areaEn;
            item.navi_name = data.channel_name;
            configChannelsChart.add(item);
        }

        // mBeans must be assigned before initFragment, because both the fragment list and the
        // adapter count are derived from it.
        mBeans = configChannelsChart;

        initFragment();
    }

    private void initFragment() {
        ViewPager chartPager = mRootView.findViewById(R.id.chartPager);

        // ViewPager raises limits below 1 to 1, so one neighbouring page on each side is still
        // kept alive.
        chartPager.setOffscreenPageLimit(0);
        // The fragment list has to be filled before setAdapter, since the pager asks the adapter
        // for items as soon as it is attached.
        mFragments = new ArrayList<>(generatePagerFragmentList());
        chartPager.setAdapter(mPagerAdapter);

        CommonTabAdapter commonTabAdapter = new CommonTabAdapter() {
            @Override
            public int getNavigatorWidth() {
                // The tab strip is laid out in the screen width less 5 dip, as converted by
                // UIsUtils.dipToPx.
                return UIsUtils.getScreenWidth() - UIsUtils.dipToPx(5);
            }
        };
        commonTabAdapter.setViewPager(chartPager);
        commonTabAdapter.setNormalColor(ContextCompat.getColor(App.getInstance(), R.color.white));
        commonTabAdapter.setSelectedColor(ContextCompat.getColor(App.getInstance(), com.rentero.app.mymv.R.color.bb_color_ffe1428c));
        commonTabAdapter.setFixPaddingMode(true);
        commonTabAdapter.setTextSize(UIsUtils.dipToPx(15));
        commonTabAdapter.setTextStyle(Typeface.BOLD);
        MagicIndicator magicIndicator = mRootView.findViewById(R.id.indicator);

        CommonNavigator commonNavigator = new CommonNavigator(BloomBaseApplication.getInstance());
        commonNavigator.setAdapter(commonTabAdapter);
        // With follow-touch and skim-over off, the tab highlight moves only when a page is
        // selected, not while the user drags between pages.
        commonNavigator.setFollowTouch(false);
        commonNavigator.setSkimOver(false);
        commonNavigator.setCenter(true);
        magicIndicator.setNavigator(commonNavigator);
        // Binding links the indicator to the pager's scroll and selection events, so tab state and
        // page stay in step.
        ViewPagerHelper.bind(magicIndicator, chartPager);
        chartPager.setCurrentItem(0);
    }

    private List<Fragment> generatePagerFragmentList() {
        List<Fragment> fragments = new ArrayList<>();
        ChartListFragment fragment;
        int size = mBeans.size();
        LogInfo.log("chartfragment size" + String.valueOf(size));
        // There is one ChartListFragment per NavigationItem, with the same index, which keeps the
        // adapter's getItem and getCount aligned.
        for (int position = 0; position < size; ++position) {
            fragment = new ChartListFragment();
            Bundle arg = new Bundle();
            // Each child receives its channel item under DATA and its tab index under POSITION.
            arg.putSerializable("DATA", mBeans.get(position));
            arg.putInt("POSITION", position);
            fragment.setArguments(arg);
            fragments.add(fragment);
        }
        return fragments;
    }
}

/*
 * Builds a filter panel whose layout holds four fixed TabLayouts, and fills one of them per row of
 * FilterBean options. Each tab shows the bean's name and keeps its value as the tab tag. Data
 * comes from the two-argument constructor, or from setFilterData followed by refresh. reSet clears
 * the tabs and the data so that new data can be loaded. Selecting a tab is passed to a single
 * listener along with the row index, and the chosen tab gets a highlighted background.
 */
package com.mm.appmodule.feed.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.channel.FilterBean;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.UIsUtils;
import com.google.android.material.tabs.TabLayout;
import com.mm.appmodule.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 说明：筛选
 */
public class FilterView {
    private Context mContext;
    private View mRootView;
    /**
     * Each inner list is one filter row, and the row's position picks its TabLayout; rows after
     * index 3 have no slot and are skipped.
     */
    private ArrayList<ArrayList<FilterBean>> mFilterData;
    private Map<String, ArrayList> mFilterDataMap;
    private FilterViewOnClickListener mSelectedListener;
    /**
     * Holds the number of rows last laid out; reSet loops over this count to find which TabLayouts
     * to clear.
     */
    private int mTabCount;

    public FilterView(Context context) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.app_filter_view_layout, null);
    }

    public FilterView(Context context, ArrayList<ArrayList<FilterBean>> filterData) {
        this.mContext = context;
        this.mFilterData = new ArrayList<>();
        // This is a shallow copy, so a later clear() in reSet empties only this list and leaves
        // the caller's outer list intact.
        if (null != filterData) this.mFilterData.addAll(filterData);
        init();
    }

    private void init() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.app_filter_view_layout, null);
        initTabs();
    }

    private void initTabs() {
        mTabCount = mFilterData.size();
        for (int i=0;i< mTabCount; ++i){
            ArrayList<FilterBean> item = mFilterData.get(i);
            refreshFliterItem(item, i);
        }
    }

    private void refreshFliterItem(ArrayList<FilterBean> item, final int filterIndex) {
        // An empty row leaves its TabLayout untouched, so a slot that reSet hid stays GONE.
        if (BaseTypeUtils.isListEmpty(item)) {
            return;
        }
        int id = getFliterTabResId(filterIndex);
        if (id == -1) {
            return;
        }
        final TabLayout tabFliter = mRootView.findViewById(id);
        tabFliter.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabFliter.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabFliter.setTabTextColors(ContextCompat.getColor(mContext, R.color.bb_color_000000), ContextCompat.getColor(mContext, R.color.bb_main_purple));
        // With no indicator line, selection is shown only by the background swapped in
        // onTabSelected and cleared in onTabUnselected.
        tabFliter.setSelectedTabIndicatorHeight(0);
        ViewCompat.setElevation(tabFliter, 1);
        // Clearing first keeps repeated refresh calls from stacking listeners on the same
        // TabLayout, which would fire each callback more than once.
        tabFliter.clearOnTabSelectedListeners();
        tabFliter.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogInfo.log((String) tab.getTag());
                if(mSelectedListener != null)
                    mSelectedListener.onTabSelected(tab, filterIndex, tabFliter);
                tab.getCustomView().setBackground(BloomBaseApplication.getInstance().getResources().getDrawable(R.drawable.app_filter_tab_bg_selected));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().setBackground(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (int i = 0; i < item.size(); ++i) {
            FilterBean filterBean = item.get(i);
            TabLayout.Tab tab = tabFliter.newTab();
            TextView tabTitle = new TextView(mContext);
            tabTitle.setTextColor(UIsUtils.createColorStateList(ContextCompat.getColor(mContext, R.color.bb_color_000000), ContextCompat.getColor(mContext, R.color.bb_main_purple)));
            tabTitle.setTextSize(14);
            tabTitle.setText(filterBean.name);
            tabTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tab.setCustomView(tabTitle);
            // The tag holds the bean's value, which onTabSelected logs and which the listener can
            // read from the tab.
            tab.setTag(filterBean.value);
            tabFliter.addTab(tab);
        }
        // Needed because reSet sets the TabLayout to GONE.
        tabFliter.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a row index to a layout slot; for example, index 2 gives tab_fliter3, and index 4 or
     * any other unlisted index gives -1.
     */
    private int getFliterTabResId(int filterIndex) {
        switch (filterIndex) {
            case 0:
                return R.id.tab_fliter1;
            case 1:
                return R.id.tab_fliter2;
            case 2:
                return R.id.tab_fliter3;
            case 3:
                return R.id.tab_fliter4;
            default:
                return -1;
        }
    }

    /**
     * Indices above 3 resolve to -1 and are skipped; zeroing the count and clearing the data lets
     * setFilterData accept new data.
     */
    public void reSet() {
        for (int i=0; i < mTabCount; ++i){
            int id = getFliterTabResId(i);
            if (id == -1) {
                continue;
            }
            TabLayout tabFliter = mRootView.findViewById(id);
            tabFliter.removeAllTabs();
            tabFliter.setVisibility(View.GONE);
        }
        mTabCount = 0;
        if (null != mFilterData) mFilterData.clear();
    }

    public void refresh(){
        initTabs();
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    public void addOnTabSelectedListener(FilterViewOnClickListener listener) {
        this.mSelectedListener = listener;
    }

    public interface FilterViewOnClickListener {
        void onTabSelected(TabLayout.Tab tab, int filterIndex, TabLayout tabFliter);
        void onTabUnselected(TabLayout.Tab tab, int filterIndex, TabLayout tabFliter);
        void onTabReselected(TabLayout.Tab tab, int filterIndex, TabLayout tabFliter);
    }

    /**
     * The data is not shown until refresh is called.
     */
    public void setFilterData(ArrayList<ArrayList<FilterBean>> filterData) {
        // While non-empty data is held, new data is ignored, so call reSet first to replace it.
        if(null != mFilterData && !BaseTypeUtils.isListEmpty(mFilterData)) return;
        this.mFilterData = new ArrayList<>();
        if (null != filterData) this.mFilterData.addAll(filterData);
    }

    public boolean isFilterDataVaild(){
        return null != mFilterData && !BaseTypeUtils.isListEmpty(mFilterData);
    }

    public View getFilterView() {
        return mRootView;
    }

}

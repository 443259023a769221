/*
 * Shows channel filter keys as a five-column grid of tab buttons and turns a tap on one into a
 * navigation message. setTabs sizes the grid to its row count, stores the channel item that taps
 * refer to, and hands the keys to the inner adapter. The adapter inflates one button per key and
 * gives the key whose show_name is "筛选" a purple text color, a leading icon and computed left
 * padding. A tap dispatches an MSG_ACTION_GO_ACTIVITY message through GlobalMessageManager, built
 * from the stored channel item, the tapped key and whether it was that filter key; taps do nothing
 * while no channel item is stored.
 */
package com.mm.appmodule.channel;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.ChannelFilterCatalogBean;
import com.quavolin.android.client.component.config.ChannelDetailItemActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.ChannelListBean;
import com.quavolin.core.constant.BBConstant;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;

import java.util.ArrayList;

public class ChannelTabsView {
    private TabsListAdapter mAdapter;
    private GridView mGridView;
    private View mView;
    private Context mContext;
    private ChannelListBean.Channel mChannel;
    private ChannelCategoryBean.NavigationItem mChannelBean;
    /**
     * Items per row assumed when setTabs computes the grid height; getView's padding math for the
     * filter key also divides by a hard-coded 5.
     */
    private final int COLUMN_NUM = 5;
    // 每行高度为30dp,行间距0dp
    private final int ROW_HEIGHT = UIsUtils.dipToPx(30);
    /**
     * With zero spacing, the height in setTabs reduces to rows times ROW_HEIGHT.
     */
    private final int ROW_SPACING = UIsUtils.dipToPx(0);

    public ChannelTabsView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflated with no parent, so nothing shows until the caller attaches the view returned by
        // getView().
        mView = LayoutInflater.from(mContext).inflate(R.layout.channel_detail_home_tabs, null);
        mGridView = (GridView) mView.findViewById(R.id.channel_detail_home_tabs_gridview);
        mAdapter = new TabsListAdapter(mContext);
        mGridView.setAdapter(mAdapter);
    }


    public View getView() {
        return mView;
    }

    public void showView(boolean show) {
        mView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty list leaves the grid height and the adapter's data as they were, but the
     * stored channel item is still replaced, even by null.
     */
    public void setTabs(ArrayList<ChannelFilterCatalogBean.ChannelFilterKeyBean> navigations, ChannelCategoryBean.NavigationItem channelBean) {
        if (!BaseTypeUtils.isListEmpty(navigations)) {
            //调整高度
            int line = (navigations.size() + COLUMN_NUM - 1) / COLUMN_NUM;
            // Rows come from ceiling division and the gaps between rows are added: 7 keys give (7
            // + 4) / 5 = 2 rows, so 2 * 30dp + 1 * 0dp = 60dp in pixels; 10 keys also give 2 rows,
            // 11 give 3.
            int height = ROW_HEIGHT * line + ROW_SPACING * (line - 1);
            if (mGridView.getLayoutParams() != null) {
                mGridView.getLayoutParams().height = height;
            } else {
                // When the grid has no params yet, it gets FrameLayout params as wide as the
                // shorter screen side.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UIsUtils.getMinScreen(), height);
                mGridView.setLayoutParams(params);
            }
        }
        mChannelBean = channelBean;
        mAdapter.setData(navigations);
    }

    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Items come from its own mNavigations list rather than ArrayAdapter storage, so getCount,
     * getItem and getView all read that list; the -1 resource id is never used because getView
     * inflates its own layout.
     */
    private class TabsListAdapter extends ArrayAdapter<ChannelFilterCatalogBean.ChannelFilterKeyBean> {
        private ArrayList<ChannelFilterCatalogBean.ChannelFilterKeyBean> mNavigations = new ArrayList<>();

        private TabsListAdapter(Context context) {
            super(context, -1);
        }

        /**
         * Null or empty input is ignored, so the previous keys stay on screen; a non-empty list is
         * kept by reference and the grid is told to redraw.
         */
        public void setData(ArrayList<ChannelFilterCatalogBean.ChannelFilterKeyBean> navigations) {
            if (!BaseTypeUtils.isListEmpty(navigations)) {
                mNavigations = navigations;
                notifyDataSetChanged();
            }
        }

        @Override
        public ChannelFilterCatalogBean.ChannelFilterKeyBean getItem(int position) {
            return mNavigations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mNavigations.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v = convertView;
            // A view without a tag, such as the blank view returned for a null key, is not reused;
            // a fresh button is inflated instead.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                v = LayoutInflater.from(mContext).inflate(R.layout.channel_filter_button, null);
                holder.tabTextView = (TextView)v.findViewById(R.id.channel_filter_grid_text);
                holder.line = v.findViewById(R.id.channel_filter_grid_line);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            final ChannelFilterCatalogBean.ChannelFilterKeyBean navigation = getItem(position);
            if (navigation == null) {
                // A null key yields an empty placeholder view with no tag and no click handler.
                return new View(mContext);
            }
            //筛选 item
            if(navigation.show_name.equals("筛选")){
                holder.tabTextView.setTextColor(BBConstant.COLOR_MAIN_PURPLE);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.channel_tabs_filter_blue);
                drawable.setBounds(0, 0, UIsUtils.dipToPx(14), UIsUtils.dipToPx(14));
                holder.tabTextView.setCompoundDrawables(drawable,null,null,null);
                // Approximates one column's pixel width: the shorter screen side minus 10dp on
                // each side and four column gaps, divided by five.
                int width = (UIsUtils.getMinScreen() - UIsUtils.dipToPx(10) * 2 - ROW_SPACING * 4) / 5;
                // Converts that width to dp, then a sixth of it plus 3 becomes the left padding in
                // dp; for example, a 68dp column gives 68 / 6 + 3 = 14dp.
                width = UIsUtils.px2dip(width) /6 + 3;
                holder.tabTextView.setPadding(UIsUtils.dipToPx(width), 0, 0, 0);
                holder.tabTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                holder.tabTextView.setText(navigation.show_name);
            } else {
                // Color and drawable are set again here because a recycled view may have last
                // shown the filter key.
                holder.tabTextView.setTextColor(mContext.getResources().getColor(R.color.bb_color_333333));
                holder.tabTextView.setCompoundDrawables(null,null,null,null);
                holder.tabTextView.setText(navigation.show_name);
            }
            // The first cell hides its divider line, so lines appear only from the second cell on.
            if(position == 0){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
            //设置事件
            holder.tabTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doItemSelect(navigation);
                }
            });
            return v;
        }

        private void doItemSelect(ChannelFilterCatalogBean.ChannelFilterKeyBean navigation) {
            // Nothing is dispatched until setTabs has stored a non-null channel item.
            if (mChannelBean == null || navigation == null) {
                return;
            }
            // The same show_name test as in getView decides the isOpenFilter flag passed to the
            // activity config.
            boolean isOpenFilter = navigation.show_name.equals("筛选");
            BBMessage message = new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ChannelDetailItemActivityConfig(BloomBaseApplication.getInstance()).create(mChannelBean,isOpenFilter, navigation,null));
            GlobalMessageManager.getInstance().dispatchMessage(message);
        }

        class ViewHolder {
            public TextView tabTextView;
            public View line;
        }
    }
}

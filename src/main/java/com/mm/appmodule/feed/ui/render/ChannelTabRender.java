/*
 * Renders a channel's navigation entries as a grid five cells wide, with rows 30 dp high. The grid
 * height grows with the number of rows. Each bind clears the GridLayout and inflates one button
 * per entry. The entry labelled "筛选" is styled with a purple colour and an icon; every entry, when
 * clicked, sends a MSG_ACTION_GO_ACTIVITY message. That message carries a
 * ChannelDetailItemActivityConfig built from the converted navigation item, a filter flag and the
 * tapped entry.
 */
package com.mm.appmodule.feed.ui.render;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.ChannelFilterCatalogBean;
import com.quavolin.android.client.component.config.ChannelDetailItemActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.constant.BBConstant;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.ChannelTabItem;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.utils.BloomUtils;

import java.util.ArrayList;

/**
 * 列表多宫格
 */

public class ChannelTabRender implements com.mm.appmodule.render.BloomTypeRender<BloomAlbumAdapter, ChannelTabRender.ChannelTabViewHolder> {

    /**
     * Screen width minus 520 dp, split into four parts.
     */
    public static final int NAVIGATOR_GRID_DIVIDER_LENGTH = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 520)) / 4;
    /**
     * One fifth of the screen after 20 dp of padding; a 1080 px screen at density 3 gives (1080 -
     * 60) / 5 = 204 px.
     */
    public static final int CHANNELTAB_GRID_ITEM_WIDTH = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 20)) / 5;

    /**
     * Five columns with 30 dp rows and no spacing. These drive both the grid height and the filter
     * label's padding.
     */
    private final int COLUMN_NUM = 5;
    private final int ROW_HEIGHT = UIsUtils.dipToPx(30);
    private final int ROW_SPACING = UIsUtils.dipToPx(0);

    /**
     * Converted once from the category item in the constructor; clicks are ignored while it is
     * null.
     */
    private ChannelCategoryBean.NavigationItem mCurrentNavi;

    public ChannelTabRender(ChannelCategoryBean.CategoryItem mCurrentNavi) {
        this.mCurrentNavi = ChannelCategoryBean.getNavigationItem(mCurrentNavi);
    }

    @Override
    public ChannelTabViewHolder getViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.channeltab_navigator, parent, false);

        ChannelTabViewHolder viewHolder = new ChannelTabViewHolder(view);

        return viewHolder;
    }


    @Override
    public void renderView(final BloomAlbumAdapter adapter, final ChannelTabViewHolder holder, final int position) {
        // The item at this position must be a ChannelTabItem, or the cast throws.
        final ChannelTabItem model = (ChannelTabItem) adapter.getItemList().get(position);

        // With no entries the grid is not touched, so a recycled holder keeps the cells it showed
        // before.
        if (model.navigations.size() > 0) {
            // Ceiling division; 12 entries give (12 + 4) / 5 = 3 rows, so the height is 3 x 30 dp
            // plus 2 x 0 spacing.
            final int rowNum = (model.navigations.size() + COLUMN_NUM - 1) / COLUMN_NUM;
            final int gridHeight = rowNum * ROW_HEIGHT + (rowNum - 1) * ROW_SPACING;
            // grid的高度随行数变化
            if (holder.navigatorGrid.getLayoutParams() != null) {
                holder.navigatorGrid.getLayoutParams().height = gridHeight;
            }
            // 填充grid
            initGridView(holder.navigatorGrid, (ArrayList) model.navigations);
        }
    }


    //初始化网格
    private void initGridView(final GridLayout grid, final ArrayList<ChannelFilterCatalogBean.ChannelFilterKeyBean> list) {

        // Clears the previous cells first, because the holder is recycled and addView would
        // otherwise add to the old cells.
        grid.removeAllViews();
        for (int i = 0; i < list.size(); i++) {

            // Passing the grid as parent without attaching gives the inflated view layout params,
            // so the width can be set on the next lines.
            ViewGroup childContainer = (ViewGroup) LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.channel_filter_button, grid, false);
            TextView view = (TextView) childContainer.findViewById(R.id.channel_filter_grid_text);//文字
            View lineView = childContainer.findViewById(R.id.channel_filter_grid_line);//分割线
            childContainer.getLayoutParams().width = CHANNELTAB_GRID_ITEM_WIDTH;
            final ChannelFilterCatalogBean.ChannelFilterKeyBean navigation = list.get(i);

            //筛选文字菜单的显示
            if (navigation.show_name.equals("筛选")) {
                view.setTextColor(BBConstant.COLOR_MAIN_PURPLE);
                Drawable filterPic = BloomBaseApplication.getInstance().getResources().getDrawable(R.drawable.channel_tabs_filter_blue);
                filterPic.setBounds(0, 0, UIsUtils.dipToPx(14), UIsUtils.dipToPx(14));
                view.setCompoundDrawables(filterPic, null, null, null);

                //按格子宽度计算左内边距
                view.setPadding(UIsUtils.dipToPx(UIsUtils.px2dip((UIsUtils.getMinScreen() - UIsUtils.dipToPx(10) * 2 - ROW_SPACING * 4) / 5) / 6 + 3), 0, 0, 0);
                view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                view.setText(navigation.show_name);

            } else {
                // Recycled cells are reset to the default colour with no icon, so filter styling
                // never carries over to another entry.
                view.setTextColor(BloomBaseApplication.getInstance().getResources().getColor(R.color.bb_color_333333));
                view.setCompoundDrawables(null, null, null, null);
                view.setText(navigation.show_name);
            }

            // The first cell hides its divider, so lines appear only between cells.
            if (i == 0) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            grid.addView(childContainer);
            childContainer.setTag(i);

            childContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentNavi != null) {
                        if (navigation != null) {

                            // The flag tells the opened screen whether the tapped entry was the
                            // filter entry, using the same label check as the styling.
                            final boolean isFilter = navigation.show_name.equals("筛选");

                            GlobalMessageManager.getInstance().dispatchMessage(
                                    new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,
                                            new ChannelDetailItemActivityConfig(BloomBaseApplication.getInstance()).
                                                    create(mCurrentNavi, isFilter, navigation, null)
                                    )
                            );
                        }
                    }
                }
            });
        }
    }


    /**
     * Holds the GridLayout that renderView resizes and refills on each bind.
     */
    public static class ChannelTabViewHolder extends RecyclerView.ViewHolder {

        // 多宫格展示
        public GridLayout navigatorGrid;

        public ChannelTabViewHolder(View itemView) {
            super(itemView);

            navigatorGrid = (GridLayout) itemView.findViewById(R.id.channel_detail_home_tabs_grid);
        }
    }
}

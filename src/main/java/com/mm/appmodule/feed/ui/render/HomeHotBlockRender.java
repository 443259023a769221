/*
 * Builds a hot feed block from two GridLayouts filled by hand: a grid of album posters and a tail
 * row of more and change buttons. renderView casts the item to DQHomeHotCard. If the card has
 * albums, initHotGridView clears both grids, inflates one poster cell per album with a click
 * handler, then adds one tail cell per entry in tailTypeArrayList. The change button calls
 * exchangeHandler on the card and notifies the adapter, so the block is redrawn from the card's
 * new state. The more button opens a filtered channel page built from the first album, and every
 * click also logs an analytics event.
 */
package com.mm.appmodule.feed.ui.render;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.baselibrary.util.GlideUtils;
import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.ChannelFilterCatalogBean;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.quavolin.android.client.component.config.ChannelDetailItemActivityConfig;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.ActivityUtils;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.DQHomeHotCard;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.render.BloomTypeRender;
import com.mm.appmodule.utils.BloomUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeHotBlockRender implements BloomTypeRender<BloomAlbumAdapter, HomeHotBlockRender.HomeHotBlockViewHolder>  {

    /**
     * Half of the screen width after 24 dp is removed. If dp2px gives 72 for 24 on a 1080 px
     * screen, each cell is (1080 - 72) / 2 = 504 px.
     */
    public static final int HOT_GRID_ITEM_WIDTH =(UIsUtils.getScreenWidth()
            - BloomUtils.dp2px(BloomBaseApplication.getInstance(),24))/2 ;
    private ChannelCategoryBean.NavigationItem mNavigationItem;

    /**
     * Scale types accepted by initHotGridView; renderView always passes SCALE_TYPE_3_4.
     */
    public static final int SCALE_TYPE_16_9 = 0;
    public static final int SCALE_TYPE_3_4 = 1;

    /**
     * The current channel. Its channel_name is added to poster click events, and it seeds the
     * navigation item built in viewMore.
     */
    private ChannelCategoryBean.CategoryItem mCurrentNavi;

    public HomeHotBlockRender(ChannelCategoryBean.CategoryItem currentCheckNavi){
        mCurrentNavi = currentCheckNavi;
    }

    @Override
    public HomeHotBlockViewHolder getViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.home_recommend_block, parent, false);
        return new HomeHotBlockViewHolder(view);
    }

    @Override
    public void renderView(BloomAlbumAdapter adapter, HomeHotBlockViewHolder holder, int position) {
        // The adapter must place a DQHomeHotCard at this position; any other type fails the cast.
        DQHomeHotCard item = (DQHomeHotCard) adapter.getItemList().get(position);

        int size = adapter.getItemList().size();
        // An empty albumList empties both grids, including the tail row.
        if (item.albumList.size() != 0) {
            initHotGridView(adapter, size,position,holder,item,item.albumList, SCALE_TYPE_3_4);
        } else {
            holder.hotGrid.removeAllViews();
            holder.tailGrid.removeAllViews();
        }

    }

    private void initHotGridView(final BloomAlbumAdapter adapter, final int size,final int position,final HomeHotBlockViewHolder holder,final DQHomeHotCard item ,final ArrayList<ThirdSourceBean> list,int scaleType) {
        GridLayout hotGrid = holder.hotGrid;
        GridLayout tailGrid = holder.tailGrid;
        // Both grids are cleared first because a recycled holder still holds the cells from its
        // previous card.
        hotGrid.removeAllViews();
        tailGrid.removeAllViews();
        // The row count is half the card's exchange page number, truncated: 6 gives 3 rows and 5
        // gives 2.
        holder.hotGrid.setRowCount(item.getExchangePageNumber()/2);

        for (int i = 0; i < list.size(); i++) {

            // Each cell is inflated fresh, so visibility set for one album never carries over into
            // another album's cell.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.mv_single_grid_item, hotGrid, false);

            LinearLayout root = layout.findViewById(R.id.root);
            TextView nameView = layout.findViewById(R.id.name);
            ImageView posterView = layout.findViewById(R.id.poster);
            TextView categoryView = layout.findViewById(R.id.category_mask);
            TextView landMarkView = layout.findViewById(R.id.corner_mask);
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            lp.width = HOT_GRID_ITEM_WIDTH;
            posterView.getLayoutParams().width = HOT_GRID_ITEM_WIDTH;
            // The poster keeps a 170:110 ratio, and multiplying before dividing keeps precision. A
            // 504 px width gives 504 * 110 / 170 = 326 px height.
            posterView.getLayoutParams().height = HOT_GRID_ITEM_WIDTH * 110 / 170;

            AlbumInfo albumInfo = null;
            // Cells whose data is not AlbumInfo are still added and tagged, but they stay blank
            // and ignore clicks.
            if(list.get(i).data instanceof AlbumInfo){
                albumInfo = (AlbumInfo)list.get(i).data;
                nameView.setText(albumInfo.title);
                if (!TextUtils.isEmpty(albumInfo.cover)) {
                    GlideUtils.getInstance().LoadNewContextBitmap(BloomBaseApplication.getInstance(), albumInfo.cover, posterView,
                            R.drawable.bb_default_placeholder, R.drawable.bb_default_placeholder, GlideUtils.LOAD_BITMAP);
                }
                // The episode and corner labels are shown only when their text is present;
                // otherwise they keep the layout's default visibility.
                if (!TextUtils.isEmpty(albumInfo.episode)) {
                    categoryView.setVisibility(View.VISIBLE);
                    categoryView.setText(albumInfo.getEpisodeTitle());
                }
                if (!TextUtils.isEmpty(albumInfo.cornermark)){
                    landMarkView.setVisibility(View.VISIBLE);
                    landMarkView.setText(albumInfo.cornermark);
                    if (!TextUtils.isEmpty(albumInfo.cornermark_color)){
                        // The "#" is written back into the album, so later binds of the same album
                        // skip the prefix. Color.parseColor then needs a hex colour such as
                        // "#FF5500".
                        if(!albumInfo.cornermark_color.startsWith("#")){
                            albumInfo.cornermark_color = "#" + albumInfo.cornermark_color;
                        }
                        landMarkView.setBackground(UIsUtils.createGradientDrawable(3,
                                Color.parseColor(albumInfo.cornermark_color)));
                    }
                }

            }
            hotGrid.addView(layout);
            // The tag records the album's index, so the click code can look the album up from the
            // clicked view.
            layout.setTag(i);
            layout.setOnClickListener(v -> {
                int index = (int) v.getTag();
                if(list.get(index).data instanceof AlbumInfo){
                    AlbumInfo album = (AlbumInfo)list.get(index).data;
                    // Blank jump fields mean direct playback through the message bus. The channel
                    // name is added to the event only when a current channel with a non-blank name
                    // exists, and the return skips the jump event.
                    if(StringUtils.isBlank(album.jump_type) || StringUtils.isBlank(album.jump_url)){
                        //没有改写跳转协议 直接播放
                        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,
                                new ClosurePlayActivityConfig(BloomBaseApplication.getInstance()).create(album)));
                        Map<String,String> map = new HashMap<>();
                        map.put("page_from","home_recommend_hot");
                        map.put("video_title",album.title);
                        if(mCurrentNavi != null && !StringUtils.isBlank(mCurrentNavi.channel_name)) {
                            map.put("page_category", mCurrentNavi.channel_name);
                        }
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(),"poster_click_global_event",map);
                        return;
                    }
                    // Handles jump_type the same way as the horizontal block, except that type "2"
                    // opens WebViewActivity. NEW_TASK is required when starting from the
                    // application context.
                    if(album.jump_type.contentEquals("2")){
                        Intent intent = new Intent();
                        intent.putExtra("url",album.jump_url);
                        intent.putExtra("loadType","推广");
                        intent.putExtra("jumpType",1);
                        intent.setClass(BloomBaseApplication.getInstance(), WebViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BloomBaseApplication.getInstance().startActivity(intent);

                    }else if(album.jump_type.contentEquals("3")){
                        Uri uri = Uri.parse(album.jump_url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // If no handler exists for the URI, the stack trace is printed and nothing
                        // else is started.
                        try {
                            BloomBaseApplication.getInstance().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }else if(album.jump_type.contentEquals("4")){
                        ActivityUtils.jumpToMiniProgramWithUrl(album.jump_url);

                    }
                    Map<String,String> map = new HashMap<>();
                    map.put("jump_type",album.jump_type);
                    map.put("jump_url",album.jump_url);
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(),"jump_content_global",map);

                }
            });
        }

        //drawtail
        int tailCount = item.tailTypeArrayList.size();
        // One column per tail entry. With no entries, the loop below adds nothing, so the width
        // division never runs.
        tailGrid.setColumnCount(tailCount);
        for (int i = 0; i < tailCount; i++) {
            ViewGroup item_layout = (ViewGroup) LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.blockcard_tail_item, tailGrid, false);

            LinearLayout root = item_layout.findViewById(R.id.blockcard_tail_item);
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            // Each tail cell gets an equal share of the screen minus 32 dp. With 2 entries on a
            // 1080 px screen and dipToPx giving 96, the width is 540 - 96 = 444 px.
            lp.width =UIsUtils.getScreenWidth()/tailCount - UIsUtils.dipToPx(32.0f);

            View viewMore = item_layout.findViewById(R.id.viewMore);
            View viewChange = item_layout.findViewById(R.id.viewChange);

            // TYPE_FILTER shows only viewMore and TYPE_EXCHANGE shows only viewChange. Any other
            // type shows both buttons.
            if(item.tailTypeArrayList.get(i) == DQBaseFeedItem.BlockTailType.TYPE_FILTER){
                viewMore.setVisibility(View.VISIBLE);
                viewChange.setVisibility(View.GONE);
                // The listeners capture position and item from this bind, so they act on the card
                // as it was bound.
                viewMore.setOnClickListener(v -> viewMore(position, item));

            } else if(item.tailTypeArrayList.get(i) == DQBaseFeedItem.BlockTailType.TYPE_EXCHANGE){
                viewMore.setVisibility(View.GONE);
                viewChange.setVisibility(View.VISIBLE);
                viewChange.setOnClickListener( v ->  viewChange(adapter, position, item));

            } else {
                viewMore.setVisibility(View.VISIBLE);
                viewChange.setVisibility(View.VISIBLE);
                viewMore.setOnClickListener(v -> viewMore(position, item));
                viewChange.setOnClickListener( v -> viewChange(adapter, position, item));
            }

            tailGrid.addView(item_layout);
        }

    }

    /**
     * Holds the block's grids. recommendGrid is hidden, so only the hot grid and the tail row
     * show.
     */
    public static class HomeHotBlockViewHolder extends RecyclerView.ViewHolder {

        public GridLayout hotGrid;
        public GridLayout tailGrid;
        public GridLayout recommendGrid;

        public HomeHotBlockViewHolder(View view) {
            super(view);
            recommendGrid = view.findViewById(R.id.recommend_grid_layout);
            recommendGrid.setVisibility(View.GONE);
            hotGrid = view.findViewById(R.id.hot_grid_layout);
            hotGrid.setVisibility(View.VISIBLE);
            tailGrid = view.findViewById(R.id.tail_grid_layout);
            tailGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * exchangeHandler must run before notifyItemChanged, so that the redraw reads the card's
     * changed state. The event logs the block's adapter position.
     */
    private void viewChange(BloomAlbumAdapter adapter, int position, DQHomeHotCard item) {
        //change
        item.exchangeHandler();
        adapter.notifyItemChanged(position);

        Map<String,String> map = new HashMap<>();
        map.put("index",String.valueOf(position));
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(),"block_exchange_action",map);
    }

    /**
     * Only the first album is read. With no albums, or a first item that is not AlbumInfo, nothing
     * opens and nothing is logged.
     */
    private void viewMore(int position, DQHomeHotCard item) {
        ArrayList<ThirdSourceBean> tList = item.albumList;
        if (tList != null && tList.size() > 0) {
            if (tList.get(0).data instanceof AlbumInfo) {
                AlbumInfo itemInfo = (AlbumInfo) tList.get(0).data;
                ChannelFilterCatalogBean.ChannelFilterKeyBean bean = new ChannelFilterCatalogBean.ChannelFilterKeyBean();
                // category_steal is the default category. The categoryEn checks below replace it
                // with a fixed label for five known keys; any other key keeps the default.
                bean.category = itemInfo.category_steal;
                bean.year = itemInfo.year;
                bean.subCat = itemInfo.subCategory;
                bean.show_name = "筛选";

                if(itemInfo.categoryEn.contentEquals("tvseries")){
                    bean.category = "电视剧";
                }else if(itemInfo.categoryEn.contentEquals("show")){
                    bean.category = "综艺";
                }else if(itemInfo.categoryEn.contentEquals("movie")){
                    bean.category = "电影";
                }else if(itemInfo.categoryEn.contentEquals("comic")){
                    bean.category = "动漫";
                }else if(itemInfo.categoryEn.contentEquals("doc")){
                    bean.category = "纪实";
                }

                // The navigation item derived from the current channel takes the chosen category
                // as its name. The channel detail page is then requested with the filter bean.
                ChannelCategoryBean.NavigationItem navigationItem = ChannelCategoryBean.getNavigationItem(mCurrentNavi);
                navigationItem.navi_name = bean.category;
                GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,
                            new ChannelDetailItemActivityConfig(BloomBaseApplication.getInstance()).create(navigationItem,true,bean,null)));

                Map<String,String> map = new HashMap<>();
                map.put("index",String.valueOf(position));
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(),"block_filter_action",map);
            }
        }
    }


}

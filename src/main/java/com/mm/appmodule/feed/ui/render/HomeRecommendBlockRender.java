/*
 * Renders a home-feed block of recommended albums inside a RecyclerView. getViewHolder inflates
 * the block, and renderView reads the HomeChannelRecommendItem at the adapter position and
 * rebuilds two grids: one 16:9 poster cell per ThirdSourceBean, then a tail row of "more" and
 * "change" buttons. A poster click does one of two things, and either way it logs an analytics
 * event. It dispatches a go-to-activity message for the play screen on the global message bus, or,
 * when the album carries a jump type and URL, it opens a web view, the system browser or a mini
 * program. "Change" pages the item and has the adapter rebind the same position. "More" opens a
 * channel detail screen preset with filter values taken from the first album.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.mm.appmodule.feed.bean.HomeChannelRecommendItem;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.render.BloomTypeRender;
import com.mm.appmodule.utils.BloomUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Its only state is the channel navigation item given at construction, which feeds poster-click
 * analytics and the navigation item built for "more".
 */
public class HomeRecommendBlockRender implements BloomTypeRender<BloomAlbumAdapter, HomeRecommendBlockRender.HomeRecommendBlockViewHolder> {


    public static final int SCALE_TYPE_16_9 = 0;
    public static final int SCALE_TYPE_3_4 = 1;

    /**
     * These static widths are computed once when the class loads, from the screen width at that
     * moment, so BloomBaseApplication must already have an instance. If dp2px gives 780px for
     * 260dp on a 1080px screen, the gap is (1080 - 780) / 4 = 75px.
     */
    public static final int NAVIGATOR_GRID_DIVIDER_LENGTH = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 260)) / 4;

    /**
     * Width of one poster cell in two columns after 23dp of margins. With a 1080px screen and 23dp
     * as 69px, (1080 - 69) / 2 = 505px after integer division, and the 16:9 poster height is then
     * 505 * 9 / 16 = 284px.
     */
    public static final int RECOMMEND_GRID_ITEM_WIDTH = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 23)) / 2;
    /**
     * Three-column width after 32dp of margins, e.g. (1080 - 96) / 3 = 328px when 32dp is 96px.
     */
    public static final int HOT_GRID_ITEM_WIDTH = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 32)) / 3;

    /**
     * Poster clicks read its channel_name for analytics only when it is non-null.
     */
    private ChannelCategoryBean.CategoryItem mCurrentNavi;

    public HomeRecommendBlockRender(ChannelCategoryBean.CategoryItem channelType) {
        super();
        mCurrentNavi = channelType;
    }


    @Override
    public HomeRecommendBlockViewHolder getViewHolder(ViewGroup container) {
        LayoutInflater localInflater = LayoutInflater.from(BloomBaseApplication.getInstance());
        // attachToRoot is false because the RecyclerView attaches the holder's view itself;
        // container is passed so that matching layout params are generated.
        View view = localInflater.inflate(R.layout.home_recommend_block, container, false);
        return new HomeRecommendBlockViewHolder(view);
    }

    @Override
    public void renderView(final BloomAlbumAdapter adapter, final HomeRecommendBlockViewHolder holder, final int position) {
        // The cast requires that the adapter only sends HomeChannelRecommendItem rows to this
        // renderer; any other item type throws ClassCastException here.
        final HomeChannelRecommendItem item = (HomeChannelRecommendItem) adapter.getItemList().get(position);
        // With no albums the bind stops here, so the grids keep whatever views they already hold
        // and no tail buttons are built.
        if (item.albumList.size() == 0) {
            return;
        }
        // Rows are half the exchange page number with integer division: a page of 6 gives 3 rows,
        // and 5 gives 2.
        holder.recommendGrid.setRowCount(item.getExchangePageNumber()/2);
        initRecommendGridView(adapter, holder, position, item, item.albumList, SCALE_TYPE_16_9);
    }

    private void initRecommendGridView(final BloomAlbumAdapter adapter, final HomeRecommendBlockViewHolder holder,
                                       final int position, final HomeChannelRecommendItem item, final ArrayList<ThirdSourceBean> dataList, final int scaleType) {
        GridLayout recommendGrid = holder.recommendGrid;
        GridLayout tailGrid = holder.tailGrid;
        // Both grids are cleared first because holders are recycled and viewChange rebinds the
        // same holder through notifyItemChanged. Without this, the new cells would be appended
        // after the previous ones.
        recommendGrid.removeAllViews();
        tailGrid.removeAllViews();

        for (int i = 0; i < dataList.size(); i++) {
            // Each cell is inflated fresh on every bind, so visibility starts from the layout
            // defaults and the show-only branches below never need to hide anything.
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.mv_single_grid_item, recommendGrid, false);
            LinearLayout rootLayout = itemView.findViewById(R.id.root);
            TextView name = itemView.findViewById(R.id.name);
            TextView subname = itemView.findViewById(R.id.subname);
            ImageView poster = itemView.findViewById(R.id.poster);
            TextView categorymask = itemView.findViewById(R.id.category_mask);
            TextView episodemask = itemView.findViewById(R.id.episode_mask);
            TextView cornermask = itemView.findViewById(R.id.corner_mask);
            RelativeLayout advertMask = itemView.findViewById(R.id.advert_mask);

            poster.getLayoutParams().width = RECOMMEND_GRID_ITEM_WIDTH;
            poster.getLayoutParams().height = RECOMMEND_GRID_ITEM_WIDTH * 9 / 16;
            // Cells whose payload is not AlbumInfo keep showing this placeholder; for albums the
            // same drawable is also passed to the image loader.
            poster.setImageResource(R.drawable.home_horizontal_banner_holder);
            rootLayout.getLayoutParams().width = RECOMMEND_GRID_ITEM_WIDTH;


            // Only AlbumInfo payloads fill the cell. Any other payload leaves the layout defaults,
            // and its click does nothing because the listener checks the type again.
            if (dataList.get(i).data instanceof AlbumInfo) {
                AlbumInfo info = (AlbumInfo) dataList.get(i).data;

                name.setText(info.title);
                if (!TextUtils.isEmpty(info.subTitle)) {
                    subname.setVisibility(View.VISIBLE);
                    subname.setText(info.subTitle);
                }

                if (!TextUtils.isEmpty(info.category_steal)) {
                    categorymask.setVisibility(View.VISIBLE);
                    categorymask.setText(info.category_steal);
                }
                if (!TextUtils.isEmpty(info.episode)) {
                    episodemask.setVisibility(View.VISIBLE);
                    episodemask.setText(info.getEpisodeTitle());
                }
                // The horizontal image is preferred, falling back to the cover when imgh is null
                // or empty.
                String imgUrl = info.imgh;
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = info.cover;
                }
                GlideUtils.getInstance().LoadNewContextBitmap(BloomBaseApplication.getInstance(), imgUrl, poster, R.drawable.home_horizontal_banner_holder, R.drawable.home_horizontal_banner_holder, GlideUtils.LOAD_BITMAP);

                if (!TextUtils.isEmpty(info.cornermark)) {
                    cornermask.setVisibility(View.VISIBLE);
                    cornermask.setText(info.cornermark);
                    if (!TextUtils.isEmpty(info.cornermark_color)) {
                        // A color like "FF5500" becomes "#FF5500" so Color.parseColor accepts it.
                        // The prefix is written back into info, so later binds skip this step. A
                        // string parseColor cannot read throws IllegalArgumentException.
                        if (!info.cornermark_color.startsWith("#")) {
                            info.cornermark_color = "#" + info.cornermark_color;
                        }
                        cornermask.setBackground(UIsUtils.createGradientDrawable(3,
                            Color.parseColor(info.cornermark_color)));
                    }
                }
            }
            recommendGrid.addView(itemView);
            // The tag holds the cell's index into dataList, and the listener reads it back to find
            // its album.
            itemView.setTag(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    AlbumInfo info = dataList.get(index).data instanceof AlbumInfo ? (AlbumInfo) dataList.get(index).data : null;
                    if (null != info) {
                        // Without both a jump type and a jump URL the album opens the play screen;
                        // otherwise the jump branch runs.
                        if(StringUtils.isBlank(info.jump_type) || StringUtils.isBlank(info.jump_url)) {
                            Map<String, String> map = new HashMap<>();
                            map.put("page_from", "home_recommend");
                            map.put("video_title", info.title);
                            if (mCurrentNavi != null && !StringUtils.isBlank(mCurrentNavi.channel_name)) {
                                map.put("page_category", mCurrentNavi.channel_name);
                            }
                            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "poster_click_global_event",
                                map);
                            // The play screen is not started directly; a go-to-activity message
                            // carrying the config built from the album is dispatched on the global
                            // bus.
                            GlobalMessageManager.getInstance()
                                .dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,
                                    new ClosurePlayActivityConfig(BloomBaseApplication.getInstance()).create(info)));
                        }else{

                            // Jump types are compared as the strings "2", "3" and "4". Any other
                            // non-blank value opens nothing but still logs the jump event below.
                            if (info.jump_type.contentEquals("2")) {
                                //2:内部链接，跳转webview
                                Intent intent = new Intent();
                                intent.putExtra("url",info.jump_url);
                                intent.putExtra("loadType","推广");
                                intent.putExtra("jumpType", 1);
                                intent.setClass(BloomBaseApplication.getInstance(), WebViewActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is needed here and in the browser branch
                                // because the activity is started from the application context,
                                // not from an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                BloomBaseApplication.getInstance().startActivity(intent);
                            } else if (info.jump_type.contentEquals("3")) {
                                //3:外部链接，系统的浏览器打开
                                Uri uri = Uri.parse(info.jump_url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // When no installed app can handle the URI, the
                                // ActivityNotFoundException is caught and printed, so the click
                                // does nothing instead of crashing.
                                try {
                                    BloomBaseApplication.getInstance().startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else if(info.jump_type.contentEquals("4")) {
                                //跳转小程序
                                ActivityUtils.jumpToMiniProgramWithUrl(info.jump_url);
                            }
                            //友盟
                            Map<String, String> map = new HashMap<>();
                            map.put("jump_type", info.jump_type);
                            map.put("jump_url", info.jump_url);
                            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "jump_content_global", map);
                        }
                    }
                }
            });
        }

        // There is one tail column per tail type; tailTypeArrayList must not be null.
        int tailSize = item.tailTypeArrayList.size();
        //初始化footer:换一换、更多 or 筛选;
        tailGrid.setColumnCount(tailSize);
        for (int i = 0; i < tailSize; i++) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.blockcard_tail_item, tailGrid, false);
            LinearLayout tailRootLayout = itemView.findViewById(R.id.blockcard_tail_item);
            tailRootLayout.getLayoutParams().width = itemView.getWidth()- UIsUtils.dipToPx(32);
            View viewMore = itemView.findViewById(R.id.viewMore);
            View viewChange = itemView.findViewById(R.id.viewChange);
            // TYPE_FILTER shows the "more" button, which opens the filter screen, and
            // TYPE_EXCHANGE shows "change", which pages the block. Any other type shows both.
            if (item.tailTypeArrayList.get(i) == DQBaseFeedItem.BlockTailType.TYPE_FILTER) {
                viewMore.setVisibility(View.VISIBLE);
                viewChange.setVisibility(View.GONE);
                // The lambdas capture this bind's position and item, so they act on the row as it
                // was bound.
                viewMore.setOnClickListener((view -> viewMore(position, item)));
            } else if (item.tailTypeArrayList.get(i) == DQBaseFeedItem.BlockTailType.TYPE_EXCHANGE) {
                viewMore.setVisibility(View.GONE);
                viewChange.setVisibility(View.VISIBLE);
                viewChange.setOnClickListener((view -> viewChange(adapter, position, item)));
            } else {
                viewMore.setVisibility(View.VISIBLE);
                viewChange.setVisibility(View.VISIBLE);
                viewMore.setOnClickListener((view -> viewMore(position, item)));
                viewChange.setOnClickListener((view -> viewChange(adapter, position, item)));
            }
            tailGrid.addView(itemView);
        }
    }

    /**
     * Calls the item's exchange handler, then notifyItemChanged makes the adapter call renderView
     * again for this position, which rebuilds both grids from the item's list. The block's adapter
     * position is logged as the analytics index.
     */
    private void viewChange(BloomAlbumAdapter adapter,int position,HomeChannelRecommendItem item){
        item.exchangeHandler();
        adapter.notifyItemChanged(position);
        //友盟统计
        Map<String, String> map = new HashMap<>();
        map.put("index", String.valueOf(position));
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "block_exchange_action", map);
    }
    /**
     * Builds the filter from the first album only. It does nothing when the list is empty or the
     * first payload is not AlbumInfo.
     */
    private void viewMore(int position,HomeChannelRecommendItem item){
        if (null != item.albumList && item.albumList.size() > 0) {
            ArrayList<ThirdSourceBean> dqData = item.albumList;
            if (dqData.get(0).data instanceof AlbumInfo) {
                AlbumInfo info = (AlbumInfo) (dqData.get(0).data);
                ChannelFilterCatalogBean.ChannelFilterKeyBean selectMenuData = new ChannelFilterCatalogBean.ChannelFilterKeyBean();
                // category starts from category_steal and is replaced by a fixed label for the
                // five known categoryEn codes; other codes keep category_steal. categoryEn must
                // not be null, because contentEquals is called on it.
                selectMenuData.category = info.category_steal;
                selectMenuData.year = info.year;
                selectMenuData.subCat = info.subCategory;
                selectMenuData.show_name = "筛选";
                if (info.categoryEn.contentEquals("tvseries")) {
                    selectMenuData.category = "电视剧";
                } else if (info.categoryEn.contentEquals("show")) {
                    selectMenuData.category = "综艺";
                } else if (info.categoryEn.contentEquals("movie")) {
                    selectMenuData.category = "电影";
                } else if (info.categoryEn.contentEquals("comic")) {
                    selectMenuData.category = "动漫";
                } else if (info.categoryEn.contentEquals("doc")) {
                    selectMenuData.category = "纪实";
                }

                //构造一个假的navigationItem
                ChannelCategoryBean.NavigationItem tempNavi = ChannelCategoryBean.getNavigationItem(mCurrentNavi);
                tempNavi.navi_name = selectMenuData.category;
                GlobalMessageManager.getInstance()
                        .dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,
                                        new ChannelDetailItemActivityConfig(BloomBaseApplication.getInstance())
                                                .create(tempNavi, true, selectMenuData, null)));
                //友盟统计
                Map<String, String> map = new HashMap<>();
                map.put("index", String.valueOf(position));
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "block_filter_action", map);
            }
        }
    }

    /**
     * Looks up the three grids once per holder, hiding hotGrid and showing the other two;
     * renderView never changes these visibilities.
     */
    public static class HomeRecommendBlockViewHolder extends RecyclerView.ViewHolder {
        public GridLayout recommendGrid;
        public GridLayout hotGrid;
        public GridLayout tailGrid;

        public HomeRecommendBlockViewHolder(View view) {
            super(view);
            recommendGrid = view.findViewById(R.id.recommend_grid_layout);
            recommendGrid.setVisibility(View.VISIBLE);
            hotGrid = view.findViewById(R.id.hot_grid_layout);
            hotGrid.setVisibility(View.GONE);
            tailGrid = view.findViewById(R.id.tail_grid_layout);
            tailGrid.setVisibility(View.VISIBLE);

        }
    }
}

/*
 * Binds a feed card that holds a horizontal list of items into a horizontally scrolling
 * RecyclerView. getViewHolder inflates the block, and its holder sets up a horizontal
 * LinearLayoutManager once. renderView picks the card's totalList by the item's type and hands it
 * to the holder's initAdapter. initAdapter creates the inner HomeHorizontalAdapter on the first
 * bind and only swaps its data on later binds. It then installs a click listener that either
 * dispatches a play message or follows the album's jump_type, and logs an analytics event in both
 * cases.
 */
package com.mm.appmodule.feed.ui.render;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.quavolin.android.client.component.activity.BaseNewWebActivity;
import com.quavolin.android.client.component.bean.ChannelCategoryBean;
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
import com.mm.appmodule.feed.bean.DQHomeHorizontalCard;
import com.mm.appmodule.feed.bean.DQHomeHotCard;
import com.mm.appmodule.feed.bean.HomeChannelRecommendItem;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.feed.ui.adapter.HomeHorizontalAdapter;
import com.mm.appmodule.render.BloomTypeRender;
import com.mm.appmodule.utils.BloomUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeHorizontalRender implements BloomTypeRender<BloomAlbumAdapter, HomeHorizontalRender.HomeHorizontalViewHolder>  {

    /**
     * Computed once, when the class loads: the screen width minus 132 dp, halved. If dp2px returns
     * 396 for 132 on a 1080 px screen, the width is (1080 - 396) / 2 = 342 px.
     */
    public static final int HOME_HORIZITAL_ITEM_WIDTH =(UIsUtils.getScreenWidth()
            - BloomUtils.dp2px(BloomBaseApplication.getInstance(),132))/2 ;
    private ChannelCategoryBean.CategoryItem mCurrentNavi;


    public HomeHorizontalRender(ChannelCategoryBean.CategoryItem currentCheckNavi){
        mCurrentNavi = currentCheckNavi;
    }




    @Override
    public HomeHorizontalViewHolder getViewHolder(ViewGroup parent) {
        // The view is inflated against the parent but not attached to it, so RecyclerView can add
        // the view itself while the block still gets the parent's layout params.
        View view = LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.home_horizontal_block, parent, false);
        return new HomeHorizontalViewHolder(view);
    }

    @Override
    public void renderView(BloomAlbumAdapter adapter, HomeHorizontalViewHolder holder, int position) {

        // Each of the three supported card types exposes a totalList of ThirdSourceBean. Any other
        // type, or an empty list, leaves the holder as it was, including data from an earlier bind
        // of a recycled holder.
        Object item = adapter.getItemList().get(position);
        if(item instanceof HomeChannelRecommendItem) {
            HomeChannelRecommendItem cardItem = (HomeChannelRecommendItem) adapter.getItemList().get(position);
            if (cardItem.totalList.size() != 0) {
                holder.initAdapter(cardItem.totalList);
            }
        } else if(item instanceof DQHomeHotCard) {
            DQHomeHotCard cardItem = (DQHomeHotCard) adapter.getItemList().get(position);
            if (cardItem.totalList.size() != 0) {
                holder.initAdapter(cardItem.totalList);
            }
        } else if(item instanceof DQHomeHorizontalCard) {
            DQHomeHorizontalCard cardItem = (DQHomeHorizontalCard) adapter.getItemList().get(position);
            if (cardItem.totalList.size() != 0) {
                holder.initAdapter(cardItem.totalList);
            }
        }

    }

    /**
     * Holds the inner horizontal RecyclerView and its adapter. The adapter is created lazily, so a
     * recycled holder reuses it.
     */
    public static class HomeHorizontalViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView mRecyclerView;
        public HomeHorizontalAdapter mAdapter;

        public HomeHorizontalViewHolder(View view) {
            super(view);
            mRecyclerView = view.findViewById(R.id.home_horizontal_recycleview);
            // Turning off clipping lets items draw into the list's padding and beyond its bounds
            // while scrolling.
            mRecyclerView.setClipToPadding(false);
            mRecyclerView.setClipChildren(false);
            LinearLayoutManager manager = new LinearLayoutManager(BloomBaseApplication.getInstance());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            manager.setSmoothScrollbarEnabled(true);
            // With a fixed size, changes to the adapter's content do not make the inner list
            // re-measure its own bounds.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(manager);
        }

        public void initAdapter(final ArrayList<ThirdSourceBean> list) {

            // The first bind creates and attaches the adapter. Later binds on the same holder only
            // replace its data through setNewData.
            if (mAdapter == null) {
                mAdapter = new HomeHorizontalAdapter(R.layout.mv_single_card_item, list);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setNewData(list);
            }
            // The listener is replaced on every call, so its closure reads the list from the
            // latest bind, and the clicked position indexes that same list.
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Only AlbumInfo data reacts to clicks; other data types are ignored.
                    if(list.get(position).data instanceof AlbumInfo){
                        AlbumInfo album = (AlbumInfo)list.get(position).data;
                        // If either jump field is blank, the album is played through the message
                        // bus and only the poster click event is logged. The return skips the jump
                        // event below.
                        if(StringUtils.isBlank(album.jump_type) || StringUtils.isBlank(album.jump_url)){
                            //没有改写跳转协议 直接播放
                            GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,
                                    new ClosurePlayActivityConfig(BloomBaseApplication.getInstance()).create(album)));
                            Map<String,String> map = new HashMap<>();
                            map.put("page_from","home_recommend_hot");
                            map.put("video_title",album.title);
                            MobclickAgent.onEvent(BloomBaseApplication.getInstance(),"poster_click_global_event",map);
                            return;
                        }
                        // jump_type "2" opens BaseNewWebActivity with the URL. NEW_TASK is needed
                        // because the activity is started from the application context, not from
                        // an Activity.
                        if(album.jump_type.contentEquals("2")){
                            Intent intent = new Intent();
                            intent.putExtra("url",album.jump_url);
                            intent.putExtra("loadType","推广");
                            intent.putExtra("jumpType",1);
                            intent.setClass(BloomBaseApplication.getInstance(), BaseNewWebActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BloomBaseApplication.getInstance().startActivity(intent);

                        }else if(album.jump_type.contentEquals("3")){
                            // jump_type "3" hands the URL to any app that can view it. If no app
                            // can, the ActivityNotFoundException is caught and the click opens
                            // nothing.
                            Uri uri = Uri.parse(album.jump_url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                BloomBaseApplication.getInstance().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }

                        }else if(album.jump_type.contentEquals("4")){
                            ActivityUtils.jumpToMiniProgramWithUrl(album.jump_url);

                        }
                        // Every non-blank jump_type reaches this point, including values other
                        // than "2", "3" or "4" that start nothing. Each one is logged with its
                        // type and URL.
                        Map<String,String> map = new HashMap<>();
                        map.put("jump_type",album.jump_type);
                        map.put("jump_url",album.jump_url);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(),"jump_content_global",map);
                    }
                }
            });
        }
    }



}

/*
 * Binds channel feed items into the home_recommend_block layout. A DQHomeHotCard with albums
 * becomes a grid of poster cells. A DQHomeHotCard with no albums but an ad model shows a GDT
 * express ad view, and a DQFeedItem becomes one wide banner image. Each poster cell gets a click
 * handler that either follows the entry's jump type (web page, external ACTION_VIEW, mini program)
 * or dispatches MSG_ACTION_GO_ACTIVITY through GlobalMessageManager, and both paths log a Umeng
 * event. convert first resets which of the three regions is visible, because holders are recycled
 * across item kinds. getDataSize counts the poster entries across all hot cards.
 */
package com.mm.appmodule.feed.ui.adapter;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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

import androidx.collection.ArraySet;

import com.quavolin.advertiselib.advert.GDT.GDTManager;
import com.quavolin.android.client.component.activity.BaseNewWebActivity;
import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.ThirdSourceBean;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.ActivityUtils;
import com.quavolin.core.utils.FrescoUtil;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.CardBaseBean;
import com.mm.appmodule.feed.bean.DQFeedItem;
import com.mm.appmodule.feed.bean.DQHomeHotCard;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseQuickAdapter;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseViewHolder;
import com.mm.appmodule.utils.BloomUtils;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChannelListAdapter extends BaseQuickAdapter<DQBaseFeedItem, BaseViewHolder> {
    /**
     * Cell width is screen width minus BloomUtils.dp2px for 24, split three ways. For example, if
     * that returns 72 on a 1080 px screen, the width is (1080 - 72) / 3 = 336.
     */
    public final int RECOMMEND_GRID_ITEM_WIDTH = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance(), 24)) / 3;
    private Activity mActivity;
    /**
     * Public raw set that cleanExposeReportSet empties.
     */
    public ArraySet mAdBeanSet = new ArraySet();
    public int mImageHeight;

    /**
     * setChannelId keeps this non-null by mapping null to an empty string.
     */
    private String mChannelId = ""; //记录频道id

    public ChannelListAdapter(Activity activity) {
        super(R.layout.home_recommend_block, null);
        mActivity = activity;
        // Integer math runs left to right: the *3 and /3 cancel, then the result is halved. For
        // example, (1080 - 72) * 3 / 3 / 2 = 504.
        mImageHeight = (UIsUtils.getScreenWidth() - BloomUtils.dp2px(BloomBaseApplication.getInstance().getBaseContext(), 24)) * 3 / 3 / 2;
    }

    public void cleanExposeReportSet() {
        mAdBeanSet.clear();
    }

    /**
     * Builds one freshly inflated cell per list entry, so nothing set on an earlier bind carries
     * over into a cell. Only AlbumInfo and CardBaseBean entries get text, image and episode mask;
     * any other data type leaves the cell as the layout defines it.
     */
    private void initGridView(GridLayout grid, final ArrayList<ThirdSourceBean> list) {
        // The grid is reused when the holder is recycled, so old cells must go before new ones are
        // added.
        grid.removeAllViews();
        for (int j = 0; j < list.size(); j++) {
            // Inflating against the grid without attaching gives the cell the grid's layout
            // params; addView attaches it further down.
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.mv_single_grid_item, grid, false);
            LinearLayout root = (LinearLayout) viewGroup.findViewById(R.id.root);
            TextView name = (TextView) viewGroup.findViewById(R.id.name);
            ImageView poster = (ImageView) viewGroup.findViewById(R.id.poster);
            RelativeLayout advert_mask = (RelativeLayout) viewGroup.findViewById(R.id.advert_mask);
            TextView category_mask = (TextView) viewGroup.findViewById(R.id.category_mask);

            root.getLayoutParams().width = RECOMMEND_GRID_ITEM_WIDTH;
            poster.getLayoutParams().width = RECOMMEND_GRID_ITEM_WIDTH;
            // The poster is 3:2 tall relative to the cell width, so a 336 px cell gets a 504 px
            // poster.
            poster.getLayoutParams().height = RECOMMEND_GRID_ITEM_WIDTH * 3 / 2;
            final int position = j;
            ThirdSourceBean data = list.get(j);
            if (data.data instanceof AlbumInfo) {
                AlbumInfo info = (AlbumInfo) data.data;
                name.setText(info.title);
                if (!TextUtils.isEmpty(info.cover)) {
                    ImageDownloader.getInstance().download(poster, info.cover);
                }
                if (!TextUtils.isEmpty(info.episode)) {
                    category_mask.setVisibility(View.VISIBLE);
                    category_mask.setText(info.getEpisodeTitle());
                }

            } else if (list.get(j).data instanceof CardBaseBean) {
                CardBaseBean info = (CardBaseBean) data.data;
                name.setText(info.title);
                if (!TextUtils.isEmpty(info.coverUrl)) {
                    ImageDownloader.getInstance().download(poster, info.coverUrl);
                }
                if (!TextUtils.isEmpty(info.episode)) {
                    category_mask.setVisibility(View.VISIBLE);
                    category_mask.setText(info.getEpisodeTitle());
                }
            }
            grid.addView(viewGroup);
            // The cell's index is kept as its tag, and the click handler reads it back from the
            // clicked view.
            viewGroup.setTag(position);
            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (list.get(position).data instanceof AlbumInfo) {
                        AlbumInfo info = (AlbumInfo) list.get(position).data;
                        // The jump branch runs only when both jump_type and jump_url are
                        // non-blank; otherwise the entry opens the play page through the message
                        // bus.
                        if (!StringUtils.isBlank(info.jump_type) && !StringUtils.isBlank(info.jump_url)) {
                            // 跳转类型(2=浏览器,3=第三方APP,4=小程序)
                            if (info.jump_type.contentEquals("2")) {
                                // Type "2" opens WebViewActivity with the url and its extras.
                                // NEW_TASK is required because the start comes from the
                                // application context rather than an Activity.
                                Intent intent = new Intent();
                                intent.putExtra("url", info.jump_url);
                                intent.putExtra("loadType", "推广");
                                intent.putExtra("jumpType", 1);
                                intent.setClass(BloomBaseApplication.getInstance(), WebViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                BloomBaseApplication.getInstance().startActivity(intent);
                            } else if (info.jump_type.contentEquals("3")) {
                                // ACTION_VIEW from the application context in a new task; it
                                // does nothing if nothing handles the uri.
                                Uri uri = Uri.parse(info.jump_url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    BloomBaseApplication.getInstance().startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else if (info.jump_type.contentEquals("4")) {
                                // Type "4" hands the url to ActivityUtils for a mini program jump.
                                ActivityUtils.jumpToMiniProgramWithUrl(info.jump_url);
                            }
                            // 友盟打点数据上传
                            Map<String, String> umengMap = new HashMap<String, String>();
                            // This event is logged for any non-blank jump type, including values
                            // other than 2, 3 and 4, which open nothing.
                            umengMap.put("jump_type", info.jump_type);
                            umengMap.put("jump_url", info.jump_url);
                            MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "jump_content_global", umengMap);
                        } else {
                            ClosurePlayActivityConfig config = new ClosurePlayActivityConfig(BloomBaseApplication.getInstance());
                            // config.create(info) builds the payload, and the bus listener for
                            // MSG_ACTION_GO_ACTIVITY performs the actual navigation.
                            GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, config.create(info)));
                            // 友盟打点数据上传
                            Map<String, String> umengMap = new HashMap<String, String>();
                            umengMap.put("page_from", "home_channel_list");
                            umengMap.put("video_title", info.title);
                            // mContext comes from BaseQuickAdapter, not from the application
                            // instance used above.
                            MobclickAgent.onEvent(mContext, "poster_click_global_event", umengMap);
                        }
                    } else if (list.get(position).data instanceof CardBaseBean) {
                        // A CardBaseBean has no play data of its own, so a new AlbumInfo is filled
                        // from its category and cid, with the area fixed to "all", before going to
                        // the same play-page route.
                        AlbumInfo info = new AlbumInfo();
                        CardBaseBean cardBean = (CardBaseBean) list.get(position).data;
                        info.categoryEn = cardBean.category;
                        info.areaEn = "all";
                        info.collectionId = cardBean.cid;
                        ClosurePlayActivityConfig config = new ClosurePlayActivityConfig(BloomBaseApplication.getInstance());
                        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, config.create(info)));
                        // 友盟打点数据上传
                        Map<String, String> umengMap = new HashMap<String, String>();
                        umengMap.put("page_from", getClass().getSimpleName());
                        umengMap.put("video_title", info.title);
                        MobclickAgent.onEvent(mContext, "poster_click_global_event", umengMap);
                    }
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final DQBaseFeedItem item, int position) {
        GridLayout hot_grid = (GridLayout) helper.getView(R.id.hot_grid_layout);
        // Every bind sets the grid visible and hides the ad container and the banner, so a holder
        // recycled from another item kind starts from one known state.
        hot_grid.setVisibility(View.VISIBLE);
        ViewGroup list_gdt_ad_container = (ViewGroup) helper.getView(R.id.list_gdt_ad_container);
        list_gdt_ad_container.setVisibility(View.GONE);

        RelativeLayout adMyselfRoot = (RelativeLayout) helper.getView(R.id.ad_myself_root);
        adMyselfRoot.setVisibility(View.GONE);

        if (item instanceof DQHomeHotCard) {
            // Albums take precedence: the ad model is looked at only when the album list is empty.
            if (item != null && ((DQHomeHotCard) item).albumList.size() > 0) {
                initGridView(hot_grid, ((DQHomeHotCard) item).albumList);
            } else if (((DQHomeHotCard) item).adModel != null) {
                GDTManager.GdtAdModel bean = ((DQHomeHotCard) item).adModel;
                hot_grid.setVisibility(View.GONE);
                helper.setVisible(R.id.list_gdt_ad_container, true);
                NativeExpressADView adview = bean.adview;
                View adErrorView = bean.adErrorView;
                list_gdt_ad_container.setVisibility(View.VISIBLE);
                // The error view is shown only when it exists and the ad view is null; in every
                // other case the ad view is used.
                if (adErrorView != null && adview == null) {
                    // Returning here when the same view is already the first child avoids
                    // detaching, re-adding and re-rendering it on every rebind.
                    if (list_gdt_ad_container.getChildCount() > 0
                            && list_gdt_ad_container.getChildAt(0) == adErrorView) {
                        return;
                    }
                    if (list_gdt_ad_container.getChildCount() > 0) {
                        list_gdt_ad_container.removeAllViews();
                    }
                    // A View can only have one parent, and addView throws IllegalStateException
                    // otherwise. The view is therefore detached from any container that still
                    // holds it, such as a different recycled holder.
                    if (adErrorView.getParent() != null) {
                        ((ViewGroup) adErrorView.getParent()).removeView(adErrorView);
                    }
                    list_gdt_ad_container.addView(adErrorView);
                } else {
                    if (list_gdt_ad_container.getChildCount() > 0
                            && list_gdt_ad_container.getChildAt(0) == adview) {
                        return;
                    }
                    if (list_gdt_ad_container.getChildCount() > 0) {
                        list_gdt_ad_container.removeAllViews();
                    }

                    if (adview.getParent() != null) {
                        ((ViewGroup) adview.getParent()).removeView(adview);
                    }
                    list_gdt_ad_container.addView(adview);
                    // render is reached only after a fresh attach; repeat binds of the same ad
                    // return earlier and skip it.
                    adview.render();
                }
            }
        } else if (item instanceof DQFeedItem) {
            final DQFeedItem adBean = (DQFeedItem) item;
            hot_grid.setVisibility(View.GONE);
            adMyselfRoot.setVisibility(View.VISIBLE);
            SimpleDraweeView adImg = adMyselfRoot.findViewById(R.id.ad_myself_img_background);
            adImg.getLayoutParams().width = UIsUtils.getScreenWidth() - UIsUtils.dipToPx(20);
            // The banner spans the screen less dipToPx(20) and is 16:9. For example, a 1020 px
            // width gives 1020 * 9 / 16 = 573 px of height.
            adImg.getLayoutParams().height = (UIsUtils.getScreenWidth() - UIsUtils.dipToPx(20)) * 9 / 16;
            FrescoUtil.loadUrl(adBean.getPoster(), adImg);
            adImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only banners with the big tag set and jump type "2" react to taps; they open
                    // BaseNewWebActivity, unlike the grid, which uses WebViewActivity.
                    if (adBean != null && adBean.getIsBigTag() && "2".equals(adBean.getJumpType())) {
                        String url = adBean.getJumpUrl();
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        intent.putExtra("loadType", "推广");
                        intent.putExtra("jumpType", 1);
                        intent.setClass(BloomBaseApplication.getInstance(), BaseNewWebActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BloomBaseApplication.getInstance().startActivity(intent);
                        //友盟统计自家广告点击事件
                        Map<String, String> umengMap = new HashMap<String, String>();
                        umengMap.put("icon", adBean.getPoster());
                        umengMap.put("jumpurl", url);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_myself_native", umengMap);
                    }
                }
            });
        }
    }

    /**
     * Counts every album-list entry of every hot card whose data is AlbumInfo or CardBaseBean;
     * feed banners and other data types add nothing. For example, hot cards with 3 and 6 such
     * entries give 9.
     */
    public int getDataSize() {
        int dataSize = 0;
        for (DQBaseFeedItem feedItem : mData) {
            if (feedItem instanceof DQHomeHotCard) {
                ArrayList<ThirdSourceBean> item_list = ((DQHomeHotCard) feedItem).albumList;
                for (ThirdSourceBean itemBean : item_list) {
                    if (itemBean.data instanceof AlbumInfo) {
                        dataSize++;
                    } else if (itemBean.data instanceof CardBaseBean) {
                        dataSize++;
                    }
                }
            }
        }

        return dataSize;
    }

    /**
     * 记录频道id
     */
    public void setChannelId(String channelId) {
        // null is stored as an empty string so later reads never see null.
        mChannelId = channelId;
        if (channelId == null) {
            mChannelId = "";
        }
    }


}

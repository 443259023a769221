/*
 * Supplies the related-video cards for the half-screen detail page, filling each card from an
 * AlbumInfo and handling taps on it. setData keeps at most the first five items in the shared list
 * that the inherited expand adapter reads. The bind callbacks then draw each card: closed cards
 * through setRecommendInfo, expanded cards by adjusting their size and background. In portrait
 * grid mode a grid RecyclerView is built or reused before initData attaches a fresh adapter.
 * Tapping an album records an analytics event and posts a message to open the play activity.
 */
package com.quavolin.android.closureLib.half.detail.controller;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.detail.adapter.BaseRecyclerAdapter;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.channel.AlbumNewList;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.UIsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RelateVideoController extends RelatedVideoRecyclerViewController<BBBaseBean, BaseController.AlbumCardViewHolder> {

    private int mAdOrder = 0; // 要显示的广告位的序号


    public RelateVideoController(Context context, ThirdVideoDetailFragment halfFragment) {
        super(context, halfFragment);
    }

    @Override
    public AlbumCardViewHolder createCardItemHolder(View root) {
        return new AlbumCardViewHolder(mContext, root);
    }

    /**
     * Closed cards get all their text and image from setRecommendInfo, and the position argument
     * is not used.
     */
    @Override
    public void onBindClosedCardItemViewHolder(BaseRecyclerAdapter.ItemViewHolder<AlbumCardViewHolder> itemHolder, BBBaseBean bean, int position) {
        setRecommendInfo(bean, itemHolder.mCardHolder);
    }

    @Override
    public void onBindExpandCardItemViewHolder(BaseRecyclerAdapter.ItemViewHolder<AlbumCardViewHolder> itemHolder, BBBaseBean albumInfo, int position, int formatStyle) {
        AlbumCardViewHolder card = itemHolder.mCardHolder;

        // In grid mode the image frame height is forced to the 3:4 picture height, so every grid
        // cell shares the same picture height. The step is skipped when the frame has no layout
        // params yet.
        if (isGridOnExpand()) {
            if (card.imageFrame.getLayoutParams() != null) {
            card.imageFrame.getLayoutParams().height = PIC3X4Params.HEIGHT;
          }
        }

        // In landscape the card background is set to color 0, which is fully transparent.
        if (UIsUtils.isLandscape(mContext)) {
            if (card.root != null) {
                card.root.setBackgroundColor(0);
            }
        }
    }

    /**
     * Replaces the list contents rather than appending, because mList is cleared first. A source
     * longer than five entries is cut to its first five, so 8 albums yield items 0 to 4, while
     * lists of five or fewer are added whole.
     */
    public void setData(AlbumNewList list) {
        mList.clear();
        AlbumNewList albumnewList = new AlbumNewList();
        if (list.size() > 5) {
            for (int i = 0; i < 5; i++) {
                albumnewList.add(list.get(i));
            }
            list = albumnewList;
        }

        mList.addAll(list);

        if (BaseTypeUtils.isListEmpty(mList)) {
        }
    }

    @Override
    public View generatePortraitExpandContainerView() {
        if (isGridOnExpand()) {
            // 网格布局时重复使用一个recyclerView，否则使用全局开关即可
            if (!(portraitContentView instanceof RecyclerView) || (((RecyclerView) portraitContentView).getLayoutManager() instanceof LinearLayoutManager)) {
                portraitContentView = generateExpandRecyclerView(CardViewType.GRID);
            }
            mExpandRecyclerView = (RecyclerView) portraitContentView;
            // initData must follow the assignment above, since it sets the adapter on
            // mExpandRecyclerView.
            initData();
        } else {
            super.generatePortraitExpandContainerView();
        }
        return mExpandRecyclerView;
    }

    @Override
    protected void measureRecyclerViewItem() {
        super.measureRecyclerViewItem();
    }

    /**
     * Beans that are not AlbumInfo are ignored. For an album, the click is logged as
     * "poster_click_global_event" with this class's simple name and the title. A go-activity
     * message is then dispatched whose config carries the album and the host window's current
     * screen brightness.
     */
    @Override
    protected void onClickItem(BBBaseBean albumCard, int position) {
        if (albumCard instanceof AlbumInfo){
            AlbumInfo album = (AlbumInfo)albumCard;
            Map<String, String> mapEvent = new HashMap<>();
            mapEvent.put("page_from", this.getClass().getSimpleName());
            mapEvent.put("video_title", album.title);
            MobclickAgent.onEvent(this.mContext, "poster_click_global_event", mapEvent);
            GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,new ClosurePlayActivityConfig( mContext).create(album
                    ,mHalfFragment.getActivity().getWindow().getAttributes().screenBrightness)));
        }
    }

    /**
     * Writes the title, cover and description lines and hides the play count; a null title becomes
     * an empty string and others are trimmed. The category branch sets the description views:
     * tvseries and comic get finished or "updated to" episode text plus a source line, movie gets
     * only the source line, and other categories hide both.
     */
    private void setRecommendInfo(BBBaseBean cardInfo, AlbumCardViewHolder itemHolder) {
        if (cardInfo instanceof AlbumInfo) {
            AlbumInfo albumInfo = (AlbumInfo) cardInfo;
            String title = albumInfo.title;

            if (TextUtils.isEmpty(title)) {
                title = albumInfo.title;
            }

            title = (title == null ? "" : title.trim());

            itemHolder.titleView.setText(title);
            ImageDownloader.getInstance().download(itemHolder.imageView, albumInfo.cover);
            String desc2 = "";

            if ("tvseries".equals(albumInfo.categoryEn)) {
                desc2 = (albumInfo.isFinish ? mContext.getString(R.string.detailplay_half_episode_over, albumInfo.episode)
                        : mContext.getString(R.string.detailplay_half_episode_update_to, albumInfo.episode));
                itemHolder.descView.setVisibility(View.VISIBLE);
                itemHolder.descView.setText(desc2);
                itemHolder.desc2View.setVisibility(View.VISIBLE);
                itemHolder.desc2View.setText("来源：网络");
            } else if ("movie".equals(albumInfo.categoryEn)) {
                itemHolder.descView.setVisibility(View.VISIBLE);
                itemHolder.descView.setText("来源：网络");
                itemHolder.desc2View.setVisibility(View.GONE);
            } else if ("comic".equals(albumInfo.categoryEn)) {
                desc2 = (albumInfo.isFinish ? mContext.getString(R.string.detailplay_half_episode_over, albumInfo.episode)
                        : mContext.getString(R.string.detailplay_half_episode_update_to, albumInfo.episode));
                itemHolder.descView.setVisibility(View.VISIBLE);
                itemHolder.descView.setText(desc2);
                itemHolder.descView.setVisibility(View.VISIBLE);
                itemHolder.descView.setText(desc2);
                itemHolder.desc2View.setVisibility(View.VISIBLE);
                itemHolder.desc2View.setText("来源：网络");
            } else {
                itemHolder.descView.setVisibility(View.GONE);
                itemHolder.desc2View.setVisibility(View.GONE);
            }
            // The steps below run after every category branch. The description view is shown when
            // brief is non-empty and the second line is always made visible; the two views then
            // get brief and desc2 as text, replacing what the branch wrote.
            itemHolder.playCountView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(albumInfo.brief)) {
                itemHolder.descView.setVisibility(View.VISIBLE);
            }
            itemHolder.desc2View.setVisibility(View.VISIBLE);
            itemHolder.descView.setText(albumInfo.brief);
            itemHolder.desc2View.setText(desc2);
        }
    }

    /**
     * 通过分类英文名获取上报所需的数据源值
     *
     * @param categoryEn
     * @return
     */
    public int getReportSource(String categoryEn) {
        // Maps a category to a report code: null or empty gives -1, "tvseries" gives 2, "movie"
        // gives 1, and anything else, such as "comic", gives 5.
        int num = -1;
        if (TextUtils.isEmpty(categoryEn)) {
            return num;
        }
        if (categoryEn.equals("tvseries")) {
            num = 2;//电视剧
        } else if (categoryEn.equals("movie")) {
            num = 1;//电影
        } else {
            num = 5;//其他
        }
        return num;
    }


    /**
     * 获取模块广告位配置位置
     *
     * @return 未配置时为0
     */
    public int getAdPositon() {
        // Reads the module ad config object stored under "config_module_ads_tag". When that object
        // or its detail_recommend entry is missing, 0 is returned; otherwise the pos string is
        // converted with BaseTypeUtils.stoi.
        int pos = 0;
        ConfigInfoBean.ModuleAdPositonBean localconfig_module_ads_tag = BloomPreferenceHelper.getObjectData(BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if (localconfig_module_ads_tag != null && localconfig_module_ads_tag.detail_recommend != null) {
            String res = localconfig_module_ads_tag.detail_recommend.pos;
            pos = BaseTypeUtils.stoi(res);
        }
        return pos;
    }

}

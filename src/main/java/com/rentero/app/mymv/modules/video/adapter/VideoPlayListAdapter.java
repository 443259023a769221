/*
 * Drives an episode picker for a player. Each VideoBean is drawn as a square 64dp tile whose look
 * depends on whether its episode matches the number set through setCurrentPlayingEpisode. After
 * setting that number, the caller refreshes the adapter or calls pinPlayingVideoCenterPosition,
 * which finds the matching row and scrolls it toward the middle of the screen. Item size can be
 * measured once from an inflated layout chosen by the card style, and then cached. convert only
 * draws the LIST_HORIZONTAL style, which the constructor sets as the default.
 */
package com.rentero.app.mymv.modules.video.adapter;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.baselibrary.base.BaseApplication;
import com.android.baselibrary.recycleradapter.BaseQuickAdapter;
import com.android.baselibrary.recycleradapter.BaseViewHolder;
import com.android.baselibrary.service.bean.BBBaseBean;
import com.android.baselibrary.service.bean.video.VideoBean;
import com.android.baselibrary.util.ScreenUtil;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.util.BaseTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayListAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {
    /**
     * Color selectors are read from the application resources whenever an adapter is created. The
     * landscape one colors the playing tile, and the portrait one colors tiles that do not count
     * as played.
     */
    ColorStateList COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT = BaseApplication.getInstance().getResources()
            .getColorStateList(R.color.play_landscape_item_selector);
    ColorStateList COLOR_PORTRAIT_NORMAL_LIST_ITEM_SELECT = BaseApplication.getInstance().getResources()
            .getColorStateList(R.color.play_portrait_item_selector);


    /**
     * Episode number compared as text against each item's episode. It stays 0 until
     * setCurrentPlayingEpisode is called.
     */
    private int mCurrentPlayingEpisode;
    /**
     * Holds the list passed to the constructor, which pinPlayingVideoCenterPosition searches for
     * the playing row.
     */
    private List<VideoBean> mList = new ArrayList<>();
    /**
     * Public and mutable. convert, createCloseItemView and pinPlayingVideoCenterPosition all
     * branch on it.
     */
    public CardViewType mRecyclerViewStyle;
    /**
     * 每个Item的高度
     */
    private int mItemHeight;
    /**
     * 每个item的宽度
     */
    private int mItemWidth;

    public VideoPlayListAdapter(int layoutResId, List<VideoBean> list) {
        super(layoutResId, list);
        mList = list;
        mRecyclerViewStyle = CardViewType.LIST_HORIZONTAL;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        TextView actionTitle = (TextView) helper.getView(R.id.title);
        String episode = item.episode;
        boolean isPlayingView = isPlayingVideo(item);
        // For any other style, convert changes nothing on the holder.
        if (mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL) {
            // Tiles are forced to a 64dp square, the same size pinPlayingVideoCenterPosition uses
            // when it computes its offset.
            helper.itemView.getLayoutParams().width = ScreenUtil.dipToPx(64);
            helper.itemView.getLayoutParams().height = ScreenUtil.dipToPx(64);

            helper.getView(R.id.download).setVisibility(View.GONE);
            if (!TextUtils.isEmpty(episode)) {
                // Labels longer than three characters drop to 12dp. For example, "12" keeps its
                // layout size while "1024" shrinks.
                if (episode.length() > 3) {
                    actionTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }
            }
            actionTitle.setText(episode);
            // The playing tile clears its text and shows the play icon background and button
            // instead of the episode label.
            if (isPlayingView) {
                actionTitle.setText("");
                actionTitle.setTextColor(COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT);
                actionTitle.setBackgroundResource(R.drawable.grid_play_icon);
                helper.getView(R.id.play_btn).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.play_btn).setVisibility(View.GONE);
                actionTitle.setSelected(false);
                // Played tiles get a fixed gray, and all others use the portrait selector.
                if (hasPlayed(item)) {
                    actionTitle.setTextColor(0xFFA1A1A1);
                } else {
                    actionTitle.setTextColor(COLOR_PORTRAIT_NORMAL_LIST_ITEM_SELECT);
                }
                actionTitle.setBackgroundResource(R.drawable.epsiode_default_bg);
            }
        }
    }

    /**
     * 10 columns in landscape, 5 in portrait.
     */
    public static int getGridNumColumns() {
        return ScreenUtil.isLandscape() ? 10 : 5;
    }


    /**
     * 测量列表单条的高度
     */
    public void measureRecyclerViewItem() {
        View view = createCloseItemView();
        // Measurement runs only while either size is still 0, so the first nonzero pair is cached.
        // A layout that measures to 0 in one dimension is measured again on the next call.
        if (mItemWidth == 0 || mItemHeight == 0) {
            // measure(0, 0) passes UNSPECIFIED specs with size 0, so the view reports its natural
            // size.
            view.measure(0, 0);
            mItemHeight = view.getMeasuredHeight();
            mItemWidth = view.getMeasuredWidth();
        }
    }

    public int getmItemHeight() {
        return mItemHeight;
    }

    public View createCloseItemView() {
        View view;

        // GRID inflates the grid tile layout, while both list styles share the periods layout.
        if (mRecyclerViewStyle == CardViewType.GRID) {
            view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.general_grid_item, null);
        } else {
            view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.general_periods_close_item, null);
        }

        // Inflating with a null parent leaves no layout params. MATCH_PARENT width and
        // WRAP_CONTENT height are therefore supplied before measuring.
        if (view.getLayoutParams() == null) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
        }
        return view;
    }

    /**
     * Null items, items that are not VideoBean, and items with an empty episode never count as
     * playing.
     */
    public boolean isPlayingVideo(BBBaseBean videoItem) {
        if (videoItem == null) {
            return false;
        } else if (videoItem instanceof VideoBean) {
            VideoBean item = (VideoBean) videoItem;
            if (BaseTypeUtils.isEmptyString(item.episode)) {
                return false;
            }
            // Plain string equality. For example, with current episode 3, an item whose episode is
            // "3" matches while "03" does not.
            return item.episode.equals("" + mCurrentPlayingEpisode);
        }
        return false;
    }

    public boolean hasPlayed(BBBaseBean videoItem) {
        if (videoItem == null) {
            return false;
        } else if (videoItem instanceof VideoBean) {
            VideoBean item = (VideoBean) videoItem;
            if (BaseTypeUtils.isEmptyString(item.episode)) {
                return false;
            }
            return item.getEpisode().equals("");
        }
        return false;
    }

    /**
     * Returns the index of the first playing item, or -1 for an empty list or no match. Items are
     * checked in order, so duplicates resolve to the earliest.
     */
    public <T extends BBBaseBean> int getPlayingPositionOfList(List<T> dataList) {
        if (!BaseTypeUtils.isListEmpty(dataList)) {
            for (int i = 0; i < dataList.size(); i++) {
                if (isPlayingVideo(dataList.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 将列表移动到播放视频居中位置
     */
    public void pinPlayingVideoCenterPosition(RecyclerView recyclerView) {
        if (mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL && recyclerView != null) {
            int playingPosition = this.getPlayingPositionOfList(mList);
            // No match (-1) is clamped to 0, so the list scrolls to its start.
            playingPosition = Math.max(playingPosition, 0);
            // The offset is half of getMinScreen, minus half a 64dp tile, minus 6dp. For example,
            // with getMinScreen 1080, dipToPx(64)=192 and dipToPx(6)=18, the result is 540 - 96 -
            // 18 = 426.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(playingPosition, ScreenUtil.getMinScreen() / 2 - ScreenUtil.dipToPx(64) / 2 - ScreenUtil.dipToPx(6));
            }
        }
    }

    /**
     * Only stores the number. Tiles restyle only when the adapter is rebound.
     */
    public void setCurrentPlayingEpisode(int episode) {
        mCurrentPlayingEpisode = episode;

    }

    /**
     * Card styles: convert styles only LIST_HORIZONTAL, and createCloseItemView separates GRID
     * from the two list styles.
     */
    public enum CardViewType {
        /**
         * List垂直样式
         */
        LIST_VERTICAL,
        /**
         * List水平样式
         */
        LIST_HORIZONTAL,
        /**
         * GRID样式
         */
        GRID
    }
}

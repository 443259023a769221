/*
 * Turns the data manager's feed rows into a list of typed cells. A render is registered for each
 * feed type, and positions map one to one onto the manager's list. An optional footer row follows
 * the list. When a header view is set, a focus row at position 0 is drawn as that header through
 * HeaderRender, with a height that can be changed later.
 */
package com.mm.appmodule.feed.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.mm.appmodule.feed.bean.SerializableMovieFeedList;
import com.mm.appmodule.feed.data.DQCardBlockDataManager;
import com.mm.appmodule.feed.ui.loadMoreRecyle.LoadMoreModel;
import com.mm.appmodule.feed.ui.render.BlockCardTailRender;
import com.mm.appmodule.feed.ui.render.BloomFocusViewRender;
import com.mm.appmodule.feed.ui.render.BloomLoadMoreRender;
import com.mm.appmodule.feed.ui.render.BloomNewAdRender;
import com.mm.appmodule.feed.ui.render.BloomSmallImgRender;
import com.mm.appmodule.feed.ui.render.ChannelTabRender;
import com.mm.appmodule.feed.ui.render.HomeBigImgRender;
import com.mm.appmodule.feed.ui.render.HomeFocusBlockRender;
import com.mm.appmodule.feed.ui.render.HomeHorizontalRender;
import com.mm.appmodule.feed.ui.render.HomeHotBlockRender;
import com.mm.appmodule.feed.ui.render.HomeNavigatorBlockRender;
import com.mm.appmodule.feed.ui.render.HomeRecommendBlockRender;
import com.mm.appmodule.feed.ui.render.HomeTitleBlockRender;
import com.mm.appmodule.render.BloomTypeRender;

import java.util.ArrayList;

/**
 * The feed list of one channel page: the data manager's rows, each drawn by the render of its
 * type, then a load-more footer. Adapter positions equal row indexes; a header view, when set,
 * is shown in place of the page's focus row (a TYPE_HOME_FOCUS row at position 0).
 */
public class BloomAlbumAdapter extends BaseTypeRenderAdapter {
    /**
     * Must differ from every feed item type, since header and feed types share one render map.
     */
    private static final int TYPE_HEADER = -100;

    /**
     * The list is owned here; the adapter reads it on every count and type query and never copies
     * it.
     */
    private final DQCardBlockDataManager mDataManager;
    /**
     * Returned by getListLoadMoreModel; callers keep the footer's state in it.
     */
    private final LoadMoreModel mLoadMoreModel = new LoadMoreModel();
    /**
     * When true no footer row is added, so the list ends with its last item.
     */
    private final boolean mNoLoadMore;
    private View mHeaderView;
    private int mHeaderHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BloomAlbumAdapter(Context context, DQCardBlockDataManager dataManager, ChannelCategoryBean.CategoryItem navi,
                             boolean noLoadMore, String categoryId) {
        mDataManager = dataManager;
        mNoLoadMore = noLoadMore;
        registerRender(DQBaseFeedItem.TYPE_MOVIE, new HomeBigImgRender(navi));
        registerRender(DQBaseFeedItem.TYPE_SMALL_IMG, new BloomSmallImgRender(context, navi, categoryId));
        // One render object serves all three advert types.
        BloomNewAdRender adRender = new BloomNewAdRender(categoryId);
        registerRender(DQBaseFeedItem.TYPE_ADVERT_GDT, adRender);
        registerRender(DQBaseFeedItem.TYPE_ADVERT_DK, adRender);
        registerRender(DQBaseFeedItem.TYPE_ADVERT_TT, adRender);
        registerRender(DQBaseFeedItem.TYPE_HOME_FOCUS, new HomeFocusBlockRender(navi));
        registerRender(DQBaseFeedItem.TYPE_HOME_NAVIGATOR, new HomeNavigatorBlockRender(navi));
        registerRender(DQBaseFeedItem.TYPE_HOME_RECOMMEND, new HomeRecommendBlockRender(navi));
        registerRender(DQBaseFeedItem.TYPE_HOME_HOT, new HomeHotBlockRender(navi));
        registerRender(DQBaseFeedItem.TYPE_HOME_TITLE, new HomeTitleBlockRender(navi, this));
        registerRender(DQBaseFeedItem.TYPE_LOAD_MORE, new BloomLoadMoreRender(context));
        registerRender(DQBaseFeedItem.TYPE_FOCUSVIEW, new BloomFocusViewRender(context));
        registerRender(DQBaseFeedItem.TYPE_CHANNEL_TAB, new ChannelTabRender(navi));
        registerRender(DQBaseFeedItem.TYPE_BLOCKCARD_TAIL, new BlockCardTailRender(navi, this));
        registerRender(DQBaseFeedItem.TYPE_HOME_HORIZONTAL, new HomeHorizontalRender(navi));
        // Registered always but used only while a header view is set.
        registerRender(TYPE_HEADER, new HeaderRender());
    }

    public SerializableMovieFeedList getItemList() {
        // Read from the manager each call, so changes to its list show after the adapter is
        // notified.
        return mDataManager.getMovieAllData();
    }

    public ArrayList<Object> getFocusList() {
        return mDataManager.getFocusListAllData();
    }

    public LoadMoreModel getListLoadMoreModel() {
        return mLoadMoreModel;
    }

    public void setHeaderView(View header) {
        // A full refresh is needed because position 0 may switch between the header and the focus
        // row's own render.
        mHeaderView = header;
        notifyDataSetChanged();
    }

    public void setHeaderViewHeight(int height) {
        // The new height reaches the header on its next bind through HeaderRender.renderView.
        mHeaderHeight = height;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // 10 rows give 11 with the footer, or 10 when mNoLoadMore is set.
        return getItemList().size() + (mNoLoadMore ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The index just past the list is the footer; with mNoLoadMore it is never asked for,
        // since getItemCount stops before it.
        if (position == getItemList().size()) {
            return DQBaseFeedItem.TYPE_LOAD_MORE;
        }
        int type = getItemList().get(position).getType();
        // Example: a header is set and row 0 is TYPE_HOME_FOCUS, so position 0 becomes
        // TYPE_HEADER; any other row 0 keeps its own type.
        return position == 0 && mHeaderView != null && type == DQBaseFeedItem.TYPE_HOME_FOCUS ? TYPE_HEADER : type;
    }

    /**
     * Wraps the single shared header view, so only one holder can show it at a time.
     */
    private class HeaderRender implements BloomTypeRender<BloomAlbumAdapter, RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
            // A view can have only one parent, so it is detached from any earlier holder before it
            // is wrapped again.
            if (mHeaderView.getParent() != null) {
                ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
            }
            mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }

        @Override
        public void renderView(BloomAlbumAdapter adapter, RecyclerView.ViewHolder holder, int pos) {
            // Applied on each bind, so a height set after the holder was created still takes
            // effect.
            holder.itemView.getLayoutParams().height = mHeaderHeight;
        }
    }
}

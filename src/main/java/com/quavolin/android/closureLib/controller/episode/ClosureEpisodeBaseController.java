/*
 * Base for episode card controllers: it builds a collapsed card from a layout-parsed block, an
 * expandable grid of items, and the play handling for tapped items. setCardParams and
 * setLayoutParams must run before getParentItemView, because they set the row count, the style and
 * the LayoutParser that createParentCloseItemView uses to inflate the header and the inner
 * RecyclerView. Subclasses supply the column count, holders and binding through the abstract
 * methods. Item clicks reach play, which either hands a VideoBean to the current player or
 * dispatches a message to open a play activity. mHasStatisticsShow and mViewedVidSet are per-card
 * state that play resets whenever playback leaves the current player.
 */
package com.quavolin.android.closureLib.controller.episode;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.adapter.EndlessRecyclerViewAdapter;
import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapter;
import com.quavolin.android.client.component.config.AlbumPlayActivityConfig;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.listener.SlidingContentHelpInterface;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.view.EpisodeExpandFragment;
import com.quavolin.android.closureLib.view.SlidingRecyclerView;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.UIsUtils;
import com.quavolin.core.view.listener.TouchListenerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * M is the bean type held in mList and passed to the bind and click hooks; E is the holder type
 * that subclasses build in createCardItemHolder and then receive inside
 * PageCardRecyclerAdapter.ItemViewHolder.
 */
public abstract class ClosureEpisodeBaseController<M extends BBBaseBean, E> extends ClosureCompositeInterface {
    public static final int LIST_VERTICAL_DEFAULT_RAW_COUNT = 2;
    protected int mItemWidth;
    protected int mItemHeight;
    protected AlbumPageCard.AlbumPageCardBlock mCardBlock;

    protected EndlessRecyclerViewAdapter mEndLessAdapter;

    protected Context mContext;
    protected EpisodeExpandFragment mExpandFragment;
    protected ClosurePlayer mPlayer;
    protected AlbumPageCard mPageCard;
    /**
     * Number of rows shown in the collapsed card; setCardParams replaces 0 with
     * LIST_VERTICAL_DEFAULT_RAW_COUNT, so it is 2 unless a positive count is given.
     */
    private int mCardRawCount;
    protected String mCardStyle;
    private String mCardTitle;
    protected RecyclerView mCloseRecyclerView;
    /**
     * Starts as LIST_HORIZONTAL, but setCardParams sets it through convertRecyclerViewType, which
     * returns GRID.
     */
    protected CardViewType mRecyclerViewStyle = CardViewType.LIST_HORIZONTAL;
    protected float clickCardItemMarginLeft;
    protected LayoutParser mLayoutParser;
    protected View mHeadView;
    protected TextView mHeadMoreTitle;
    protected View mHeadMoreTag;
    protected View mHeadMore;
    protected View mHeadContentView;
    protected TextView mHeadTitle;
    protected TextView mHeadSubTitle;
    protected String mSubTitle = "";
    protected View portraitContentView;
    protected View landscapeContentView;
    private int mStartIndex;
    protected List<M> mList = new ArrayList<>();
    /**
     * Vids recorded for the current card; play clears it each time playback leaves the current
     * player.
     */
    protected Set<Long> mViewedVidSet = new HashSet<>();
    private boolean mIsDestroy;

    /**
     * Set on the first onBindParentItemView and reset by play when playback moves elsewhere, so it
     * stays true across rebinds of the same card.
     */
    protected boolean mHasStatisticsShow = false;

    public ClosureEpisodeBaseController(Context context, ClosurePlayer bloomVideoView) {
        super(context, null);
        mContext = context;
        mPlayer = bloomVideoView;
    }

    public void setExpandFragment(EpisodeExpandFragment expandFragment) {
        this.mExpandFragment = expandFragment;
    }

    protected void setCardParams(int cardRowCount, String cardStyle, String cardTitle) {
        // Example: a row count of 0 becomes 2, and a row count of 3 stays 3.
        this.mCardRawCount = cardRowCount == 0 ? LIST_VERTICAL_DEFAULT_RAW_COUNT : cardRowCount;
        this.mCardStyle = cardStyle;
        this.mCardTitle = cardTitle;
        // The style is set here so that configCloseRecyclerView, which runs when the header view
        // is built, reads the value from this call.
        this.mRecyclerViewStyle = convertRecyclerViewType();
    }

    protected void setLayoutParams(final AlbumPageCard pageCard, AlbumPageCard.AlbumPageCardBlock cardBlock, int cardCount) {

        this.mCardBlock = cardBlock;
        this.mPageCard = pageCard;

        // A card count of 0 leaves no parser, which makes createParentCloseItemView fall back to
        // an empty View.
        if (cardCount == 0) {
            this.mLayoutParser = null;
        } else {
            // Every include requested while parsing resolves to the same fixed string.
            this.mLayoutParser = LayoutParser.from(mContext, new LayoutParser.IncludeCallback() {
                @Override
                public String getIncludeLayout(String param) {
                    return "1";
                }
            });
        }

    }

    /**
     * 父控制器，用户关闭态
     *
     * @return
     */
    @Override
    public View getParentItemView(int position, View convertView, ViewGroup parent) {
        // A recycled view is returned as is; the header fields are only captured when a new view
        // is created.
        if (convertView == null) {
            convertView = createParentCloseItemView();
        }
        return convertView;
    }

    @Override
    public void onBindParentItemView(View convertView) {
        super.onBindParentItemView(convertView);

        // Only the first bind after creation, or after play resets the flag, sets it.
        if (!mHasStatisticsShow) {
            mHasStatisticsShow = true;
        }
    }

    /**
     * 返回展开按钮父控制器的headerView
     *
     * @return
     */
    protected View createParentCloseItemView() {
        View rootView = null;
        // Both need setLayoutParams to have run with a non-zero card count.
        if (mCardBlock != null && mLayoutParser != null) {
            rootView = mLayoutParser.inflate(mCardBlock.layout, null);
            //初始化按钮headerView

            mHeadView = mLayoutParser.getViewByName("header", "head_layout", new TextView(mContext));
            mHeadContentView = mLayoutParser.getViewByName("header", "content_frame", new View(mContext));
            mHeadTitle = mLayoutParser.getViewByName("header", "title", new TextView(mContext));
            mHeadSubTitle = mLayoutParser.getViewByName("header", "subtitle", new TextView(mContext));
            mHeadMore = mLayoutParser.getViewByName("header", "more", new TextView(mContext));
            mHeadMoreTitle = mLayoutParser.getViewByName("header", "more_num", new TextView(mContext));
            mHeadMoreTag = mLayoutParser.getViewByName("header", "more_tag", new View(mContext));
            // The title text is forced to 17dip regardless of the parsed layout.
            mHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            // A click anywhere on the header triggers onExpendMoreClick, so that field must hold
            // its final listener before this view is built.
            mHeadView.setOnClickListener(onExpendMoreClick);
            TouchListenerUtil.setOnTouchListener(mHeadView,
                    mHeadMore);
            // The view named root becomes the collapsed list only when it is a RecyclerView;
            // otherwise mCloseRecyclerView keeps its previous value and no layout manager is set.
            View recyclerView = mLayoutParser.getViewByName("root", null);
            if (recyclerView instanceof RecyclerView) {
                mCloseRecyclerView = (RecyclerView) recyclerView;
                configCloseRecyclerView();
            }

            // This hook runs after the standard header views are captured, so overrides can read
            // them.
            findParentCloseItemCustomView();
        } else {
            // An empty placeholder still gives the adapter a view when no parser or card block is
            // set.
            rootView = new View(mContext);
        }
        return rootView;
    }

    /**
     * 不同的父item可能需要自定义特殊view
     */
    protected void findParentCloseItemCustomView(){
        return;
    }

    /**
     * 绘制展开态时返回的子项内容
     *
     * @param itemLayoutParse
     * @return
     */
    public View createExpandItemView(LayoutParser itemLayoutParse) {

        View view = null;
        if (mPageCard != null && mCardBlock != null && mPageCard.generalCard != null) {
            String styleList = mCardBlock.expandStyleList;
            String styleGrid = mCardBlock.expandStyleGrid;
            String layout = "";
            //因为父item必走这个分支,所以不做判空处理
            if (BaseTypeUtils.isMapContainsKey(mPageCard.generalCard.itemMap, styleGrid)) {
                layout = mPageCard.generalCard.itemMap.get(styleGrid);
            }
            view = itemLayoutParse.inflate(layout, null);
        } else {
            // Fallback item: a 50dp centered title, with a hidden 15dp download icon at its bottom
            // right and a hidden 15dp tag at its top right.
            final String DEFAULT_LAYOUT = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                    "<RelativeLayout\n" +
                    "    layout_height=\"wrap_content\"\n" +
                    "    layout_width=\"match_parent\"\n" +
                    ">\n" +
                    "    <TextView\n" +
                    "        gravity=\"center\"\n" +
                    "        id=\"@+id/title\"\n" +
                    "        layout_centerhorizontal=\"true\"\n" +
                    "        layout_centervertical=\"true\"\n" +
                    "        layout_gravity=\"center\"\n" +
                    "        layout_height=\"50dp\"\n" +
                    "        layout_width=\"50dp\"\n" +
                    "        textcolor=\"#333333\"\n" +
                    "        textsize=\"14dp\"/>\n" +
                    "\n" +
                    "    <ImageView\n" +
                    "        id=\"@+id/download\"\n" +
                    "        layout_height=\"15dp\"\n" +
                    "        layout_width=\"15dp\"\n" +
                    "        layout_alignBottom=\"@id/title\"\n" +
                    "        layout_alignRight=\"@+id/title\"\n" +
                    "        src=\"@drawable/downloading_page_episode_icon\"\n" +
                    "        visibility=\"gone\"/>\n" +
                    "\n" +
                    "    <TextView\n" +
                    "        id=\"@+id/tag\"\n" +
                    "        layout_height=\"15dp\"\n" +
                    "        layout_width=\"15dp\"\n" +
                    "        gravity=\"center\"\n" +
                    "        layout_alignRight=\"@+id/title\"\n" +
                    "        layout_alignTop=\"@+id/title\"\n" +
                    "        textsize=\"10dp\"\n" +
                    "        textcolor=\"#FFFFFF\"\n" +
                    "        visibility=\"gone\"/>\n" +
                    "</RelativeLayout>";

            view = itemLayoutParse.inflate(DEFAULT_LAYOUT, null);
        }
        // Every item, parsed or fallback, fills the width and wraps its height inside the
        // RecyclerView.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );

        view.setLayoutParams(layoutParams);

        return view;
    }

    /**
     * 父item对应的子item adapter:style数据
     *
     * @return
     */
    private CardViewType convertRecyclerViewType() {
        // Every style maps to GRID, so configCloseRecyclerView takes its grid branch unless a
        // subclass assigns mRecyclerViewStyle directly.
        return CardViewType.GRID;
    }

    protected void configCloseRecyclerView() {
        // Does nothing until createParentCloseItemView has found a RecyclerView.
        if (mCloseRecyclerView == null) {
            return;
        }

        int defaultHorizontalPadding = UIsUtils.dipToPx(8);
        int defaultGridPadding = UIsUtils.dipToPx(7.5f);
        int bottomHorizontalPadding = UIsUtils.dipToPx(24);
        int bottomVerticalPadding = UIsUtils.dipToPx(22);
        int bottomGridPadding = UIsUtils.dipToPx(20);

        // With clipping off, items draw and scroll into the padding instead of being cut at its
        // edge.
        mCloseRecyclerView.setClipToPadding(false);
        mCloseRecyclerView.setClipChildren(false);
        if (mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL) {
            // Horizontal list: 8dp on both sides and 24dp below.
            mCloseRecyclerView.setPadding(defaultHorizontalPadding, 0, defaultHorizontalPadding, bottomHorizontalPadding);

            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setAutoMeasureEnabled(true);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mCloseRecyclerView.setLayoutManager(manager);
        } else if (mRecyclerViewStyle == CardViewType.LIST_VERTICAL) {
            mCloseRecyclerView.setPadding(0, 0, 0, bottomVerticalPadding);

            // Vertical scrolling is disabled so this list does not scroll on its own inside the
            // enclosing card.
            LinearLayoutManager manager = new LinearLayoutManager(mContext) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            manager.setAutoMeasureEnabled(true);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mCloseRecyclerView.setLayoutManager(manager);
        } else {
            // Grid: 7.5dp on both sides and 20dp below; the column count comes from the subclass.
            mCloseRecyclerView.setPadding(defaultGridPadding, 0, defaultGridPadding, bottomGridPadding);

            GridLayoutManager manager = new GridLayoutManager(mContext, getGridNumColumns()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            manager.setAutoMeasureEnabled(true);
            mCloseRecyclerView.setLayoutManager(manager);
        }
    }

    /**
     * 获取父item对应的子item数量
     *
     * @return
     */
    private List<M> convertCardList() {
        // Returns an empty list when mList is null or empty.
        List<M> cardList = new ArrayList<M>();
        if (!BaseTypeUtils.isListEmpty(mList)) {
            mStartIndex = 0;
            int allAlbumCount = mList.size();
            // Example: 2 rows and 3 columns give 6, so a list of 10 yields its first 6 items and a
            // list of 4 yields all 4.
            int actualItemCount = mCardRawCount * getGridNumColumns();
            int endIndex = Math.min(allAlbumCount, actualItemCount);
            // subList is a view over this copy, so later changes to mList do not show through it.
            cardList = new ArrayList<M>(mList);
            cardList = cardList.subList(0, endIndex);
        }
        return cardList;
    }

    protected abstract void onClickItem(M bean, int position);

    public Context getContext() {
        return mContext;
    }

    public String getTitle() {
        return mCardTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public RecyclerView generateExpandRecyclerView(final CardViewType type) {
        SlidingRecyclerView recyclerView = new SlidingRecyclerView(mContext);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);

        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Read once so that the padding check and the layout manager use the same count.
        final int gridNumColumns = getGridNumColumns();
        // Only a 3-column grid gets the 6dp side padding.
        if (gridNumColumns == 3) {
            int padding = UIsUtils.dipToPx(6);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
        GridLayoutManager layoutManager = new SlidingRecyclerView.SlidingGridLayoutManger(mContext, gridNumColumns);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        // In landscape this padding replaces the 3-column padding above, and a click on the list
        // background closes the expand fragment.
        if (UIsUtils.isLandscape()) {
            int padding = getLandscapeExpandviewPadding();

            recyclerView.setPadding(padding, 0, padding, 0);
            recyclerView.setOnClickListener(getLandscapeExpandViewOnClickListener());
        }

        // Linked last, after the layout manager and padding are in place.
        bindSlidingLayout(recyclerView);
        return recyclerView;
    }

    private void bindSlidingLayout(SlidingContentHelpInterface view) {
        if (view == null) return;
        // Without an expand fragment the view gets no border listener.
        if (mExpandFragment != null) {
            view.setOnBorderListener(mExpandFragment.getSlidingLayout());
        }
    }

    public abstract int getGridNumColumns();

    protected int getLandscapeExpandviewPadding() {
        int navigationBarWidth = 0;
        if (BloomBaseApplication.getInstance().hasNavigationBar()) {
            navigationBarWidth = BloomBaseApplication.getInstance().getNavigationBarLandscapeWidth();
        }
        // Centers the fixed-width content across the screen plus the navigation bar. Example: a
        // 1920 px screen, a 120 px bar and a content width of 1000 px give (1920 + 120 - 1000) / 2
        // = 520 px per side.
        int padding = (UIsUtils.getMaxScreen() + navigationBarWidth - ClosurePlayActivity.LANDSCAPE_EXPAND_CONTENT_WIDTH) / 2;
        return padding;
    }

    protected View.OnClickListener getLandscapeExpandViewOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mExpandFragment is read without a null check, so setExpandFragment must have
                // been called before this listener fires.
                if (mExpandFragment.hasInit()) {
                    mExpandFragment.close();
                }
            }
        };
    }

    protected void play(BBBaseBean item) {
        // Passes from as 25, anchor as false and filterSelected as true, so tapping the item that
        // is already playing does nothing.
        play(item, 25, false, true);
    }

    protected void play(BBBaseBean item, int from, boolean anchor, boolean filterSelected) {
        if (filterSelected) {
            // An anchor request goes ahead even for the item that is already playing.
            if (isPlayingVideo(item) && !anchor) return;
        }
        // Only a ClosurePlayActivity context can switch episodes; any other context returns here
        // with no state change.
        if (!(mContext instanceof ClosurePlayActivity)) return;
        final ClosurePlayActivity activity = (ClosurePlayActivity) mContext;

        // Stays true for every branch that opens an activity or matches no bean type, and turns
        // false only when the current player takes the video.
        boolean separate = true;
        LogInfo.log("Quill", "切剧集");
        // Needs setExpandFragment first; the fragment is closed before any switch.
        if (mExpandFragment.hasInit()) {
            mExpandFragment.close();
        }
        if (item instanceof AlbumInfo) {
            AlbumInfo album = (AlbumInfo) item;
            // Fills closurePid from pid so the activity config gets a non-empty id; this writes
            // into the passed AlbumInfo.
            if (TextUtils.isEmpty(album.closurePid)) {
                album.closurePid = album.pid + "";
            }
            BBMessage msg = new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(mContext).create(album.closurePid, "0",
                    "", "", 31, album.source, album.title, album.cover, album.collectionId, -1));
            GlobalMessageManager.getInstance().dispatchMessage(msg);
        } else if (item instanceof VideoBean) {
            VideoBean video = (VideoBean) item;
            // An anchor opens the play activity for this pid and vid instead of playing in place.
            if (anchor) {
                BBMessage msg = new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(mContext).create(video.closurePid + "", video.closureVid + "",
                        "", "", 31, 1, video.title, "", "", -1));
                GlobalMessageManager.getInstance().dispatchMessage(msg);
            } else {
                // With no usable vid (empty or "0"), only the album is known, so the album play
                // activity opens with the caller's from value.
                if (TextUtils.isEmpty(video.closureVid) || video.closureVid.equals("0")) {
                    if (mExpandFragment.hasInit()) {
                        mExpandFragment.close();
                    }
                    BBMessage msg = new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new AlbumPlayActivityConfig(mContext).create(video.closurePid, "", from, false));
                    GlobalMessageManager.getInstance().dispatchMessage(msg);
                } else {
                    // Plays in the current player, which keeps the card's statistics flag and
                    // viewed set.
                    mPlayer.getFlow().play(video);
                    separate = false;
                }
            }
        }
        // Resets mHasStatisticsShow so the next bind sets it again, and empties mViewedVidSet.
        if (separate) {
            mHasStatisticsShow = false;
            mViewedVidSet.clear();
        }
    }

    public boolean isPlayingVideo(BBBaseBean item) {
        if (item == null) {
            return false;
        }
        // Compares against the player flow's current video; with nothing playing, every item
        // counts as not playing.
        VideoBean video = mPlayer.getFlow().mCurrentPlayingVideo;
        if (video == null) {
            return false;
        }
        // Videos match by closureVid and albums by closurePid against the same playing video;
        // other bean types never match.
        if (item instanceof VideoBean) {
            VideoBean other = (VideoBean) item;
            return other.closureVid != null && other.closureVid.equals(video.closureVid);
        } else if (item instanceof AlbumInfo) {
            AlbumInfo other = (AlbumInfo) item;
            return other.closurePid != null && other.closurePid.equals(video.closurePid);
        } else {
            return false;
        }
    }

    public boolean hasPlayed(BBBaseBean item) {
        return false;
    }

    public abstract E createCardItemHolder(LayoutParser layoutParser, String cardStyle);

    public abstract View generateLandscapeExpandContainerView();

    public abstract void notifyExpandDataSetChanged();

    public abstract void onBindClosedCardItemViewHolder(PageCardRecyclerAdapter.ItemViewHolder<E> holder, M bean, int position);

    public abstract void onBindExpandCardItemViewHolder(PageCardRecyclerAdapter.ItemViewHolder<E> holder, M bean, int position, int type);

    /**
     * The default header click does nothing, and createParentCloseItemView attaches this field, so
     * a subclass must assign it before the header is built.
     */
    protected View.OnClickListener onExpendMoreClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Layout modes for the collapsed list, chosen in configCloseRecyclerView.
     */
    public enum CardViewType {
        LIST_VERTICAL,
        LIST_HORIZONTAL,
        GRID
    }//垂直平铺 // 水平 //表格

    /**
     * These constants are set once, when the interface is first used, so the theme color and
     * resources read here stay fixed afterwards even if the theme changes.
     */
    public interface BaseColor {
        //子项文字默认颜色
        int COLOR_DEFAULT = 0xFF0B0B0B;
        //已播放剧集颜色
        int COLOR_PLAYED = 0xFFA1A1A1;
        //主题色
        int COLOR_MAIN_PURPLE = getMainThemeColor();
        int COLOR_FULL_BG = ContextCompat.getColor(BloomBaseApplication.getInstance(), R.color.colorPrimary);
        int COLOR_FULL_BG_NONCOPYRIGHT = 0xd8000000;

        ColorStateList COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT = BloomBaseApplication.getInstance().getResources().getColorStateList(R.color.play_landscape_item_selector);
        ColorStateList COLOR_PORTRAIT_NORMAL_LIST_ITEM_SELECT = BloomBaseApplication.getInstance().getResources().getColorStateList(R.color.play_portrait_item_selector);
        int COLOR_LANDSCAPE_DIVIDER = 0x1FFFFFFF;
    }

    public static int getMainThemeColor() {
        // Theme 1 and theme 2 each have their own color; any other value returns the default.
        int theme = BBConfig.getTheme();
        switch (theme) {
            case 1:
                return 0xFF1283FF;
            case 2:
                return 0xFF77C727;
            default:
                return 0xFF8462F6;
        }
    }

    public interface PIC3X4Params {
        //横竖比3:4
        int WIDTH = (UIsUtils.getMinScreen() - UIsUtils.dipToPx(30)) / 3;
        int HEIGHT = WIDTH * 4 / 3;
    }

    public static class AlbumCardViewHolder {
        public View root;
        public FrameLayout imageFrame;
        public ImageView imageView;
        public ImageView shadow;
        public TextView timeView;
        public TextView videoType;
        public TextView titleView;
        public TextView descView;
        public TextView desc2View;
        public TextView desc3View;
        public TextView playCountView;
        public ImageView downloadView;
        public TextView tagView;
        public View bottomLine;
        public View bottomLineFull;
        public View playingBorderView;
        public TextView fullVipTag;
        private ClosurePlayer mPlayer;

        /**
         * Looks up every view under cardstyle by name and passes a new view of the expected type
         * with each lookup.
         */
        public AlbumCardViewHolder(Context context, final LayoutParser mLayoutParser, String cardstyle) {

            root = mLayoutParser.getViewByName(cardstyle, "container", new View(context));
            imageFrame = mLayoutParser.getViewByName(cardstyle, "image_frame", new FrameLayout(context));
            imageView = mLayoutParser.getViewByName(cardstyle, "image", new ImageView(context));
            shadow = mLayoutParser.getViewByName(cardstyle, "shadow", new ImageView(context));
            timeView = mLayoutParser.getViewByName(cardstyle, "time", new TextView(context));
            videoType = mLayoutParser.getViewByName(cardstyle, "videoType", new TextView(context));
            titleView = mLayoutParser.getViewByName(cardstyle, "title", new TextView(context));
            descView = mLayoutParser.getViewByName(cardstyle, "desc", new TextView(context));
            desc2View = mLayoutParser.getViewByName(cardstyle, "desc2", new TextView(context));
            desc3View = mLayoutParser.getViewByName(cardstyle, "desc3", new TextView(context));
            playCountView = mLayoutParser.getViewByName(cardstyle, "play_count", new TextView(context));
            downloadView = mLayoutParser.getViewByName(cardstyle, "download", new ImageView(context));
            tagView = mLayoutParser.getViewByName(cardstyle, "tag", new TextView(context));
            bottomLine = mLayoutParser.getViewByName(cardstyle, "bottom_line", new View(context));
            bottomLineFull = mLayoutParser.getViewByName(cardstyle, "bottom_line_full", new View(context));
            playingBorderView = mLayoutParser.getViewByName(cardstyle, "playing_border", new View(context));
            fullVipTag = mLayoutParser.getViewByName(cardstyle, "right_tag", new TextView(context));

            // The player comes from ClosurePlayer.getInstance rather than from the controller.
            mPlayer = ClosurePlayer.getInstance(context);
        }

        public void setData(Context context, VideoBean video, boolean isSelected, boolean isPlayed, final boolean isLandscape) {
            // Defaults isOnPlayViewExpand to false, which always selects the non-expanded styling.
            setData(context, video, isSelected, isPlayed, isLandscape, false);
        }

        public void setData(Context context, VideoBean video, boolean isSelected, boolean isPlayed, final boolean isLandscape, boolean isOnPlayViewExpand) {
            // Defaults isGridView to false, which gives the plain list styling.
            setData(context, video, isSelected, isPlayed, isLandscape, isOnPlayViewExpand, false);
        }

        public void setData(Context context, VideoBean video, boolean isSelected, boolean isPlayed, final boolean isLandscape, boolean isOnPlayViewExpand, boolean isGridView) {
            int selectBackgroundResID = R.drawable.episode_fullscreen_selected_bg_blue;
            // Theme 2 picks the green selected background; theme 1 and every other theme use the
            // blue one.
            int theme = BBConfig.getTheme();
            switch (theme) {
                case 1:
                    selectBackgroundResID = R.drawable.episode_fullscreen_selected_bg_blue;

                    break;
                case 2:
                    selectBackgroundResID = R.drawable.episode_fullscreen_selected_bg_green;

                    break;
                default:
                    selectBackgroundResID = R.drawable.episode_fullscreen_selected_bg_blue;
                    break;
            }
            // Landscape styling applies only when the device is in landscape and the holder sits
            // in the expanded play view; otherwise the portrait rules below run.
            if (UIsUtils.isLandscape(context) && isOnPlayViewExpand) {
                if (isSelected) {
                    titleView.setSelected(true);
                    if (isGridView) {
                        titleView.setBackgroundResource(selectBackgroundResID);
                        // A selected grid cell shows only its background, with the title text
                        // cleared.
                        titleView.setText("");
                        titleView.setTextColor(BaseColor.COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT);
                    } else {
                        titleView.setTextColor(BaseColor.COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT);
                    }
                } else {
                    titleView.setSelected(false);
                    if (isGridView) {
                        titleView.setBackgroundResource(R.drawable.episode_fullscreen_default_bg);
                    }

                    // Played items are grayed only in grid mode; a played list item keeps the
                    // selector colors.
                    if (isPlayed) {
                        if (isGridView) {
                            titleView.setTextColor(BaseColor.COLOR_PLAYED);
                        } else {
                            titleView.setTextColor(BaseColor.COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT);
                        }
                    } else {
                        titleView.setTextColor(BaseColor.COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT);
                    }
                }
            } else {
                // Example: a portrait grid item that is unselected and played gets COLOR_PLAYED
                // text on the default background.
                if (isGridView) {
                    if (isSelected) {
                        titleView.setTextColor(BaseColor.COLOR_MAIN_PURPLE);
                        titleView.setBackgroundResource(selectBackgroundResID);
                    } else {

                        if (isPlayed) {
                            titleView.setTextColor(BaseColor.COLOR_PLAYED);
                        } else {
                            titleView.setTextColor(BaseColor.COLOR_PORTRAIT_NORMAL_LIST_ITEM_SELECT);
                        }
                        titleView.setBackgroundResource(R.drawable.episode_fullscreen_default_bg);
                    }
                } else {
                    // List items only change text color: the theme color when selected,
                    // COLOR_DEFAULT otherwise.
                    if (isSelected) {
                        titleView.setTextColor(BaseColor.COLOR_MAIN_PURPLE);
                    } else {
                        titleView.setTextColor(BaseColor.COLOR_DEFAULT);
                    }
                }
            }
        }
    }
}

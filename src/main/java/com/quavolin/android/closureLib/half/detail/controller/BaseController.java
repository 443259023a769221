/*
 * Builds and refreshes a collapsed related-video card inside the detail half screen, and builds
 * the expanded list that opens from it. createParentCloseItemView inflates a header (title,
 * subtitle, more indicator) and a RecyclerView that cannot scroll vertically, wrapped in an
 * endless adapter. notifyCardDataSetChanged refreshes the header, slices mList by the current card
 * style, and refreshes the expanded view when the list exceeds that style's threshold. The
 * mStartIndex set by each slice maps clicked positions back to mList. Subclasses supply item
 * holders, binding, click handling, the grid column count and the expanded containers.
 */
package com.quavolin.android.closureLib.half.detail.controller;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.adapter.EndlessRecyclerViewAdapter;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.CompositeInterface.AlbumCompositeInterface;
import com.quavolin.android.closureLib.half.detail.adapter.BaseRecyclerAdapter;
import com.quavolin.android.closureLib.half.detail.adapter.RelatedVideoCloseAdapter;
import com.quavolin.android.closureLib.half.detail.fragment.AlbumHalfExpandFragment;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.android.closureLib.listener.SlidingContentHelpInterface;
import com.quavolin.android.closureLib.view.SlidingRecyclerView;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.constant.BBConstant;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * M is the item bean shown in the card; E is the per-item holder that subclasses build in
 * createCardItemHolder and receive back in the bind callbacks.
 */
public abstract class BaseController<M extends BBBaseBean, E> extends AlbumCompositeInterface {
	/**
	 * Sets the starting mCardRawCount. LIST_VERTICAL shows this many rows; GRID shows this many
	 * rows times getGridNumColumns().
	 */
	public static final int LIST_VERTICAL_DEFAULT_RAW_COUNT = 2;

	/**
	 * The two ColorStateList constants are read from the application's resources when this
	 * interface is first initialized, so the application instance must already exist by then.
	 */
	public static interface BaseColor {
		/**
		 * 默认字体颜色
		 */
		public static final int COLOR_DEFAULT = 0xff0b0b0b;
		/**
		 * 已播放的颜色
		 */
		public static final int COLOR_PLAYED = 0xffa1a1a1;

		/**
		 * 横屏下剧集item被选中时字体颜色
		 */
		public static final ColorStateList COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT = BloomBaseApplication.getInstance().getResources().getColorStateList(R.color.play_landscape_item_selector);
		/**
		 * 竖屏下剧集item被选中时字体颜色
		 */
		public static final ColorStateList COLOR_PORTRAIT_NORMAL_LIST_ITEM_SELECT = BloomBaseApplication.getInstance().getResources().getColorStateList(R.color.play_portrait_item_selector);
	}

	public static interface PIC3X4Params {
		/**
		 * The short screen side minus 30dp is split into three columns, and the height keeps a 3:4
		 * ratio. Example: a 1080px short side with 30dp at 90px gives (1080-90)/3 = 330 wide and
		 * 330*4/3 = 440 high. Both values are computed once, at class initialization.
		 */
		public static final int WIDTH = ((UIsUtils.getMinScreen() - UIsUtils.dipToPx(30)) / 3);
		public static final int HEIGHT = (WIDTH * 4 / 3);
	}

	/**
	 * Every view is looked up by id, so a layout without one of these ids leaves that field null.
	 * setData uses downloadView and titleView, so any layout passed here needs both.
	 */
	public static class AlbumCardViewHolder {
		public TextView tagView;
		public View root;
		public FrameLayout imageFrame;
		public ImageView imageView;
		public ImageView shadow;
		public TextView timeView;
		public ImageView adLogoView;
		public TextView videoType;

		public TextView titleView;
		public TextView descView;
		public TextView desc2View;
		public TextView desc3View;
		public TextView playCountView;

		public ImageView downloadView;
		public View bottomLine;
		public View bottomLineFull;
		public View playingBorderView;
		public TextView fullVipTag;

		public AlbumCardViewHolder(Context context, View convertView) {
			root = convertView.findViewById(R.id.container);
			imageFrame = (FrameLayout) convertView.findViewById(R.id.image_frame);
			imageView = (ImageView) convertView.findViewById(R.id.image);
			shadow = (ImageView) convertView.findViewById(R.id.shadow);
			timeView = (TextView) convertView.findViewById(R.id.time);
			adLogoView = (ImageView) convertView.findViewById(R.id.ad_mask_logo);
			videoType = (TextView) convertView.findViewById(R.id.videoType);

			titleView = (TextView) convertView.findViewById(R.id.title);
			descView = (TextView) convertView.findViewById(R.id.desc);
			desc2View = (TextView) convertView.findViewById(R.id.desc2);
			desc3View = (TextView) convertView.findViewById(R.id.desc3);
			playCountView = (TextView) convertView.findViewById(R.id.play_count);

			downloadView = (ImageView) convertView.findViewById(R.id.download);
			bottomLine = convertView.findViewById(R.id.bottom_line);
			bottomLineFull = convertView.findViewById(R.id.bottom_line_full);
			playingBorderView = convertView.findViewById(R.id.playing_border);

			fullVipTag = (TextView) convertView.findViewById(R.id.right_tag);
		}

		/**
		 * Same as the fuller overload with isOnExpand and isGrid both false.
		 */
		public void setData(Context context, VideoBean item, boolean isBind, boolean isPlayed, boolean isHorizontalCloseView) {
			setData(context, item, isBind, isPlayed, isHorizontalCloseView, false);
		}

		/**
		 * Same as the full overload with isGrid false.
		 */
		public void setData(Context context, VideoBean item, boolean isBind, boolean isPlayed, boolean isHorizontalCloseView, boolean isOnExpand) {
			setData(context, item, isBind, isPlayed, isHorizontalCloseView, isOnExpand, false);
		}

		/**
		 * Only the download view and the title's colors and background change here. Grid cells use
		 * a selector background and color by bound or played state; list rows only switch between
		 * purple for the bound item and the default color.
		 */
		public void setData(Context context, VideoBean item, boolean isBind, boolean isPlayed, boolean isHorizontalCloseView, boolean isOnExpand, boolean isGrid) {
			downloadView.setVisibility(View.GONE);
			UIsUtils.isLandscape(context);

			if (isGrid) {
				if (isBind) {
					titleView.setTextColor(BaseColor.COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT);
					titleView.setBackgroundResource(R.drawable.landscape_episode_grid_item_select_selector);
				} else {
					// Clears any selected state left on a reused view before an unbound cell is
					// styled.
					titleView.setSelected(false);
					if (isPlayed) {
						titleView.setTextColor(BaseColor.COLOR_PLAYED);
					} else {
						titleView.setTextColor(BaseColor.COLOR_PORTRAIT_NORMAL_LIST_ITEM_SELECT);
					}
					titleView.setBackgroundResource(R.drawable.album_half_grid_item_bg_selector);
				}
			} else {
				if (isBind) {
					titleView.setTextColor(BBConstant.COLOR_MAIN_PURPLE);
				} else {
					titleView.setTextColor(BaseColor.COLOR_DEFAULT);
				}
			}
		}
	}

	protected Context mContext;
	protected View portraitContentView;
	protected View landscapeContentView;
	protected ThirdVideoDetailFragment mHalfFragment;
	protected float clickCardItemMarginLeft;
	/**
	 * Set to true once the header view has been bound.
	 */
	protected boolean mHasStatisticsShow = false;

	protected AlbumPageCard mPageCard;
	protected AlbumPageCard.AlbumPageCardBlock mCardBlock;// 卡片样式布局函数
	protected String mCardStyle;

	public static enum CardViewType {
		LIST_VERTICAL, LIST_HORIZONTAL, GRID
	}

	// 当前卡片缩略态采用的样式
	protected CardViewType mRecyclerViewStyle = CardViewType.LIST_HORIZONTAL;
	private String mCardTitle;
	protected String mSubTitle = "";
	// 要展示的卡片剧集列表
	protected List<M> mList = new ArrayList<M>();
	/**
	 * Emptied in onDestroy.
	 */
	protected Set<Long> mViewedVidSet = new HashSet<Long>();

	// 缩略态展示的行数
	private int mCardRawCount = LIST_VERTICAL_DEFAULT_RAW_COUNT;
	protected int mItemWidth;
	protected int mItemHeight;
	protected RecyclerView mCloseRecyclerView;
	protected RelatedVideoCloseAdapter<M, E> mCloseCardAdapter;
	protected EndlessRecyclerViewAdapter mEndLessAdapter;
	/**
	 * Index in mList of the first item shown in the collapsed card. It is set by convertCardList
	 * and added to clicked positions.
	 */
	private int mStartIndex;
	protected LayoutParser mLayoutParser;

	// 顶部卡片头部信息（标题、副标题、更多状态）
	protected View mHeadView;
	protected View mHeadContentView; // 展示标题副标题的容器
	protected TextView mHeadTitle;
	protected TextView mHeadSubTitle;
	protected View mHeadMore;
	protected TextView mHeadMoreTitle;
	protected View mHeadMoreTag;

	protected View.OnClickListener onExpendMoreClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isAbleExpand();
		}
	};

	public BaseController(Context context, ThirdVideoDetailFragment fragment) {
		super(context, fragment);
		this.mContext = context;
		this.mHalfFragment = fragment;
	}

	@Override
	public View getParentItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createParentCloseItemView();
		}
		return convertView;
	}

	@Override
	public void onBindParentItemView(View convertView) {
		super.onBindParentItemView(convertView);
		mHasStatisticsShow = true;
	}

	/**
	 * 获取卡片头部HeaderView View
	 */
	protected View createParentCloseItemView() {
		View headView = LayoutInflater.from(mContext).inflate(R.layout.relate, null);

		mHeadView = headView.findViewById(R.id.header_layout);
		mHeadContentView = headView.findViewById(R.id.content_frame);

		mHeadTitle = (TextView) headView.findViewById(R.id.title);
		mHeadSubTitle = (TextView) headView.findViewById(R.id.subtitle);
		mHeadMore = headView.findViewById(R.id.more);
		mHeadMoreTitle = (TextView) headView.findViewById(R.id.more_num);
		mHeadMoreTag = headView.findViewById(R.id.more_tag);

		mHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		mHeadTitle.setText("相关推荐");
		mHeadMore.setVisibility(View.GONE);
		mHeadContentView.setVisibility(View.VISIBLE);
		updateHeadMoreVisibility();

		View relateRoot = headView.findViewById(R.id.relateRoot);
		// When relateRoot is not a RecyclerView, no adapters are created and mCloseCardAdapter
		// stays null, which notifyCardDataSetChanged checks for.
		if (relateRoot instanceof RecyclerView) {
			mCloseRecyclerView = (RecyclerView) relateRoot;
			configCloseRecyclerView();

			// 初始化Adapter与数据源
			mCloseCardAdapter = new RelatedVideoCloseAdapter<M, E>(this, mCloseRecyclerView);
			mEndLessAdapter = new EndlessRecyclerViewAdapter(getContext(), mCloseCardAdapter);
			mEndLessAdapter.setPendingHeight(mItemHeight);

			initEndless();
			// 绑定Adapter
			mCloseRecyclerView.setAdapter(mEndLessAdapter);

			// 绑定数据源
			mCloseCardAdapter.setList(mList);
			// The adapter position is counted within the displayed slice. Adding mStartIndex turns
			// it into an mList index; for example, a start of 3 and a click on position 1 gives
			// item 4 of mList.
			mCloseCardAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<M>() {
				@Override
				public void onItemClick(M item, int position) {
					// Records the clicked view's x offset before onClickItem runs.
					calcClickCardItemMarginLeft(position);
					onClickItem(item, position + mStartIndex);
				}
			});

			pinPlayingVideoCenterPosition();
		}

		// Hook for subclasses, called after the header and list are set up.
		findParentCloseItemCustomView();

		return headView;
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the more tag and count keep their space in the header
	 * while hidden.
	 */
	void updateHeadMoreVisibility() {
		mHeadMoreTag.setVisibility(isAbleExpand()?View.VISIBLE:View.INVISIBLE);
		mHeadMoreTitle.setVisibility(isAbleExpand()?View.VISIBLE:View.INVISIBLE);
	}

	protected boolean isShowHeadContent(){
		return true;
	}
	protected abstract void onClickItem(M item, int position);

	protected void findParentCloseItemCustomView() {
	}

	/**
	 * A view inflated with a null parent may have no layout params. This sets match-parent width
	 * and wrap-content height so the RecyclerView can lay it out.
	 */
	public View createCloseItemView(){
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.general_left_pic_right_text, null);
		if(itemView.getLayoutParams()==null){
			itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return itemView;
	}

	/**
	 * Unlike createCloseItemView, this always overwrites the layout params.
	 */
	public View createExpandItemView(){
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.general_left_pic_right_text, null);
		itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		return itemView;
	}

	public abstract E createCardItemHolder(View convertView);

	/**
	 * 对缩略态卡片RecyclerView进行基础配置
	 * <p>
	 * 配置包括：底部padding、不可纵向滚动的纵向LayoutManager，并测量item尺寸
	 * </p>
	 */
	protected void configCloseRecyclerView() {
		// Called from createParentCloseItemView and again on every notifyCardDataSetChanged; each
		// call installs a new layout manager.
		if (mCloseRecyclerView == null)
			return;
		final int itemRoundSideMargin = UIsUtils.dipToPx(8);
		final int itemOuterEdgesMargin = UIsUtils.dipToPx(7.5f);
		final int itemInnerVerticalMargin = UIsUtils.dipToPx(24);
		final int itemInnerHorizontalMargin = UIsUtils.dipToPx(22);
		final int itemBottomMargin = UIsUtils.dipToPx(20);

		mCloseRecyclerView.setClipToPadding(false);
		mCloseRecyclerView.setClipChildren(false);
		// Only the 22dp value is applied, as bottom padding. With clipToPadding off, items can
		// still draw into that padding.
		mCloseRecyclerView.setPadding(0,0,0,itemInnerHorizontalMargin);

			// Vertical scrolling is refused so the list lays out all its rows and the enclosing
			// container does the scrolling; auto-measure lets the list wrap its content.
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			layoutManager.setAutoMeasureEnabled(true);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			mCloseRecyclerView.setLayoutManager(layoutManager);

		measureRecyclerViewItem();
	}

	/**
	 * 初始化mItemWidth、mItemHeight
	 */
	protected void measureRecyclerViewItem() {
		// A sample item is inflated on every call but measured only while either size is still
		// zero. An UNSPECIFIED spec returns its natural size, which later becomes the endless
		// adapter's pending height.
		View sampleItemView = createCloseItemView();
		if (mItemWidth == 0 || mItemHeight == 0) {
			sampleItemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			mItemHeight = sampleItemView.getMeasuredHeight();
			mItemWidth = sampleItemView.getMeasuredWidth();
		}
	}
	/**
	 * Turns off appending at both ends, so the endless wrapper shows only the card's own items.
	 */
	protected void initEndless() {
		if (mEndLessAdapter != null) {
			mEndLessAdapter.setKeepOnAppendingBefore(false);
			mEndLessAdapter.setKeepOnAppendingAfter(false);
		}
	}

	/**
	 * 配置header more按钮，列表非空时显示
	 */
	protected void configHeaderMore() {
		if (mHeadMore != null && mHeadMoreTitle != null) {
			if (BaseTypeUtils.isListEmpty(mList)) {
				return;
			}
			mHeadMore.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When mCardTitle is null, the default title set in createParentCloseItemView stays.
	 */
	private void configHeaderTitle() {
		if (mCardTitle != null) {
			mHeadTitle.setText(mCardTitle);
		}
	}

	private void pinPlayingVideoCenterPosition() {
		if (mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL) {
			if (mCloseRecyclerView != null && mCloseCardAdapter == null) {
			}
		}
	}

	/**
	 * When the endless adapter reports a leading slot, layout positions are one ahead of the card
	 * adapter's, so the index is shifted before the lookup. If the view is not laid out, the
	 * earlier value stays.
	 */
	private void calcClickCardItemMarginLeft(int index) {
		if (mEndLessAdapter != null && mCloseRecyclerView != null) {
			if (mEndLessAdapter.getBeforeAble()) {
				index++;
			}
			if (mCloseRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) mCloseRecyclerView.getLayoutManager();
				View clickCloseItem = layoutManager.findViewByPosition(index);
				if (clickCloseItem != null) {
					clickCardItemMarginLeft = clickCloseItem.getX();
				}
			}
		}
	}

	/**
	 * Returns an empty list when mList is empty. Example for LIST_VERTICAL with 5 items and 2
	 * rows: the start clamps to min(0, 5-2) = 0 and the end to min(0+2, 5) = 2, so items 0 and 1
	 * are shown. With 1 item the end is min(2, 1) = 1. GRID with 2 rows and 3 columns takes up to
	 * 6 items. The vertical and grid slices are views over a fresh copy, while LIST_HORIZONTAL
	 * returns mList itself.
	 */
	private List<M> convertCardList() {
		List<M> result = new ArrayList<>();
		if (!BaseTypeUtils.isListEmpty(mList)) {
			int listSize = 0;
			switch (mRecyclerViewStyle) {
				case LIST_VERTICAL:
				    mStartIndex = 0;
					mStartIndex = Math.min(Math.max(mStartIndex, 0), Math.max(mList.size() - mCardRawCount, 0));
					listSize = Math.min(mStartIndex + mCardRawCount, mList.size());
					result = new ArrayList<M>(mList).subList(mStartIndex, listSize);
					break;
				case LIST_HORIZONTAL:
					mStartIndex = 0;
					result = mList;
					break;
				case GRID:
					mStartIndex = 0;
					listSize = Math.min(mList.size(), mCardRawCount * getGridNumColumns());
					result = new ArrayList<M>(mList).subList(0, listSize);
					break;

			}


		}
		return result;
	}

	public boolean isGridOnExpand() {
		return mRecyclerViewStyle == CardViewType.GRID;
	}

	public boolean isHorizontalOnClose() {
		return mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL;
	}

	/**
	 * position is counted within the collapsed slice, not within mList.
	 */
	public abstract void onBindClosedCardItemViewHolder(BaseRecyclerAdapter.ItemViewHolder<E> holder, M item, int position);

	public abstract void onBindExpandCardItemViewHolder(BaseRecyclerAdapter.ItemViewHolder<E> holder, M item, int position, int index);

	/**
	 * The card can expand only when mList is longer than the style's threshold: more than 2 items
	 * for horizontal, more than 3 for vertical, more than rows times columns for grid. For
	 * example, a 2x3 grid with 7 items returns true. This result controls the more indicator and
	 * the expanded refresh.
	 */
	protected boolean isAbleExpand() {
		int count = 0;
		int listSize = BaseTypeUtils.getListSize(mList);
		switch (mRecyclerViewStyle) {
			case LIST_HORIZONTAL:
				count = 2;
				break;
			case LIST_VERTICAL:
				count = 3;
				break;
			case GRID:
				count = mCardRawCount * getGridNumColumns();
				break;
			default:
				return false;
		}
		return listSize > count;
	}

	/**
	 * Becomes true after onDestroy.
	 */
	protected boolean isDestroy(){
		return mIsDestroy;
	}

	public Context getContext() {
		return mContext;
	}

	public AlbumPageCard getPageCard() {
		return mPageCard;
	}

	public String getTitle() {
		return mCardTitle;
	}

	public String getSubTitle() {
		return mSubTitle;
	}

	/**
	 * Centers a fixed-width content area across the long screen side plus any landscape navigation
	 * bar. Example: (1920 + 0 - 1200) / 2 = 360px of padding on each side.
	 */
	protected int getLandscapeExpandviewPadding(){
		int navigationBarWidth = BloomBaseApplication.getInstance().hasNavigationBar() ? BloomBaseApplication.getInstance().getNavigationBarLandscapeWidth() : 0;
		int halfHorizontalPadding = (UIsUtils.getMaxScreen() + navigationBarWidth - ThirdVideoDetailFragment.LANDSCAPE_EXPAND_CONTENT_WIDTH)/2;
		return halfHorizontalPadding;
	}

	/**
	 * Returns "" when there is no card block. Otherwise it is whatever closedStyleMap holds for
	 * mCardStyle, which may be null.
	 */
	public String getCardItemBlockName(){
		if(mCardBlock==null){
			return "";
		}else {
			return mCardBlock.closedStyleMap.get(mCardStyle);
		}
	}

	public abstract int getGridNumColumns();

	protected View.OnClickListener getLandscapeExpandViewOnClickListener(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mHalfFragment!=null){
					mHalfFragment.closeExpand();
				}
			}
		};
	}

	/**
	 * A three-column grid gets 6dp of side padding. In landscape that padding is replaced by the
	 * centering padding, and a tap on the blank sides closes the expand panel. Any other view type
	 * gets no layout manager here.
	 */
	public RecyclerView generateExpandRecyclerView(CardViewType viewType){
		SlidingRecyclerView expandRecyclerView = null;
		RecyclerView.LayoutManager manager = null;
		expandRecyclerView = new SlidingRecyclerView(mContext);
		expandRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		expandRecyclerView.setClipToPadding(false);
		expandRecyclerView.setClipChildren(false);
		expandRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		if(viewType==CardViewType.GRID){
			int numClumns = getGridNumColumns();
			if(numClumns==3){
				int horizontalPadding = UIsUtils.dipToPx(6);
				expandRecyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			}
			manager = new SlidingRecyclerView.SlidingGridLayoutManger(mContext, numClumns);
			((GridLayoutManager) manager).setAutoMeasureEnabled(true);
			expandRecyclerView.setLayoutManager(manager);
		}else if(viewType==CardViewType.LIST_VERTICAL){
			manager = new SlidingRecyclerView.SlidingLinearLayoutManger(mContext);
			manager.setAutoMeasureEnabled(true);
			((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.VERTICAL);
			expandRecyclerView.setLayoutManager(manager);
		}
		if(UIsUtils.isLandscape()){// 横屏下左右留白，点击列表空白处关闭展开面板
			int halfHorizontalPadding = getLandscapeExpandviewPadding();
			expandRecyclerView.setPadding(halfHorizontalPadding, 0, halfHorizontalPadding, 0);
			expandRecyclerView.setOnClickListener(getLandscapeExpandViewOnClickListener());
		}
		bindSlidingLayout(expandRecyclerView);
		return expandRecyclerView;
	}

	public abstract View generatePortraitExpandContainerView();

	public abstract View generateLandscapeExpandContainerView();

	/**
	 * Links the list's border events to the expand fragment's sliding layout when that fragment
	 * exists. mHalfFragment must not be null here.
	 */
	private void bindSlidingLayout(SlidingContentHelpInterface contentView){
		if(contentView==null){
			return;
		}
		AlbumHalfExpandFragment expandFragment = mHalfFragment.getExpandFragment();
		if(expandFragment!=null){
			contentView.setOnBorderListener(expandFragment.getSlidingLayout());
		}
	}

	public abstract void notifyExpandDataSetChanged();

	/**
	 * The header is refreshed only once it has been inflated. The recycler is reconfigured, then
	 * given the slice for the current style, which also updates mStartIndex. The expanded view is
	 * refreshed only when the list exceeds the style's threshold.
	 */
	public void notifyCardDataSetChanged() {
		if(mHeadTitle != null) {
			configHeaderTitle();
			configHeaderMore();
		}
		configCloseRecyclerView();
		if (mCloseCardAdapter != null) {
			mCloseCardAdapter.setList(convertCardList());
		}
		if(isAbleExpand()){
			notifyExpandDataSetChanged();
		}
	}
	/**
	 * Redraws the current slice without slicing mList again.
	 */
	public void notifyCloseAdapterSetChanged() {
	    if (mCloseCardAdapter != null){
	        mCloseCardAdapter.notifyDataSetChanged();
	    }
    }

	/**
	 * Set by onDestroy and read through isDestroy.
	 */
	private boolean mIsDestroy;

	/**
	 * The destroyed flag is set after the parent's teardown, and the set of viewed video ids is
	 * cleared.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mIsDestroy = true;
		mViewedVidSet.clear();
	}

	/**
	 * 实时统计的调用
	 * @param isClick
	 * @param fl
	 * @param position
	 * @param name
	 */
	public  void statistics(final boolean isClick,final String fl,final int position, final String name){

	}

	/**
	 * 横屏compoent置顶
	 */
	public void pinTopWhenSelected(){
	}
}

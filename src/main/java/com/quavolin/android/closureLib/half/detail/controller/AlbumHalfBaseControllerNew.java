/*
 * Drives one album card on a half-screen detail page: it builds the card header and a collapsed
 * preview RecyclerView, fills the preview with a slice of mList, and asks the owning
 * ThirdVideoDetailFragment to expand it. getParentItemView calls createParentCloseItemView, which
 * sets the layout manager, measures one item, wraps AlbumHalfCloseAdapterNew in an
 * EndlessRecyclerViewAdapter, loads convertCardList() and scrolls to the playing video.
 * notifyCardDataSetChanged repeats the layout, list and expand steps when the data changes. mList,
 * mStartIndex, the measured item size and clickCardItemMarginLeft are shared between the build,
 * refresh, click and scroll paths. Subclasses supply item binding, holders, grid column count,
 * expand containers and click handling. AlbumCardViewHolder finds an item's views and colours its
 * title by selection, played state, orientation and theme.
 */
package com.quavolin.android.closureLib.half.detail.controller;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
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
import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapterNew;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.CompositeInterface.AlbumCompositeInterface;
import com.quavolin.android.closureLib.half.detail.adapter.AlbumHalfCloseAdapterNew;
import com.quavolin.android.closureLib.half.detail.fragment.AlbumHalfExpandFragment;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.android.closureLib.listener.SlidingContentHelpInterface;
import com.quavolin.android.closureLib.view.SlidingRecyclerView;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.pagecard.LayoutParser;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.UIsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AlbumHalfBaseControllerNew<M extends BBBaseBean, E> extends AlbumCompositeInterface
{

	/**
	 * Default value of mCardRawCount: how many rows the collapsed card shows in vertical-list and
	 * grid styles.
	 */
	public static final int LIST_VERTICAL_DEFAULT_RAW_COUNT = 2;

	/**
	 * Shared colours for card items; the two ColorStateList constants are read from the
	 * application's resources when this interface is first initialised.
	 */
	public interface BaseColor
	{
		int COLOR_PLAYED = 0xffa1a1a1;
		int COLOR_DEFAULT = 0xff0b0b0b;
		int COLOR_FULL_BG = 0xbf000000;
		int COLOR_FULL_BG_NONCOPYRIGHT = 0xd8000000;
		int COLOR_bb_main_red = 0xffe42112;
		int COLOR_LANDSCAPE_DIVIDER = 0x1fffffff;
		int COLOR_bb_color_NONCOPYRIGHT = 0xffd2413d;
		
		/**
		 * These are not compile-time constants, so BloomBaseApplication must already have an
		 * instance when either of them is first read.
		 */
		ColorStateList COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT = BloomBaseApplication.getInstance().getResources().getColorStateList(R.color.play_landscape_item_selector);
		ColorStateList COLOR_PORTRAIT_NORMAL_LIST_ITEM_SELECT = BloomBaseApplication.getInstance().getResources().getColorStateList(R.color.play_portrait_item_selector);
	}

	/**
	 * Size in pixels of a 3:4 poster image, laid out three across the shorter screen side.
	 */
	public interface PIC3X4Params
	{
		/**
		 * Example: a 1080px short side with 30dp as 90px gives (1080 - 90) / 3 = 330 wide, then
		 * HEIGHT = 330 * 4 / 3 = 440; integer division drops any remainder.
		 */
		int WIDTH = (UIsUtils.getMinScreen() - UIsUtils.dipToPx(30)) / 3; // 图片宽
		int HEIGHT = WIDTH * 4 / 3; // 图片高
	}

	public enum CardViewType
	{
		LIST_VERTICAL, LIST_HORIZONTAL, GRID
	};

	protected Context mContext;
	protected ThirdVideoDetailFragment mHalfFragment;

	/**
	 * 是否已经统计过
	 */
	protected boolean mHasStatisticsShow = false;

	protected LayoutParser mLayoutParser;
	protected String mCardStyle;
	/**
	 * 与pagecard相关数据，标题、样式、数目等
	 */
	protected AlbumPageCard mPageCard;
	/**
	 * 数据来源于pagecard解析
	 */
	protected AlbumPageCard.AlbumPageCardBlock mCardBlock;

	/**
	 * Chooses the collapsed layout manager in configCloseRecyclerView, the slice taken by
	 * convertCardList, and whether pinning to the playing video happens at all (only
	 * LIST_HORIZONTAL).
	 */
	protected CardViewType mRecyclerViewStyle = CardViewType.LIST_HORIZONTAL;

	/**
	 * Zero means not yet measured; measureRecyclerViewItem fills both once and keeps them after
	 * that.
	 */
	protected int mItemHeight = 0;
	protected int mItemWidth = 0;

	private String mCardTitle;
	protected String mSubTitle = "";

	protected TextView mHeadTitle;
	protected TextView mHeadSubTitle;

	protected View mHeadMoreTag;
	protected TextView mHeadMoreTitle;

	/**
	 * Set by onDestroy and never cleared, so subclasses can check isDestroy() before touching
	 * views after teardown.
	 */
	private boolean mIsDestroy;

	/**
	 * Taken from the clicked child's getX() in calcClickCardItemMarginLeft and reused as the
	 * scroll offset by pinPlayingVideoOnClickPosition. It keeps its previous value when the child
	 * isn't laid out.
	 */
	protected float clickCardItemMarginLeft;// 被点击卡片的横向位置，用于重新定位

	public void pinTopWhenSelected(){

	}

	/**
	 * Keeps its own references to the context and fragment as well as passing them to the
	 * superclass, because the methods below use mContext and mHalfFragment directly.
	 */
	public AlbumHalfBaseControllerNew(Context context, ThirdVideoDetailFragment fragment)
	{
		super(context, fragment);
		mContext = context;
		mHalfFragment = fragment;
	}

	/**
	 * Static, so one debounce window covers clicks from every controller instance.
	 */
	private static long lastClickTime;

	/**
	 * 若两次点击间隔时间小于500ms 则认为快速点击
	 */
	public synchronized static boolean isFastClick()
	{
		// The timer resets only when a click is accepted. With lastClickTime at 1000 ms, a click
		// at 1300 ms returns true without updating it, and a click at 1600 ms returns false and
		// stores 1600. The first call, and any call after the clock moves backwards, gives a
		// difference outside (0, 500) and is accepted.
		long time = System.currentTimeMillis();
		long timeDifference = time - lastClickTime;
		if (0 < timeDifference && timeDifference < 500)
		{
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Inflates the card only when there is no view to reuse; a recycled convertView is returned as
	 * is, without rebuilding the header or list.
	 */
	@Override
	public View getParentItemView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = createParentCloseItemView();
		}
		return convertView;
	}

	/**
	 * Marks that the card has been bound at least once; the flag is not reset here.
	 */
	@Override
	public void onBindParentItemView(View view)
	{
		super.onBindParentItemView(view);
		mHasStatisticsShow = true;
	}

	protected View createParentCloseItemView()
	{
		// Inflating with a null parent means the root gets no layout params from a container; the
		// header and list views looked up below are stored in fields so the notify methods can
		// update them later.
		View mControllerRootView = LayoutInflater.from(mContext).inflate(R.layout.relate, null);
		mHeadView = mControllerRootView.findViewById(R.id.header_layout);
		mHeadContentView = mControllerRootView.findViewById(R.id.content_frame);
		mHeadTitle = (TextView) mControllerRootView.findViewById(R.id.title);
		mHeadSubTitle = (TextView) mControllerRootView.findViewById(R.id.subtitle);
		mHeadMore = mControllerRootView.findViewById(R.id.more);
		mHeadMoreTitle = (TextView) mControllerRootView.findViewById(R.id.more_num);
		mHeadMoreTag = mControllerRootView.findViewById(R.id.more_tag);
		mHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);

		// The whole header opens the expanded view, not just the "more" area; the click is
		// debounced through isFastClick.
		mHeadView.setOnClickListener(onExpendMoreClick);
		configHeaderMore();

		mHeadContentView.setVisibility(View.VISIBLE);
		updateHeadMoreVisibility();

		View mRelateRoot = mControllerRootView.findViewById(R.id.relateRoot);
		// 只有mRelateRoot为RecyclerView时才初始化列表
		if (mRelateRoot instanceof RecyclerView)
		{
			// configCloseRecyclerView must run before the adapter is built, because it measures
			// mItemHeight, which is then passed to setPendingHeight.
			mCloseRecyclerView = (RecyclerView) mRelateRoot;
			// 该方法可由子类重写
			configCloseRecyclerView();
			// adapter的E是item viewholder的类型
			mCloseCardAdapter = new AlbumHalfCloseAdapterNew<>(this, mCloseRecyclerView);
			// endless包裹RecyclerView的adapter
			mEndLessAdapter = new EndlessRecyclerViewAdapter(getContext(), mCloseCardAdapter);
			// Without the earlier measurement this would still be 0.
			mEndLessAdapter.setPendingHeight(mItemHeight);
			initEndless();
			mCloseRecyclerView.setAdapter(mEndLessAdapter);
			// 卡片数据源转换
			List<M> closeList = convertCardList();
			// 设置数据源
			mCloseCardAdapter.setList(closeList);
			// item点击回调，由子类实现onClickItem
			mCloseCardAdapter.setOnItemClickListener(new PageCardRecyclerAdapterNew.OnItemClickListener<M>()
			{
				@Override
				public void onItemClick(M key, int position)
				{
					// The click position is an adapter position within the collapsed slice;
					// mStartIndex is added so onClickItem receives an index into mList.
					calcClickCardItemMarginLeft(position);
					AlbumHalfBaseControllerNew.this.onClickItem(key, AlbumHalfBaseControllerNew.this.mStartIndex + position);
				}
			});

            // Runs after the adapter and data are in place, because it scrolls by adapter position
            // and needs mEndLessAdapter to be set.
            pinPlayingVideoCenterPosition();
		}

		findParentCloseItemCustomView();
		return mControllerRootView;
	}

	protected void findParentCloseItemCustomView()
	{
		// 子类可以重写
	}

	void updateHeadMoreVisibility()
	{
		// INVISIBLE rather than GONE, so the header keeps its layout when the card can't expand.
		mHeadMoreTag.setVisibility(isAbleExpand() ? View.VISIBLE : View.INVISIBLE);
		mHeadMoreTitle.setVisibility(isAbleExpand() ? View.VISIBLE : View.INVISIBLE);
	}

	// 每个item的view创建，子类可以重写
	public View createCloseItemView()
	{
		// The periods subclass gets its own layout; every other controller shares the generic grid
		// item. Inflating without a parent usually leaves the root's layout params null, which the
		// check below fills in.
		View result = null;
		if (isPeriods())
		{
			result = LayoutInflater.from(mContext).inflate(R.layout.general_periods_close_item, null);
		}
		else
		{
			result = LayoutInflater.from(mContext).inflate(R.layout.general_grid_item, null);
		}
		if (result.getLayoutParams() == null)
		{
			result.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		}
		return result;
	}

	public View createExpandItemView()
	{
		View result = null;

		if (isPeriods())
		{
			result = LayoutInflater.from(mContext).inflate(R.layout.general_periods_expand_item, null);
		}
		else
		{
			result = LayoutInflater.from(mContext).inflate(R.layout.general_grid_item, null);
		}
		// Unlike createCloseItemView, the layout params are always replaced here, even if the
		// inflated layout had some.
		result.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		return result;
	}

	// 收起状态下item的viewholder与数据绑定
	public abstract void onBindClosedCardItemViewHolder(PageCardRecyclerAdapterNew.ItemViewHolder<E> itemViewHolder, M bean, int position);

	// 展开状态下item的viewholder与数据绑定
	public abstract void onBindExpandCardItemViewHolder(PageCardRecyclerAdapterNew.ItemViewHolder<E> itemViewHolder, M bean, int gridPosition, int realPostion);

	public abstract E createCardItemHolder(View itemView);

	public abstract View generateLandscapeExpandContainerView();

	public abstract View generatePortraitExpandContainerView();

	public boolean isGridOnExpand()
	{
		return mRecyclerViewStyle == CardViewType.GRID;
	}

	public boolean isHorizontalOnClose()
	{
		return mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL;
	}

	// 设置recyclerview布局，子类可以重写
	protected void configCloseRecyclerView()
	{
		// Called again on every notifyCardDataSetChanged, so the padding and layout manager are
		// replaced each time. Padding is inside the list because clipping to padding and children
		// is turned off.
		if (mCloseRecyclerView == null)
		{
			return;
		}

		int contentLeftRightPadding = UIsUtils.dipToPx(10);
		int gridContentLeftRightPadding = UIsUtils.dipToPx(5);
		int contentBotomPadding = UIsUtils.dipToPx(24);
		int contentBotomPaddingGrid = UIsUtils.dipToPx(20);
        int contentBotomPaddingVertical = UIsUtils.dipToPx(22);

        mCloseRecyclerView.setClipToPadding(false);
        mCloseRecyclerView.setClipChildren(false);

		// 横向、竖向、网格三种布局
		if (mRecyclerViewStyle == CardViewType.LIST_HORIZONTAL)
		{
			mCloseRecyclerView.setPadding(contentLeftRightPadding, 0, contentLeftRightPadding, contentBotomPadding);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
			layoutManager.setAutoMeasureEnabled(true);
			layoutManager.setOrientation(RecyclerView.HORIZONTAL);
			mCloseRecyclerView.setLayoutManager(layoutManager);
		}
		else if (mRecyclerViewStyle == CardViewType.LIST_VERTICAL)
		{
			mCloseRecyclerView.setPadding(0, 0, 0, contentBotomPaddingVertical);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext)
			{
				@Override
				public boolean canScrollVertically()
				{
					// Turning off vertical scrolling lets the list measure to its full content
					// inside the scrolling parent instead of scrolling on its own.
					return false;
				}
			};
			layoutManager.setAutoMeasureEnabled(true);
			layoutManager.setOrientation(RecyclerView.VERTICAL);
			mCloseRecyclerView.setLayoutManager(layoutManager);
		}
		else
		{
			mCloseRecyclerView.setPadding(gridContentLeftRightPadding, 0, gridContentLeftRightPadding, contentBotomPaddingGrid);
			// Column count comes from the subclass; the collapsed grid shows mCardRawCount rows of
			// this many columns, as sliced by convertCardList.
			GridLayoutManager layoutManager = new GridLayoutManager(mContext, getGridNumColumns())
			{
				@Override
				public boolean canScrollVertically()
				{
					return false;
				}
			};
			layoutManager.setAutoMeasureEnabled(true);
			mCloseRecyclerView.setLayoutManager(layoutManager);
		}

		// Needs the item layout, so it runs after the style has been decided.
		measureRecyclerViewItem();
	}

	// 网格布局的列数
	public abstract int getGridNumColumns();

	protected void configHeaderMore()
	{
		// Only makes "more" visible when mList has items. An empty list returns early and leaves
		// the current visibility unchanged, so this never hides it.
		if (mHeadMore == null || mHeadMoreTitle == null)
		{
			return;
		}

		if (BaseTypeUtils.isListEmpty(mList))
		{
			return;
		}
		mHeadMore.setVisibility(View.VISIBLE);
	}

	protected void initEndless()
	{
		if (mEndLessAdapter != null)
		{
			// The collapsed list doesn't load more items at either end.
			mEndLessAdapter.setKeepOnAppendingBefore(false);
			mEndLessAdapter.setKeepOnAppendingAfter(false);
		}
	}

	/**
	 * 是否能展开
	 */
	protected boolean isAbleExpand()
	{
		BaseTypeUtils.getListSize(mList);

		// Each of the three styles returns true here; only a style outside the enum would reach
		// the log-and-false branch.
		switch (mRecyclerViewStyle)
		{
		case LIST_VERTICAL:
		case LIST_HORIZONTAL:
			return true;
			
		case GRID:
			getGridNumColumns();
			return true;
			
		default:
			LogInfo.log("Malone", "isAbleExpand() mRecyclerViewStyle 类型不存在");
			return false;
		}
	}

	private void configHeaderTitle()
	{
		// Sets the stored mCardTitle on the header view.
		mHeadTitle.setText(mCardTitle);
	}

	protected boolean isShowHeadContent()
	{
		return true;
	}

	void notifyCardDataSetChangedAndPinCenter()
	{
		LogInfo.log("Malone", "刷新card信息");
		// Refresh first, so the scroll targets positions in the new list.
		notifyCardDataSetChanged();
		pinPlayingVideoCenterPosition();
	}

	void notifyCardDataSetChangedAndPinOrigin()
	{
		// Same refresh, but keeps the playing item at the on-screen spot of the last click instead
		// of centring it.
		notifyCardDataSetChanged();
		pinPlayingVideoOnClickPosition();
	}

	/**
	 * 定位当前播放视频到固定中心点 （不管是否点击了别的位置）
	 */
	private void pinPlayingVideoCenterPosition()
	{
		// Only the horizontal strip is pinned; vertical and grid previews start at index 0 and
		// can't scroll.
		if (mRecyclerViewStyle != CardViewType.LIST_HORIZONTAL)
		{
			return;
		}

		if (mCloseRecyclerView == null || mCloseCardAdapter == null)
		{
			return;
		}

		int index = mHalfFragment.getPlayingPositionOfList(mList);

		if (index < 0)
		{ // 当前播放视频不在列表中，定位到第一集
			index = 0;
		}

		if (mCloseRecyclerView.getLayoutManager() instanceof LinearLayoutManager)
		{
			LinearLayoutManager layoutManager = (LinearLayoutManager) mCloseRecyclerView.getLayoutManager();
			LogInfo.log("Malone", "---------- " + this.getClass().getSimpleName() + " 定位到当前播放视频到center位置 ----------");
			// When getBeforeAble() is true the adapter position is one more than the list index.
			// The offset centres the item: with a 1080px short side, a 300px item and 6dp as 18px,
			// it is 540 - 150 - 18 = 372px from the left edge.
			layoutManager.scrollToPositionWithOffset(mEndLessAdapter.getBeforeAble() ? index + 1 : index, UIsUtils.getMinScreen() / 2 - mItemWidth / 2 - UIsUtils.dipToPx(6));
		}

	}

	/**
	 * 定位当前播放视频到上次点击的位置
	 */
	private void pinPlayingVideoOnClickPosition()
	{

		if (mRecyclerViewStyle != CardViewType.LIST_HORIZONTAL)
		{
			return;
		}

		if (mCloseRecyclerView == null || mEndLessAdapter == null)
		{
			return;
		}

		if (mCloseRecyclerView.getLayoutManager() instanceof LinearLayoutManager)
		{
			LinearLayoutManager layoutManager = (LinearLayoutManager) mCloseRecyclerView.getLayoutManager();
			// No clamp to 0 here, unlike the centre variant.
			int index = mHalfFragment.getPlayingPositionOfList(mList);

			LogInfo.log("Malone", "********** " + this.getClass().getSimpleName() + " 定位当前播放视频在原始Origin点击位置 *********");
			// Subtracts the same 6dp as the centre variant, applied to the x position recorded at
			// click time.
			layoutManager.scrollToPositionWithOffset(mEndLessAdapter.getBeforeAble() ? index + 1 : index, (int) clickCardItemMarginLeft - UIsUtils.dipToPx(6));

		}
	}

	private void calcClickCardItemMarginLeft(int clickedPosition)
	{
		if (mEndLessAdapter == null || mCloseRecyclerView == null)
		{
			return;
		}
        // Applies the same +1 shift as the pinning methods, so the view lookup uses adapter
        // positions.
        clickedPosition = mEndLessAdapter.getBeforeAble() ? clickedPosition + 1: clickedPosition;
		if (mCloseRecyclerView.getLayoutManager() instanceof LinearLayoutManager)
		{
			LinearLayoutManager layoutManager = (LinearLayoutManager) mCloseRecyclerView.getLayoutManager();
			// Returns null for a position with no laid-out view, and then the old offset is kept.
			View targetView = layoutManager.findViewByPosition(clickedPosition);

			if (targetView != null)
			{
				clickCardItemMarginLeft = targetView.getX();
			}
		}
	}

	// 把mlist数据转为新的List，如果数据为空，就返回空集合
	private List<M> convertCardList()
	{
		// Empty or missing data gives a new empty list and leaves mStartIndex unchanged.
		List<M> result = new ArrayList<>();

		if (BaseTypeUtils.isListEmpty(mList))
		{
			return result;
		}

		switch (mRecyclerViewStyle)
		{
		case LIST_VERTICAL:
			// The first argument is always 0 and the second never negative, so mStartIndex comes
			// out as 0. With 5 items and 2 rows, endIndex = min(0 + 2, 5) = 2 and items 0 and 1
			// are shown.
			mStartIndex = Math.min(Math.max(-1, 0), Math.max(mList.size() - mCardRawCount, 0));
			int endIndex = Math.min(mStartIndex + mCardRawCount, mList.size());
			// Slices a copy, so later changes to mList don't show through this sub-list.
			result = new ArrayList<>(mList).subList(mStartIndex, endIndex);
			break;
			
		case LIST_HORIZONTAL:
			mStartIndex = 0;
			// The horizontal strip shares the mList instance itself rather than a copy.
			result = mList;
			break;
			
		case GRID:
			mStartIndex = 0;
			// Example: 2 rows of 5 columns over 30 items gives min(30, 10) = 10, so the first ten
			// items are shown.
			int gridEndIndex = Math.min(mList.size(), mCardRawCount * getGridNumColumns());
			result = new ArrayList<>(mList).subList(0, gridEndIndex);
			break;
			
		default:
			break;
		}

		return result;
	}

	public void notifyCardDataSetChanged()
	{
		// The header is only touched once createParentCloseItemView has built it.
		if (mHeadTitle != null)
		{
			configHeaderTitle();
			configHeaderMore();
		}
		configCloseRecyclerView();

		if (mCloseCardAdapter != null)
		{
			// Slices again from the current mList and style, which also resets mStartIndex.
			mCloseCardAdapter.setList(convertCardList());
		}

		if (isAbleExpand())
		{
			// Keeps the expanded view in step with the same data.
			notifyExpandDataSetChanged();
		}
	}

	public abstract void notifyExpandDataSetChanged();

	public void notifyCloseAdapterSetChanged()
	{
		if (mCloseCardAdapter != null)
		{
			mCloseCardAdapter.notifyDataSetChanged();
		}
	}

	private boolean isPeriods()
	{
		// Checks the runtime type, so any subclass of the periods controller also gets the periods
		// layouts.
		return (this instanceof AlbumHalfPeriodsControllerNew);
	}

	protected View.OnClickListener onExpendMoreClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Repeat taps inside the debounce window are dropped, so expandMore isn't called twice
			// in a row.
			if (isFastClick())
			{
				Log.d("Malone", "isFastClick");
				return;
			}

			if (isAbleExpand())
			{
				mHalfFragment.expandMore(AlbumHalfBaseControllerNew.this);
			}
		}
	};

	/**
	 * 单独计算item高度与宽度
	 */
	protected void measureRecyclerViewItem()
	{
		// A new item view is inflated on every call, but it is measured only while a dimension is
		// still 0.
		View itemView = createCloseItemView();
		if (mItemWidth == 0 || mItemHeight == 0)
		{
			// A MeasureSpec of 0 is UNSPECIFIED with size 0, so the item reports its natural
			// wrap-content size.
			itemView.measure(0, 0);
			mItemHeight = itemView.getMeasuredHeight();
			mItemWidth = itemView.getMeasuredWidth();
		}
	}

	public Context getContext()
	{
		return mContext;
	}

	public String getTitle()
	{
		return mCardTitle;
	}

	public String getSubTitle()
	{
		return mSubTitle;
	}

	public String getCardItemBlockName()
	{
		// No parsed block means an empty name.
		if (mCardBlock == null)
		{
			return "";
		}
		// Looks up the block name by the current card style key.
		return mCardBlock.closedStyleMap.get(mCardStyle);
	}

	/**
	 * Offset from mList to the first item in the collapsed slice; set by convertCardList and added
	 * to click positions.
	 */
	private int mStartIndex;
	/**
	 * Rows shown by the collapsed vertical list and grid.
	 */
	private int mCardRawCount = LIST_VERTICAL_DEFAULT_RAW_COUNT;

	protected AlbumHalfCloseAdapterNew<M, E> mCloseCardAdapter;// 最重要的adapter
	/**
	 * Full data for this card; the collapsed and expanded views both read from it.
	 */
	protected List<M> mList = new ArrayList<>();
	protected  RecyclerView mCloseRecyclerView;
	protected  EndlessRecyclerViewAdapter mEndLessAdapter;

	protected View mHeadView;
	protected View mHeadContentView;
	protected  View mHeadMore;
	protected View landscapeContentView;
	protected View portraitContentView;
	/**
	 * A set, so each video id is reported once however many times it is viewed; cleared on
	 * destroy.
	 */
	protected Set<Long> mViewedVidSet = new HashSet<>();

	public RecyclerView generateExpandRecyclerView( CardViewType cardViewType)
	{
		// Builds the RecyclerView for the expanded view; the padding set in the grid branch is
		// replaced by the landscape padding further down when in landscape.
		SlidingRecyclerView view = new SlidingRecyclerView(mContext);
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		view.setClipToPadding(false);
		view.setClipChildren(false);
		int width =  ViewGroup.LayoutParams.MATCH_PARENT;
		int height =  ViewGroup.LayoutParams.MATCH_PARENT;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		view.setLayoutParams(layoutParams);

		if (cardViewType == CardViewType.GRID)
		{
			int columnCount = getGridNumColumns();
			// Only a six-column grid gets side padding in this branch.
			if (columnCount == 6)
			{
				int contentLeftRightPadding = UIsUtils.dipToPx(10);
				view.setPadding(contentLeftRightPadding, 0, contentLeftRightPadding, 0);
			}
			GridLayoutManager layoutManager;
			// Sliding layout managers are used so the list can work with the expand fragment's
			// sliding layout that is linked up in bindSlidingLayout.
			layoutManager = new SlidingRecyclerView.SlidingGridLayoutManger(mContext, columnCount);
			layoutManager.setAutoMeasureEnabled(true);
			view.setLayoutManager(layoutManager);
		}
		else if (cardViewType == CardViewType.LIST_VERTICAL)
		{
			LinearLayoutManager layoutManager = new SlidingRecyclerView.SlidingLinearLayoutManger(mContext);
			layoutManager.setAutoMeasureEnabled(true);
			layoutManager.setOrientation(RecyclerView.VERTICAL);
			view.setLayoutManager(layoutManager);
		}

		if (UIsUtils.isLandscape())
		{
			int padding = getLandscapeExpandviewPadding();
			view.setPadding(padding, 0, padding, 0);
			// In landscape, tapping the list's own area (the side padding) closes the expanded
			// view.
			view.setOnClickListener(getLandscapeExpandViewOnClickListener());
		}

		// SlidingRecyclerView is passed as a SlidingContentHelpInterface, so its border events go
		// to the expand fragment's sliding layout.
		bindSlidingLayout(view);

		return view;
	}

	protected int getLandscapeExpandviewPadding()
	{
		// Adds the navigation bar width in landscape so the content centres across the full width.
		int extraSize = 0;
		if (BloomBaseApplication.getInstance().hasNavigationBar())
		{
			extraSize = BloomBaseApplication.getInstance().getNavigationBarLandscapeWidth();
		}
		// Example: a 1920px long side, no navigation bar and a 1200px content width give (1920 + 0
		// - 1200) / 2 = 360px on each side.
		return (UIsUtils.getMaxScreen() + extraSize - ThirdVideoDetailFragment.LANDSCAPE_EXPAND_CONTENT_WIDTH) / 2;
	}

	private void bindSlidingLayout(SlidingContentHelpInterface slidingContent)
	{
		if (slidingContent == null)
		{
			return;
		}
		// If the expand fragment doesn't exist yet, no border listener is attached.
		AlbumHalfExpandFragment expandFragment = mHalfFragment.getExpandFragment();
		if (expandFragment != null)
		{
			slidingContent.setOnBorderListener(expandFragment.getSlidingLayout());
		}
	}

	/**
	 * 横屏详情页展开状态下的点击事件，点击后关闭展开
	 */
	protected View.OnClickListener getLandscapeExpandViewOnClickListener()
	{
		// A new listener is made on each call; it does nothing if the fragment reference is null.
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mHalfFragment != null)
				{
					mHalfFragment.closeExpand();
				}
			}
		};
	}

	protected abstract void onClickItem(M key, int clickPosition);

	protected String generateStatisticsVidListString()
	{
		// An empty set gives "" rather than "vidlist=".
		if (mViewedVidSet.size() == 0)
		{
			return "";
		}
		StringBuilder vListBuilder = new StringBuilder();
		for (Long vid : mViewedVidSet)
		{
			vListBuilder.append(vid);
			vListBuilder.append(":");
		}
		// Each id is followed by ":" and the last one is cut off. With ids 12 and 34 the result is
		// "vidlist=12:34", in HashSet order.
		return "vidlist=" + vListBuilder.substring(0, vListBuilder.toString().length() - 1);
	}

	protected boolean isDestroy(){
	    return mIsDestroy;
    }

	@Override
	public void onDestroy() {
        // The superclass runs its cleanup first, then this class marks itself destroyed and drops
        // the viewed ids.
        super.onDestroy();
        mIsDestroy = true;
        mViewedVidSet.clear();
	}

		/**
		 * Holds the views of one episode or related-video item so binding doesn't repeat
		 * findViewById.
		 */
		public static class AlbumCardViewHolder
		{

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
			public FrameLayout imageFrame;
			public ImageView imageView;

			public View bottomLineFull;

			public ImageView playIcon;

			public TextView fullVipTag;

			public View bottomLine;
			public View root;
			public View playingBorderView;

			/**
			 * Each field is looked up by id in the inflated item root; ids that aren't in the
			 * layout leave their field null.
			 */
			public AlbumCardViewHolder(Context context, View relateRootView) {
				View v = relateRootView;
				root = v.findViewById(R.id.container);
				imageFrame = (FrameLayout) v.findViewById(R.id.image_frame);
				imageView = (ImageView) v.findViewById(R.id.image);
				shadow = (ImageView) v.findViewById(R.id.shadow);
				timeView = (TextView) v.findViewById(R.id.time);
				videoType = (TextView)v.findViewById(R.id.videoType);
				titleView = (TextView) v.findViewById(R.id.title);
				descView = (TextView) v.findViewById(R.id.desc);
				desc2View = (TextView) v.findViewById(R.id.desc2);
				desc3View = (TextView) v.findViewById(R.id.desc3);
				playCountView = (TextView) v.findViewById(R.id.play_count);
				downloadView = (ImageView)v.findViewById(R.id.download);
				tagView = (TextView) v.findViewById(R.id.tag);
				bottomLine = v.findViewById(R.id.bottom_line);
				bottomLineFull = v.findViewById(R.id.bottom_line_full);
				playingBorderView = v.findViewById(R.id.playing_border);
				fullVipTag = (TextView) v.findViewById(R.id.right_tag);
				playIcon = (ImageView) v.findViewById(R.id.play_btn);
			}

			/**
			 * Gets each view by name from the LayoutParser under relatePackageName, passing a new
			 * detached view of the matching type as the third argument.
			 */
			public AlbumCardViewHolder(Context context, LayoutParser mLayoutParser, String relatePackageName) {
				root = mLayoutParser.getViewByName(relatePackageName, "container", new View(context));
				imageFrame = mLayoutParser.getViewByName(relatePackageName, "image_frame", new FrameLayout(context));
				imageView = mLayoutParser.getViewByName(relatePackageName, "image", new ImageView(context));
				shadow = mLayoutParser.getViewByName(relatePackageName, "shadow", new ImageView(context));
				timeView = mLayoutParser.getViewByName(relatePackageName, "time", new TextView(context));
				videoType = mLayoutParser.getViewByName(relatePackageName, "videoType", new TextView(context));
				titleView = mLayoutParser.getViewByName(relatePackageName, "title", new TextView(context));
				descView = mLayoutParser.getViewByName(relatePackageName, "desc", new TextView(context));
				desc2View = mLayoutParser.getViewByName(relatePackageName, "desc2", new TextView(context));
				desc3View = mLayoutParser.getViewByName(relatePackageName, "desc3", new TextView(context));
				playCountView = mLayoutParser.getViewByName(relatePackageName, "play_count", new TextView(context));
				downloadView = mLayoutParser.getViewByName(relatePackageName, "download", new ImageView(context));
				tagView = mLayoutParser.getViewByName(relatePackageName, "tag", new TextView(context));
				bottomLine = mLayoutParser.getViewByName(relatePackageName, "bottom_line", new View(context));
				bottomLineFull = mLayoutParser.getViewByName(relatePackageName, "bottom_line_full", new View(context));
				playingBorderView = mLayoutParser.getViewByName(relatePackageName, "playing_border", new View(context));
				fullVipTag = mLayoutParser.getViewByName(relatePackageName, "right_tag", new TextView(context));

			}

			public void setData(Context context, VideoBean bean, boolean isSelect, boolean isPlayed, boolean isCloseHorizontal) {
				// Defaults isExpand and then isGrid to false, ending in the full setData below.
				setData(context, bean, isSelect, isPlayed, isCloseHorizontal, false);
			}

            public void setData(Context context, VideoBean bean, boolean isSelect, boolean isPlayed, boolean isCloseHorizontal, boolean isExpand) {
                setData(context, bean, isSelect, isPlayed, isCloseHorizontal, isExpand, false);
            }

			public void setData(Context context, VideoBean bean, boolean isSelect, boolean isPlayed, boolean isCloseHorizontal, boolean isExpand, boolean isGrid)
			{
				downloadView.setVisibility(View.GONE);
				// Full-screen styling needs both the expanded state and landscape orientation.
				boolean isFullScreenStyle = isExpand && UIsUtils.isLandscape(context);
				if (isGrid)
				{
					if (isFullScreenStyle)
					{
						if (isSelect)
						{
							titleView.setTextColor(BaseController.BaseColor.COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT);
							int id = R.drawable.episode_fullscreen_selected_bg;
							// Theme 1 and theme 2 get their own selected background; any other
							// value keeps the default one.
							switch (BBConfig.getTheme())
							{
							case 1:
								id = R.drawable.episode_fullscreen_selected_bg_blue;
								break;
							case 2:
								id = R.drawable.episode_fullscreen_selected_bg_green;
								break;
							}
							titleView.setBackgroundResource(id);
						}
						else
						{
							// Clears the selected state so the ColorStateList shows its unselected
							// colour.
							titleView.setSelected(false);
							if (isPlayed)
							{
								titleView.setTextColor(BaseColor.COLOR_PLAYED);
							}
							else
							{
								titleView.setTextColor(BaseController.BaseColor.COLOR_PORTRAIT_NORMAL_LIST_ITEM_SELECT);
							}
							titleView.setBackgroundResource(R.drawable.episode_fullscreen_default_bg);
						}
					}
					else
					{
						if (isSelect)
						{
							titleView.setTextColor(BaseController.BaseColor.COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT);
							titleView.setBackgroundResource(R.drawable.epsiode_selected_bg);
						}
						else
						{
							titleView.setSelected(false);
							if (isPlayed)
							{
								titleView.setTextColor(BaseColor.COLOR_PLAYED);
							}
							else
							{
								titleView.setTextColor(BaseController.BaseColor.COLOR_PORTRAIT_NORMAL_LIST_ITEM_SELECT);
							}
							titleView.setBackgroundResource(R.drawable.epsiode_default_bg);
						}
					}
				}
				else
				{
					// Outside the grid, only the title colour changes: selected items use the
					// played colour, all others the default.
					if (isSelect)
					{
						titleView.setTextColor(BaseColor.COLOR_PLAYED);
					}
					else
					{
						titleView.setTextColor(BaseColor.COLOR_DEFAULT);
					}
				}
			}

			private void addTitleViewDownLoadIcon(Context context, int iconRes)
			{
				// The eight-character text "download" is covered completely by the image span from
				// 0 to 8, so only the icon is drawn.
				SpannableString spannableString = new SpannableString("download");
				Drawable d = context.getResources().getDrawable(iconRes);
				if (d != null)
				{
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
					spannableString.setSpan(span, 0, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// The old title is saved before setText replaces it with the icon, then
					// appended after a space.
					String cur = titleView.getText().toString();
					titleView.setText(spannableString);
					try
					{
						// If append throws IllegalStateException, the stack trace of a new
						// exception is printed and the title is left showing only the icon.
						titleView.append(" " + cur);
					}
					catch (IllegalStateException e)
					{
						new IllegalStateException("三星手机会概率行出现 java.lang.IllegalStateException: State: FLUSHED").printStackTrace();
					}
				}
			}
		}

	}

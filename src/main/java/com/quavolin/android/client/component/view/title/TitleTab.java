/*
 * Shows a horizontally scrolling row of text tabs, one per title, and keeps one of them selected
 * and scrolled to the centre. setTitles copies the titles and calls notifyDataSetChanged, which
 * rebuilds every TabView through addTab and then restyles the selection through setCurrentItem. A
 * tab click or onPageSelected also goes through setCurrentItem, which posts a centering scroll
 * through animateToTab. onMeasure works out mMaxTabWidth before measuring the children, and each
 * inner TabView reads that value to size itself. Page-change events are passed on to mListener,
 * and any scroll of the row calls the reselect listener's dismissWindow.
 */
package com.quavolin.android.client.component.view.title;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavolin.android.client.component.R;
import com.quavolin.android.client.component.view.BadgeView;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.ArrayList;
import java.util.List;

public class TitleTab extends HorizontalScrollView implements PageIndicator {
    /**
     * Used by notifyDataSetChanged in place of a null title, so every index still gets a tab.
     */
    private static final CharSequence EMPTY_TITLE = "";

    // 每个汉字的默认宽度 16dip
    protected static final int WOLD_DEFAULT_WIDTH = UIsUtils.dipToPx(16);
    // 高度 38dip
    protected static final int TAB_HEIGHT = UIsUtils.dipToPx(38);

    /**
     * 是否定制会自己计算的字体宽度
     */
    protected boolean mIsCustomTabWidth = true;

    /**
     * 使用ViewPager 的OnPageChangeListener 来监听
     */
    protected ViewPager.OnPageChangeListener mListener;

    /**
     * Sole child of the scroll view, holding one TabView per title in title order, so a child
     * index equals a page index.
     */
    protected final IcsLinearLayout mTabLayout;

    /**
     * Pending centering scroll: it is kept so a newer request cancels the older one, and so it can
     * be removed on detach and posted again on attach.
     */
    private Runnable mTabSelector;

    /**
     * Copy of the last non-empty list given to setTitles; it is only cleared and refilled, never
     * replaced.
     */
    private List<String> mTitles = new ArrayList<String>();

    /**
     * Set together with mSelectedTabIndex in setCurrentItem; the click handler compares against
     * this one.
     */
    private int mCurrentItem = 0;

    protected int mSelectedTabIndex;

    // 最大字段宽度
    private int mMaxTabWidth;

    private BadgeView mBadgeView;

    protected OnTabReselectedListener mTabReselectedListener;

    protected Context mContext;

    /**
     * Reads the page index from the clicked TabView. Clicking the tab that is already selected
     * does nothing. Otherwise the tab is selected and the reselect listener gets the new index;
     * mListener is not called on this path.
     */
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            final int old = mCurrentItem;
            final int newSelected = tabView.getIndex();
            if (old != newSelected) {
                setCurrentItem(newSelected);
                if (mTabReselectedListener != null) {
                    mTabReselectedListener.onTabReselected(newSelected);
                }
            }
        }
    };
    private boolean autoWidth = false;
    /**
     * used to check the window width
     */
    private int screenWidth = 0;

    public TitleTab(Context context) {
        this(context, null);
    }

    public TitleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setHorizontalScrollBarEnabled(false);

        // Uses the shorter screen side, so the value does not depend on orientation.
        screenWidth = Math.min(UIsUtils.getScreenWidth(), UIsUtils.getScreenHeight());

        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        // A wrap_content width lets the row grow wider than this view, which is what makes it
        // scroll.
        addView(mTabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(getResources().getColor(R.color.bb_color_ffffff));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // With an exact width the viewport is filled, so a short row stretches and the weight-1
        // tabs share the spare space.
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        // Caps tab width only when there are at least two tabs and the width is bounded. For
        // example, 1080 px with three or more tabs gives 432 (40%), with two tabs 540 (half); any
        // other case gives -1, meaning no cap. This is set before super.onMeasure so the TabViews
        // measured inside it see the new cap.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        // Read before measuring so a change in size can be detected afterwards.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    /**
     * Posted rather than run at once, so the tab's left edge and width are read after layout. The
     * scroll puts the tab's centre at the row's centre: with the tab at left 600, tab width 200
     * and view width 1000, it scrolls to 600 - (1000 - 200) / 2 = 200.
     */
    protected void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    /**
     * Posts again a scroll that was removed in onDetachedFromWindow before it could run.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * In the region branch the tab gets a fixed size of a fifth of the screen width (216 px on a
     * 1080 px screen) by 38 dp, which takes precedence over the other sizing modes in
     * TabView.onMeasure.
     */
    protected void addTab(int index, CharSequence text, int iconResId) {
        final TabView tabView = new TabView(getContext(), text);

        if (BloomVideoUtils.isInHongKong()) {
            tabView.setSize(UIsUtils.getScreenWidth() / 5, UIsUtils.dipToPx(38));
        }
        // Stored so the click handler knows which page this tab stands for.
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // Weight 1 only has an effect when the viewport is filled, that is, when the width is
        // exact.
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    /**
     * Every horizontal scroll of the row, including the centering scroll, asks the reselect
     * listener to dismiss its window.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTabReselectedListener != null) {
            mTabReselectedListener.dismissWindow();
        }
    }

    /**
     * The tab row is updated before the event is passed on to mListener.
     */
    public void onPageSelected(int arg0) {
        setCurrentItem(arg0);
        if (mListener != null) {
            mListener.onPageSelected(arg0);
        }
    }

    /**
     * A null or empty list is ignored and the existing tabs stay as they are.
     */
    public void setTitles(List<String> titleList) {
        if (titleList != null && !titleList.isEmpty()) {
            mTitles.clear();
            mTitles.addAll(titleList);
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds all tabs and clamps the selection to the last one: if the selection was 4 and there
     * are now 3 titles, it becomes 2. With no titles it becomes -1 and no tab is styled as
     * selected.
     */
    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        final int count = mTitles.size();
        for (int i = 0; i < count; i++) {
            CharSequence title = mTitles.get(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, 0);
        }
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        // Triggers a new measure so onMeasure recomputes the width cap for the new tab count.
        requestLayout();
    }

    public void setViewPagerOnly(ViewPager view) {
    }

    public void setViewPager(ViewPager view) {
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Styles only the tab whose index matches: it gets the selected state, red text and the
     * indicator background, and is scrolled into view. All other tabs get the default text colour
     * and no background. An index out of range leaves every tab unselected.
     */
    public void setCurrentItem(int item) {
        if (mTitles == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;

        mCurrentItem = item;
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                this.animateToTab(item);
                ((TabView) child).setTextColor(mContext.getResources().getColor(R.color.bb_color_ef534e));
                child.setBackgroundResource(R.drawable.tab_indicator_bg);
            } else {
                ((TabView) child).setTextColor(mContext.getResources().getColor(R.color.bb_color_ff444444));
                child.setBackgroundDrawable(null);
            }
            if (i == 0) {
                if (child instanceof FrameLayout) {
                    ((FrameLayout) child).getChildAt(0).setBackgroundDrawable(null);
                }
            }
        }
    }

    /**
     * Created only once, with the first tab as its target, so tabs must exist before it is called;
     * it shows a red-dot background with empty text.
     */
    private void createBadgeView() {
        if (mBadgeView == null) {
            mBadgeView = new BadgeView(mContext, mTabLayout.getChildAt(0));
            mBadgeView.setText("");
            mBadgeView.setBackgroundResource(R.drawable.vip_service_red_dot);
            mBadgeView.setTextSize(16);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setAutoWidth(boolean flag) {
        autoWidth = flag;
    }

    /**
     * A single-line, centred tab label that remembers its page index and its own text for width
     * estimation.
     */
    protected class TabView extends TextView {
        private int mIndex;
        private CharSequence mText;
        //自适应宽度，根据自身的font 长度重新设置宽度
        private int mCustomWidth = 0;
        private int mCustomHeight = TAB_HEIGHT;

        private int mWidth = 0;
        private int mHeight = TAB_HEIGHT;

        public TabView(Context context) {
            this(context, "");
        }

        public TabView(Context context, CharSequence text) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            setGravity(Gravity.CENTER);
            setSingleLine();
            setTextAppearance(getContext(), R.style.TabPageIndicatorTextAppearance);
            setBackgroundDrawable(null);
            setText(text);
            mText = text;
        }

        /**
         * super.onMeasure runs first so getMeasuredWidth holds the natural text width. Precedence
         * is: a fixed size from setSize, then the estimated width when mIsCustomTabWidth is set
         * and the text is not empty, then the cap. For example, with a cap of 432 and text
         * measuring 500, the tab is measured again at exactly 432.
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mWidth != 0 && mHeight != 0) {
                setMeasuredDimension(mWidth, mHeight);
                return;
            }

            if (mIsCustomTabWidth && !TextUtils.isEmpty(mText)) {
                mCustomWidth = getTabWidth(mText);
                mCustomHeight = TAB_HEIGHT;
                setMeasuredDimension(mCustomWidth, mCustomHeight);
            } else {
                if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                    final int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY);
                    super.onMeasure(widthMeasureSpec1, heightMeasureSpec);
                }
            }
        }

        /**
         * A width or height of 0 turns fixed sizing off again.
         */
        public void setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        public int getCustomWidth() {
            return mCustomWidth;
        }

        public int getCustomHeight() {
            return mCustomHeight;
        }
    }

    /**
     * Estimates the width as the character count times WOLD_DEFAULT_WIDTH plus dipToPx(20) of
     * padding, so four characters give 4 × WOLD_DEFAULT_WIDTH + dipToPx(20). length counts UTF-16
     * units, so a character outside the Basic Multilingual Plane counts twice. Empty or null text
     * gives 0.
     */
    protected int getTabWidth(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            // 按照字符串的长度 * 主动宽度计算
            int width = text.length() * WOLD_DEFAULT_WIDTH;
            // 加上左右位置的
            width += UIsUtils.dipToPx(20);
            return width;
        }
        return 0;
    }

    /**
     * onTabReselected is called after a click changes the selection, and dismissWindow on every
     * scroll of the row.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);

        void dismissWindow();
    }
}

/*
 * Holds the styling of a tab row and builds its parts on request. CommonNavigator asks it for the
 * tab count, one title view per index, the current item and an optional indicator, then recolours
 * titles through setTitleSelected. Every value is read at build time, so setters must run before
 * the navigator's setAdapter. The indicator, LineIndicator, receives tab positions from the
 * navigator and draws a bar that slides between two tabs' text bounds as the pager moves.
 */
package com.quavolin.android.client.component.view.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.model.PositionData;
import com.quavolin.core.utils.UIsUtils;

import java.util.List;

/**
 * Text tabs for a ViewPager: one per page, titled by the pager adapter's page titles; tapping a tab
 * shows its page. In fix-padding mode each tab is as wide as its text plus padding, otherwise the
 * tabs share getNavigatorWidth() equally. With an indicator colour set, a line of that colour
 * runs under the selected tab's text.
 */
public abstract class CommonTabAdapter {
    protected ViewPager mViewPager;
    protected int mNormalColor = 0xFF999999;
    protected int mSelectedColor = 0xFF333333;
    /**
     * 0 by default, which getIndicator treats as no indicator.
     */
    protected int mIndicatorColor;
    /**
     * In pixels; 0 or less also disables the indicator.
     */
    protected float mLineHeight = UIsUtils.dipToPx(3);
    private float mTextSize = UIsUtils.dipToPx(15);
    private int mTextStyle = Typeface.NORMAL;
    private boolean mFixPaddingMode;

    /**
     * Width in pixels the tabs share when not in fix-padding mode.
     */
    public abstract int getNavigatorWidth();

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    /**
     * A Typeface style: Typeface.NORMAL, BOLD...
     */
    public void setTextStyle(int style) {
        mTextStyle = style;
    }

    public void setFixPaddingMode(boolean fixPaddingMode) {
        mFixPaddingMode = fixPaddingMode;
    }

    public boolean isFixPaddingMode() {
        return mFixPaddingMode;
    }

    public int getCount() {
        // 0 until a pager with an adapter is set, so a navigator given this adapter too early
        // shows no tabs.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    public int getCurrentItem() {
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    public TextView getTitleView(Context context, final int index) {
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        // Assumes the pager and its adapter are set; the title comes from the pager adapter's
        // getPageTitle for the same index.
        title.setText(mViewPager.getAdapter().getPageTitle(index));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        title.setTypeface(null, mTextStyle);
        // Fix-padding tabs wrap their text, so these 10 dp on each side make the gap between
        // titles; equal-width tabs get no padding and centre their text instead.
        int padding = mFixPaddingMode ? UIsUtils.dipToPx(10) : 0;
        title.setPadding(padding, 0, padding, 0);
        title.setOnClickListener(v -> mViewPager.setCurrentItem(index));
        // New titles start unselected; the navigator colours the current one afterwards.
        setTitleSelected(title, false);
        return title;
    }

    public void setTitleSelected(TextView title, boolean selected) {
        title.setTextColor(selected ? mSelectedColor : mNormalColor);
    }

    /**
     * The line under the selected tab, or null when no indicator colour is set or the line has no
     * height.
     */
    public IPagerIndicator getIndicator(Context context) {
        return mIndicatorColor == 0 || mLineHeight <= 0 ? null : new LineIndicator(context, mIndicatorColor, mLineHeight);
    }

    private static class LineIndicator extends View implements IPagerIndicator {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mHeight;
        private List<PositionData> mPositions;
        private float mLeft;
        private float mRight;

        LineIndicator(Context context, int color, float height) {
            super(context);
            mPaint.setColor(color);
            mHeight = height;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A bar mHeight tall along the view's bottom edge, spanning mLeft to mRight.
            canvas.drawRect(mLeft, getHeight() - mHeight, mRight, getHeight(), mPaint);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Before the first layout there are no positions to blend, so the bar keeps its old
            // bounds.
            if (mPositions == null || mPositions.isEmpty()) {
                return;
            }
            PositionData current = FragmentContainerHelper.getImitativePositionData(mPositions, position);
            // position + 1 may be past the last tab; the helper then extrapolates one tab width
            // further, so the same formula still works.
            PositionData next = FragmentContainerHelper.getImitativePositionData(mPositions, position + 1);
            // Linear blend of the two tabs' text edges: current text 20..80, next 120..200 and
            // offset 0.5 give left 70 and right 140.
            mLeft = current.mContentLeft + (next.mContentLeft - current.mContentLeft) * positionOffset;
            mRight = current.mContentRight + (next.mContentRight - current.mContentRight) * positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPositionDataProvide(List<PositionData> dataList) {
            // The reference is kept, and the navigator clears and refills that same list on every
            // layout, so later scrolls see current bounds.
            mPositions = dataList;
        }
    }
}

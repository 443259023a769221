/*
 * Builds the tab row from a CommonTabAdapter and keeps three things in step: which title is
 * coloured as selected (mSelected), where the scroll view sits, and where the indicator is drawn.
 * setAdapter builds the views; each layout measures every title into mPositions and hands that
 * list to the indicator; page events from MagicIndicator then move the indicator and change the
 * selection. The adapter must be set before page events arrive, because select calls into it.
 */
package com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.view.magicindicator.CommonTabAdapter;
import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling row of the adapter's tabs with its indicator underneath. The selected
 * tab takes the selected colour and is scrolled to the middle. Follow-touch moves the indicator
 * with the pager's drag (otherwise it jumps on selection); skim-over selects a tab as soon as a
 * drag passes half way to it; center centres tabs narrower than the row.
 */
public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mTitleContainer;
    private final List<PositionData> mPositions = new ArrayList<>();
    private CommonTabAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private boolean mFollowTouch = true;
    private boolean mSkimOver;
    private boolean mCenter;
    private int mSelected = -1;

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        mContent = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        // Titles and indicator share one frame inside the scroll view, so they scroll together;
        // the indicator is added later and so draws over the titles.
        mContent.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonTabAdapter adapter) {
        mAdapter = adapter;
        mTitleContainer.removeAllViews();
        if (mIndicator != null) {
            mContent.removeView((View) mIndicator);
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = adapter.isFixPaddingMode()
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(adapter.getNavigatorWidth() / count, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(adapter.getTitleView(getContext(), i), params);
        }
        // A new indicator for each adapter, since the old one was removed above; there is none
        // when the adapter returns null.
        mIndicator = adapter.getIndicator(getContext());
        if (mIndicator != null) {
            mContent.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Resetting first keeps select from skipping the current item as already selected and from
        // recolouring a title that belonged to the old adapter.
        mSelected = -1;
        select(adapter.getCurrentItem());
    }

    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    public void setSkimOver(boolean skimOver) {
        mSkimOver = skimOver;
    }

    public void setCenter(boolean center) {
        mCenter = center;
        mTitleContainer.setGravity(center ? Gravity.CENTER_HORIZONTAL : Gravity.START);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mPositions.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            TextView title = (TextView) mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            // Offset by the container's left so the bounds are in the content frame's coordinates,
            // the same frame the indicator draws in.
            data.mLeft = mTitleContainer.getLeft() + title.getLeft();
            data.mTop = title.getTop();
            data.mRight = mTitleContainer.getLeft() + title.getRight();
            data.mBottom = title.getBottom();
            int textWidth = (int) title.getPaint().measureText(title.getText().toString());
            // Treats the text as centred in its tab: a 270 pixel tab with 100 pixels of text has
            // its content starting 85 pixels in.
            data.mContentLeft = data.mLeft + (title.getWidth() - textWidth) / 2;
            data.mContentRight = data.mContentLeft + textWidth;
            data.mContentTop = data.mTop;
            data.mContentBottom = data.mBottom;
            mPositions.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositions);
            // Places the indicator under the selected tab at offset 0 after every layout, using
            // tab 0 while nothing is selected.
            mIndicator.onPageScrolled(Math.max(mSelected, 0), 0, 0);
        }
        if (changed) {
            // Only when this view's bounds changed, and without animation, so the selected tab
            // starts out centred.
            scrollToSelected(false);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null && mFollowTouch) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Offset 0 means the pager is at rest, which is left to onPageSelected; past half way the
        // next tab is chosen, so position 2 at 0.6 selects 3.
        if (mSkimOver && positionOffset > 0) {
            select(positionOffset > 0.5f ? position + 1 : position);
        }
    }

    public void onPageSelected(int position) {
        select(position);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
            // Without follow-touch the indicator ignored the drag, so here it jumps to the chosen
            // tab at offset 0.
            if (!mFollowTouch) {
                mIndicator.onPageScrolled(position, 0, 0);
            }
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    private void select(int position) {
        // Ignores repeats and indices outside the titles, which also covers an empty row.
        if (position == mSelected || position < 0 || position >= mTitleContainer.getChildCount()) {
            return;
        }
        if (mSelected >= 0 && mSelected < mTitleContainer.getChildCount()) {
            mAdapter.setTitleSelected((TextView) mTitleContainer.getChildAt(mSelected), false);
        }
        mSelected = position;
        mAdapter.setTitleSelected((TextView) mTitleContainer.getChildAt(position), true);
        scrollToSelected(true);
    }

    private void scrollToSelected(boolean smooth) {
        if (mSelected < 0 || mSelected >= mTitleContainer.getChildCount()) {
            return;
        }
        View title = mTitleContainer.getChildAt(mSelected);
        // Centres the tab in the row: a tab at 540 pixels, 180 wide, in a 1080 pixel row gives 540
        // + 90 - 540 = 90; the scroll view keeps values within its range, so edge tabs stay at the
        // edge.
        int x = mTitleContainer.getLeft() + title.getLeft() + title.getWidth() / 2 - getWidth() / 2;
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }
}

// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner, served by no Maven registry): endless banner with indicator and auto turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a list shown by holders in an endlessly looping ViewPager, a row of indicator dots
 * (unselected / selected drawables) along the bottom, and optional turning to the next page at
 * a fixed interval, paused while touched.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    private static final int LOOPS = 300;

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final BannerViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<T> mData = new ArrayList<>();
    private CBViewHolderCreator mCreator;
    private OnItemClickListener mClickListener;
    private int[] mIndicatorRes;
    private long mTurningInterval;
    private boolean mTurning;
    private final Runnable mTurnAction = new Runnable() {
        @Override
        public void run() {
            if (mData.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            postDelayed(this, mTurningInterval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new BannerViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        addView(mIndicator, params);
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    /**
     * Shows data, one page per item, each drawn by a holder from creator.
     */
    public void setPages(CBViewHolderCreator creator, List<T> data) {
        mCreator = creator;
        mData.clear();
        mData.addAll(data);
        mViewPager.setAdapter(new LoopAdapter());
        mViewPager.setCurrentItem(mData.size() > 1 ? mData.size() * LOOPS / 2 : 0, false);
        buildIndicator();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Indicator drawables: [0] for the other pages, [1] for the page shown.
     */
    public void setPageIndicator(int[] pageIndicatorRes) {
        mIndicatorRes = pageIndicatorRes;
        buildIndicator();
    }

    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        params.removeRule(ALIGN_PARENT_LEFT);
        params.removeRule(ALIGN_PARENT_RIGHT);
        params.removeRule(CENTER_HORIZONTAL);
        params.addRule(align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? ALIGN_PARENT_LEFT
                : align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        mIndicator.setLayoutParams(params);
    }

    /**
     * Turns to the next page every interval milliseconds while there are two or more pages.
     */
    public void startTurning(long interval) {
        removeCallbacks(mTurnAction);
        mTurningInterval = interval;
        mTurning = true;
        postDelayed(mTurnAction, interval);
    }

    /**
     * Whether a swipe turns the pages.
     */
    public void setManualPageable(boolean manualPageable) {
        mViewPager.mManualPageable = manualPageable;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mTurnAction);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mTurning) {
            removeCallbacks(mTurnAction);
            postDelayed(mTurnAction, mTurningInterval);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurnAction);
            postDelayed(mTurnAction, mTurningInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnAction);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        if (mIndicatorRes == null || mData.size() < 2) {
            return;
        }
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mData.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            mIndicator.addView(dot);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (mIndicatorRes == null || mData.isEmpty()) {
            return;
        }
        int current = mViewPager.getCurrentItem() % mData.size();
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((ImageView) mIndicator.getChildAt(i)).setImageResource(mIndicatorRes[i == current ? 1 : 0]);
        }
    }

    private static class BannerViewPager extends ViewPager {
        boolean mManualPageable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mManualPageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mManualPageable && super.onTouchEvent(ev);
        }
    }

    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size() > 1 ? mData.size() * LOOPS : mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % mData.size();
            Holder<T> holder = mCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), index, mData.get(index));
            page.setOnClickListener(v -> {
                if (mClickListener != null) {
                    mClickListener.onItemClick(index);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

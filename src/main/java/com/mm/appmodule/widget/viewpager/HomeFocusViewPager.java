/*
 * Makes a finite list look endless: with two or more items the adapter reports LOOPS times as many
 * pages and maps page p to item p % size, and setDataForPager starts in the middle so the user can
 * scroll a long way either way. The internal page listener converts page positions to item indexes
 * before passing them on to the loop listener. A self-reposting Runnable advances one page every
 * MOVE_INTERVAL ms, and detach and attach pause and resume it. Each page is built in code as a
 * cover image with a title along the bottom, and a tap on it opens a web page or the play screen.
 */
package com.mm.appmodule.widget.viewpager;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.baselibrary.util.GlideUtils;
import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.PersonBlockBean;
import com.mm.appmodule.fragment.DQBaseFeedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless carousel of focus items (PersonBlockContentBean pages: cover and title; a tap plays the
 * album or opens its jump page). Positions given to the loop listener are item indexes.
 */
public class HomeFocusViewPager extends ViewPager {
    /**
     * Auto-advance period in milliseconds.
     */
    private static final int MOVE_INTERVAL = 5000;
    /**
     * Number of copies of the list in the adapter; e.g. 5 items give 1000 pages and a start page
     * of 500, which is item 0.
     */
    private static final int LOOPS = 200;

    /**
     * The pager's own copy of the items; setDataForPager replaces its content, and the adapter
     * reads it live.
     */
    private final List<Object> mData = new ArrayList<>();
    private OnPageChangeListener mLoopListener;
    private DQBaseFeedFragment.CurrentPage mCurrentPage = DQBaseFeedFragment.CurrentPage.NORMAL;
    private int mPositionInMainViewPager;
    /**
     * Whether auto-scroll should run; it is kept across detach so onAttachedToWindow can resume.
     */
    private boolean mMoving;
    private final Runnable mMoveAction = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1, true);
            // Reposts itself, so once started it keeps running until stopMove removes it.
            postDelayed(this, MOVE_INTERVAL);
        }
    };

    public HomeFocusViewPager(Context context) {
        this(context, null);
    }

    public HomeFocusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The empty check avoids a modulo by zero.
                if (mLoopListener != null && !mData.isEmpty()) {
                    // E.g. with 3 items, page 301 is reported as item 1.
                    mLoopListener.onPageScrolled(position % mData.size(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mLoopListener != null && !mData.isEmpty()) {
                    mLoopListener.onPageSelected(position % mData.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mLoopListener != null) {
                    mLoopListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setCurrentPage(DQBaseFeedFragment.CurrentPage page) {
        mCurrentPage = page;
    }

    public void setPositionInMainViewPager(int position) {
        mPositionInMainViewPager = position;
    }

    /**
     * A gap of 10dp between pages when flag is set.
     */
    public void setMarginFlag(boolean flag) {
        setPageMargin(flag ? UIsUtils.dipToPx(10) : 0);
    }

    public void setLoopOnPageChangeListener(OnPageChangeListener listener) {
        mLoopListener = listener;
    }

    public void setDataForPager(List<Object> data) {
        mData.clear();
        mData.addAll(data);
        // A new adapter makes the ViewPager rebuild every page for the new list.
        setAdapter(new LoopAdapter());
        // A single item gets a count of 1 with no looping; e.g. 4 items start at page 400, which
        // is item 0.
        setCurrentItem(mData.size() > 1 ? mData.size() * LOOPS / 2 : 0, false);
    }

    /**
     * Index of the item shown, 0 when there is none.
     */
    public int getCurrentPosition() {
        // E.g. page 402 with 4 items gives item 2.
        return mData.isEmpty() ? 0 : getCurrentItem() % mData.size();
    }

    /**
     * Item position became the selected one; when scrollTo is set the pager also moves to it.
     */
    public void onPageSelect(int position, boolean scrollTo) {
        if (scrollTo && position != getCurrentPosition()) {
            // Moves within the current copy of the list: e.g. 4 items, from page 402 (item 2) to
            // item 0 goes to page 400, scrolling back rather than wrapping forward.
            setCurrentItem(getCurrentItem() - getCurrentPosition() + position, true);
        }
    }

    /**
     * Turns to the next item every five seconds while there are two or more.
     */
    public void startMove() {
        // Removes any pending tick first, so repeated calls never run two timers.
        stopMove();
        if (mData.size() > 1) {
            mMoving = true;
            postDelayed(mMoveAction, MOVE_INTERVAL);
        }
    }

    public void stopMove() {
        mMoving = false;
        removeCallbacks(mMoveAction);
    }

    @Override
    protected void onDetachedFromWindow() {
        // stopMove clears mMoving, so the earlier value is saved and restored, letting
        // onAttachedToWindow resume.
        boolean moving = mMoving;
        stopMove();
        mMoving = moving;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mMoving) {
            startMove();
        }
    }

    private void onItemClick(Object item) {
        // Anything other than a PersonBlockContentBean is ignored.
        if (!(item instanceof PersonBlockBean.PersonBlockContentBean)) {
            return;
        }
        PersonBlockBean.PersonBlockContentBean bean = (PersonBlockBean.PersonBlockContentBean) item;
        // A jump_type of "2" with a non-blank jump_url opens that URL in WebViewActivity; every
        // other bean is converted to album info and dispatched as a go-activity message.
        if ("2".equals(bean.jump_type) && !StringUtils.isBlank(bean.jump_url)) {
            Intent intent = new Intent(BloomBaseApplication.getInstance(), WebViewActivity.class);
            intent.putExtra("url", bean.jump_url);
            intent.putExtra("loadType", bean.title);
            // The application context is not an activity, so NEW_TASK is required to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BloomBaseApplication.getInstance().startActivity(intent);
        } else {
            GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY,
                    new ClosurePlayActivityConfig(getContext()).create(PersonBlockBean.PersonBlockContentBean.convertToAlbumInfo(bean))));
        }
    }

    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // E.g. 3 items give 600 pages, while 0 or 1 items give 0 or 1 page.
            return mData.size() > 1 ? mData.size() * LOOPS : mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // item is final and captured by the click listener, so each page opens its own item.
            final Object item = mData.get(position % mData.size());
            FrameLayout page = new FrameLayout(getContext());
            ImageView cover = new ImageView(getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (item instanceof PersonBlockBean.PersonBlockContentBean) {
                PersonBlockBean.PersonBlockContentBean bean = (PersonBlockBean.PersonBlockContentBean) item;
                // pic1 loads into the cover, with the banner placeholder shown both while loading
                // and on error.
                GlideUtils.getInstance().LoadNewContextBitmap(getContext(), bean.pic1, cover,
                        R.drawable.home_horizontal_banner_holder, R.drawable.home_horizontal_banner_holder, GlideUtils.LOAD_BITMAP);
                TextView title = new TextView(getContext());
                title.setText(bean.title);
                title.setTextColor(0xFFFFFFFF);
                title.setPadding(UIsUtils.dipToPx(10), 0, UIsUtils.dipToPx(10), UIsUtils.dipToPx(16));
                page.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            page.setOnClickListener(v -> onItemClick(item));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed here and built anew in instantiateItem, never reused.
            container.removeView((View) object);
        }
    }
}

/*
 * Inflates the focus layout, sizes the pager to half the screen width, and redraws the indicator
 * on each item index the pager reports as selected. setList hands the items to the pager, records
 * their count for the dots, and starts auto-scrolling; destroy stops scrolling and drops the
 * listener. The indicator row is rebuilt from scratch on every selection rather than updated in
 * place.
 */
package com.mm.appmodule.widget.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;

import java.util.ArrayList;

/**
 * Focus header: a HomeFocusViewPager carousel at half the screen width high, with one indicator
 * dot per item.
 */
public class HomeFocusView<T> {
    private final Context mContext;
    private final View mFocusView;
    private final HomeFocusViewPager mViewPager;
    private final LinearLayout mIndicator;
    private String mCurrentChannelID;
    private int mCount;

    public HomeFocusView(Context context) {
        mContext = context;
        // Inflated without a parent, so the caller must add getFocusView to a container.
        mFocusView = LayoutInflater.from(context).inflate(R.layout.home_focus_layout, null);
        mViewPager = mFocusView.findViewById(R.id.home_focus_viewpager);
        mIndicator = mFocusView.findViewById(R.id.home_focus_indicater);
        // The height is written into the existing layout params before layout; e.g. a 1080 px wide
        // screen gives a 540 px pager.
        mViewPager.getLayoutParams().height = UIsUtils.getScreenWidth() / 2;
        mViewPager.setLoopOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * Drawable of the selected indicator dot.
     */
    public static int getIndicatorSelectColor() {
        return R.drawable.focus_indicator_select;
    }

    public View getFocusView() {
        return mFocusView;
    }

    public HomeFocusViewPager getViewPager() {
        return mViewPager;
    }

    public void setPositionInMainViewPager(int position) {
        mViewPager.setPositionInMainViewPager(position);
    }

    /**
     * Channel whose focus items are shown.
     */
    public void setCurrentChannelID(String channelId) {
        mCurrentChannelID = channelId;
    }

    public void setList(ArrayList<T> list) {
        mCount = list.size();
        // Copied into an Object list to match setDataForPager, which copies it again into the
        // pager's own list.
        mViewPager.setDataForPager(new ArrayList<Object>(list));
        // Draws the dots for the item the pager now shows, without waiting for a page change.
        updateIndicator(mViewPager.getCurrentPosition());
        mViewPager.startMove();
    }

    public void destroy() {
        mViewPager.stopMove();
        mViewPager.setLoopOnPageChangeListener(null);
    }

    private void updateIndicator(int selected) {
        mIndicator.removeAllViews();
        // One item or none hides the indicator, though the dots are still added.
        mIndicator.setVisibility(mCount > 1 ? View.VISIBLE : View.GONE);
        // Each dot is a 13 by 3 dp bar with 1 dp on each side; one params object is shared by all
        // dots.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIsUtils.dipToPx(13), UIsUtils.dipToPx(3));
        params.setMargins(UIsUtils.dipToPx(1), 0, UIsUtils.dipToPx(1), 0);
        for (int i = 0; i < mCount; i++) {
            ImageView dot = new ImageView(mContext);
            dot.setImageResource(i == selected ? getIndicatorSelectColor() : R.drawable.focus_indicator_normal);
            mIndicator.addView(dot, params);
        }
    }
}

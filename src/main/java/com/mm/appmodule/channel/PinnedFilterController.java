/*
 * Keeps a filter panel pinned above a RecyclerView, collapsing it when the first visible position
 * grows and expanding it when scrolling back reaches position 0. The constructor places a spacer
 * header before the adapter's pull container and adds the filter view as a header. It also watches
 * the layouts of the panel container and a compact text view to learn their full heights; a
 * changed container height sets hasFinishInit and notifies the listener. The host must forward
 * RecyclerView scroll callbacks to onScroll and onScrollStateChanged, which choose a direction and
 * call invokeFilterViewAnim. filterViewParams.height is 0 while the panel is collapsed and
 * maxFilterViewHeight while it is shown, and animIsRunning keeps a second animation from starting
 * over a running one.
 */
package com.mm.appmodule.channel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.view.PublicLoadLayout;
import com.quavolin.android.client.component.view.PullToRefreshExpandableListView;
import com.quavolin.core.utils.UIsUtils;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.ui.adapter.ChannelListAdapter;
import com.mm.appmodule.widget.PullToRefreshRecyclerView;

public class PinnedFilterController {
    private static final String TAG = "PinnedFilterController";

    private static final int DIR_NONE = 0;
    private static final int DIR_UP = 1;
    private static final int DIR_DOWN = 2;

    private ListView mListView;
    private ChannelListAdapter mAdapter;
    private int mPreviousFirstVisibleItem;
    private int mLastScrollY;
    /**
     * Full laid-out height of the pinned container, taken from its layout listener; both
     * animations move and scroll by this minus maxFilterTextHeight.
     */
    private int maxFilterViewHeight;
    /**
     * Laid-out height of the compact text view, tracked the same way by its own layout listener.
     */
    private int maxFilterTextHeight;
    private View filterTextView;//卡片吸顶对应的控制view
    private ViewGroup filterViewContainer;//吸顶view父布局
    /**
     * A change in the top item's offset within the same row must exceed this many pixels (6dp) to
     * count as a direction change.
     */
    private int mScrollThreshold;//滚动阈值
    private float mProgressValue = 0.0f;
    private boolean isOnTouch = false;
    private AnimatorSet strechAnim;
    private AnimatorSet shrinkAnim;
    /**
     * Holds the estimated scroll offset when scrolling leaves idle, then the distance covered once
     * it returns to idle.
     */
    private int scrollDistant = 0;
    private ValueAnimator rollBackAnim;
    /**
     * invokeFilterViewAnim does nothing until a container layout has recorded a height.
     */
    private boolean hasFinishInit = false;
    private int lastDirection = DIR_NONE;
    /**
     * Set between an animation's start and its end or cancel; neither direction starts while it is
     * true.
     */
    private boolean animIsRunning = false;
    /**
     * The container's own LayoutParams object, so setting its height and reapplying it resizes the
     * container.
     */
    private ViewGroup.LayoutParams filterViewParams;
    private ViewGroup.LayoutParams filterTextParams;
    private PullToRefreshRecyclerView mPullToRefreshView;
    private RecyclerView mRecyclerView;
    private PullToRefreshExpandableListView pullView;
    private Context mContext;
    /**
     * Params of the spacer header, kept at the container's height so the rows after the spacer are
     * pushed down by that amount.
     */
    private AbsListView.LayoutParams paddingHeaderParams;
    private View paddingHeader;
    private PublicLoadLayout mRoot;
    public interface IPinedFilterLoadFinishListener{
        void onPinnedFilterLoadFinish();
    }

    public PinnedFilterController(Context mContext,PublicLoadLayout root,PullToRefreshRecyclerView pullView, RecyclerView listView,
                                  final ChannelListAdapter adapter,ViewGroup filterView, ViewGroup filterText,
                                  final IPinedFilterLoadFinishListener listener){
        this.mContext = mContext;
        this.mRoot = root;
        this.mPullToRefreshView = pullView;
        this.mRecyclerView = listView;
        this.filterTextView = filterText;
        this.mAdapter = adapter;
        // The context is cast to Activity here, so a non-Activity context fails at construction.
        paddingHeader = new LinearLayout((Activity)mContext);
        paddingHeaderParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
        paddingHeader.setLayoutParams(paddingHeaderParams);
        // When the pull container is among the existing headers, it is removed and added back
        // right after the spacer; with no headers, no spacer is added at all.
        if(adapter.getHeaderLayoutCount() > 0){
            View linearLayout_pull_container = listView.findViewById(R.id.linearLayout_pull_container);
            if(linearLayout_pull_container != null){
                mAdapter.removeHeaderView(linearLayout_pull_container);
                mAdapter.addHeaderView(paddingHeader);
                mAdapter.addHeaderView(linearLayout_pull_container);
            }
        }
        filterViewContainer = root.findViewById(R.id.channel_filter_pinned_container);
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,0);
        filterViewParams = filterViewContainer.getLayoutParams();
        filterTextParams = filterText.getLayoutParams();
        // Runs on every layout of the container, but only a changed height is recorded and copied
        // to the container params and the spacer; each change notifies the listener again, not
        // just the first one.
        filterViewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                int realContainerHeight = (b - t);
                Log.d(TAG,"pined layout height:"+realContainerHeight);
                if(maxFilterViewHeight != realContainerHeight){
                    Log.d(TAG,"set pined layout height:"+realContainerHeight);
                    maxFilterViewHeight = realContainerHeight;
                    filterViewParams.height = maxFilterViewHeight;
                    paddingHeaderParams.height = maxFilterViewHeight;
                    if(listener != null){
                        listener.onPinnedFilterLoadFinish();
                    }
                    hasFinishInit = true;
                }
            }
        });

        // Records the text view's height the same way, without notifying the listener.
        filterText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                int realTextHeight = (b - t);
                Log.d(TAG,"pined text height:"+realTextHeight);
                if(maxFilterTextHeight!=realTextHeight){
                    Log.d(TAG,"set pined text height:"+realTextHeight);
                    maxFilterTextHeight = realTextHeight;
                    filterTextParams.height = maxFilterTextHeight;
                }
            }
        });
        // The compact text view starts hidden; the expand animation fades it out and hides it
        // again when it ends.
        filterText.setVisibility(View.GONE);
        this.mScrollThreshold = UIsUtils.dipToPx(6);
        // The filter view becomes the last header, after the spacer and the pull container.
        mAdapter.addHeaderView(filterView);
    }

    /**
     * True only while the container holds its full height; a finished collapse sets it to 0.
     */
    public boolean isFilterContainerVisible(){
        return filterViewParams.height == maxFilterViewHeight;
    }

    /**
     * The start offset is taken at every non-idle state change, so after a drag turns into a fling
     * the distance counts from where the fling began; for example, 300px then idle at 420px leaves
     * 120.
     */
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        Log.d(TAG,"onScrollStateChanged:scrollState="+scrollState);
        if(scrollState != RecyclerView.SCROLL_STATE_IDLE){
            scrollDistant = getScrollY();
        }else{
            scrollDistant = getScrollY() - scrollDistant;
            Log.d(TAG,"onScrollStateChanged to idle,dist="+scrollDistant);
        }
    }

    /**
     * A growing first visible position counts as up, which asks for a collapse.
     */
    private void onScrollUp() {
        lastDirection = DIR_UP;
        scrollToPosition();
    }

    private void onScrollDown() {
        lastDirection = DIR_DOWN;
        scrollToPosition();
    }

    /**
     * Acts only from a settled height: expand needs height 0 and collapse needs the full height,
     * so any other height leaves the panel alone.
     */
    private void scrollToPosition() {
        final int currentHeight = filterViewParams.height;
        if (lastDirection == DIR_DOWN) {
            Log.d(TAG,"currentHeight:"+currentHeight+",should strech filterView!");
            if (currentHeight == 0) {
                invokeFilterViewAnim(true,true);
            }
        } else if (lastDirection == DIR_UP) {
            if (currentHeight == maxFilterViewHeight) {
                invokeFilterViewAnim(false,true);
            }
        }
    }

    /**
     * Returns early for an empty list or while pull-to-refresh is running; otherwise the direction
     * comes from a change of first visible position or, within the same position, from the top
     * offset.
     */
    public void onScroll(RecyclerView view, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if(layoutManager.getItemCount() == 0){
            return;
        }
        if(mPullToRefreshView != null && mPullToRefreshView.isRefreshing()){
            return;
        }
        // Same first item: the offset must move more than the threshold; for example, with an 18px
        // threshold, -40 to -70 is a 30px drop and counts as up.
        if (isSameRow(firstVisibleItem)) {
            int newScrollY = getTopItemScrollY();
            boolean isSignificantDelta = Math.abs(mLastScrollY - newScrollY) > mScrollThreshold;
            if (isSignificantDelta) {
                if (mLastScrollY > newScrollY) {
                    onScrollUp();
                } else if (mLastScrollY < newScrollY) {
                    onScrollDown();
                }
            }
            mLastScrollY = newScrollY;
        } else {
            // Different first item: only the sign of the position change decides the direction,
            // and both the offset and the position are stored for the next call.
            if (firstVisibleItem > mPreviousFirstVisibleItem) {
                onScrollUp();
            } else if (firstVisibleItem < mPreviousFirstVisibleItem) {
                onScrollDown();
            }

            mLastScrollY = getTopItemScrollY();
            mPreviousFirstVisibleItem = firstVisibleItem;
        }
    }

    private boolean isSameRow(int firstVisibleItem) {
        return firstVisibleItem == mPreviousFirstVisibleItem;
    }

    /**
     * Top of mListView's first child, or 0 when there is no list or no child.
     */
    private int getTopItemScrollY() {
        if (mListView == null || mListView.getChildAt(0) == null) {
            return 0;
        }
        View topChild = mListView.getChildAt(0);
        return topChild.getTop();
    }

    private int getFirstVisiblePosition() {
        return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Estimates the total offset by assuming every row is as tall as the first visible one;
     * position 3 with 200px rows and top -50 gives 50 + 3 * 200 = 650.
     */
    private int getScrollY() {
        View c = mRecyclerView.getChildAt(0); //this is the first visible row
        if(c == null){
            return 0;
        }
        int firstVisiblePosition = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int scrollY = -c.getTop();
        scrollY += firstVisiblePosition * c.getHeight();
        return scrollY;
    }

    /**
     * strech chooses expand or collapse; callByScroll marks calls from scroll handling, which
     * expand only at first visible position 0 and re-anchor the list instead of scrolling it by
     * the height difference.
     */
    public void invokeFilterViewAnim(final boolean strech, final boolean callByScroll) {
        if(!hasFinishInit){
            return;
        }
        int oldVisibleState = filterViewContainer.getVisibility();
        if (strech) {
            Log.d(TAG,"check mListView.getTopItemScrollY="+getTopItemScrollY()+",scrollY="+getTopItemScrollY()+",before strech anim,firstvisible="+getFirstVisiblePosition());
            // Expand needs the container GONE and no animation running; a direct call skips the
            // position 0 check.
            if((!callByScroll || callByScroll && getFirstVisiblePosition() == 0) && oldVisibleState == View.GONE && !animIsRunning) {
                final int firstPosition = getFirstVisiblePosition();
                // 展开前先恢复筛选栏的完整高度
                filterViewParams.height = maxFilterViewHeight;
                filterViewContainer.setLayoutParams(filterViewParams);
                filterViewContainer.setVisibility(View.VISIBLE);
                // Slides from the offset a collapse leaves behind back to 0; with heights 300 and
                // 100 the slide starts at -200.
                ObjectAnimator translateUp = ObjectAnimator.ofFloat(filterViewContainer, "translationY",
                        new float[]{-(maxFilterViewHeight - maxFilterTextHeight), 0});
                translateUp.setDuration(500);
                ObjectAnimator alphaUp = ObjectAnimator.ofFloat(filterViewContainer, "alpha", new float[]{0, 1.0f});
                alphaUp.setDuration(500);
                // The compact text view fades out while the panel fades in.
                ObjectAnimator alphaDown = ObjectAnimator.ofFloat(filterTextView, "alpha", new float[]{1.0f,0});
                alphaDown.setDuration(500);

                strechAnim = new AnimatorSet();
                strechAnim.play(translateUp).with(alphaUp).with(alphaDown);
                strechAnim.setDuration(500);
                strechAnim.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animIsRunning = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        float transY = filterViewContainer.getTranslationY();
                        Log.d(TAG, "current translationY=" + transY);
                        // Alpha is restored before hiding so the text view is opaque the next time
                        // it is made visible.
                        filterTextView.setAlpha(1.0f);
                        filterTextView.setVisibility(View.GONE);
                        animIsRunning = false;
                        Log.d(TAG,"check mListView3.getTopItemScrollY="+getTopItemScrollY()+",scrollY="+getTopItemScrollY()+",before strech anim,firstvisible="+getFirstVisiblePosition());
                        if(callByScroll && getTopItemScrollY() < 0) {
                            mListView.setSelection(0);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animIsRunning = false;
                    }
                });
                strechAnim.start();
                // A direct call scrolls the list back by the amount the panel grew; a
                // scroll-driven call instead pins the item that was first visible at offset 0;
                // both run in a posted task on the RecyclerView.
                if(!callByScroll) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.smoothScrollBy(0, -(maxFilterViewHeight - maxFilterTextHeight));
                        }
                    });
                }else{
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG,"check mListView2.getTopItemScrollY="+getTopItemScrollY()+",scrollY="+getTopItemScrollY()+",before strech anim,firstvisible="+getFirstVisiblePosition());
                            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(firstPosition, 0);
                        }
                    });
                }
            }
        } else {
            // Collapse needs the container VISIBLE and no animation running; the height stays full
            // while it animates and drops to 0 only at the end.
            if(oldVisibleState == View.VISIBLE && !animIsRunning) {
                // Mirrors the expand by sliding up by the height difference and fading out,
                // leaving translationY at that negative value for the next expand to start from.
                ObjectAnimator translateDown = ObjectAnimator.ofFloat(filterViewContainer, "translationY", new float[]{0, -(maxFilterViewHeight - maxFilterTextHeight)});
                translateDown.setDuration(500);
                ObjectAnimator alphaDown = ObjectAnimator.ofFloat(filterViewContainer, "alpha", new float[]{1.0f, 0});
                alphaDown.setDuration(500);
                shrinkAnim = new AnimatorSet();
                shrinkAnim.play(translateDown).with(alphaDown);
                shrinkAnim.setDuration(500);
                shrinkAnim.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animIsRunning = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        float transY = filterViewContainer.getTranslationY();
                        Log.d(TAG, "current translationY=" + transY);
                        // Height 0 is what scrollToPosition checks before expanding, and GONE is
                        // what invokeFilterViewAnim checks.
                        filterViewParams.height = 0;
                        filterViewContainer.setLayoutParams(filterViewParams);
                        filterViewContainer.setVisibility(View.GONE);
                        animIsRunning = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animIsRunning = false;
                    }
                });
                shrinkAnim.start();
                // Scrolls the list forward by the same difference the panel gives up.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.smoothScrollBy(0, maxFilterViewHeight - maxFilterTextHeight);
                    }
                });
            }
        }
    }
}

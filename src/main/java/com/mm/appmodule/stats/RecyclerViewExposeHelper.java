/*
 * Splits RecyclerView scrolling into sessions. A session opens when the scroll state leaves idle:
 * it records the first and last visible positions and the start time. It closes when the state
 * returns to idle: it records the duration and the end positions. Listeners get the same
 * ScrollSession object at start and at finish. Callers must forward onScrollStateChanged from the
 * RecyclerView. triggerSession fakes a settle-then-idle pair to report the current view without
 * any scrolling. The layout manager is cast to LinearLayoutManager.
 */
package com.mm.appmodule.stats;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.core.utils.LogInfo;

import java.util.HashSet;
import java.util.Set;

public class RecyclerViewExposeHelper {
    public static final String TAG = "RecyclerViewExposeHelper";

    /**
     * 滚动状态
     */
    enum ScrollState {
        SCROLLING, IDLE
    }
    public static class ScrollSession {
        /**
         * 用户往下滑
         */
        public static final int SCROLL_DIRECTION_DOWNWARD = 1;
        /**
         * 用户向上滑
         */
        public static final int SCROLL_DIRECTION_UPWARD = 0;
        /**
         * 滑动方向未知，可能session没完，或者首个可见位置没有变化
         */
        public static final int SCROLL_DIRECTION_UNKNOWN = 2;

        /**
         * 开始时间
         */
        private long mStartTimeInMillis;
        /**
         * 持续
         */
        private long mDuration;

        /**
         * 开始session第一个可见 view position
         */
        private int mStartFirstPosition;

        /**
         * 开始session 最后一个view position
         */
        private int mStartLastPosition;

        /**
         * 结束session 第一个view position
         */
        private int mEndFirstPosition;

        /**
         * 结束session 最后一个view position
         */
        private int mEndLastPosition;

        /**
         * 是否完成
         */
        private boolean mIsFinished = false;

        /**
         * End positions and duration stay 0 until the session is finished.
         */
        public ScrollSession(int startFirstPosition, int startLastPosition) {
            this.mStartFirstPosition = startFirstPosition;
            this.mStartLastPosition = startLastPosition;
        }

        /**
         * 结束时最后一个条目
         */
        public int getEndLastPosition() {
            return mEndLastPosition;
        }

        public void setEndLastPosition(int endLastPosition) {
            mEndLastPosition = endLastPosition;
        }

        /**
         * 结束时第一个条目的位置
         */
        public int getEndFirstPosition() {
            return mEndFirstPosition;
        }

        public void setEndFirstPosition(int endFirstPosition) {
            mEndFirstPosition = endFirstPosition;
        }

        /**
         * 开始时的最后一个条目索引
         */
        public int getStartLastPosition() {
            return mStartLastPosition;
        }

        public void setStartLastPosition(int startLastPosition) {
            mStartLastPosition = startLastPosition;
        }

        public int getStartFirstPosition() {
            return mStartFirstPosition;
        }

        public void setStartFirstPosition(int startFirstPosition) {
            mStartFirstPosition = startFirstPosition;
        }

        public long getStartTimeInMillis() {
            return mStartTimeInMillis;
        }

        public void setStartTimeInMillis(long startTimeInMillis) {
            mStartTimeInMillis = startTimeInMillis;
        }

        public long getDuration() {
            return mDuration;
        }

        public void setDuration(long duration) {
            mDuration = duration;
        }

        /**
         * Compares only the first visible positions. Start first 5, end first 8 gives
         * SCROLL_DIRECTION_UPWARD (0); end first 2 gives DOWNWARD (1); equal gives UNKNOWN. It
         * also gives UNKNOWN before setFinished(true).
         */
        public int getScrollDirection() {
            if (!mIsFinished) {
                return SCROLL_DIRECTION_UNKNOWN;
            }
            if (mEndFirstPosition > mStartFirstPosition) {
                return SCROLL_DIRECTION_UPWARD;
            } else if (mEndFirstPosition < mStartFirstPosition) {
                return SCROLL_DIRECTION_DOWNWARD;
            } else {
                return SCROLL_DIRECTION_UNKNOWN;
            }
        }

        public boolean isValid(int itemCount) {
            // LinearLayoutManager reports -1 when nothing is visible, and the >= 0 checks reject
            // that. A start time of 0 means beginSession never ran. With itemCount 10, last
            // positions up to 9 pass; a last position of 10 fails.
            return isFinished() && mDuration >= 0 && mStartTimeInMillis > 0 && mStartFirstPosition <= mStartLastPosition && mEndFirstPosition <= mEndLastPosition && mEndFirstPosition >= 0 && mStartFirstPosition >= 0 && mStartLastPosition <= (itemCount - 1) && mEndLastPosition <= (itemCount - 1);
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        public void setFinished(boolean finished) {
            mIsFinished = finished;
        }

        @Override
        public String toString() {
            return "ScrollSession{" + "mStartTimeInMillis=" + mStartTimeInMillis + ", mDuration=" + mDuration + ", mStartFirstPosition=" + mStartFirstPosition + ", mStartLastPosition=" + mStartLastPosition + ", mEndFirstPosition=" + mEndFirstPosition + ", mEndLastPosition=" + mEndLastPosition + '}';
        }
    }

    public interface OnScrollSessionListener {
        void onScrollSessionStart(ScrollSession session);
        void onScrollSessionFinished(ScrollSession session);
    }

    /**
     * Tracks internal state so that only the first non-idle state starts a session. DRAGGING
     * followed by SETTLING stays one session.
     */
    private ScrollState mScrollState = ScrollState.IDLE;
    /**
     * A set, so adding the same listener twice has no effect; notification order is unspecified.
     */
    private Set<OnScrollSessionListener> mOnScrollSessionListeners = new HashSet<>();
    /**
     * Replaced at each session start; listeners that kept the old object still hold its finished
     * values.
     */
    private ScrollSession mCurrentSession;

    /**
     * 主动触发一次上报
     */
    public void triggerSession(RecyclerView recyclerView) {
        // SETTLING is non-idle, so when idle this opens a session and the IDLE call closes it at
        // once. Duration is near 0 and the start and end positions match. If a scroll is already
        // under way, the first call is ignored and the second ends that session early.
        onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_SETTLING);
        onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Deprecated
    public void setOnSessionListener(OnScrollSessionListener onScrollSessionListener) {
        addOnSessionListener(onScrollSessionListener);
    }

    public void addOnSessionListener(OnScrollSessionListener onScrollSessionListener) {
        mOnScrollSessionListeners.add(onScrollSessionListener);
    }

    public void removeOnSessionListener(OnScrollSessionListener onScrollSessionListener) {
        mOnScrollSessionListeners.remove(onScrollSessionListener);
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0 is SCROLL_STATE_IDLE; a non-idle state while already SCROLLING falls through both
        // branches and changes nothing.
        if (newState != 0 && mScrollState == ScrollState.IDLE) {
            mScrollState = ScrollState.SCROLLING;
            mCurrentSession = beginSession(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition(), ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition());
            LogInfo.log(TAG, "[SESSION_START]" + mCurrentSession.toString());
            for (OnScrollSessionListener onScrollSessionListener : mOnScrollSessionListeners) {
                onScrollSessionListener.onScrollSessionStart(mCurrentSession);
            }
        } else if (newState == 0 && (mScrollState == ScrollState.SCROLLING)) {
            mScrollState = ScrollState.IDLE;
            // Guards against an IDLE transition with no session recorded.
            if (mCurrentSession != null) {
                // Wall-clock difference from the time set in beginSession, e.g. start 1000 and now
                // 1450 gives 450 ms.
                long dutation = System.currentTimeMillis() - mCurrentSession.getStartTimeInMillis();
                mCurrentSession.setDuration(dutation);
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                mCurrentSession.setEndFirstPosition(firstVisibleItemPosition);
                mCurrentSession.setEndLastPosition(lastVisibleItemPosition);
                // Set before listeners run, so getScrollDirection and isValid give real answers
                // inside onScrollSessionFinished.
                mCurrentSession.setFinished(true);
                LogInfo.log(TAG, "[SESSION_FINISHED]" + mCurrentSession.toString());
                for (OnScrollSessionListener onScrollSessionListener : mOnScrollSessionListeners) {
                    onScrollSessionListener.onScrollSessionFinished(mCurrentSession);
                }
            }
        }
    }

    /**
     * 开始session 的第一个item position：{@link ScrollSession#mStartFirstPosition} 是最后的一个item view position：{@link ScrollSession#mStartLastPosition}
     */
    private ScrollSession beginSession(int firstVisiblePosition, int lastVisiblePosition) {
        ScrollSession session = new ScrollSession(firstVisiblePosition, lastVisiblePosition);
        // The start time is stamped here, not in the constructor, so a session built directly
        // keeps 0 and fails isValid.
        session.setStartTimeInMillis(System.currentTimeMillis());
        return session;
    }
}

/*
 * Registers itself as the base widget's two-sided refresh listener and passes only pulls from the
 * start to its own simpler listener; pulls from the end are always refused. Subclasses decide
 * through isFirstItemVisible when a pull may begin. The last-updated time is read from preferences
 * when setParams is called and written when a running refresh completes.
 */
package com.quavolin.android.client.component.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.quavolin.android.client.component.R;
import com.quavolin.core.config.BloomPreferenceHelper;

/**
 * Pull-to-refresh with plain listeners: OnRefreshListener hears a pull from the start, and a
 * subclass reports through OnLastItemVisibleListener when its list shows the last entry. Pulling can
 * be switched off, and setParams makes the header show when the page (by name) was last refreshed.
 */
public abstract class PullToRefreshBase<T extends View> extends com.quavolin.android.client.widget.pulltorefresh.PullToRefreshBase<T>
        implements com.quavolin.android.client.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2<T> {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private OnRefreshListener mOnRefreshListener;
    private boolean mPullToRefreshEnabled = true;
    private boolean mShowLastUpdated;
    private String mPageName;

    public PullToRefreshBase(Context context) {
        super(context);
        // The cast selects the base class's OnRefreshListener2 overload instead of this class's
        // own setOnRefreshListener.
        setOnRefreshListener((OnRefreshListener2<T>) this);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener((OnRefreshListener2<T>) this);
    }

    /** Whether the view shows its first entry at the top, so a pull may start. */
    protected abstract boolean isFirstItemVisible();

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    /**
     * With showLastUpdated the header tells when pageName was last refreshed; each completed refresh
     * stores the time under that name.
     */
    public void setParams(boolean showLastUpdated, String pageName) {
        mShowLastUpdated = showLastUpdated;
        mPageName = pageName;
        if (showLastUpdated) {
            // A stored time of 0 or less clears the label.
            showLastUpdated(BloomPreferenceHelper.getLastRefreshTime(getContext(), pageName));
        }
    }

    @Override
    public void onRefreshComplete() {
        // Only a refresh that was actually running records a time, so calling this while idle
        // stores nothing.
        if (isRefreshing() && mShowLastUpdated) {
            long now = System.currentTimeMillis();
            BloomPreferenceHelper.putLastRefreshTime(getContext(), now, mPageName);
            showLastUpdated(now);
        }
        super.onRefreshComplete();
    }

    private void showLastUpdated(long time) {
        getLoadingLayoutProxy().setLastUpdatedLabel(time > 0
                ? getContext().getString(R.string.bm_ptr_last_update_label, DateFormat.format("MM-dd HH:mm", time)) : null);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull starts only when pulling is enabled and the first entry is in view.
        return mPullToRefreshEnabled && isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Always false, so a pull from the end never starts.
        return false;
    }

    @Override
    public void onPullStartToRefresh(com.quavolin.android.client.widget.pulltorefresh.PullToRefreshBase<T> refreshView) {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    @Override
    public void onPullEndToRefresh(com.quavolin.android.client.widget.pulltorefresh.PullToRefreshBase<T> refreshView) {
    }
}

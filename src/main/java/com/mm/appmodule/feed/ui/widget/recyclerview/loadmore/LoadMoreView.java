/*
 * Holds the status of a list's load-more footer and writes the matching caption into a view
 * holder; subclasses supply the layout, the text view id and the loading indicator id that convert
 * uses. A caller sets the status with setLoadMoreStatus and then calls convert to redraw the
 * footer.
 */
package com.mm.appmodule.feed.ui.widget.recyclerview.loadmore;

import com.mm.appmodule.feed.ui.widget.recyclerview.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    /**
     * Starts at STATUS_DEFAULT; setLoadMoreStatus stores any int without checking it against the
     * four constants.
     */
    protected int mLoadMoreStatus = STATUS_DEFAULT;
    /**
     * Only stored and read back in this class; both getters below return it unchanged.
     */
    private boolean mLoadMoreEndGone = false;
    private String loadText;
    private String failText;
    private String nullText;
    public LoadMoreView(){
        loadText = "内容加载中";
        failText = "拉取失败了";
        nullText = "下面没有了";
    }

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        int loadMoreStatus = mLoadMoreStatus;
        // DEFAULT and LOADING both show loadText, FAIL shows failText and END shows nullText; each
        // case hides the loading view, and an unknown status leaves the holder untouched.
        switch (loadMoreStatus) {
            case STATUS_DEFAULT:
                holder.setText(getLoadTextId(), loadText);
                holder.setVisible(getLoadingViewId(), false);
                break;
            case STATUS_LOADING:
                holder.setText(getLoadTextId(), loadText);
                holder.setVisible(getLoadingViewId(), false);
                break;
            case STATUS_FAIL:
                holder.setText(getLoadTextId(), failText);
                holder.setVisible(getLoadingViewId(), false);
                break;
            case STATUS_END:
                holder.setText(getLoadTextId(), nullText);
                holder.setVisible(getLoadingViewId(), false);
                break;
            default:
                break;
        }
    }

    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        mLoadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return (mLoadMoreEndGone );
    }

    @Deprecated
    public boolean isLoadEndGone() {
        return mLoadMoreEndGone;
    }

    public abstract int getLayoutId();
    protected abstract int getLoadingViewId();
    protected abstract int getLoadTextId();
}

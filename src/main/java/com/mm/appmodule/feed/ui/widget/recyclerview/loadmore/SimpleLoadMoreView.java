/*
 * Binds the footer to the load_more layout and adds animation control on top of the base text
 * binding.
 */
package com.mm.appmodule.feed.ui.widget.recyclerview.loadmore;

import com.android.baselibrary.widget.loading.BaseLoadingView;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.ui.widget.recyclerview.BaseViewHolder;

public final class SimpleLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_progressBar;
    }

    @Override
    protected int getLoadTextId() {
        return R.id.load_more_status_text;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        BaseLoadingView loadView = holder.getView(getLoadingViewId());
        // Runs after super.convert, so text and visibility are already set; the indicator animates
        // only in STATUS_LOADING and is stopped for every other status.
        if(mLoadMoreStatus == STATUS_LOADING) {
            loadView.start();
        }else {
            loadView.stop();
        }
    }
}

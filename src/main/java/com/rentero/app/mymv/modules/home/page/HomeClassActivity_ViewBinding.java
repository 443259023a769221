/*
 * Connects the four list and refresh views in HomeClassActivity's layout to the activity's fields,
 * and clears them again on unbind. Construction does every lookup at once, so the layout must be
 * inflated first. After that, unbind may be called only once.
 */
package com.rentero.app.mymv.modules.home.page;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.baselibrary.widget.RefreshLayout;
import com.rentero.app.mymv.R;

public class HomeClassActivity_ViewBinding implements Unbinder {
    private HomeClassActivity target;

    @UiThread
    public HomeClassActivity_ViewBinding(HomeClassActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeClassActivity_ViewBinding(HomeClassActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is of another type, and the quoted
        // field name appears in that error message.
        target.topRecycleView = Utils.findRequiredViewAsType(source, R.id.top_recycler_view, "field 'topRecycleView'", RecyclerView.class);
        target.moreClassRecycleView = Utils.findRequiredViewAsType(source, R.id.class_recycler_view, "field 'moreClassRecycleView'", RecyclerView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.class_swipeLayout, "field 'swipeLayout'", RefreshLayout.class);
        target.listRecycleView = Utils.findRequiredViewAsType(source, R.id.list_recycler_view, "field 'listRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeClassActivity target = this.target;
        // Because target is nulled on the first call, a second unbind always lands here and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views once the bindings are
        // released.
        target.topRecycleView = null;
        target.moreClassRecycleView = null;
        target.swipeLayout = null;
        target.listRecycleView = null;
    }
}

/*
 * Connects HomeStarActivity's four fields to the star-prefixed list and refresh views in its
 * layout, and clears them on unbind. All lookups happen in the constructor, so the views must
 * exist by then. Calling unbind again after the first time fails.
 */
package com.rentero.app.mymv.modules.home.page;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.baselibrary.widget.RefreshLayout;
import com.rentero.app.mymv.R;

public class HomeStarActivity_ViewBinding implements Unbinder {
    private HomeStarActivity target;

    @UiThread
    public HomeStarActivity_ViewBinding(HomeStarActivity target) {
        // The decor view is the root searched for every id, so the content view has to be in place
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HomeStarActivity_ViewBinding(HomeStarActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class makes this throw, with the quoted text naming
        // the field.
        target.topRecycleView = Utils.findRequiredViewAsType(source, R.id.star_top_recycler_view, "field 'topRecycleView'", RecyclerView.class);
        target.moreClassRecycleView = Utils.findRequiredViewAsType(source, R.id.star_class_recycler_view, "field 'moreClassRecycleView'", RecyclerView.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.star_swipeLayout, "field 'swipeLayout'", RefreshLayout.class);
        target.listRecycleView = Utils.findRequiredViewAsType(source, R.id.star_list_recycler_view, "field 'listRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HomeStarActivity target = this.target;
        // Guards against a repeat unbind, since the first call leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields removes the activity's references to its views after unbinding.
        target.topRecycleView = null;
        target.moreClassRecycleView = null;
        target.swipeLayout = null;
        target.listRecycleView = null;
    }
}

/*
 * Looks up two RecyclerViews and a RefreshLayout under a root view and assigns them to the
 * activity's fields, and unbind nulls them. Each lookup fails with the quoted field name if the id
 * is absent or the view is of another type.
 */
package com.rentero.app.mymv.modules.channel.page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.baselibrary.widget.RefreshLayout;
import com.rentero.app.mymv.R;

public class TagListActivity_ViewBinding implements Unbinder {
  private TagListActivity target;

  /**
   * This uses the decor view as the search root, so the content view has to be set first or the
   * required lookups fail.
   */
  public TagListActivity_ViewBinding(TagListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TagListActivity_ViewBinding(TagListActivity target, View source) {
    this.target = target;

    target.topRecycleView = Utils.findRequiredViewAsType(source, R.id.tag_top_recycle_view, "field 'topRecycleView'", RecyclerView.class);
    target.listRecycleView = Utils.findRequiredViewAsType(source, R.id.tag_list_recycle_view, "field 'listRecycleView'", RecyclerView.class);
    // The pull-to-refresh container is bound by the same required lookup, so the layout must
    // declare it with this id.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.tag_swipeLayout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    TagListActivity target = this.target;
    // Clearing this.target before nulling the fields means any later unbind throws rather than
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topRecycleView = null;
    target.listRecycleView = null;
    target.mRefreshLayout = null;
  }
}

/*
 * Binds the promote screen's non-scrolling list and its bottom back-action bar to the activity's
 * fields, and nulls both on unbind.
 */
package com.rentero.app.mymv.modules.mine.page;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.baselibrary.widget.NoScrollRecyclerView;
import com.rentero.app.mymv.R;

public class PromoteActivity_ViewBinding implements Unbinder {
  private PromoteActivity target;

  public PromoteActivity_ViewBinding(PromoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PromoteActivity_ViewBinding(PromoteActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.promot_list, "field 'mRecyclerView'", NoScrollRecyclerView.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.action_back_view, "field 'bottomButton'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PromoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its own reference before clearing the fields, so it keeps no link to the
    // activity once unbound.
    this.target = null;

    target.mRecyclerView = null;
    target.bottomButton = null;
  }
}

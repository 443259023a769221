/*
 * Binds the star-detail list view into a StarDetailActivity and releases it. The one-argument
 * constructor searches the activity window's decor view, and unbind clears both the target
 * reference and the bound field.
 */
package com.rentero.app.mymv.modules.home.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.baselibrary.widget.NoScrollRecyclerView;
import com.rentero.app.mymv.R;

public class StarDetailActivity_ViewBinding implements Unbinder {
  private StarDetailActivity target;

  public StarDetailActivity_ViewBinding(StarDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StarDetailActivity_ViewBinding(StarDetailActivity target, View source) {
    this.target = target;

    // Throws at construction if star_detail_list is absent or is not a NoScrollRecyclerView; the
    // quoted field name is used in that error message.
    target.mlistView = Utils.findRequiredViewAsType(source, R.id.star_detail_list, "field 'mlistView'", NoScrollRecyclerView.class);
  }

  @Override
  public void unbind() {
    StarDetailActivity target = this.target;
    // A second unbind call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlistView = null;
  }
}

/*
 * Finds the promote screen's tab bar, two top header rows, list, bottom bar and total text in a
 * view tree and stores them in the activity's fields, then clears them on unbind. Construction
 * does all binding at once; unbind works only once per binder because it nulls its own target
 * first.
 */
package com.rentero.app.mymv.modules.mine.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.rentero.app.mymv.R;

public class MyPromoteActivity_ViewBinding implements Unbinder {
  private MyPromoteActivity target;

  public MyPromoteActivity_ViewBinding(MyPromoteActivity target) {
    // Without an explicit root, views are searched from the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyPromoteActivity_ViewBinding(MyPromoteActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.promote_top_1 = Utils.findRequiredViewAsType(source, R.id.promote_top_1, "field 'promote_top_1'", LinearLayout.class);
    target.promote_top_2 = Utils.findRequiredViewAsType(source, R.id.promote_top_2, "field 'promote_top_2'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.promote_recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.bottom_view = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottom_view'", RelativeLayout.class);
    target.totol_text = Utils.findRequiredViewAsType(source, R.id.totol_text, "field 'totol_text'", TextView.class);
  }

  @Override
  public void unbind() {
    MyPromoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_layout = null;
    target.promote_top_1 = null;
    target.promote_top_2 = null;
    target.mRecyclerView = null;
    target.bottom_view = null;
    target.totol_text = null;
  }
}

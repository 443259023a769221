/*
 * Binds a HistroyActivity's RecyclerView and four control views to the activity's fields and nulls
 * them on unbind. The one-argument constructor searches the whole window, while the two-argument
 * one accepts any root that holds all five ids.
 */
package com.rentero.app.mymv.modules.mine.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentero.app.mymv.R;

public class HistroyActivity_ViewBinding implements Unbinder {
  private HistroyActivity target;

  public HistroyActivity_ViewBinding(HistroyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistroyActivity_ViewBinding(HistroyActivity target, View source) {
    this.target = target;

    // The list comes from id lh_recycle_view; a missing id or a view that is not a RecyclerView
    // makes construction throw before the remaining fields are set.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lh_recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.controll_bottom_view = Utils.findRequiredViewAsType(source, R.id.controll_bottom_view, "field 'controll_bottom_view'", LinearLayout.class);
    target.control_seleted_view = Utils.findRequiredViewAsType(source, R.id.control_seleted_view, "field 'control_seleted_view'", RelativeLayout.class);
    target.control_delete_view = Utils.findRequiredViewAsType(source, R.id.control_delete_view, "field 'control_delete_view'", RelativeLayout.class);
    target.control_seleted_text_view = Utils.findRequiredViewAsType(source, R.id.control_seleted_text_view, "field 'control_seleted_text_view'", TextView.class);
  }

  @Override
  public void unbind() {
    HistroyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.controll_bottom_view = null;
    target.control_seleted_view = null;
    target.control_delete_view = null;
    target.control_seleted_text_view = null;
  }
}

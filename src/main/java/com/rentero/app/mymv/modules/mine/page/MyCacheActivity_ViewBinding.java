/*
 * Connects the views in a MyCacheActivity layout to the activity's fields, and releases them
 * later. The one-argument constructor searches the activity window's decor view, while the
 * two-argument one searches any given root. Each field is filled by a required lookup by resource
 * id and expected class. unbind clears the stored target and every field assigned here, so it can
 * run only once per binding.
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

public class MyCacheActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as cleared.
   */
  private MyCacheActivity target;

  public MyCacheActivity_ViewBinding(MyCacheActivity target) {
    // The decor view is the window's top view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyCacheActivity_ViewBinding(MyCacheActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the exception raised when this id is missing or is not the
    // expected class.
    target.root_view = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RelativeLayout.class);
    target.cacheRecycler = Utils.findRequiredViewAsType(source, R.id.cache_recycler, "field 'cacheRecycler'", RecyclerView.class);
    target.noRecycler = Utils.findRequiredViewAsType(source, R.id.no_cache_recycler, "field 'noRecycler'", RecyclerView.class);
    target.cacheLayout = Utils.findRequiredViewAsType(source, R.id.cache_layout, "field 'cacheLayout'", LinearLayout.class);
    target.noCache = Utils.findRequiredViewAsType(source, R.id.no_cache_layout, "field 'noCache'", LinearLayout.class);
    target.controll_bottom_view = Utils.findRequiredViewAsType(source, R.id.controll_bottom_view, "field 'controll_bottom_view'", LinearLayout.class);
    target.control_seleted_view = Utils.findRequiredViewAsType(source, R.id.control_seleted_view, "field 'control_seleted_view'", RelativeLayout.class);
    target.control_delete_view = Utils.findRequiredViewAsType(source, R.id.control_delete_view, "field 'control_delete_view'", RelativeLayout.class);
    target.control_seleted_text_view = Utils.findRequiredViewAsType(source, R.id.control_seleted_text_view, "field 'control_seleted_text_view'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCacheActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity object from keeping these views alive.
    target.root_view = null;
    target.cacheRecycler = null;
    target.noRecycler = null;
    target.cacheLayout = null;
    target.noCache = null;
    target.controll_bottom_view = null;
    target.control_seleted_view = null;
    target.control_delete_view = null;
    target.control_seleted_text_view = null;
  }
}

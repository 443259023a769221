/*
 * Attaches three RecyclerViews from the activity's layout to its fields when constructed, and
 * clears them again in unbind. Each view is looked up by id under the given root, and the
 * description string names the field in the error if the view is missing or has the wrong type.
 */
package com.rentero.app.mymv.modules.channel.page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentero.app.mymv.R;

public class ChannelTagActivity_ViewBinding implements Unbinder {
  private ChannelTagActivity target;

  /**
   * With no root given, the window's decor view is used, so the layout must already be set on the
   * activity before this runs.
   */
  public ChannelTagActivity_ViewBinding(ChannelTagActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChannelTagActivity_ViewBinding(ChannelTagActivity target, View source) {
    this.target = target;

    target.leftRecyclerView = Utils.findRequiredViewAsType(source, R.id.c_t_left_recycle_view, "field 'leftRecyclerView'", RecyclerView.class);
    target.rightRecyclerView = Utils.findRequiredViewAsType(source, R.id.c_t_right_recycle_view, "field 'rightRecyclerView'", RecyclerView.class);
    target.bottomRecyclerView = Utils.findRequiredViewAsType(source, R.id.c_t_bottom_recycle_view, "field 'bottomRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChannelTagActivity target = this.target;
    // Unbind may run only once. A second call finds target already null and throws, instead of
    // silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the view references held by the activity.
    target.leftRecyclerView = null;
    target.rightRecyclerView = null;
    target.bottomRecyclerView = null;
  }
}

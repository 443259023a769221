/*
 * Binds nine views from the VipActivity layout into the activity's fields and clears them again on
 * unbind. Both constructors assign every field before returning, so the activity can use them at
 * once. unbind may run only once per binding.
 */
package com.rentero.app.mymv.modules.mine.page;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentero.app.mymv.R;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set, or the required lookups fail.
   */
  public VipActivity_ViewBinding(VipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(VipActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different class. The
    // quoted string names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.vip_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.vipTextView = Utils.findRequiredViewAsType(source, R.id.vip_text_view, "field 'vipTextView'", TextView.class);
    target.vip_top_view = Utils.findRequiredViewAsType(source, R.id.vip_top_view, "field 'vip_top_view'", RelativeLayout.class);
    target.vip_top_view2 = Utils.findRequiredViewAsType(source, R.id.vip_top_view2, "field 'vip_top_view2'", RelativeLayout.class);
    target.vip_top_text1 = Utils.findRequiredViewAsType(source, R.id.vip_top_text1, "field 'vip_top_text1'", TextView.class);
    target.vip_top_text2 = Utils.findRequiredViewAsType(source, R.id.vip_top_text2, "field 'vip_top_text2'", TextView.class);
    target.vip_btn = Utils.findRequiredViewAsType(source, R.id.vip_btn, "field 'vip_btn'", RelativeLayout.class);
    target.vip_btn2 = Utils.findRequiredViewAsType(source, R.id.vip_btn2, "field 'vip_btn2'", RelativeLayout.class);
    target.dimand_btn = Utils.findRequiredViewAsType(source, R.id.dimand_btn, "field 'dimand_btn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // Because the first unbind nulled target, a second call fails loudly here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding its view tree after unbinding.
    target.mRecyclerView = null;
    target.vipTextView = null;
    target.vip_top_view = null;
    target.vip_top_view2 = null;
    target.vip_top_text1 = null;
    target.vip_top_text2 = null;
    target.vip_btn = null;
    target.vip_btn2 = null;
    target.dimand_btn = null;
  }
}

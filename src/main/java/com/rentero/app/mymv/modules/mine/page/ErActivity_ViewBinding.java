/*
 * Finds the er_code text view and two relative layouts in an ErActivity's layout, stores them on
 * the activity, and nulls them again on unbind.
 */
package com.rentero.app.mymv.modules.mine.page;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentero.app.mymv.R;

public class ErActivity_ViewBinding implements Unbinder {
  private ErActivity target;

  public ErActivity_ViewBinding(ErActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ErActivity_ViewBinding(ErActivity target, View source) {
    this.target = target;

    target.er_code = Utils.findRequiredViewAsType(source, R.id.er_code, "field 'er_code'", TextView.class);
    // These two fields come from ids save_er_btn and copy_er_btn, whose names differ from the
    // fields.
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.save_er_btn, "field 'saveBtn'", RelativeLayout.class);
    target.copyBtn = Utils.findRequiredViewAsType(source, R.id.copy_er_btn, "field 'copyBtn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ErActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.er_code = null;
    target.saveBtn = null;
    target.copyBtn = null;
  }
}

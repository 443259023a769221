/*
 * Fills eight WithDrawActivity fields with views from its layout: four text views, three edit
 * fields and a commit button container. unbind nulls them all. The binder keeps the activity only
 * until unbind, which must be called exactly once.
 */
package com.rentero.app.mymv.modules.mine.page;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentero.app.mymv.R;

public class WithDrawActivity_ViewBinding implements Unbinder {
  private WithDrawActivity target;

  /**
   * Delegates to the two-argument constructor, searching from the decor view. This works only
   * after setContentView, because otherwise the lookups below find nothing and throw.
   */
  public WithDrawActivity_ViewBinding(WithDrawActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WithDrawActivity_ViewBinding(WithDrawActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view is not a TextView. The field
    // string appears in that failure message.
    target.view_1_right_text = Utils.findRequiredViewAsType(source, R.id.view_1_right_text, "field 'view_1_right_text'", TextView.class);
    target.view_2_right_text = Utils.findRequiredViewAsType(source, R.id.view_2_right_text, "field 'view_2_right_text'", TextView.class);
    target.view_3_right_text = Utils.findRequiredViewAsType(source, R.id.view_3_right_text, "field 'view_3_right_text'", TextView.class);
    target.view_4_right_text = Utils.findRequiredViewAsType(source, R.id.view_4_right_text, "field 'view_4_right_text'", TextView.class);
    target.w_name_edite = Utils.findRequiredViewAsType(source, R.id.w_name_edite, "field 'w_name_edite'", EditText.class);
    target.w_bank_edite = Utils.findRequiredViewAsType(source, R.id.w_bank_edite, "field 'w_bank_edite'", EditText.class);
    target.w_price_edite = Utils.findRequiredViewAsType(source, R.id.w_price_edite, "field 'w_price_edite'", EditText.class);
    target.with_draw_commit = Utils.findRequiredViewAsType(source, R.id.with_draw_commit, "field 'with_draw_commit'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WithDrawActivity target = this.target;
    // The target field doubles as the "still bound" flag, so a repeated unbind is reported as an
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field set in the constructor, so no view reference outlives the binding.
    target.view_1_right_text = null;
    target.view_2_right_text = null;
    target.view_3_right_text = null;
    target.view_4_right_text = null;
    target.w_name_edite = null;
    target.w_bank_edite = null;
    target.w_price_edite = null;
    target.with_draw_commit = null;
  }
}

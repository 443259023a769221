/*
 * Looks up seven views in an AcountActivity's layout by resource id and stores them in the
 * activity's fields, then nulls those fields on unbind. A binding keeps its target until unbind,
 * which may run only once per binding.
 */
package com.rentero.app.mymv.modules.mine.page;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rentero.app.mymv.R;

public class AcountActivity_ViewBinding implements Unbinder {
  private AcountActivity target;

  public AcountActivity_ViewBinding(AcountActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public AcountActivity_ViewBinding(AcountActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class;
    // the quoted text names the field in that error.
    target.outButton = Utils.findRequiredViewAsType(source, R.id.login_out_button, "field 'outButton'", RelativeLayout.class);
    target.acountItem1 = Utils.findRequiredViewAsType(source, R.id.acount_item1, "field 'acountItem1'", RelativeLayout.class);
    target.acountItem2 = Utils.findRequiredViewAsType(source, R.id.acount_item2, "field 'acountItem2'", RelativeLayout.class);
    target.acountItem3 = Utils.findRequiredViewAsType(source, R.id.acount_item3, "field 'acountItem3'", RelativeLayout.class);
    target.myImageView = Utils.findRequiredViewAsType(source, R.id.my_img_view, "field 'myImageView'", RoundedImageView.class);
    target.user_name_text = Utils.findRequiredViewAsType(source, R.id.user_name_text, "field 'user_name_text'", TextView.class);
    target.user_sex_text = Utils.findRequiredViewAsType(source, R.id.user_sex_text, "field 'user_sex_text'", TextView.class);
  }

  @Override
  public void unbind() {
    AcountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference marks this binding as spent, so any later unbind fails at the check
    // above.
    this.target = null;

    target.outButton = null;
    target.acountItem1 = null;
    target.acountItem2 = null;
    target.acountItem3 = null;
    target.myImageView = null;
    target.user_name_text = null;
    target.user_sex_text = null;
  }
}

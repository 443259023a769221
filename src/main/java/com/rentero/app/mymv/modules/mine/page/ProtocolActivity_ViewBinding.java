/*
 * Binds the protocol screen's single text view to the activity's pTextView field and clears it on
 * unbind.
 */
package com.rentero.app.mymv.modules.mine.page;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentero.app.mymv.R;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProtocolActivity_ViewBinding(ProtocolActivity target, View source) {
    this.target = target;

    target.pTextView = Utils.findRequiredViewAsType(source, R.id.p_text_view, "field 'pTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the field is null, so the activity must not use pTextView once it is unbound.
    target.pTextView = null;
  }
}

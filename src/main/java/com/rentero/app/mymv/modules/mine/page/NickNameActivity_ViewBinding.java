/*
 * Binds the nickname screen's clearable edit field by id and nulls it on unbind, which may run
 * only once.
 */
package com.rentero.app.mymv.modules.mine.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.baselibrary.widget.MClearEditText;
import com.rentero.app.mymv.R;

public class NickNameActivity_ViewBinding implements Unbinder {
  private NickNameActivity target;

  public NickNameActivity_ViewBinding(NickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NickNameActivity_ViewBinding(NickNameActivity target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'editText'", MClearEditText.class);
  }

  @Override
  public void unbind() {
    NickNameActivity target = this.target;
    // A second unbind finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
  }
}

/*
 * Binds the forgot-password screen's layout views to fields of its activity, and clears them
 * again. The constructor looks up each view under one root view and assigns it to the target.
 * unbind nulls those same seven fields, so it must follow construction and can succeed only once.
 */
package com.rentero.app.mymv.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.baselibrary.widget.phonecode.PhoneCode;
import com.rentero.app.mymv.R;

public class ForgotPwActivity_ViewBinding implements Unbinder {
  private ForgotPwActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set before this runs.
   */
  public ForgotPwActivity_ViewBinding(ForgotPwActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPwActivity_ViewBinding(ForgotPwActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view has another
    // type, so the layout must contain all seven ids.
    target.backView = Utils.findRequiredViewAsType(source, R.id.forget_back_view, "field 'backView'", ImageView.class);
    target.phoneEditTextView = Utils.findRequiredViewAsType(source, R.id.forget_phone_edit_text_view, "field 'phoneEditTextView'", EditText.class);
    target.phoneCode = Utils.findRequiredViewAsType(source, R.id.forget_phone_code, "field 'phoneCode'", PhoneCode.class);
    target.codeBackView = Utils.findRequiredViewAsType(source, R.id.f_code_back_view, "field 'codeBackView'", RelativeLayout.class);
    target.codeTextView = Utils.findRequiredViewAsType(source, R.id.f_code_text_view, "field 'codeTextView'", TextView.class);
    target.passwordEditTextView = Utils.findRequiredViewAsType(source, R.id.forget_pw_edit_text, "field 'passwordEditTextView'", EditText.class);
    target.forgetButton = Utils.findRequiredViewAsType(source, R.id.forget_button, "field 'forgetButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Clearing the stored target first makes a second unbind call throw instead of repeating the
    // work.
    ForgotPwActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backView = null;
    target.phoneEditTextView = null;
    target.phoneCode = null;
    target.codeBackView = null;
    target.codeTextView = null;
    target.passwordEditTextView = null;
    target.forgetButton = null;
  }
}

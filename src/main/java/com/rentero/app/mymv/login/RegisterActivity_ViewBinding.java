/*
 * Finds each of the registration screen's widgets by resource ID under a root view, stores them in
 * the activity's fields, and nulls those fields again on unbind. The constructor needs the layout
 * already inflated, because every lookup is required. A binding can be unbound only once.
 */
package com.rentero.app.mymv.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.baselibrary.widget.phonecode.PhoneCode;
import com.rentero.app.mymv.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind, and null afterward marks the binding as cleared.
   */
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view has another type. The quoted text names
    // the field in that error.
    target.phoneCode = Utils.findRequiredViewAsType(source, R.id.register_phone_code, "field 'phoneCode'", PhoneCode.class);
    target.registerBackView = Utils.findRequiredViewAsType(source, R.id.register_back_view, "field 'registerBackView'", ImageView.class);
    target.codeBackView = Utils.findRequiredViewAsType(source, R.id.r_code_back_view, "field 'codeBackView'", RelativeLayout.class);
    target.codeTextView = Utils.findRequiredViewAsType(source, R.id.r_code_text_view, "field 'codeTextView'", TextView.class);
    target.invitationEditText = Utils.findRequiredViewAsType(source, R.id.register_invitation_edit_text, "field 'invitationEditText'", EditText.class);
    target.phoneEditTextView = Utils.findRequiredViewAsType(source, R.id.register_phone_edit_text_view, "field 'phoneEditTextView'", EditText.class);
    target.passwordEditTextView = Utils.findRequiredViewAsType(source, R.id.register_pw_edit_text, "field 'passwordEditTextView'", EditText.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.register_button_view, "field 'registerButton'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind call lands here, because the first one nulled the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so this binding cannot be reused.
    this.target = null;

    target.phoneCode = null;
    target.registerBackView = null;
    target.codeBackView = null;
    target.codeTextView = null;
    target.invitationEditText = null;
    target.phoneEditTextView = null;
    target.passwordEditTextView = null;
    target.registerButton = null;
  }
}

/*
 * Connects the login screen's nine layout views to fields of the login activity and releases them
 * again. The constructor resolves every id against one root view. unbind sets the same nine fields
 * back to null, so each bind pairs with at most one unbind.
 */
package com.rentero.app.mymv.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rentero.app.mymv.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Uses the activity window's decor view as the search root, which requires the layout to be
   * inflated already.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Several clickable areas are typed as RelativeLayout rather than Button. A layout element of
    // another type under these ids makes the lookup throw with the quoted field name.
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", RelativeLayout.class);
    target.phoneTextView = Utils.findRequiredViewAsType(source, R.id.login_phone_edit_text, "field 'phoneTextView'", EditText.class);
    target.pwTextView = Utils.findRequiredViewAsType(source, R.id.login_pw_edit_text, "field 'pwTextView'", EditText.class);
    target.memoryBackView = Utils.findRequiredViewAsType(source, R.id.login_memory_left_view, "field 'memoryBackView'", RelativeLayout.class);
    target.forgotPwView = Utils.findRequiredViewAsType(source, R.id.login_forgot_pw_view, "field 'forgotPwView'", RelativeLayout.class);
    target.eyeView = Utils.findRequiredViewAsType(source, R.id.login_eye_view, "field 'eyeView'", RelativeLayout.class);
    target.memoryImageView = Utils.findRequiredViewAsType(source, R.id.memory_img_view, "field 'memoryImageView'", ImageView.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'registerButton'", RelativeLayout.class);
    target.backView = Utils.findRequiredViewAsType(source, R.id.login_back_view, "field 'backView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after the shared reference is nulled. A repeated
    // call finds null and throws.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the activity's fields from keeping the views after
    // unbinding.
    target.loginButton = null;
    target.phoneTextView = null;
    target.pwTextView = null;
    target.memoryBackView = null;
    target.forgotPwView = null;
    target.eyeView = null;
    target.memoryImageView = null;
    target.registerButton = null;
    target.backView = null;
  }
}

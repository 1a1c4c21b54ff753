/*
 * Binds the login fragment's password field, its surrounding layout and the reset button into the
 * fragment's fields, and unbind clears them again. No click bindings are made here; the fragment
 * sets its own listeners in onCreateView.
 */
package de.miralor.applike.fragments.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class RegisterActivity_LoginFragment_ViewBinding<T extends RegisterActivity_LoginFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RegisterActivity_LoginFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.passwordEdittext = Utils.findRequiredViewAsType(source, R.id.password_edittext, "field 'passwordEdittext'", EditText.class);
    target.resetPasswordButton = Utils.findRequiredViewAsType(source, R.id.reset_password_button, "field 'resetPasswordButton'", Button.class);
    target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.password_layout, "field 'passwordLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.passwordEdittext = null;
    target.resetPasswordButton = null;
    target.passwordLayout = null;

    this.target = null;
  }
}

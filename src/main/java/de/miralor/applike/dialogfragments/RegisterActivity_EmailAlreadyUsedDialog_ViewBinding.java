/*
 * Connects the email-already-used dialog's views to the target's fields and handlers. The password
 * field gets a text watcher that calls editPassword on every change. The reset, confirm and cancel
 * buttons each get a debounced click listener. resetPassword and confirm receive the clicked view
 * cast to Button, while cancel takes no argument. unbind() clears the target fields, detaches each
 * listener from the view it was added to, and then clears target so a second call throws.
 */
package de.miralor.applike.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_EmailAlreadyUsedDialog_ViewBinding<T extends RegisterActivity_EmailAlreadyUsedDialog> implements Unbinder {
  protected T target;

  /**
   * Holds the password field so unbind() can remove enterWatcher from the same view it was added
   * to.
   */
  private View enterView;

  private TextWatcher enterWatcher;

  private View cancelView;

  private View confirmView;

  private View resetPasswordView;

  @UiThread
  public RegisterActivity_EmailAlreadyUsedDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.headerText = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'headerText'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.textview_description, "field 'description'", TextView.class);
    // The description string appears in the failure message if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.edittext_newPassword, "field 'enter' and method 'editPassword'");
    target.enter = Utils.castView(view, R.id.edittext_newPassword, "field 'enter'", EditText.class);
    enterView = view;
    enterWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.editPassword();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(enterWatcher);
    target.newPasswordInputLayout = Utils.findRequiredViewAsType(source, R.id.textinputlayout_newPassword, "field 'newPasswordInputLayout'", TextInputLayout.class);
    // The reset button has no target field, so only this binding keeps a reference to it for
    // unbind().
    view = Utils.findRequiredView(source, R.id.button_reset_password, "method 'resetPassword'");
    resetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to Button and names doClick and resetPassword in its
        // error if the view is some other type.
        target.resetPassword((Button) Utils.castParam(p0, "doClick", 0, "resetPassword", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_positive, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm((Button) Utils.castParam(p0, "doClick", 0, "confirm", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_negative, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws here instead of failing on the already-cleared views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Target fields are cleared before the listeners, so the dialog no longer holds views once it
    // is unbound.
    target.headerText = null;
    target.description = null;
    target.enter = null;
    target.newPasswordInputLayout = null;

    ((TextView) enterView).removeTextChangedListener(enterWatcher);
    enterWatcher = null;
    enterView = null;
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}

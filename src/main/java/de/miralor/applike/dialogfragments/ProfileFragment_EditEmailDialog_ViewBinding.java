/*
 * Connects the edit-email dialog's fields to views in its inflated layout and routes taps on Save
 * and Cancel to saveChanges and cancel. unbind reverses this and may run only once.
 */
package de.miralor.applike.dialogfragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileFragment_EditEmailDialog_ViewBinding<T extends ProfileFragment_EditEmailDialog> implements Unbinder {
  /**
   * Bound dialog. It is set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View positiveButtonView;

  private View cancelView;

  @UiThread
  public ProfileFragment_EditEmailDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing from the layout, naming
    // both the field and the method that depend on it.
    view = Utils.findRequiredView(source, R.id.edit_save_btn, "field 'positiveButton' and method 'saveChanges'");
    target.positiveButton = Utils.castView(view, R.id.edit_save_btn, "field 'positiveButton'", Button.class);
    positiveButtonView = view;
    // Debouncing merges rapid repeated taps into one saveChanges call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.saveChanges();
      }
    });
    target.mailInput = Utils.findRequiredViewAsType(source, R.id.edit_mail_et, "field 'mailInput'", EditText.class);
    target.mailInputLayout = Utils.findRequiredViewAsType(source, R.id.edit_mail_et_layout, "field 'mailInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edit_cancel_btn, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of clearing an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.positiveButton = null;
    target.mailInput = null;
    target.mailInputLayout = null;

    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}

/*
 * Connects the edit-password dialog's views to the target's fields and handlers. The constructor
 * finds each required view in the inflated source, casts it onto the matching target field, and
 * attaches listeners that forward to target methods. Those listener objects and their views are
 * kept in private fields so that unbind() can detach the exact same instances later. unbind() is
 * meant to run once after construction, and a second call throws because target has already been
 * cleared. All three password fields call onTextChangedEditPassword, so the target cannot tell
 * which field changed.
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

public class ProfileFragment_EditPasswordDialog_ViewBinding<T extends ProfileFragment_EditPasswordDialog> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind(); a null value marks the binding as
   * already released.
   */
  protected T target;

  private View oldPasswordView;

  /**
   * Kept so that unbind() can hand removeTextChangedListener the same instance that was added; a
   * fresh watcher would not match and the old one would stay attached.
   */
  private TextWatcher oldPasswordWatcher;

  private View commitView;

  private View cancelView;

  private View newPasswordView;

  private TextWatcher newPasswordWatcher;

  private View repeatNewPasswordView;

  private TextWatcher repeatNewPasswordWatcher;

  @UiThread
  public ProfileFragment_EditPasswordDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent from the layout, so the
    // error message names the field and the methods that depend on the view.
    view = Utils.findRequiredView(source, R.id.edittext_oldPassword, "field 'oldPasswordInput' and method 'onTextChangedEditPassword'");
    target.oldPasswordInput = Utils.castView(view, R.id.edittext_oldPassword, "field 'oldPasswordInput'", EditText.class);
    oldPasswordView = view;
    // Only onTextChanged forwards to the target, so each edit produces one call with no text or
    // position; beforeTextChanged and afterTextChanged stay empty.
    oldPasswordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChangedEditPassword();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(oldPasswordWatcher);
    target.oldPasswordLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_old_password, "field 'oldPasswordLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edittext_editNewPassword, "field 'newPasswordInput', method 'onFocusChangeEditPassword', and method 'onTextChangedEditPassword'");
    target.newPasswordInput = Utils.castView(view, R.id.edittext_editNewPassword, "field 'newPasswordInput'", EditText.class);
    newPasswordView = view;
    // The focus callback passes only the hasFocus flag (p1) and drops the view (p0), so both
    // new-password fields report focus changes the same way.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeEditPassword(p1);
      }
    });
    newPasswordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChangedEditPassword();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(newPasswordWatcher);
    view = Utils.findRequiredView(source, R.id.edittext_repeatNewPassword, "field 'repeatNewPasswordInput', method 'onFocusChangeEditPassword', and method 'onTextChangedEditPassword'");
    target.repeatNewPasswordInput = Utils.castView(view, R.id.edittext_repeatNewPassword, "field 'repeatNewPasswordInput'", EditText.class);
    repeatNewPasswordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangeEditPassword(p1);
      }
    });
    repeatNewPasswordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChangedEditPassword();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(repeatNewPasswordWatcher);
    target.repeatNewPasswordLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_repeat_new_password, "field 'repeatNewPasswordLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.button_edit_password_positive, "field 'positiveButton' and method 'saveChanges'");
    target.positiveButton = Utils.castView(view, R.id.button_edit_password_positive, "field 'positiveButton'", Button.class);
    commitView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its shared enabled flag is reset
    // on the main thread, so a quick double tap calls saveChanges once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveChanges();
      }
    });
    // The cancel button has no target field, only a handler, so it is stored here just so unbind()
    // can clear its listener.
    view = Utils.findRequiredView(source, R.id.button_edit_password_negative, "method 'cancel'");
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
    // Guards against a second unbind(), which would otherwise hit null listener views further
    // down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Target fields are cleared first, so target code that runs after unbind sees null instead of
    // detached views.
    target.oldPasswordInput = null;
    target.oldPasswordLayout = null;
    target.newPasswordInput = null;
    target.repeatNewPasswordInput = null;
    target.repeatNewPasswordLayout = null;
    target.positiveButton = null;

    ((TextView) oldPasswordView).removeTextChangedListener(oldPasswordWatcher);
    oldPasswordWatcher = null;
    oldPasswordView = null;
    // Both the focus listener and the text watcher are removed, because the constructor attached
    // both to this field.
    newPasswordView.setOnFocusChangeListener(null);
    ((TextView) newPasswordView).removeTextChangedListener(newPasswordWatcher);
    newPasswordWatcher = null;
    newPasswordView = null;
    repeatNewPasswordView.setOnFocusChangeListener(null);
    ((TextView) repeatNewPasswordView).removeTextChangedListener(repeatNewPasswordWatcher);
    repeatNewPasswordWatcher = null;
    repeatNewPasswordView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    // Cleared last, so the guard above throws on any later call.
    this.target = null;
  }
}

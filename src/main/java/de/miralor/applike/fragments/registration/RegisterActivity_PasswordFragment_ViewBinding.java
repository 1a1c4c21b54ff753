/*
 * Wires both password fields of the password fragment to its handlers, and looks up the error
 * layout and two optional checkboxes. Each field gets three callbacks: the keyboard action goes to
 * editPasswordAction, focus changes go to a field-specific focus handler, and every text change
 * goes to editPassword. Because of this, typing in either field revalidates both. The watchers are
 * kept in fields because removing a TextWatcher needs the same instance that was added. unbind
 * must be called exactly once after the constructor; a second call throws.
 */
package de.miralor.applike.fragments.registration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class RegisterActivity_PasswordFragment_ViewBinding<T extends RegisterActivity_PasswordFragment>
    implements Unbinder {
  protected T target;

  private View passwordView;

  private TextWatcher passwordWatcher;

  private View repeatPasswordView;

  private TextWatcher repeatPasswordWatcher;

  @UiThread
  public RegisterActivity_PasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookup: throws, naming the listed field and methods in its message, if the layout
    // has no such view.
    view = Utils.findRequiredView(source, R.id.fragment_register_email_password_edittext,
        "field 'passwordEdittext', method 'editPasswordAction', method 'editPasswordFocus', and method 'editPassword'");
    target.passwordEdittext = Utils.castView(view, R.id.fragment_register_email_password_edittext,
        "field 'passwordEdittext'", EditText.class);
    passwordView = view;
    ((TextView) view).setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public final boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Returns the fragment's result, which is always false, so the TextView's own handling of
        // the action still runs.
        return target.editPasswordAction(p1);
      }
    });
    // The first field reports focus to editPasswordFocus, which refreshes the repeat checkbox.
    view.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public final void onFocusChange(View p0, boolean p1) {
        target.editPasswordFocus(p1);
      }
    });
    // Only onTextChanged does work. The other two callbacks are required by the interface and left
    // empty.
    passwordWatcher = new TextWatcher() {
      @Override
      public final void afterTextChanged(Editable p0) {
      }

      @Override
      public final void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public final void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The new text is not passed on, because editPassword rereads both fields itself.
        target.editPassword();
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    view = Utils.findRequiredView(source, R.id.fragment_register_email_password_repeat_edittext,
        "field 'passwordRepeatEdittext', method 'editPasswordAction', method 'editPasswordRepeatFocus', and method 'editPassword'");
    target.passwordRepeatEdittext = Utils.castView(view,
        R.id.fragment_register_email_password_repeat_edittext, "field 'passwordRepeatEdittext'", EditText.class);
    repeatPasswordView = view;
    ((TextView) view).setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public final boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.editPasswordAction(p1);
      }
    });
    // The repeat field uses its own focus handler, which refreshes the length checkbox rather than
    // the repeat checkbox.
    view.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public final void onFocusChange(View p0, boolean p1) {
        target.editPasswordRepeatFocus(p1);
      }
    });
    repeatPasswordWatcher = new TextWatcher() {
      @Override
      public final void afterTextChanged(Editable p0) {
      }

      @Override
      public final void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public final void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // This is the same handler as for the first field, so a change in either field revalidates
        // the pair.
        target.editPassword();
      }
    };
    ((TextView) view).addTextChangedListener(repeatPasswordWatcher);
    // Required, because the fragment calls setError on this layout without a null check.
    target.passwordRepeatInputLayout = Utils.findRequiredViewAsType(source,
        R.id.fragment_register_email_password_repeat_inputlayout, "field 'passwordRepeatInputLayout'",
        TextInputLayout.class);
    // Optional: stays null when the layout has no such checkbox, and the fragment's update methods
    // check for that before use.
    target.checkBoxA = Utils.findOptionalViewAsType(source, R.id.fragment_register_checkbox_a,
        "field 'checkBoxA'", CheckBox.class);
    target.checkBoxB = Utils.findOptionalViewAsType(source, R.id.fragment_register_checkbox_b,
        "field 'checkBoxB'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared first so the fragment cannot reach these views once they are detached.
    target.passwordEdittext = null;
    target.passwordRepeatEdittext = null;
    target.passwordRepeatInputLayout = null;
    target.checkBoxA = null;
    target.checkBoxB = null;

    ((TextView) passwordView).setOnEditorActionListener(null);
    passwordView.setOnFocusChangeListener(null);
    ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
    // The watcher was removed just above using the same instance that was added, and is now
    // dropped.
    passwordWatcher = null;
    passwordView = null;
    ((TextView) repeatPasswordView).setOnEditorActionListener(null);
    repeatPasswordView.setOnFocusChangeListener(null);
    ((TextView) repeatPasswordView).removeTextChangedListener(repeatPasswordWatcher);
    repeatPasswordWatcher = null;
    repeatPasswordView = null;

    this.target = null;
  }
}

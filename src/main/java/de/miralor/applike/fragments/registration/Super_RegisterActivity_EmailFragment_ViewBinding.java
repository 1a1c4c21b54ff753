/*
 * Binds the email fragment's input layout and email field. It routes the field's keyboard action,
 * focus changes and text changes to onAction, focusEmailEdit and editEmail. The text watcher is
 * stored so unbind can remove that exact instance. unbind clears the fragment's two fields and all
 * three listeners, and may only be called once.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class Super_RegisterActivity_EmailFragment_ViewBinding<T extends Super_RegisterActivity_EmailFragment>
    implements Unbinder {
  protected T target;

  private View emailView;

  private TextWatcher emailWatcher;

  @UiThread
  public Super_RegisterActivity_EmailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required, because editEmail calls setError on this layout without a null check.
    target.emailInputLayout = Utils.findRequiredViewAsType(source,
        R.id.fragment_register_email_email_inputlayout, "field 'emailInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_register_email_email_edittext,
        "field 'emailEditText', method 'onAction', method 'focusEmailEdit', and method 'editEmail'");
    target.emailEditText = Utils.castView(view, R.id.fragment_register_email_email_edittext,
        "field 'emailEditText'", EditText.class);
    emailView = view;
    ((TextView) view).setOnEditorActionListener(new OnEditorActionListener() {
      @Override
      public final boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Passes the field itself so onAction can read its current text. The returned false lets
        // the field's own action handling run.
        return target.onAction(p0, p1);
      }
    });
    view.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public final void onFocusChange(View p0, boolean p1) {
        target.focusEmailEdit(p1);
      }
    });
    emailWatcher = new TextWatcher() {
      @Override
      public final void afterTextChanged(Editable p0) {
      }

      @Override
      public final void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public final void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Passes the changed text, so editEmail validates it without reading the field again and
        // without showing errors.
        target.editEmail(p0);
      }
    };
    ((TextView) view).addTextChangedListener(emailWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is set to null last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailInputLayout = null;
    target.emailEditText = null;

    ((TextView) emailView).setOnEditorActionListener(null);
    emailView.setOnFocusChangeListener(null);
    ((TextView) emailView).removeTextChangedListener(emailWatcher);
    emailWatcher = null;
    emailView = null;

    this.target = null;
  }
}

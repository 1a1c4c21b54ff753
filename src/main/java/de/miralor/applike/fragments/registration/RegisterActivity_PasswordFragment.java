package de.miralor.applike.fragments.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import de.miralor.applike.R;
import de.miralor.applike.activities.registration.RegisterEmailActivity;

import unnamed.AppLog;
import unnamed.ButterKnifeFragment;

/**
 * Password step of email registration. It copies both fields into password and repeatPassword,
 * sets passwordValid and firstPasswordValid, and reports every validation to the hosting
 * RegisterEmailActivity.
 */
public class RegisterActivity_PasswordFragment extends ButterKnifeFragment {

  // Status
  public boolean passwordValid = false;
  /**
   * Set to true once the first password passes its checks. validatePasswords never sets it back to
   * false.
   */
  public boolean firstPasswordValid = false;
  private RegisterEmailActivity listener;
  private String password;
  private String repeatPassword;

  @BindView(R.id.fragment_register_email_password_edittext)
  EditText passwordEdittext;

  @BindView(R.id.fragment_register_email_password_repeat_edittext)
  EditText passwordRepeatEdittext;

  @BindView(R.id.fragment_register_email_password_repeat_inputlayout)
  TextInputLayout passwordRepeatInputLayout;

  @BindView(R.id.fragment_register_checkbox_a)
  @Nullable
  CheckBox checkBoxA;

  @BindView(R.id.fragment_register_checkbox_b)
  @Nullable
  CheckBox checkBoxB;

  /**
   * Checks password length
   *
   * @param password password to test
   * @return true if password is of proper length
   */
  public boolean checkPasswordLength(@Nullable String password) {
    // Any non-empty string counts, so " " passes here even though validatePasswords rejects a
    // blank password.
    if (password != null && password.length() > 0) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Same validation as while typing, but errors are shown in the repeat field's layout.
   */
  public void checkPasswords(){
    validatePasswords(true);
  }

  /**
   * Checks if the edittext entries are equal
   *
   * @return true if contents of both edit fields are equal
   */
  public boolean checkPasswordsEqual() {
    // While the views are unbound, the comparison uses the values copied by the last validation.
    if (passwordEdittext != null && passwordRepeatEdittext != null) {
      password = passwordEdittext.getText().toString();
      repeatPassword = passwordRepeatEdittext.getText().toString();
    }

    return password.equals(repeatPassword);
  }

  /**
   * Called when user hits "done" or "next" on keyboard
   */
  @OnEditorAction({R.id.fragment_register_email_password_edittext, R.id.fragment_register_email_password_repeat_edittext})
  public boolean editPasswordAction(int actionId) {
    // Other IME actions are ignored. Returning false leaves the keyboard's default handling in
    // place.
    switch (actionId) {
      case EditorInfo.IME_ACTION_DONE:
      case EditorInfo.IME_ACTION_NEXT:
        validatePasswords(false);
        break;
    }
    return false;
  }

  /**
   * Re-validates input while user enters text, without displaying errors
   *
   */
  @OnTextChanged({R.id.fragment_register_email_password_edittext, R.id.fragment_register_email_password_repeat_edittext})
  public void editPassword() {
    passwordRepeatInputLayout.setError(null);
    validatePasswords(false);
  }

  /**
   * Expands the layout and updates the repeat checkbox when password field is focused
   *
   * @param hasFocus true if the field gained focus
   */
  @OnFocusChange(R.id.fragment_register_email_password_edittext)
  public void editPasswordFocus(boolean hasFocus) {
    // Focusing the first field refreshes the repeat checkbox. Focusing the second refreshes the
    // length checkbox (see editPasswordRepeatFocus).
    if (hasFocus) {
      listener.animateFullLayoutState();
      updatePasswordRepeatCheck();
    }
  }

  /**
   * Expands the layout and updates the length checkbox when password repeat field is focused
   *
   * @param hasFocus true if the field gained focus
   */
  @OnFocusChange(R.id.fragment_register_email_password_repeat_edittext)
  public void editPasswordRepeatFocus(boolean hasFocus) {
    if (hasFocus) {
      listener.animateFullLayoutState();
      updatePasswordLengthCheck();
    }
  }

  public boolean hasFirstEdittextFocus() {
    // Returns false while the view is unbound.
    return passwordEdittext != null && passwordEdittext.hasFocus();
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // listener stays null if the host is not a RegisterEmailActivity; only the failed cast is
    // logged.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      try {
        listener = (RegisterEmailActivity) activity;
      } catch (ClassCastException e) {
        AppLog.error("The class " + activity.toString() + " must implement OnPasswordEventListener");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return bindLayout(inflater, container, R.layout.fragment_register_email_password);
  }

  /**
   * Sets keyboard focus to second edit text
   */
  public void setFocusOnSecondEdittext() {
    passwordRepeatEdittext.requestFocus();
    updatePasswordLengthCheck();
  }

  /**
   * Grabs focus and displays soft keyboard
   */
  public void showSoftKeyboard() {
    // Does nothing when the repeat field already has focus, so a user typing there is not pulled
    // back to the first field.
    if (passwordEdittext != null && passwordRepeatEdittext != null && !passwordRepeatEdittext.hasFocus()) {
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      passwordEdittext.requestFocus();
      imm.showSoftInput(passwordEdittext, 0);
    }
  }

  /**
   * Checks validty of both passwords and displays error in error field
   * copies contents of both password edittext fields to the member variables
   *
   * @param displayErrors true if error should be displayed in error fields if validation fails
   */
  private void validatePasswords(boolean displayErrors) {
    // error stays "" when every check passes. Each later check overwrites it, so the last failing
    // check picks the message: a mismatch wins over an empty password.
    String error = "";
    if (passwordEdittext != null) {
      password = passwordEdittext.getText().toString();
    }
    if (passwordRepeatEdittext != null) {
      repeatPassword = passwordRepeatEdittext.getText().toString();
    }

    // Catches null, empty and whitespace-only input such as "   ".
    if (password == null || password.isEmpty() || password.trim().isEmpty()) {
      error = getString(R.string.password_error_no_password);
    }

    // For "" this replaces the no-password message with the invalid-password message. A
    // whitespace-only password keeps the first message.
    if (password != null && !(password.length() > 0)) {
      error = getString(R.string.password_error_invalid_password);
    }

    if (error.isEmpty()) {
      firstPasswordValid = true;
    }

    // A mismatch such as "abc" against "ab" sets this error and refreshes both checkboxes.
    if (password != null && repeatPassword != null) {
      if (!password.equals(repeatPassword)) {
        error = getString(R.string.password_error_passwords_not_equal);
        updatePasswordLengthCheck();
        updatePasswordRepeatCheck();
      }
    }

    if (displayErrors && !error.isEmpty()) {
      passwordRepeatInputLayout.setError(error);
    } else {
      passwordRepeatInputLayout.setError(null);
    }

    // Validity also requires both fields to be bound. passwordValid is recomputed on every call,
    // unlike firstPasswordValid.
    if (error.isEmpty() && passwordEdittext != null && passwordRepeatEdittext != null) {
      passwordValid = true;
      passwordRepeatInputLayout.setError(null);
      updatePasswordLengthCheck();
      updatePasswordRepeatCheck();
    } else {
      passwordValid = false;
    }

    // Reported on every validation, including empty or invalid passwords.
    if (listener != null) {
      listener.onPasswordSelected(password);
    }
  }

  /**
   * Checks whether password length is valid and updates display in first checkbox
   */
  private void updatePasswordLengthCheck() {
    if (checkBoxA != null) {
      checkBoxA.setChecked(checkPasswordLength(password));
    }
  }

  /**
   * Checks whether password field 2 is valid and matches field 1
   */
  private void updatePasswordRepeatCheck() {
    if (checkBoxB != null) {
      // Checked only when the repeat field is non-empty and equal to the first.
      // checkPasswordsEqual also re-reads both fields.
      checkBoxB.setChecked(checkPasswordLength(repeatPassword) && checkPasswordsEqual());
    }
  }

}

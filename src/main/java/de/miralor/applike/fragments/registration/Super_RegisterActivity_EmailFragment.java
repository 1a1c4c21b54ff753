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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnEditorAction;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import de.miralor.applike.R;
import de.miralor.applike.activities.registration.RegisterEmailActivity;

import unnamed.AccountHashUtil;
import unnamed.AppLog;
import unnamed.BackendClient;
import unnamed.ButterKnifeFragment;
import unnamed.GoogleAccountUtils;

/**
 * Base email step; subclasses decide validity in checkEmailAddress(String, boolean). The field is
 * prefilled from a hashed-address argument, the device's Google account or the registered user's
 * stored email.
 */
public abstract class Super_RegisterActivity_EmailFragment extends ButterKnifeFragment {

  /**
   * Argument key for a hashed address that is compared against Google accounts. It may be absent.
   */
  public final static String HASHED_EMAIL_ADDRESS = "hashed_email_address";
  public RegisterEmailActivity listener;
  @BindView(R.id.fragment_register_email_email_inputlayout)
  public TextInputLayout emailInputLayout;
  // Views
  @BindView(R.id.fragment_register_email_email_edittext)
  EditText emailEditText;

  /**
   * Checks email address and updates display in inputfield
   */
  public void checkEmailAddress() {
    // Does nothing while unbound; otherwise validates and updates the display.
    if (emailEditText != null) {
      checkEmailAddress(emailEditText.getText().toString(), true);
    }
  }

  /**
   * Checks the validity of the email input and displays status in layout elements
   *
   * @param emailAddress  Current contents of the email field (used to avoid further necessary lookups)
   * @param updateDisplay True if result should be reported in ui elements
   */
  public abstract void checkEmailAddress(@Nullable String emailAddress, boolean updateDisplay);

  @OnTextChanged(R.id.fragment_register_email_email_edittext)
  public void editEmail(CharSequence s) {
    // Typing clears the shown error and validates without displaying a result.
    emailInputLayout.setError(null);
    checkEmailAddress(s.toString(), false);
  }

  @OnFocusChange(R.id.fragment_register_email_email_edittext)
  public void focusEmailEdit(boolean hasFocus) {
    if (hasFocus) {
      listener.animateFullLayoutState();
    }
  }

  @OnEditorAction(R.id.fragment_register_email_email_edittext)
  public boolean onAction(TextView v, int actionId) {
    // 6 is EditorInfo.IME_ACTION_DONE. Other actions are ignored, and returning false leaves the
    // default handling in place.
    if (actionId == 6) {
      checkEmailAddress(v.getText().toString(), false);
    }

    return false;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      try {
        listener = (RegisterEmailActivity) activity;
      } catch (ClassCastException e) {
        AppLog.error("The class " + activity.toString() + " must implement OnEmailSelectedListener");
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = bindLayout(inflater, container, R.layout.fragment_register_email_email);
    // Any failure while prefilling, such as missing arguments, is logged, and the view is still
    // returned.
    try {

      String hashedMailBundle = this.getArguments().getString(HASHED_EMAIL_ADDRESS);
      String googleAccountEmail = AccountHashUtil.checkIfHashedEmailMatchesGoogleMail(hashedMailBundle, getContext());
      // User is not registered yet
      if (BackendClient.getInstance(getContext()).getAndroidUser().isRegistered() == false) {
        // 1. Hashed address matches a Google account: that address has to be used
        if (googleAccountEmail != null) {
          // The hashed address matches a Google account, so the field is locked to that exact
          // address.
          emailEditText.setText(googleAccountEmail);
          emailEditText.setEnabled(false);
          AppLog.cinfo("User has determined email address that has to be used", getContext());
        }
        // 2. No determined address: fall back to the device's Google account
        else {
          // A previously chosen account wins over the first Google account on the device; with
          // neither, selectedEmail stays null. Then: a hash match prefills and locks the field, no
          // hash with an account prefills it editable, and anything else leaves it empty and
          // editable.
          String selectedEmail = null;
          if (GoogleAccountUtils.hasChosenGoogleAccount(getActivity())) {
            selectedEmail = GoogleAccountUtils.getChosenGoogleAccount(getActivity()).name;
          } else if (GoogleAccountUtils.getGoogleAccounts(getActivity()).length > 0) {
            selectedEmail = GoogleAccountUtils.getGoogleAccounts(getActivity())[0].name;
          }
          // Hashed address matches the selected Google account
          if (AccountHashUtil.areHashedEqual(hashedMailBundle, selectedEmail)) {
            emailEditText.setText(selectedEmail);
            emailEditText.setEnabled(false);
          } else if (hashedMailBundle == null && selectedEmail != null) {
            // No hashed address given, prefill with the Google account
            emailEditText.setText(selectedEmail);
            emailEditText.setEnabled(true);
          } else {
            // Otherwise leave the field empty
            emailEditText.setText(null);
            emailEditText.setEnabled(true);
          }
        }
      } else {
        // User is registered, prefill with the stored email
        String email = BackendClient.getInstance(getContext()).getAndroidUser().getEmail();
        emailEditText.setText(email);
        // Editable only when the registered user has no stored email.
        emailEditText.setEnabled(email == null);
      }
      emailEditText.setSelected(false);
    } catch (Throwable t) {
      AppLog.wtf("Fatal error: could not create view of RegisterActivity_EmailFragment: ", t, getContext());
    }
    return rootView;
  }

  /**
   * Grabs focus and displays soft keyboard
   */
  public void showSoftKeyboard() {
    // Does nothing while unbound.
    if (emailEditText != null) {
      InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      emailEditText.requestFocus();
      imm.showSoftInput(emailEditText, 0);
    }
  }
}

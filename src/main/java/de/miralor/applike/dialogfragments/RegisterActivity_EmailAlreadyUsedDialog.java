/*
 * Dialog shown during registration when the email is already in use, asking for a password and
 * retrying registration with it. confirm() rejects empty input, disables its button, and calls
 * BackendClient.registerClient with the email taken from the arguments. The result listener either
 * shows an error and re-enables the button, or dismisses the dialog and reports true. The cancel
 * button and a back-press cancel both report false through the callback set by setCallback. The
 * reset-password button forwards to the hosting activity, which onAttach stores as loginListener.
 */
package de.miralor.applike.dialogfragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import de.miralor.applike.R;
import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.fragments.registration.RegisterActivity_LoginFragment;

import unnamed.AuthResultListener;
import unnamed.BackendClient;
import unnamed.ButterKnifeDialogFragment;
import unnamed.AppLog;

public class RegisterActivity_EmailAlreadyUsedDialog extends ButterKnifeDialogFragment {
  @BindView(R.id.textinputlayout_newPassword)
  TextInputLayout newPasswordInputLayout;

  @BindView(R.id.edittext_newPassword)
  EditText enter;
  @BindView(R.id.textview_description)
  TextView description;
  @BindView(R.id.textview_title)
  TextView headerText;

  /**
   * May be null when setCallback was never called, so every use checks it first.
   */
  private EmailAlreadyUsedCallback callback;
  /**
   * Assigned in onAttach only when the host activity implements OnPasswordSelectedListener;
   * otherwise it stays null.
   */
  private RegisterActivity_LoginFragment.OnPasswordSelectedListener loginListener;

  @OnClick(R.id.button_negative)
  public void cancel() {
    try {
      AppLog.logUserEvent("enter_password_email_already_used_dialog_cancel_button_pressed", getContext());
      // dismiss() does not trigger onCancel, so the callback below fires once for this button.
      getDialog().dismiss();
      if (callback != null) {
        callback.onButtonClick(false);
      }
    } catch (Throwable e) {
      AppLog.error("Error clicking Button ", e, getContext());
    }
  }

  @OnClick(R.id.button_positive)
  public void confirm(final Button confirmButton) {
    try {
      AppLog.logUserEvent("enter_password_email_already_used_dialog_confirm_button_clicked", getContext());
      // The button stays disabled while the request is pending, and each failure path below
      // re-enables it for another attempt.
      confirmButton.setEnabled(false);
      newPasswordInputLayout.setError(null);

      // Only an empty string is rejected; whitespace such as "  " is sent as a password.
      if (enter.getText().toString().isEmpty()) {
        newPasswordInputLayout.setError(getString(R.string.error_cannot_be_empty));
        confirmButton.setEnabled(true);
      } else {
        // The caller must put the address under the "email" key in the fragment arguments.
        String email = getArguments().getString("email");
        String password = enter.getText().toString();
        BackendClient.getInstance(getActivity()).registerClient(getActivity(), AndroidUser.LoginMethod.EMAIL, email, password, new AuthResultListener() {
          @Override
          public void onEmailAlreadyTaken() {
            // Both failure callbacks show the error_cannot_be_empty text under the field and
            // re-enable the button.
            newPasswordInputLayout.setError(getString(R.string.error_cannot_be_empty));
            confirmButton.setEnabled(true);
          }

          @Override
          public void onSuccess() {
            newPasswordInputLayout.setError(null);
            // On success the dialog is closed first, and then the callback receives true.
            getDialog().dismiss();
            if (callback != null) {
              callback.onButtonClick(true);
            }
          }

          @Override
          public void onError(Exception error) {
            newPasswordInputLayout.setError(getString(R.string.error_cannot_be_empty));
            confirmButton.setEnabled(true);
          }

        });
      }
    } catch (Throwable e) {
      AppLog.error("Error clicking Button ", e, getContext());
    }
  }

  @OnTextChanged(R.id.edittext_newPassword)
  public void editPassword() {
    newPasswordInputLayout.setError(null);
  }

  @Override
  public void onAttach(@NonNull final Context context) {
    super.onAttach(context);
    // A failed cast is logged instead of thrown, so the dialog still attaches when the host lacks
    // the interface.
    if (context instanceof Activity) {
      final Activity activity = (Activity) context;
      try {
        loginListener = (RegisterActivity_LoginFragment.OnPasswordSelectedListener) activity;
      } catch (final ClassCastException e) {
        AppLog.error("The class " + activity.toString() + " must implement OnLoginEventListener",
                e, context);
      }
    }
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    super.onCancel(dialog);
    if (callback != null) {
      callback.onButtonClick(false);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // bindLayout inflates base_dialog and fills the BindView fields, so the setText calls below
    // depend on it running first.
    View view = bindLayout(inflater, container, R.layout.base_dialog);
    try {
      getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      getDialog().setCanceledOnTouchOutside(false);

      // The shared base_dialog layout is given this dialog's title, message and hint here.
      headerText.setText(R.string.title_email_already_used);
      description.setText(R.string.message_email_already_used);
      newPasswordInputLayout.setHint(getString(R.string.hint_new_password));

    } catch (Throwable e) {
      AppLog.wtf("Fatal error: could not create view for RegisterActivity_EmailAlreadyUsedDialog: ", e, getContext());
    }
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    try {
      if (getDialog() != null) {
        AppLog.logUserEvent("enter_password_email_already_used_dialog_on_start_user_sees_email_already_used_dialog", getContext());

        // Sized in onStart rather than onCreateView so the window is full width and as tall as its
        // content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setWindowAnimations(R.style.SlidingDialogAnimation);
      }
    } catch (Throwable e) {
      AppLog.error("Error on start Dialog", e, getContext());
    }
  }

  @OnClick(R.id.button_reset_password)
  public void resetPassword(final Button resetPassword) {
    // Disabled and greyed so the reset request is sent at most once per dialog instance.
    resetPassword.setEnabled(false);
    resetPassword.setTextColor(getResources().getColor(R.color.grey));
    loginListener.onPasswordResetSelected();
  }

  public void setCallback(EmailAlreadyUsedCallback callback) {
    this.callback = callback;
  }

  /**
   * Receives true after a successful registration and false on cancel.
   */
  public interface EmailAlreadyUsedCallback {
    void onButtonClick(boolean confirmClicked);
  }
}

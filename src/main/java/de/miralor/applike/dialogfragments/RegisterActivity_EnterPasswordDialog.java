/*
 * Dialog that logs the user in again with a newly entered password. confirm() stores the text as
 * the password of BackendClient's user, logs the client out, and then requests user data. On
 * success the listener clears the reset-password preference, dismisses the dialog and notifies the
 * callback; onNeedsLogin shows an error instead. The cancel button calls the same no-argument
 * callback, so the caller cannot tell cancel from success. The view fields come from the binding
 * class and can be null once it is unbound, which is why the listener checks each one.
 */
package de.miralor.applike.dialogfragments;

import android.os.Bundle;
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

import unnamed.AppException;
import unnamed.AppPreferences;
import unnamed.AppLog;
import unnamed.AuthResultListener;
import unnamed.BackendClient;
import unnamed.ButterKnifeDialogFragment;

public class RegisterActivity_EnterPasswordDialog extends ButterKnifeDialogFragment {
  @BindView(R.id.textinputlayout_newPassword)
  TextInputLayout newPasswordInputLayout;

  @BindView(R.id.edittext_newPassword)
  EditText enter;
  @BindView(R.id.textview_description)
  TextView description;
  @BindView(R.id.button_positive)
  Button positiveButton;

  /**
   * Optional; both cancel() and the success path check it for null.
   */
  private EnterPasswordCallback callback;

  @OnClick(R.id.button_negative)
  public void cancel() {
    try {
      AppLog.logUserEvent("enter_password_dialog_cancel_button_clicked", getContext());
      getDialog().dismiss();
      if (callback != null) {
        callback.onButtonClick();
      }
    } catch (Throwable e) {
      AppLog.error("Error clicking Button ", e, getContext());
    }
  }

  @OnClick(R.id.button_positive)
  public void confirm() {
    try {
      AppLog.logUserEvent("enter_password_dialog_confirm_button_clicked", getContext());
      // Stays disabled until the backend answers, and both listener paths re-enable it.
      positiveButton.setEnabled(false);
      // login with new password
      final BackendClient backendClient = BackendClient.getInstance(getActivity());
      // The entered text is stored without an empty check, before the logout and fetch calls on
      // the same client instance.
      backendClient.getAndroidUser().setPassword(enter.getText().toString());
      backendClient.logoutClient(getActivity());
      backendClient.getUserDataFromBackend(getActivity(), new AuthResultListener() {
        @Override
        public void onSuccess() {
          // The answer can arrive after the view was unbound or the fragment detached, so each
          // view and context is checked before use.
          if (newPasswordInputLayout != null) {
            newPasswordInputLayout.setError(null);
          }
          if (getActivity() != null) {
            // The reset-password flag is cleared only when an activity is available; otherwise the
            // missing activity is logged.
            AppPreferences.setResetPassword(getActivity(), false);
          } else {
            AppLog.error("AppLikeActivityNullException", new AppException(), getContext());
          }
          if (getDialog() != null) {
            getDialog().dismiss();
          }
          if (positiveButton != null) {
            // Re-enabled even though the dialog was just dismissed, which leaves the button usable
            // if the same view is shown again.
            positiveButton.setEnabled(true);
          }
          if (callback != null) {
            callback.onButtonClick();
          }
        }

        @Override
        public void onNeedsLogin(final String errorMessage) {
          if (newPasswordInputLayout != null) {
            // Keeps the dialog open with an error so the user can edit the password, which clears
            // the error through editPassword.
            newPasswordInputLayout.setError(getString(R.string.error_cannot_be_empty));
          }
          if (positiveButton != null) {
            positiveButton.setEnabled(true);
          }
        }
      });
    } catch (Throwable e) {
      AppLog.error("Error clicking Button ", e, getContext());
    }
  }

  @OnTextChanged(R.id.edittext_newPassword)
  public void editPassword() {
    newPasswordInputLayout.setError(null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = bindLayout(inflater, container, R.layout.base_dialog);
    try {
      // Wrapped so a missing dialog or window is logged and the inflated view is still returned.
      getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    } catch (Throwable e) {
      AppLog.wtf("Fatal error: could not create view for RegisterActivity_EnterPasswordDialog: ", e, getContext());
    }
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    try {
      if (getDialog() != null) {
        AppLog.logUserEvent("enter_password_dialog_on_start_user_sees_enter_password_dialog", getContext());
        // Full width and content height, set in onStart so it applies to the window that is being
        // shown.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setWindowAnimations(R.style.SlidingDialogAnimation);
      }
    } catch (Throwable e) {
      AppLog.error("Error on start Dialog", e, getContext());
    }
  }

  public void setCallback(EnterPasswordCallback callback) {
    this.callback = callback;
  }

  /**
   * Called with no arguments after both cancel and success.
   */
  public interface EnterPasswordCallback {
    void onButtonClick();
  }
}

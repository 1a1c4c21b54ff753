/*
 * Dialog shown after a password email is sent, built on the shared app dialog with the logo image.
 * By default it takes the email from the arguments or the signed-in user and shows it in the
 * message, with email and later buttons. Pressing the first button opens the splash screen and
 * finishes the host activity. If setFailed is called before the view is created, the dialog
 * switches to a failure message with one OK button and no redirect, and every button then only
 * dismisses.
 */
package unnamed;

import de.miralor.applike.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.miralor.applike.activities.SplashScreenActivity;
import de.miralor.applike.dialogfragments.AppLikeDialog;

public final class PasswordSentDialog extends AppLikeDialog implements AppLikeDialog.OnButtonClickListener {
    /**
     * Cleared only by setFailed. It decides both which texts onCreateView sets and whether button
     * 0 redirects.
     */
    private boolean redirectToSplash = true;

    public PasswordSentDialog() {
        eventPrefix = "password_sent_dialog_fragment";
        imageResId = R.drawable.applike_logo_vector;
        setCallback(this);
    }

    @Override
    public final void onClick(int buttonNum) {
        try {
            // Button 0 is the first button, the email button in the normal case. The splash screen
            // starts and the activity finishes before the dismiss.
            if (buttonNum == 0 && redirectToSplash) {
                Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
            getDialog().dismiss();
        } catch (Throwable t) {
            // Any failure here, for example when getActivity() returns null after detaching, is
            // logged instead of crashing the click.
            AppLog.error("Error during onClick", t, getContext());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A failed dialog keeps the texts setFailed gave it.
        if (!redirectToSplash) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        try {
            String email = "";
            // Arguments take priority over the backend user. If neither has an email, an error is
            // logged and the message shows an empty string.
            if (getArguments() != null && getArguments().getString("email") != null) {
                email = getArguments().getString("email");
            } else if (BackendClient.getInstance(getContext()).getAndroidUser().getEmail() != null) {
                email = BackendClient.getInstance(getContext()).getAndroidUser().getEmail();
            } else {
                AppLog.error("No email set for RegisterActivity_PasswordSentDialog", getContext());
            }
            // Runs on every view creation, so the email is read again whenever the view is
            // rebuilt.
            this.setTexts(
                    getString(R.string.RegisterActivity_PasswordSentDialog_title),
                    getString(R.string.RegisterActivity_PasswordSentDialog_message, email),
                    getString(R.string.RegisterActivity_PasswordSentDialog_button_email),
                    getString(R.string.button_later)
            );
        } catch (Throwable t) {
            AppLog.wtf("Fatal error: could not create view for RegisterActivity_PasswordSentDialog: ", t, getContext());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();

        try {
            // Full width, content height and the slide animation, applied only when a dialog
            // window exists.
            if (getDialog() != null) {
                getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_slide_inout);
            }
        } catch (Throwable t) {
            AppLog.error("Error starting Dialog ", t, getContext());
        }
    }

    public final void setFailed(Context context) {
        // Uses the passed context's resources, so it works before the fragment is attached, where
        // Fragment.getString would throw.
        redirectToSplash = false;
        this.setTexts(
                context.getString(R.string.RegisterActivity_PasswordSentDialogFailed_title),
                context.getString(R.string.RegisterActivity_PasswordSentDialogFailed_message),
                context.getString(R.string.button_ok)
        );
    }
}

/*
 * Dialog confirming that a verification was requested. It shows the target email and one OK button
 * that dismisses it. The email comes from the "email" argument, otherwise from the backend's
 * signed-in user. setFailed swaps in failure texts and passes no button text.
 */
package unnamed;

import de.miralor.applike.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.miralor.applike.dialogfragments.AppLikeDialog;

public final class VerificationRequestedDialog extends AppLikeDialog implements AppLikeDialog.OnButtonClickListener {

    public VerificationRequestedDialog() {
        eventPrefix = "verification_request_dialog";
        imageResId = R.drawable.applike_logo_vector;
        setCallback(this);
    }

    @Override
    public final void onClick(int buttonNum) {
        // Every button dismisses; buttonNum is ignored.
        getDialog().dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            String email = "";
            // Arguments take priority over the backend user. If neither has an email, an error is
            // logged and the message shows an empty string.
            if (getArguments() != null && getArguments().getString("email") != null) {
                email = getArguments().getString("email");
            } else if (BackendClient.getInstance(getContext()).getAndroidUser().getEmail() != null) {
                email = BackendClient.getInstance(getContext()).getAndroidUser().getEmail();
            } else {
                AppLog.error("No email set for VerificationRequestedDialog", getContext());
            }

            // Runs on every view creation, so any earlier texts, including those from setFailed,
            // are replaced unless reading the email or strings throws.
            setTexts(
                    getString(R.string.RegisterActivity_VerificationRequestedDialog_title),
                    getString(R.string.RegisterActivity_VerificationRequestedDialog_message, email),
                    getString(R.string.button_ok)
            );
        } catch (Throwable t) {
            // On failure the texts set before, if any, remain, and the view is still created by
            // the superclass.
            AppLog.error("Error while creating VerificationRequestedDialog", t, getContext());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        try {
            // Full width, content height and the slide animation, skipped when no dialog window
            // exists.
            if (getDialog() != null) {
                getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_slide_inout);
            }
        } catch (Throwable t) {
            AppLog.error("Error on start Dialog", t, getContext());
        }
    }

    public final void setFailed(Context context) {
        // Reads strings from the passed context, so this works before the fragment is attached.
        // The third text is passed as null.
        setTexts(
                context.getString(R.string.RegisterActivity_VerificationRequestedDialogFailed_title),
                context.getString(R.string.RegisterActivity_VerificationRequestedDialogFailed_message),
                null
        );
    }
}

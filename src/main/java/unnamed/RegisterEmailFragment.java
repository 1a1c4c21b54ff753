/*
 * Checks an entered registration email and, when asked, shows an error under the input field. The
 * listener always receives the address, valid or not. The possible errors are an empty address, an
 * invalid format, or a mismatch with the hashed address in the fragment's arguments.
 */
package unnamed;

import de.miralor.applike.R;
import android.support.annotation.Nullable;

import de.miralor.applike.fragments.registration.Super_RegisterActivity_EmailFragment;

public final class RegisterEmailFragment extends Super_RegisterActivity_EmailFragment {

    @Override
    public final void checkEmailAddress(@Nullable String emailAddress, boolean doError) {

        // With a null address or no listener the call does nothing at all, including leaving any
        // earlier error on screen.
        if (emailAddress != null && listener != null) {
            String errTxt = null;

            // Every branch reports the address to the listener; errTxt stays null only when no
            // address was requested or the address matches the requested one's hash.
            if (emailAddress.isEmpty()) {
                errTxt = getString(R.string.RegisterActivity_EmailFragment_missingEmailAddress);
                listener.onEmailSelected(emailAddress);
            } else if (!TextFormatter.validateEmail(emailAddress)) {
                errTxt = getString(R.string.RegisterActivity_EmailFragment_invalidEmailAddress);
                listener.onEmailSelected(emailAddress);
            } else if (getArguments().getString(HASHED_EMAIL_ADDRESS) == null || AccountHashUtil.areHashedEqual(getArguments().getString(HASHED_EMAIL_ADDRESS), emailAddress)) {
                listener.onEmailSelected(emailAddress);
            } else {
                errTxt = getString(R.string.RegisterActivity_EmailFragment_notRequestedEmailAddress);
                listener.onEmailSelected(emailAddress);
            }
            if (doError) {
                // errTxt is null for an accepted address, so setError(null) clears an earlier
                // message.
                emailInputLayout.setError(errTxt);
            }
        }
    }
}

/*
 * Confirmation dialog with the logo image, a fixed title and message, and one okay button that
 * dismisses it. The texts are set from resources in onCreateView, so they are applied again
 * whenever the view is recreated. onStart stretches the window to full width and adds the slide
 * animation.
 */
package unnamed;

import de.miralor.applike.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.miralor.applike.dialogfragments.AppLikeDialog;

public final class VerificationDialog extends AppLikeDialog implements AppLikeDialog.OnButtonClickListener {

    public VerificationDialog() {
        eventPrefix = "verification_dialog_fragment";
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
        // getString works here because the fragment is attached while its view is created.
        setTexts(getString(R.string.RegisterActivity_VerificationDialog_title), getString(R.string.RegisterActivity_VerificationDialog_message), getString(R.string.button_okay));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onStart() {
        super.onStart();

        try {
            // getDialog() is null when the fragment is not shown as a dialog, and the window setup
            // is then skipped.
            if (getDialog() != null) {
                getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_slide_inout);
            }
        } catch (Throwable t) {
            AppLog.error("Error on start Dialog", t, getContext());
        }
    }
}

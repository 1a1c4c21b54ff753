/*
 * Dialog telling the user that a payout option's unit limit is not reached, built on the shared
 * app dialog with a single okay button. newInstance fills the title, the message (with the
 * option's formatted units) and the button text from resources. The dialog is its own button
 * listener and only dismisses.
 */
package unnamed;

import de.miralor.applike.R;
import android.content.Context;

import de.miralor.applike.databaseutils.PayoutOptionEntity;
import de.miralor.applike.dialogfragments.AppLikeDialog;

public final class LimitNotReachedDialog extends AppLikeDialog implements AppLikeDialog.OnButtonClickListener {

    public LimitNotReachedDialog() {
        // Set in the constructor, so an instance the framework recreates through the no-arg
        // constructor keeps its event prefix and callback.
        eventPrefix = "limit_not_reached_dialog_fragment";
        setCallback(this);
    }

    public static LimitNotReachedDialog newInstance(PayoutOptionEntity payoutOptionEntity, Context context) {
        LimitNotReachedDialog dialogFragment = new LimitNotReachedDialog();
        dialogFragment.setTexts(
                context.getString(R.string.PayoutFragment_LimitNotReachedDialog_title),
                context.getString(R.string.PayoutFragment_LimitNotReachedDialog_message, TextFormatter.formatUnits(payoutOptionEntity.getUnits())),
                context.getString(R.string.button_okay)
        );
        return dialogFragment;
    }


    @Override
    public final void onClick(final int buttonNum) {
        // Every button dismisses; buttonNum is ignored.
        getDialog().dismiss();
    }

    @Override
    public final void onStart() {
        super.onStart();

        try {
            // getDialog() is null when the fragment is not shown as a dialog, and the window is
            // then left alone. Otherwise it gets full width, content height and the slide
            // animation.
            if (getDialog() != null) {
                getDialog().getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_slide_inout);
            }
        } catch (Throwable t) {
            // Any failure while styling the window is logged as fatal instead of crashing the
            // dialog.
            AppLog.wtf("Fatal error: could not create view for PayoutFragment_LimitNotReachedDialogFragment: ", t, getContext());
        }
    }
}

/*
 * Shows a dialog with a header, a description, an optional icon and up to two buttons, and reports
 * a button press or a cancel to one OnButtonClickListener. A caller builds it through a getDialog
 * factory, then may set texts, an image and the callback before showing it. These values are only
 * read when onCreateView runs. The view binding fills the annotated fields and routes clicks to
 * clickPositiveButton and clickNegativeButton, which log an event built from eventPrefix and
 * forward a code to the callback.
 */
package de.miralor.applike.dialogfragments;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.ImageEntity;

import unnamed.ButterKnifeDialogFragment;
import unnamed.ImageLoader;
import unnamed.AppLog;

public class AppLikeDialog extends ButterKnifeDialogFragment {

    // Return value if cancelled (via onCancel()).
    public static final int CANCEL_DIALOG = -1;
    // Return values for the button clicks.
    public static final int POSITIVE_BUTTON = 0;
    public static final int NEGATIVE_BUTTON = 1;
    /**
     * Marks imageResId as unset; any negative value makes onCreateView fall through to the entity,
     * then the drawable, then a hidden icon.
     */
    public static final int NO_IMAGE_RES_ID = -1;
    @LayoutRes
    protected int layoutRes = R.layout.dialog_default;
    public int imageResId = -1;
    protected ImageEntity imageEntity;
    protected Drawable imageDrawable;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.header_icon)
    ImageView icon;
    @BindView(R.id.button_positive)
    Button positiveButton;
    @BindView(R.id.button_negative)
    Button negativeButton;
    // Button callback.
    private OnButtonClickListener callback;
    /**
     * Positional texts: index 0 is the header, 1 the description, 2 the positive label and 3 the
     * negative label; a null or missing entry keeps the layout's own text.
     */
    private String[] texts;
    private boolean cancelOnTouchOutside = true;
    /**
     * Start of every logged event name, e.g. the default gives
     * "applike_dialog_on_start_user_sees_dialog".
     */
    public String eventPrefix = "applike_dialog";

    // Dialog instantiation.
    public static AppLikeDialog getDialog(String eventPrefix, @LayoutRes int layoutRes) {
        AppLikeDialog dialog = new AppLikeDialog();
        dialog.layoutRes = layoutRes;
        dialog.eventPrefix = eventPrefix;
        return dialog;
    }

    public static AppLikeDialog getDialog(String eventPrefix, @LayoutRes int layoutRes, boolean cancelOnTouchOutside) {
        AppLikeDialog dialog = getDialog(eventPrefix, layoutRes);
        dialog.cancelOnTouchOutside = cancelOnTouchOutside;
        return dialog;
    }

    /**
     * A call with only eventPrefix and layoutRes resolves to the two-argument overload, not this
     * varargs one, so texts stays null and both buttons stay visible.
     */
    public static AppLikeDialog getDialog(String eventPrefix, int layoutRes, String... texts) {
        AppLikeDialog dialog = getDialog(eventPrefix, layoutRes);
        dialog.texts = texts;
        return dialog;
    }

    /**
     * Resets all three image sources, so onCreateView hides the icon unless a new image is set
     * afterwards.
     */
    public void clearImages() {
        imageResId = NO_IMAGE_RES_ID;
        imageDrawable = null;
        imageEntity = null;
    }

    @OnClick(R.id.button_negative)
    public void clickNegativeButton() {
        AppLog.logUserEvent(eventPrefix + "_on_negative_button_clicked", getContext());
        if (callback != null) {
            callback.onClick(NEGATIVE_BUTTON);
        }
    }

    @OnClick(R.id.button_positive)
    public void clickPositiveButton() {
        AppLog.logUserEvent(eventPrefix + "_on_positive_button_clicked", getContext());
        if (callback != null) {
            callback.onClick(POSITIVE_BUTTON);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onClick(CANCEL_DIALOG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindLayout(inflater, container, layoutRes);
        // Any failure while configuring is logged and swallowed, so the view is still returned;
        // the no-title feature is requested here because window features must be requested before
        // the dialog's content is set.
        try {
            // Hide title bar.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
            // Set texts.
            if (getTextAt(0) != null) {
                header.setText(getTextAt(0));
            }
            if (getTextAt(1) != null) {
                description.setText(getTextAt(1));
            }
            // Set images (if it exists). Otherwise, hide it.
            if (imageResId >= 0) {
                // Sources are checked in order: a resource id of zero or more wins, then the
                // entity loaded asynchronously, then the drawable; after only setImage(drawable),
                // imageResId is still -1 and imageEntity null, so the drawable is shown.
                icon.setImageResource(imageResId);
            } else if (imageEntity != null) {
                ImageLoader.getHelper().loadImageAsync(getActivity(), imageEntity, icon);
            } else if (imageDrawable != null) {
                icon.setImageDrawable(imageDrawable);
            } else {
                icon.setVisibility(View.GONE);
            }
            if (getTextAt(2) != null) {
                positiveButton.setText(getTextAt(2));
            }
            if (getTextAt(3) != null) {
                negativeButton.setText(getTextAt(3));
            }
            // With texts set but fewer than four, e.g. {"Title", "Body", "OK"}, only the positive
            // button remains; a null array leaves both buttons as the layout defines them.
            if (texts != null && texts.length < 4) {
                negativeButton.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not create view for AppLikeDialog: ", e, getContext());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.logUserEvent(eventPrefix + "_on_start_user_sees_dialog", getContext());
        if (getDialog() != null) {
            // Runs after super.onStart so the dialog window exists; it stretches to full width
            // while height follows content. getDialog is null when the fragment is not shown as a
            // dialog.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setWindowAnimations(R.style.dialog_window_animation);
        }
    }

    // Set callback interface.
    public void setCallback(OnButtonClickListener callback) {
        this.callback = callback;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setImage(@DrawableRes int imageResId) {
        this.imageResId = imageResId;
    }

    public void setImage(Drawable imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public void setImage(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
    }

    // Set dialog texts.
    public void setTexts(String... texts) {
        this.texts = texts;
    }

    /**
     * Returns the committed transaction's identifier, or -1 without committing when the dialog is
     * already showing or the fragment is already added.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Only show when no dialog is showing and the fragment is not added yet.
        if ((getDialog() == null || !getDialog().isShowing()) && !isAdded()) {
            return super.show(transaction, tag);
        }
        return -1;
    }

    /**
     * Checks only isAdded, so a repeated call while the fragment is attached does nothing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isAdded()) {
            super.show(manager, tag);
        }
    }

    private String getTextAt(int index) {
        // Yields null for any index past the array's end, so callers never go out of bounds.
        return texts != null && texts.length > index ? texts[index] : null;
    }

    // Callback interface.
    public interface OnButtonClickListener {
        /**
         * Receives POSITIVE_BUTTON (0), NEGATIVE_BUTTON (1) or CANCEL_DIALOG (-1).
         */
        void onClick(int indexClicked);
    }
}

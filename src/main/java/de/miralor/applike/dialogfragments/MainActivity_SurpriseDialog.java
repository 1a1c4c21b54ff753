package de.miralor.applike.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;

import unnamed.AppLog;
import unnamed.AppPreferences;
import unnamed.ButterKnifeDialogFragment;

/**
 * Tells the user about the surprise coins stored for them (argument "unitsAmount"). Confirm
 * removes the stored surprise, so the dialog shows once.
 */
public class MainActivity_SurpriseDialog extends ButterKnifeDialogFragment {

    @BindView(R.id.description)
    TextView description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = bindLayout(inflater, container, R.layout.dialog_surprise);
        try {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            description.setText(getString(R.string.surprise_dialog_text, getArguments().getInt("unitsAmount")));
        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not create view for MainActivity_SurpriseDialog: ", e, getContext());
        }
        return view;
    }

    @OnClick(R.id.confirm_button)
    public void confirm() {
        AppLog.logUserEvent("surprise_dialog_confirm_button_clicked", getContext());
        AppPreferences.removeNextSurprise(getContext());
        dismiss();
    }
}

/*
 * Shows the result of a payout request. onCreateView reads "success" and "email_verified" from the
 * arguments. It switches the header and description to the failure texts when success is false or
 * absent, and shows the email error when the account is not verified. The neutral button only
 * closes the dialog, while confirm closes it and switches MainActivity to the user page.
 */
package de.miralor.applike.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;

import unnamed.NavPage;
import unnamed.ButterKnifeDialogFragment;
import unnamed.AppLog;

public class PayoutFragment_RequestInfoDialog extends ButterKnifeDialogFragment {

	@BindView(R.id.dialog_header_text)
	TextView headerText;
	@BindView(R.id.description)
	TextView description;
	@BindView(R.id.dialog_email_error)
	TextView emailError;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = bindLayout(inflater, container, R.layout.dialog_fragment_payout_info);
		try {
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			Bundle args = getArguments();
			// getBoolean returns false for a missing key, so an absent "email_verified" shows the
			// email error. "success" has an explicit false default, which has the same effect.
			boolean emailVerfied = args.getBoolean("email_verified");
			// The default texts come from the layout and are replaced only on failure.
			if(!args.getBoolean("success", false)){
				headerText.setText(R.string.dialog_info_header_failed);
				description.setText(R.string.dialog_info_description_failed);
			}
			if(!emailVerfied) {
				emailError.setVisibility(View.VISIBLE);
			}
		} catch (final Throwable e) {
			AppLog.wtf("Fatal error: could not create view for PayoutFragment_RequestInfoDialogFragment: ", e, getContext());
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			if (getDialog() != null) {
				AppLog.logUserEvent("request_info_dialog_fragment_on_start_user_sees_request_info_dialog", getContext());
				getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationUp);
			}
		} catch (final Throwable e) {
			AppLog.error("Error on start Dialog", e, getContext());
		}
	}

	@OnClick(R.id.dialog_neutral_button)
	public void neutral(){
		AppLog.logUserEvent("request_info_dialog_fragment_neutral_button_clicked", getContext());
		getDialog().dismiss();
	}
	@OnClick(R.id.confirm_button)
	public void confirm(){
		AppLog.logUserEvent("request_info_dialog_fragment_confirm_button_clicked", getContext());
		getDialog().dismiss();
		//Go to the user page
		Bundle userFragBundle = new Bundle();
		// The user page receives displayTab = 1, and the cast below requires the host activity to
		// be MainActivity.
		userFragBundle.putInt("displayTab", 1);
		((MainActivity) getActivity()).displayView(NavPage.USER, userFragBundle);
	}

}

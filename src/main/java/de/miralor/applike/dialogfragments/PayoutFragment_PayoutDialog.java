/*
 * Asks the user to confirm a payout for one product and then sends the request. newInstance stores
 * the type, option and product ids. onCreateView reloads the product, option and type from the
 * database and fills the views. confirm checks email verification with the backend, posts the
 * payout request, and reports the outcome to the target fragment through PayoutListener. The
 * canDismiss flag links these steps: confirm clears it, onDismiss and cancel ignore dismissal
 * while it is false, and each backend callback sets it back to true before dismissing.
 */
package de.miralor.applike.dialogfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.PayoutProductEntity;

import java.sql.SQLException;

import org.json.JSONObject;

import unnamed.BackendClient;
import unnamed.AuthResultListener;
import unnamed.ButterKnifeDialogFragment;
import unnamed.LimitNotReachedDialog;
import unnamed.TextFormatter;
import unnamed.AppException;
import unnamed.ImageLoader;
import unnamed.PayoutListener;
import unnamed.AppLog;
import unnamed.RequestParams;

public class PayoutFragment_PayoutDialog extends ButterKnifeDialogFragment {
	/**
	 * Reloaded in onCreateView with its temp option and temp type attached; the network callbacks
	 * read its option id and type id.
	 */
	private PayoutProductEntity product;
	private PayoutListener listener;
	/**
	 * True whenever the dialog may close; false from a confirm tap until a backend callback resets
	 * it.
	 */
	private boolean canDismiss = true;

	@BindView(R.id.confirm_button)
	Button positiveButton;
	@BindView(R.id.dialog_payout_title)
	TextView payoutTitle;
	@BindView(R.id.dialog_payout_image)
	ImageView payoutImage;
	@BindView(R.id.dialog_payout_value)
	TextView payoutValue;
	@BindView(R.id.dialog_payout_stores)
	TextView payoutStores;
	@BindView(R.id.dialog_payout_legal_text)
	TextView payoutLegalText;

	public static PayoutFragment_PayoutDialog newInstance(PayoutProductEntity product) {
		PayoutFragment_PayoutDialog fragment = new PayoutFragment_PayoutDialog();
		Bundle args = new Bundle();
		// Only the three ids go into the bundle, and onCreateView rebuilds the entities from them.
		args.putInt("type_id", product.getTempOption().getTempType().getId());
		args.putInt("option_id", product.getTempOption().getId());
		args.putInt("product_id", product.getId());
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// A null target fragment casts to null without error, which leaves listener null and
			// means no results are reported. Only a target of another type throws here.
			listener = (PayoutListener)getTargetFragment();
		} catch (ClassCastException e){
			throw new IllegalStateException("Calling fragment must implement DialogRefreshListener interface", e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = bindLayout(inflater, container, R.layout.dialog_fragment_payout);
		try {
			try {
				product = DatabaseHelper.getHelper(getActivity()).getPayoutProductDao().queryForId(getArguments().getInt("product_id"));
				// The option is attached to the product here, and the type to the option below,
				// because later code reads product.getTempOption().getTempType(). On a database
				// error the view is returned with its fields unfilled.
				product.setTempOption(DatabaseHelper.getHelper(getActivity()).getPayoutOptionDao().queryForId(getArguments().getInt("option_id")));
			} catch (SQLException e) {
				AppLog.error("An error occurred while querying for PayoutOptionEntity " + getArguments().getInt("option_id") + " in the database:", e, getActivity());
				return view;
			}
			try {
				product.getTempOption().setTempType(DatabaseHelper.getHelper(getActivity()).getPayoutTypeDao().queryForId(getArguments().getInt("type_id")));
			} catch (SQLException e) {
				AppLog.error("An error occurred while querying for a PayoutTypeEntity " + getArguments().getInt("type_id") + " in the database:", e, getActivity());
				return view;
			}
			// Window features must be requested before content is added; DialogFragment adds the
			// content only after onCreateView returns.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			ImageLoader.getHelper().loadImageAsync(getActivity(), product.getProductImage(), payoutImage);
			payoutTitle.setText(product.getName());
			payoutStores.setText(product.getCompanyName());
			// The point count is formatted and then followed by the localized points label.
			String units = TextFormatter.formatUnits(product.getUnits()) + getString(R.string.dialog_payout_units_points);
			payoutValue.setText(units);
			payoutLegalText.setText(product.getLegalNotice());
		} catch (final Throwable e) {
			AppLog.wtf("Fatal error: could not create view for PayoutFragment_PayoutDialogFragment: ", e, getContext());
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			if (getDialog() != null) {
				// The event is logged only when a dialog window exists.
				AppLog.logUserEvent("payout_dialog_fragment_on_start_user_sees_payout_dialog", getContext());
				getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationUp);
			}
		} catch (final Throwable e) {
			AppLog.error("Error on start Dialog", e, getContext());
		}
	}

	@OnClick(R.id.dialog_cancel_button)
	public void cancel() {
		try {
			if (canDismiss) {
				AppLog.logUserEvent("payout_dialog_fragment_cancel_payout_button_clicked", getActivity());
				getDialog().dismiss();
			}
		} catch (final Throwable e) {
			AppLog.error("Error clicking Button ", e, getContext());
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		boolean closeDialog;

		// The call reaches the superclass only while canDismiss is true, so the fragment is not
		// torn down while a payout request is pending.
		if (canDismiss) {
			closeDialog = true;
		} else {
			closeDialog = false;
		}

		if (closeDialog) {
			super.onDismiss(dialog);
		}
	}

	@OnClick(R.id.confirm_button)
	public void confirm() {
		try {
			if (!canDismiss) {
				getDialog().dismiss();
			}

			AppLog.logUserEvent("payout_dialog_fragment_confirm_payout_button_clicked", getActivity());

			// Set before the async calls start, so cancel, back, a touch outside and dismissal
			// stay blocked until a callback resets it.
			canDismiss = false;
			setCancelable(false);
			// Disabling the button blocks further confirm taps until a callback enables it again.
			positiveButton.setEnabled(false);

			// Check whether user is verified
			BackendClient.getInstance(getContext()).isEmailVerified(getContext(), new AuthResultListener() {
				@Override
				public void onSuccess() {
					AppLog.cinfo("User is verified. Request payout now", getContext());

					// The option id goes in the "option" parameter, and the type id is appended to
					// the path. For example, type id 3 posts to "/api/mobile/payout/request/3".
					RequestParams requestParams = new RequestParams();
					requestParams.put("option", String.valueOf(product.getIdOption()));

					BackendClient.getInstance(getActivity()).sendData(getActivity(), "/api/mobile/payout/request/" + product.getTempOption().getTempType().getIdType(), requestParams, new AuthResultListener() {
						@Override
						public void onSuccess(int statusCode, JSONObject responseBody) {
							AppLog.cinfo("Payout request successfully sent. code = " + statusCode + ", JSONObject = " + responseBody, getContext());

							// The listener came from the target fragment, so when listener is
							// non-null the target is also non-null. The result is delivered only
							// while that fragment is still added.
							if (listener != null && getTargetFragment().isAdded()) {
								listener.onPayoutExecuted(true);
							}

							canDismiss = true;
							positiveButton.setEnabled(true);
							getDialog().dismiss();
						}

						@Override
						public void onError(int statusCode, int method_id, Exception ex) {
							AppLog.error("Failed to send payout request: ", ex, getActivity());

							switch (statusCode) {
								// Status 400 closes this dialog and opens LimitNotReachedDialog
								// for the product's option, without reporting a result to the
								// listener. canDismiss is reset first so that the dismissal goes
								// through.
								case 400:
									canDismiss = true;
									getDialog().dismiss();
									if (getActivity() != null) {
										LimitNotReachedDialog.newInstance(product.getTempOption(), getActivity()).show(getFragmentManager(), "");
									} else {
										AppLog.error("AppLikeReviewException", new AppException(), getContext());
									}
									break;
								// Any other error status reports a failed payout, enables the
								// button again and closes the dialog.
								default:
									if (listener != null && getTargetFragment().isAdded()) {
										listener.onPayoutExecuted(false);
									}
									canDismiss = true;
									positiveButton.setEnabled(true);
									getDialog().dismiss();
									break;
							}
						}
					});
				}

				@Override
				public void onError(final Exception ex) {
					// An unverified account ends the flow with a long toast and a dismissal; the
					// listener is not told.
					AppLog.cinfo("User is not verified: " + ex.getMessage(), getContext());
					final Context context = getContext();
					String errorText = "Error: " + context.getResources().getString(R.string.error_unverified_account);
					Toast.makeText(context, errorText, Toast.LENGTH_LONG).show();
					canDismiss = true;
					getDialog().dismiss();
				}
			});
		} catch (final Throwable e) {
			AppLog.error("Error clicking Button ", e, getContext());
		}
	}
}

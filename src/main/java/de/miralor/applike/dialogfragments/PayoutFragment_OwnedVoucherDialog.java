/*
 * Shows a voucher the user already owns. newInstance packs the wallet entry's payout id and option
 * id into the fragment arguments, and onCreate reads them back into fields. onCreateView then uses
 * them to load the voucher image and to look up the option's legal notice in the local database.
 * onStart makes the dialog window full width and applies the DialogAnimationUp animation. Each
 * step logs its failures instead of throwing them.
 */
package de.miralor.applike.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.j256.ormlite.stmt.QueryBuilder;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.ImageEntity;
import de.miralor.applike.databaseutils.PayoutProductEntity;
import de.miralor.applike.databaseutils.WalletEntity;

import unnamed.ButterKnifeDialogFragment;
import unnamed.ImageLoader;
import unnamed.AppLog;

public class PayoutFragment_OwnedVoucherDialog extends ButterKnifeDialogFragment {

	@BindView(R.id.voucher_dialog_image)
	ImageView image;
	@BindView(R.id.voucher_dialog_legal_notice)
	TextView legalNotice;

	/**
	 * Both ids are filled from the arguments in onCreate. If the arguments are missing, the
	 * exception is caught and logged and both ids stay 0.
	 */
	int voucherImageId;
	int payoutOptionId;

	public static PayoutFragment_OwnedVoucherDialog newInstance(WalletEntity payoutProductEntity){
		PayoutFragment_OwnedVoucherDialog frag = new PayoutFragment_OwnedVoucherDialog();
		Bundle args = new Bundle();
		// The payout id is stored under the image key; onCreateView turns it into the image file
		// name.
		args.putInt("voucher_image_id",payoutProductEntity.getPayoutId());
		args.putInt("payout_option_id",payoutProductEntity.getPayoutOptionEntity().getIdOption());
		frag.setArguments(args);
		return frag;
	}

	@OnClick(R.id.confirm_button)
	public void confirm() {
		try {
			getDialog().dismiss();
		} catch (Throwable e) {
			AppLog.error("Error clicking Button ", e, getContext());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			voucherImageId = getArguments().getInt("voucher_image_id");
			payoutOptionId = getArguments().getInt("payout_option_id");
		} catch (Exception ex){
			AppLog.error("Error while trying to show user the owned voucher", ex, getContext());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = bindLayout(inflater, container, R.layout.dialog_fragment_voucher);
		try {
			ImageEntity imageEntity = new ImageEntity();
			// The image entity is built here rather than read from the database. Its file name is
			// the voucher id as decimal text, so an id of 42 is requested as "42" under the coupon
			// path.
			imageEntity.setFileName(String.valueOf(voucherImageId));

			ImageLoader imageLoader = ImageLoader.getHelper();
			imageLoader.loadImageAsync(getContext(), imageEntity, image, "/api/mobile/qpcon/coupon/");

			// queryForFirst returns the first product whose idOption matches, or null if none
			// does. In that case setText throws, and the catch below logs it, leaving the legal
			// notice blank.
			QueryBuilder<PayoutProductEntity, Integer> queryBuilder = DatabaseHelper.getHelper(getActivity()).getPayoutProductDao().queryBuilder();
			queryBuilder.where().eq("idOption", payoutOptionId);
			PayoutProductEntity payoutProductEntity = queryBuilder.queryForFirst();
			legalNotice.setText(payoutProductEntity.getLegalNotice());
		} catch (final Throwable e) {
			AppLog.wtf("Fatal error: could not create view for PayoutFragment_PayoutDialogFragment: ", e, getContext());
		}

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// getDialog returns null when no dialog was created, and then the window setup is
			// skipped.
			if (getDialog() != null) {
				getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationUp);
			}
		} catch (Throwable e) {
			AppLog.error("Error on start Dialog", e, getContext());
		}
	}

}

/*
 * Shows wallet entries with type 3 and status "done" as a vertical voucher list, or a
 * no-payout-options panel when there are none. The list is read once in onCreateView. The adapter
 * receives this fragment as its OwnedVoucherListener, and a voucher tapped there comes back
 * through onViewOwnedVoucher, which opens a detail dialog for it. The start-offers button switches
 * MainActivity to the games page.
 */
package de.miralor.applike.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.adapters.MainActivity_VoucherAdapter;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.WalletEntity;
import de.miralor.applike.dialogfragments.PayoutFragment_OwnedVoucherDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ButterKnifeFragment;
import unnamed.NavPage;
import unnamed.OwnedVoucherListener;

public class MainActivity_PayoutGiftcardsFragment extends ButterKnifeFragment implements OwnedVoucherListener {

    @BindView(R.id.ma_payout_voucher_list)
    RecyclerView voucherGrid;

    @BindView(R.id.ma_payout_no_payout_options)
    RelativeLayout noPayoutOptions;

    /**
     * getActivity() is cast to MainActivity, so this fragment must be hosted by that activity.
     */
    @OnClick(R.id.ap_pg_start_offers_button)
    public void onClick() {
        ((MainActivity) getActivity()).displayView(NavPage.GAMES, null);
    }

    /*********************
     * Lifecycle methods
     *********************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = bindLayout(inflater, container, R.layout.activity_payout_giftcards);

        try {

            // Starts empty so that a failed query falls through to the empty panel below.
            List<WalletEntity> vouchers = new ArrayList<>();
            try {
                QueryBuilder<WalletEntity, Integer> qb = DatabaseHelper.getHelper(getActivity()).getWalletDao().queryBuilder();
                Where<WalletEntity, Integer> where = qb.where();
                where.eq("type", 3).and().eq("status", "done");
                List<WalletEntity> tmpEntry = qb.query();
                // Entries are copied into vouchers, the list the adapter receives.
                for (WalletEntity entry : tmpEntry) {
                    vouchers.add(entry);
                }

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                voucherGrid.setLayoutManager(mLayoutManager);
                MainActivity_VoucherAdapter adapter = new MainActivity_VoucherAdapter(vouchers, this);
                voucherGrid.setAdapter(adapter);
            } catch (SQLException e) {
                // A query failure leaves vouchers empty and no adapter attached, so the empty
                // panel is shown.
                AppLog.error("Could not load data for voucher list", e, getActivity());
            } catch (Exception e) {
                AppLog.error("Something goes wrong with the PayoutEntityAdapter: ", e, getActivity());
            }

            // The panel is only ever made visible here; with a non-empty list it keeps the
            // visibility set by the layout.
            if (vouchers.isEmpty()) {
                noPayoutOptions.setVisibility(View.VISIBLE);
            }
        } catch (Throwable t) {
            AppLog.wtf("Fatal error: could not create view of MainActivity_PayoutGiftcardsFragment: ", t, getActivity());
        }
        return view;
    }

    @Override
    public void onViewOwnedVoucher(WalletEntity entity) {
        PayoutFragment_OwnedVoucherDialog payoutFragment_ownedVoucherDialog = PayoutFragment_OwnedVoucherDialog.newInstance(entity);
        // Registers this fragment as the dialog's target fragment, with request code 0. A target
        // must live in the same fragment manager.
        payoutFragment_ownedVoucherDialog.setTargetFragment(this, 0);
        payoutFragment_ownedVoucherDialog.show(getFragmentManager(), "");
    }
}

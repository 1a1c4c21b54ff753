/*
 * Shows the payout products as a list grouped by company, filled in two backend steps and then
 * read from the local database. onResume sets loadState to 1, empties the shown list and asks the
 * loader for payout products. The loader's first finished callback lowers the state and requests
 * payout types. The second callback builds the rows from the database and hands them to a new
 * adapter. The adapter reports clicks back through the PayoutListener methods: a request checks
 * email verification before opening a payout dialog, and an executed payout refreshes the wallet
 * before the result dialog shows.
 */
package de.miralor.applike.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.j256.ormlite.stmt.QueryBuilder;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.adapters.MainActivity_PayoutAdapter;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.PayoutOptionEntity;
import de.miralor.applike.databaseutils.PayoutProductEntity;
import de.miralor.applike.databaseutils.PayoutTypeEntity;
import de.miralor.applike.dialogfragments.PayoutFragment_PayoutDialog;
import de.miralor.applike.dialogfragments.PayoutFragment_RequestInfoDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.AuthResultListener;
import unnamed.BackendClient;
import unnamed.BackendDataLoader;
import unnamed.ButterKnifeFragment;
import unnamed.CoinStatistics;
import unnamed.LimitNotReachedDialog;
import unnamed.PayoutListener;
import unnamed.VerificationDialog;

/**
 * Serves both as the loader's completion callback, with one instance reused for both load steps,
 * and as the listener the adapter calls when an item is clicked.
 */
public class MainActivity_PayoutQPconFragment extends ButterKnifeFragment implements BackendDataLoader.FinishedCallback, PayoutListener {




    @BindView(R.id.fragmentQPayGrid)
    RecyclerView cashGrid;
    @BindView(R.id.fragmentQPayNoEntriesFound)
    TextView noPayoutOptions;
    @BindView(R.id.fragmentQPayProgress)
    ProgressBar loadingProgressBar;

    /**
     * Flat row list given to the adapter, with category header rows mixed in among the real
     * products; it is replaced on every completed load and cleared on resume.
     */
    private List<PayoutProductEntity> payoutProducts;
    /**
     * Created only at the end of a completed second load step, so onPayoutExecuted depends on at
     * least one load having reached that point.
     */
    private PayoutFragment_RequestInfoDialog requestInfoDialog;
    /**
     * Load step counter: 1 means product data is pending and 0 means payout types are pending; any
     * other value is ignored by finished.
     */
    private int loadState = 1;
    /**
     * Stays null until the first list build reaches the adapter creation, which is why onResume
     * checks it.
     */
    private MainActivity_PayoutAdapter payoutAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // The bound list, empty text and progress bar stay unfilled here; finished fills them once
        // both load steps are done.
        View rootView = bindLayout(inflater, container, R.layout.fragment_qpay_paypal);

        return rootView;
    }

    @Override
    public void finished() {
        switch (loadState) {
            case 1:
                // Decrementing before the request means the callback for the types request lands
                // in case 0; if the UI is inactive the state still drops to 0 but no types request
                // is made, so nothing is built until the next onResume.
                loadState--;
                if (isFragmentUIActive()) {
                    BackendDataLoader.getLoader().getPayoutTypes(getContext(), this);
                }
                break;
            case 0:
                AppLog.debug("Finished loading data");
                // The progress bar is hidden even when the UI is no longer active; the null check
                // covers views that have already been unbound.
                if (loadingProgressBar != null) {
                    loadingProgressBar.setVisibility(View.GONE);
                }

                if (isFragmentUIActive()) {
                    try {
                        // A fresh list is made for each build, and the adapter created below
                        // receives this new instance.
                        payoutProducts = new ArrayList<>();
                        try {
                            QueryBuilder<PayoutProductEntity, Integer> productsBuilder = DatabaseHelper.getHelper(
                                    getContext()).getPayoutProductDao().queryBuilder();
                            // Sorting by company first keeps each company's products next to each
                            // other, which the header check in the loop depends on; units then
                            // sort within a company.
                            productsBuilder.orderBy("companyName", true);
                            productsBuilder.orderBy("units", true);

                            List<PayoutProductEntity> products = productsBuilder.query();
                            //construct grid data
                            PayoutProductEntity productItem;
                            for (int i = 0; i < products.size(); i++) {
                                PayoutProductEntity product = products.get(i);
                                //is category needed
                                if (i == 0 || !products.get(i - 1).getCompanyName().equals(product.getCompanyName())) {
                                    // A header row is a bare entity named "category" that carries
                                    // only the company name, e.g. sorted products A/5, A/10, B/5
                                    // give rows header A, A/5, A/10, header B, B/5.
                                    productItem = new PayoutProductEntity();
                                    productItem.setName("category");
                                    productItem.setCompanyName(product.getCompanyName());
                                    payoutProducts.add(productItem);
                                }

                                // Each product's option, and then that option's type, is looked up
                                // and attached through the temp setters, so the adapter can read
                                // the names without querying. If no option matches, the exception
                                // goes to the generic catch, and the rows added so far stay
                                // without an adapter.
                                QueryBuilder<PayoutOptionEntity, Integer> optionsBuilder = DatabaseHelper.getHelper(getContext())
                                        .getPayoutOptionDao().queryBuilder();
                                optionsBuilder.where().eq("idOption", product.getIdOption());
                                PayoutOptionEntity option = optionsBuilder.queryForFirst();

                                QueryBuilder<PayoutTypeEntity, Integer> typeBuilder = DatabaseHelper.getHelper(getContext())
                                        .getPayoutTypeDao().queryBuilder();
                                typeBuilder.where().eq("idType", option.getIdType());
                                PayoutTypeEntity type = typeBuilder.queryForFirst();

                                option.setTempType(type);
                                product.setTempOption(option);

                                //finally add data item
                                payoutProducts.add(product);
                            }


                            // A new layout manager and adapter replace the previous ones on every
                            // build.
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            cashGrid.setLayoutManager(mLayoutManager);
                            payoutAdapter = new MainActivity_PayoutAdapter(getContext(), payoutProducts, this);
                            cashGrid.setAdapter(payoutAdapter);
                        } catch (SQLException e) {
                            // Database errors are only logged; the list keeps the rows added
                            // before the failure.
                            AppLog.error("Could not load data for payout grid view: ", e, getContext());
                        } catch (Exception e) {
                            AppLog.error("Something goes wrong with the PayoutEntityAdapter: ", e, getContext());
                        }

                        //check if list is empty
                        if (payoutProducts.isEmpty()) {
                            // The empty text is shown only when no row was added and is never
                            // hidden again by this code. The result dialog created next is reused
                            // by onPayoutExecuted.
                            noPayoutOptions.setVisibility(View.VISIBLE);
                        }

                        //init payout result dialog
                        requestInfoDialog = new PayoutFragment_RequestInfoDialog();
                    } catch (Throwable e) {
                        // Any other failure in this step is logged as fatal and not rethrown.
                        AppLog.wtf("Fatal error: could not create view of MainActivity_PayoutQPconFragment: ", e, getContext());
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onNotEnoughCoins(PayoutOptionEntity data) {
        try {
            LimitNotReachedDialog.newInstance(data, getContext()).show(getChildFragmentManager(), "");
        } catch (Exception e) {
            AppLog.error("Could not show limit not reached dialog when user clicked on payout item", e, getContext());
        }
    }

    @Override
    public void onPayoutExecuted(boolean success) {
        try {
            // The toolbar is updated at once, while the coin total shown by the adapter is
            // refreshed only after the wallet reload reports back.
            if (success && getActivity() != null) {
                ((MainActivity) getActivity()).updateToolbarHeader();

                BackendDataLoader.getLoader().getWalletDataFromServer(getContext(), false, new BackendDataLoader.FinishedCallback() {
                    @Override
                    public void finished() {
                        payoutAdapter.setUnitsSum(CoinStatistics.getCurrentCoins(getContext()));
                        payoutAdapter.notifyDataSetChanged();
                    }
                });
            }

            //show payout result dialog
            Bundle bundle = new Bundle();
            // The result dialog is shown for both outcomes: the instance from the last load is
            // reused with new arguments carrying the success flag.
            bundle.putBoolean("email_verified", true);
            bundle.putBoolean("success", success);
            requestInfoDialog.setArguments(bundle);

            requestInfoDialog.show(getChildFragmentManager(), "");
        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not execute method onPayoutExecuted in MainActivity_PayoutQPconFragment: ", e, getContext());
        }
    }

    @Override
    public void onPayoutRequested(final PayoutProductEntity data) {
        try {
            // The event name uses the option attached during the list build, so this needs a
            // product that went through finished; a missing option raises an exception that is
            // caught and logged below.
            AppLog.logUserEvent("payout_paypal_fragment_on_item_click_item_clicked_" + data.getTempOption().getName(), getContext());

            //check if email is verified
            BackendClient.getInstance(getContext()).isEmailVerified(getContext(), new AuthResultListener() {
                @Override
                public void onSuccess() {
                    // The verification answer can arrive after the fragment has left its manager,
                    // so no dialog is shown in that case.
                    if (getFragmentManager() == null) {
                        return;
                    }
                    PayoutFragment_PayoutDialog payoutDialog = PayoutFragment_PayoutDialog.newInstance(data);
                    // Setting this fragment as the target lets the dialog reach it through
                    // getTargetFragment. A target must live in the same fragment manager.
                    payoutDialog.setTargetFragment(MainActivity_PayoutQPconFragment.this, 0);
                    // The dialog is shown in this fragment's own manager rather than the child
                    // manager, to meet the target rule above.
                    payoutDialog.show(getFragmentManager(), "");
                }

                @Override
                public void onError(int errorCode, Exception e) {
                    // Every verification error, whatever its code, leads to the verification
                    // dialog in the activity's manager.
                    if (getActivity() != null) {
                        new VerificationDialog().show(getActivity().getSupportFragmentManager(), "");
                    }
                }
            });


        } catch (Exception e) {
            AppLog.error("Could not show payout dialog when user requested payout", e, getContext());
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Each resume restarts the two-step load from the first step.
            loadState = 1;

            if (payoutProducts != null) {
                // Clearing and notifying empties the shown rows while the reload runs.
                payoutProducts.clear();
                if (payoutAdapter != null) {
                    payoutAdapter.notifyDataSetChanged();
                }
            }
            if (loadingProgressBar != null)
                loadingProgressBar.setVisibility(View.VISIBLE);
            // Starts the first load step; its callback enters case 1 of finished.
            BackendDataLoader.getLoader().getPayoutProducts(getContext(), this);
        } catch (Throwable e) {
            AppLog.error("Error onResume MainActivity_PayoutGiftcardsFragment ", e, getContext());
        }
    }

}

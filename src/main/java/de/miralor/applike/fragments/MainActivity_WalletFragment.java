/*
 * Handles the wallet's payout entry click by logging an event and switching a MainActivity host to
 * the gift card payout page; any failure, including a host of another type, is only logged.
 */
package de.miralor.applike.fragments;

import de.miralor.applike.activities.MainActivity;

import unnamed.AppLog;
import unnamed.NavPage;

public class MainActivity_WalletFragment extends Super_MainActivity_WalletFragment {

    @Override
    public void onWalletEntryPayoutClick() {
        try {
            AppLog.logUserEvent("wallet_fragment_user_clicked_on_payout_wallet_entry", getContext());
            ((MainActivity)getActivity()).displayView(NavPage.PAYOUT_GIFTCARDS, null);
        } catch (Exception e) {
            AppLog.error("Could not display payout giftcards fragment when user clicked on payout wallet entry", e, getContext());
        }
    }

}

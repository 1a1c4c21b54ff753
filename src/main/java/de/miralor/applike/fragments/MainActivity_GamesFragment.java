/*
 * Adds an optional awards button handler to the inherited games screen. It logs the click and asks
 * the hosting MainActivity to show the payout page, and logs any failure, such as a host that is
 * not a MainActivity, instead of throwing.
 */
package de.miralor.applike.fragments;

import butterknife.OnClick;
import butterknife.Optional;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;

import unnamed.AppLog;
import unnamed.NavPage;

public class MainActivity_GamesFragment extends Super_MainActivity_GamesFragment {
  @Optional
  @OnClick(R.id.show_awards)
  public void showAwards() {
    try {
      AppLog.logUserEvent("games_fragment_show_awards_award_button_clicked", getContext());
      ((MainActivity) getActivity()).displayView(NavPage.PAYOUT_QPCON, null);
    } catch (Throwable e) {
      AppLog.error("Error clicking Button ", e, getActivity());
    }
  }

}

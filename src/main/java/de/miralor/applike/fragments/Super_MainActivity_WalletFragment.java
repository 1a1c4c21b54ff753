/*
 * Shows the coin balance and the wallet entries from the database, newest first, with empty-state
 * cards when there are none. onCreateView sets up the list and starts WalletLoadTask, which loads
 * entries on a background thread and then updates the adapter and cards on the main thread. A
 * local broadcast reloads the list the same way while the fragment is resumed. isGameInstalled
 * chooses between the two empty-state cards and decides where the find-games buttons lead. A
 * scroll listener logs a one-time event after the list scrolls past a tenth of its height.
 */
package de.miralor.applike.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.adapters.MainActivity_WalletAdapter;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.databaseutils.WalletEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ButterKnifeFragment;
import unnamed.CoinStatistics;
import unnamed.NavPage;
import unnamed.TextFormatter;
import unnamed.WalletEntryClickListener;

/**
 * Declared abstract and package-private, so it is used only through a subclass in this package.
 */
abstract class Super_MainActivity_WalletFragment extends ButterKnifeFragment implements WalletEntryClickListener {

    @BindView(R.id.is_sum_of_coins)
    TextView unitsSum;
    @BindView(R.id.wallet_recycler_view)
    RecyclerView walletList;
    @BindView(R.id.is_no_rewards_layout)
    CardView noRewards;
    @BindView(R.id.wallet_list_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.wallet_no_rewards_but_games_card)
    CardView no_rewards_but_games;

    private boolean hasUserScrolled = false;

    /**
     * Written by WalletLoadTask on its background thread each time a load succeeds. A failed load
     * leaves the last result in place.
     */
    private List<WalletEntity> walletEntries = null;

    private MainActivity_WalletAdapter walletAdapter;

    private int scrollOffset = 0;

    /**
     * Three views share this handler. It sends the user to My Games when isGameInstalled finds a
     * game, and to the Games page otherwise. Failures, such as a host that is not MainActivity,
     * are only logged.
     */
    @OnClick({R.id.is_no_rewards_layout, R.id.find_games_button, R.id.wallet_no_rewards_but_games_button})
    public void findGames() {
        try {
            if (isGameInstalled()) {
                AppLog.logUserEvent("wallet_fragment_find_games_button_clicked_to_My_Games", getContext());
                MainActivity activity = (MainActivity) getActivity();
                activity.displayView(NavPage.MY_GAMES, null);
            } else {
                AppLog.logUserEvent("wallet_fragment_find_games_button_clicked_to_Games", getContext());
                MainActivity activity = (MainActivity) getActivity();
                activity.displayView(NavPage.GAMES, null);
            }
        } catch (Throwable tt) {
            AppLog.error("Error clicking Button ", tt, getActivity());
        }
    }

    /**
     * Queries games whose install source is WE or unset, and returns true at the first one that is
     * installed on the device or has source WE. No match, an empty table or an SQLException all
     * give false. The query runs synchronously, including when onPostExecute calls it on the main
     * thread.
     */
    public boolean isGameInstalled() {
        try {
            List<GameEntity> gameList = DatabaseHelper.getHelper(getActivity()).getGameDao().queryBuilder().where().eq("installSource", GameEntity.InstallSource.WE).or().isNull("installSource").query();
            AppLog.debug("gameList.isEmpty(): " + gameList.isEmpty());
            AppLog.debug("gameList.size(): " + gameList.size());
            for (GameEntity game : gameList) {
                if (game.isInstalled(getActivity()) || game.getInstallSource() == GameEntity.InstallSource.WE) {
                    return true;
                }
            }
        } catch (SQLException e) {
            AppLog.error("SQLException while checking if a game is installed", e, this.getContext());
        }
        return false;
    }

    /**
     * Each "updateWalletList" message starts a new reload task; other messages are ignored.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getStringExtra("message")) {
                case "updateWalletList":
                    new Super_MainActivity_WalletFragment.WalletLoadTask().execute();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = bindLayout(inflater, container, R.layout.fragment_main_activity_wallet);

        try {
            // A one-column GridLayoutManager, so the list behaves as a vertical list.
            GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 1);
            walletList.setLayoutManager(linearLayoutManager);

            // The balance is read only here; a wallet reload does not refresh this text.
            int currentCoins = CoinStatistics.getCurrentCoins(getActivity());

            unitsSum.setText(TextFormatter.formatUnits(currentCoins) + " " + getString(R.string.units));

            walletAdapter = new MainActivity_WalletAdapter(this);
            walletList.setAdapter(walletAdapter);

            // Started after the adapter is attached, because onPostExecute calls
            // walletAdapter.updateEntries.
            new Super_MainActivity_WalletFragment.WalletLoadTask().execute();

            walletList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Same rule as the games list: one event once the summed dy exceeds 10% of the
                    // list height. Example: an 800 px list logs it once the sum reaches 81 px.
                    if (!hasUserScrolled) {
                        scrollOffset += dy;
                        if (scrollOffset > (recyclerView.getHeight()) * 0.1) {
                            AppLog.logUserEvent("wallet_fragment_on_scrolled_user_scrolled_wallet_list", getContext());
                            hasUserScrolled = true;
                        }
                    }
                }
            });

        } catch (Throwable throwable) {
            AppLog.wtf("Fatal error: could not create view of MainActivity_WalletFragment: ", throwable, getActivity());
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so broadcasts are handled only while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter("my-event"));
        } catch (Throwable t) {
            AppLog.error("Error onResume MainActivity_WalletFragment", t, getActivity());
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only showing the page resets scroll tracking; hiding it changes nothing.
        if (isVisibleToUser) {
            scrollOffset = 0;
            hasUserScrolled = false;
        }
    }

    /**
     * INVISIBLE keeps the card's layout space, unlike GONE.
     */
    public void setVisiblityOfNoRewardsButGamesCard(boolean visible) {
        int visibility = visible
                ? View.VISIBLE
                : View.INVISIBLE;

        no_rewards_but_games.setVisibility(visibility);
    }

    public void setVisiblityOfNoRewardsCard(boolean visible) {
        int visibility = visible
                ? View.VISIBLE
                : View.INVISIBLE;

        noRewards.setVisibility(visibility);
    }

    /**
     * doInBackground loads entries off the main thread, and onPostExecute applies them on it.
     * onCreateView and each update message start a new task.
     */
    final class WalletLoadTask extends AsyncTask {
        private WalletLoadTask() {
        }

        /**
         * Orders by created, descending. An SQLException yields an empty list, which onPostExecute
         * shows as an empty wallet.
         */
        private List<WalletEntity> loadWalletEntries() {
            List<WalletEntity> result;
            try {

                walletEntries = DatabaseHelper.getHelper(getContext()).getWalletDao().queryBuilder().orderBy("created", false).query();

                result = walletEntries;
            } catch (SQLException e) {
                AppLog.error("Could not load wallet entries in background", e, getContext());
                result = new ArrayList<>();
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadWalletEntries();
        }

        @Override
        protected void onPostExecute(Object wallet_entries) {
            // The cast is unchecked; doInBackground returns the List<WalletEntity> from
            // loadWalletEntries.
            List<WalletEntity> wallet_entities = (List<WalletEntity>) wallet_entries;
            try {
                AppLog.debug("Finished loading wallet entries from database.");
                // Guarded against a null progress bar. The bar is hidden once loading has
                // finished, whether or not entries were found.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                walletAdapter.updateEntries(wallet_entities);

                // The adapter is updated in every case, but the cards change only while the
                // fragment UI is active. A null or empty result shows the no-rewards-but-games
                // card if a game exists and the plain no-rewards card otherwise; any entries hide
                // both cards.
                if (isFragmentUIActive()) {
                    if (wallet_entities == null || wallet_entities.isEmpty()) {
                        if (isGameInstalled()) {
                            setVisiblityOfNoRewardsButGamesCard(true);
                            setVisiblityOfNoRewardsCard(false);
                        } else {
                            setVisiblityOfNoRewardsCard(true);
                            setVisiblityOfNoRewardsButGamesCard(false);
                        }
                    } else {
                        setVisiblityOfNoRewardsCard(false);
                        setVisiblityOfNoRewardsButGamesCard(false);
                    }
                }
            } catch (Exception e) {
                AppLog.error("Could not update wallet entries or wallet fragment cards", e, getContext());
            }
        }
    }
}

/*
 * Lists the user's active tracked games in a vertical list, or shows the nothing-installed card
 * when there are none. loadGames reads the game table inside a database transaction, rewrites the
 * install source of some rows, then filters and sorts the rest; onCreateView and refreshGameList
 * both display its result. While the fragment is resumed, it listens for the local broadcast
 * action "my-event" and reloads when the message extra is "updateGameList". onResume registers
 * that receiver and onPause removes it. The card and the find-games button, as well as the
 * optional awards button, all navigate to the games page.
 */
package de.miralor.applike.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.adapters.MainActivity_MyGamesAdapter;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AppException;
import unnamed.AppLog;
import unnamed.ButterKnifeFragment;
import unnamed.NavPage;

public class MainActivity_MyGamesFragment extends ButterKnifeFragment {

    @BindView(R.id.ma_mgames_game_list)
    RecyclerView gamesListView;

    @BindView(R.id.ma_mgames_nothing_installed)
    CardView nothingInstalled;

    /**
     * Stays null when the view was built from an empty list; refreshGameList then creates it on
     * the first non-empty load.
     */
    private MainActivity_MyGamesAdapter gamesAdapter;

    private List<GameEntity> games = new ArrayList<>();

    private BroadcastReceiver gameListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra selects what to do; only "updateGameList" triggers a reload.
            String message = intent.getStringExtra("message");
            switch (message) {

                case "updateGameList":
                    refreshGameList();

                default:

            }
        }
    };

    /************************
     * FUNCTIONS
     ************************/

    private void refreshGameList() {
        try {
            games = loadGames();
            if (games == null) games = new ArrayList<>();

            // Empty result: the card is shown and an existing adapter gets the empty list so stale
            // rows disappear.
            if (games.isEmpty()) {
                nothingInstalled.setVisibility(View.VISIBLE);
                if (gamesAdapter != null) {
                    gamesAdapter.updateList(games);
                }
            } else {
                AppLog.debug("gameList: " + games);
                nothingInstalled.setVisibility(View.INVISIBLE);
                // First non-empty result after an empty start: the layout manager and adapter are
                // attached here because onCreateView skipped them.
                if (gamesAdapter == null) {
                    gamesAdapter = new MainActivity_MyGamesAdapter(games, getChildFragmentManager());
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                    gamesListView.setLayoutManager(mLayoutManager);
                    gamesListView.setAdapter(gamesAdapter);
                    gamesAdapter.notifyDataSetChanged();
                } else {
                    AppLog.debug("Updating Adapter");
                    gamesAdapter.updateList(games);
                }
            }
        } catch (Exception e) {
            AppLog.error("Could not load games from database: ", e, getActivity());
        }
    }

    private List<GameEntity> loadGames() {
        List<GameEntity> aList = null;
        // With no attached activity there is no context for the database helper, so an empty list
        // is returned after logging.
        if (getActivity() == null) {
            AppLog.error("AppLikeActivityNullException", new AppException(), getActivity());
            aList = new ArrayList<>();
        } else {
            try {
                // The query and any install-source updates run in one transaction; on SQLException
                // aList stays null, which both callers turn into an empty list.
                aList = TransactionManager.callInTransaction(DatabaseHelper.getHelper(getActivity()).getConnectionSource(), new Callable<List<GameEntity>>() {
                    @Override
                    public List<GameEntity> call() throws SQLException {
                        List<GameEntity> tmp = new ArrayList<>();
                        QueryBuilder<GameEntity, Integer> qb = DatabaseHelper.getHelper(getActivity()).getGameDao().queryBuilder();
                        // Filters on isActive together with an install source of WE or none; the
                        // loop below decides which of these rows are shown.
                        qb.where().eq("installSource", GameEntity.InstallSource.WE).and().eq("isActive", true).or().isNull("installSource").and().eq("isActive", true);
                        for (GameEntity entry : qb.query()) {
                            // Installed with no source: stored as AFTER and left out. Installed
                            // with a source: shown. Not installed: shown only when the source is
                            // WE.
                            if (entry.isInstalled(getActivity())) {
                                // also games installed before will load
                                if (entry.getInstallSource() == null) {
                                    // mark a game installed without an install source as installed after
                                    entry.setInstallSource(GameEntity.InstallSource.AFTER);
                                    // Writes the new source back, so later loads no longer see
                                    // this row with a null source.
                                    DatabaseHelper.getHelper(getActivity()).getGameDao().update(entry);
                                } else {
                                    tmp.add(entry);
                                }
                            } else {
                                if (entry.getInstallSource() == GameEntity.InstallSource.WE) {
                                    tmp.add(entry);
                                }
                            }
                        }
                        // installed games first, then by remaining time
                        Collections.sort(tmp, new Comparator<GameEntity>() {
                            @Override
                            public int compare(GameEntity o1, GameEntity o2) {
                                // game installed but not o2
                                if (o1.isInstalled(getContext()) && !o2.isInstalled(getContext())) {
                                    return -1;
                                }
                                // game not installed but o2
                                else if (!o1.isInstalled(getContext()) && o2.isInstalled(getContext())) {
                                    return 1;
                                } else {
                                    // Same install state: fewer remaining seconds first; e.g.
                                    // installed A at 100 s and installed B at 40 s give B then A,
                                    // and an uninstalled C at 5 s still comes after both.
                                    return (Long.valueOf(o1.remainingSeconds())).compareTo((o2.remainingSeconds()));
                                }

                            }
                        });
                        return tmp;
                    }
                });
            } catch (SQLException e) {
                AppLog.error("Could not load games for my_games: ", e, getActivity());
            }
        }
        return aList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = bindLayout(inflater, container, R.layout.card_my_games);

        try {

            // An empty result leaves gamesAdapter null, which tells refreshGameList to attach an
            // adapter later.
            games = loadGames();
            if (games == null) games = new ArrayList<>();

            if (games.isEmpty()) {
                nothingInstalled.setVisibility(View.VISIBLE);
                gamesAdapter = null;
            } else {
                nothingInstalled.setVisibility(View.INVISIBLE);

                gamesAdapter = new MainActivity_MyGamesAdapter(games, getChildFragmentManager());

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                gamesListView.setLayoutManager(mLayoutManager);
                gamesListView.setAdapter(gamesAdapter);
            }
        } catch (Throwable t) {
            AppLog.wtf("Fatal error: could not create view of MainActivity_MyGamesFragment: ", t, getActivity());
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so no update broadcast reaches the fragment
        // while it is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gameListReceiver);
    }

    /**************************************************************
     * Lifecycle functions
     **************************************************************/

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gameListReceiver, new IntentFilter("my-event"));
            // Runs on every resume, so changes made while the fragment was paused show up.
            refreshGameList();
        } catch (Throwable t) {
            AppLog.error("Error onResume MainActivity_MyGamesFragment ", t, getActivity());
        }
    }

    /**************************************************************
     * ONCLICK
     **************************************************************/

    @OnClick({R.id.ma_mgames_nothing_installed, R.id.ma_mgames_find_games_button})
    public void findGames() {
        try {
            AppLog.logUserEvent("my_games_fragment_find_games_button_clicked", getContext());
            ((MainActivity) getActivity()).displayView(NavPage.GAMES, null);
        } catch (Throwable t) {
            AppLog.error("Error clicking Button ", t, getActivity());
        }
    }

    @OnClick(R.id.ma_mgames_show_awards_button)
    @Optional
    public void showAwards() {
        try {
            // Opens the same games page as findGames; only the logged event name differs.
            AppLog.logUserEvent("my_games_fragment_show_games_games_button_clicked", getContext());
            ((MainActivity) getActivity()).displayView(NavPage.GAMES, null);
        } catch (Throwable t) {
            AppLog.error("Error clicking Button ", t, getActivity());
        }
    }
}

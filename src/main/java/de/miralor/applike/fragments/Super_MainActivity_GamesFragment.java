/*
 * Builds and refreshes the recommended-games list shown in a RecyclerView, along with blank
 * placeholder cards for an info video, an affiliate slot or a forecast. onCreateView queries the
 * games, inserts placeholders and creates the adapter. refreshGameList repeats the query and
 * pushes a new list into the same adapter; onResume, a local broadcast or onActivityResult
 * triggers it. The three placeholder indexes are static, so they outlive fragment recreation and
 * are shared by every instance, and onActivityResult lowers them when the returned code is below
 * them. A scroll listener pauses or resets the adapter's active video and logs game impressions
 * and a one-time scroll event.
 */
package de.miralor.applike.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.dialogfragments.AppLikeDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import unnamed.AppLog;
import unnamed.AppPreferences;
import unnamed.BackendClient;
import unnamed.ButterKnifeFragment;
import unnamed.ConfigEntry;
import unnamed.NavPage;
import unnamed.ForecastUtils;
import unnamed.UnitsGamesAdapter;

/**
 * Lists the active (not hidden) games whose install source is PREWE or unset. Blank GameEntity
 * placeholders are inserted into that list. Their indexes are passed to the adapter as
 * infoPosition, affiliatePostion or forecastPosition.
 */
public class Super_MainActivity_GamesFragment extends ButterKnifeFragment {

    @BindView(R.id.main_activity_fragment_games_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.no_recommended_games_card)
    CardView nothingRecommended;

    private UnitsGamesAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Set once the list has scrolled past a tenth of its height, so the scroll event is logged at
     * most once per visible period. setUserVisibleHint(true) clears it together with scrollOffset.
     */
    private boolean hasUserScrolled = false;

    /**
     * Static, so it is kept across fragment instances and recreations; -1 means no forecast card.
     * The non-info branch of onCreateView resets it to -1, and the same branch of refreshGameList
     * sets it to the index of the last item.
     */
    public static int forecastPosition = -1;
    /**
     * Set to 0 whenever the info card is inserted and never set back to -1 here, so once set it
     * stays 0 for later lists too.
     */
    public static int infoPosition = -1;
    /**
     * Drawn only while it is -1 and then reused. After that it is only clamped down to the list
     * size or lowered by onActivityResult.
     */
    public static int affiliatePostion = -1;

    /**
     * Sum of vertical scroll deltas since the fragment became visible; it only changes while
     * hasUserScrolled is false.
     */
    private int scrollOffset = 0;

    /**
     * Bound to both the empty-state card and its button, and switches MainActivity to the MY_GAMES
     * page. The cast assumes the host is MainActivity; any failure, a ClassCastException included,
     * is only logged.
     */
    @OnClick({R.id.no_recommended_games_card, R.id.go_to_your_apps_button})
    public void goToYourApps() {
        try {
            AppLog.logUserEvent("games_fragment_go_to_your_apps_button_clicked", getContext());
            MainActivity activity = (MainActivity) getActivity();
            activity.displayView(NavPage.MY_GAMES, null);
        } catch (Throwable tt) {
            AppLog.error("Error clicking Button ", tt, getActivity());
        }
    }

    /**
     * Listens for the local "my-event" action while the fragment is resumed. updateGameList always
     * reloads. updateRecommendedGamesList reloads only when the preference flag is set (read with
     * default false), and it clears the flag first, so a repeated broadcast does not reload again.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getStringExtra("message")) {
                case "updateGameList":
                    refreshGameList();
                    break;
                case "updateRecommendedGamesList":
                    if (AppPreferences.getRecommendedAppListNeedsUpdate(context, false)) {
                        AppPreferences.setRecommendedAppListNeedsUpdate(context, false);
                        refreshGameList();
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = bindLayout(inflater, container, R.layout.fragment_main_activity_games);

        // Any failure while building the list or adapter is logged as fatal, and the bound but
        // unfilled view is still returned. The adapter then stays null, which onResume, onPause
        // and setUserVisibleHint check for.
        try {
            List<GameEntity> gameList;
            try {
                gameList = DatabaseHelper.getHelper(getActivity()).getGameDao().queryBuilder().where().eq("installSource", GameEntity.InstallSource.PREWE).or().isNull("installSource").and().eq("isActive", true).query();
            } catch (SQLException ex) {
                gameList = new ArrayList<>();
                AppLog.error("Could not load games from database: ", ex, getActivity());
            }

            // The empty card appears only when no game matched and the configured interval is 0.
            // With a nonzero interval, an empty list still gets a placeholder card.
            if (gameList.isEmpty() && ConfigEntry.getUserAppsIncreaseInterval(getContext(), 0) == 0) {
                nothingRecommended.setVisibility(View.VISIBLE);
            } else {
                String countryCode = BackendClient.getInstance(getContext()).getAndroidUser().getUserCountry();
                // A user country of "#_" gets the info-video placeholder at the top instead of the
                // affiliate card.
                if ("#_".equals(countryCode)) {

                    nothingRecommended.setVisibility(View.INVISIBLE);
                    GameEntity infoVideo = new GameEntity();
                    infoPosition = 0;
                    // The blank GameEntity at index 0 pushes every game down by one position.
                    gameList.add(infoPosition, infoVideo);
                } else {
                    nothingRecommended.setVisibility(View.INVISIBLE);
                    Date forecastDate;
                    // The forecast date is only logged here. No forecast card is inserted in this
                    // method, so forecastPosition is cleared.
                    forecastPosition = -1;
                    forecastDate = ForecastUtils.calculateForecastDate(getContext());
                    AppLog.verbose("FORECAST : " + forecastDate.toString());

                    if (affiliatePostion == -1) {
                        // Get a random number between 2 and 3 for the ads position
                        affiliatePostion = 2 + (new Random()).nextInt(2);
                    }
                    // Clamp so add() stays within 0..size, also a position drawn for a longer
                    // list. Example: a draw of 3 with 1 game becomes 1, appending after that game.
                    while (affiliatePostion > gameList.size()) {
                        affiliatePostion -= 1;
                    }
                    GameEntity gameEntity = new GameEntity();
                    // Because the insert follows the clamp, the list is never empty past this
                    // point, and the affiliate card may be its only item.
                    gameList.add(affiliatePostion, gameEntity);
                }
            }

            // One column in portrait, two columns otherwise
            boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            // The adapter receives the same placeholder indexes the list was built with. In the
            // info branch, forecastPosition keeps whatever value an earlier refresh left.
            adapter = new UnitsGamesAdapter(getActivity(), getChildFragmentManager(), gameList, forecastPosition, infoPosition, affiliatePostion);

            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isPortrait ? 1 : 2));
            recyclerView.setAdapter(adapter);
            // Kept in a field because the scroll listener reads it. onConfigurationChanged
            // replaces it whenever it swaps the grid.
            layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Cached on each scroll-state change. Before the first change they are 0 and null,
                // so the video checks in onScrolled are skipped.
                int activeVideoPosition;
                View activeVideoView;
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    try {

                        // Refreshed on each scroll-state change rather than on every scrolled
                        // pixel. findViewByPosition returns null when that item is not laid out,
                        // which disables the video checks below.
                        activeVideoPosition = adapter.getActiveVideoCardPosition();
                        activeVideoView = layoutManager.findViewByPosition(activeVideoPosition);

                    } catch (Throwable e) {
                        AppLog.error("Error while handling scrolling in GamesFragment: ", e);
                    }
                }

                // Last range of completely visible items, so impressions are logged only when the
                // range changes; -1 means no range is known yet.
                int firstVisiblePosition = -1;
                int lastVisiblePosition = -1;
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        // Example: with a list 1000 px high, the event is logged once the summed
                        // dy exceeds 100 px. Upward scrolls subtract from the sum.
                        if (!hasUserScrolled) {
                            scrollOffset += dy;
                            if (scrollOffset > (recyclerView.getHeight()) * 0.1) {
                                AppLog.logUserEvent("games_fragment_on_scrolled_user_scrolled_games_list", getContext());
                                hasUserScrolled = true;
                            }
                        }
                        if (activeVideoPosition >= 0 && activeVideoView != null) {
                            int top = layoutManager.getDecoratedTop(activeVideoView);
                            int height = layoutManager.getDecoratedMeasuredHeight(activeVideoView);
                            int viewHeight = layoutManager.getHeight();

                            // Pauses when more than a third of the card is cut off at the top or
                            // the bottom. Example: height 300 and top -120 give 120 > 100, so it
                            // pauses; top 0 in a 1000 px list gives 0 + 300 - 1000 = -700, so it
                            // does not.
                            if (top * (-1) > height / 3 || top + height - viewHeight > height / 3) {
                                adapter.pauseActiveVideo();
                            }
                            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            // Once the card leaves the visible range entirely, the adapter drops
                            // it and the cached position is cleared. Later scrolls then skip these
                            // checks until the next state change.
                            if (firstVisibleItem > activeVideoPosition || lastVisibleItem < activeVideoPosition) {
                                adapter.resetActiveVideo();
                                activeVideoPosition = -1;
                            }
                        }
                        Rect bounds = new Rect();

                        int newFirst = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int newLast = layoutManager.findLastCompletelyVisibleItemPosition();

                        // Example: going from 2..4 to 3..5 logs 3, 4 and 5 again.
                        // logGameImpressionUserEvent skips games whose impression flag is already
                        // set.
                        if (newFirst != firstVisiblePosition || newLast != lastVisiblePosition) {
                            firstVisiblePosition = newFirst;
                            lastVisiblePosition = newLast;
                            if (firstVisiblePosition != -1 && lastVisiblePosition != -1) {
                                for (int i = firstVisiblePosition; i < lastVisiblePosition + 1; i++) {
                                    logGameImpressionUserEvent(i);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        AppLog.error("Error while handling scrolling in GamesFragment: ", e);
                    }
                }
            });
        } catch (Throwable throwable) {
            AppLog.wtf("Fatal error: could not create view for MainActivity_GamesFragment: ", throwable, getActivity());
        }

        return rootView;
    }

    /**
     * Logs one impression event per game object, and only for items of view type 0, then marks
     * that object so scrolling back does not log it again. Positions above infoPosition go to the
     * adapter unchanged and the rest are shifted down by one. With no info card (-1), every
     * position is passed unchanged.
     */
    public void logGameImpressionUserEvent(final int i) {
        if (adapter.getItemViewType(i) == 0) {
            GameEntity game;
            if (i > infoPosition) {
                game = adapter.getGameAtPosition(i);
            } else {
                game = adapter.getGameAtPosition(i - 1);
            }
            if (game != null && !game.isImpressionLogged()) {
                AppLog.logUserEvent("games_fragment_impression_from_appid_" + game.getAppId() + "_in_campaignid_" + game.getCampaignID(), getContext());
                game.setImpressionLogged(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Request 100 returns either 999, which shows the network error dialog, or another
            // code that is compared with the placeholder indexes like a list position. Example: an
            // affiliate card at 3 and a result of 1 move the card to 2 before the list is
            // reloaded; a result of 3 or more leaves it at 3.
            if (requestCode == 100 && resultCode != 999) {
                if (resultCode < forecastPosition) {
                    forecastPosition -= 1;
                }
                if (resultCode < affiliatePostion) {
                    affiliatePostion -= 1;
                }
                refreshGameList();
            } else if (requestCode == 100) {
                final AppLikeDialog dialog = AppLikeDialog.getDialog(
                        "network_error_dialog",
                        R.layout.dialog_default,
                        getContext().getString(R.string.network_error_title),
                        getContext().getString(R.string.network_error_text),
                        getContext().getString(R.string.ok));
                dialog.setImage(R.drawable.warning_error_mini_red);
                // The dialog's only button just cancels it.
                dialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(int button) {
                        dialog.getDialog().cancel();
                    }
                });
                dialog.show(getChildFragmentManager(), "");
            }
        } catch (Throwable t) {
            AppLog.error("error on activity result", t);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                break;
        }
        // Re-read after the switch so the scroll listener and its item lookups use the manager now
        // attached, not the discarded one.
        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

    }

    /**
     * Uses the same query and placeholder rules as onCreateView, with two differences in the
     * non-info branch: the affiliate card is clamped to the end instead of being drawn, and a
     * forecast card carrying the computed date is appended last. The adapter is taken from the
     * RecyclerView, so this needs an adapter that onCreateView already attached.
     */
    private void refreshGameList() {
        List<GameEntity> gameList;
        try {
            gameList = DatabaseHelper.getHelper(getActivity()).getGameDao().queryBuilder().where().eq("installSource", GameEntity.InstallSource.PREWE).or().isNull("installSource").and().eq("isActive", true).query();

        } catch (SQLException ex) {
            AppLog.error("Could not load games from database: ", ex, getActivity());
            gameList = new ArrayList<>();
        }
        adapter = (UnitsGamesAdapter) recyclerView.getAdapter();

        Date forecastDate = ForecastUtils.calculateForecastDate(getContext());

        if (gameList.isEmpty() && Integer.parseInt(ConfigEntry.getConfigurationValueForName(getContext(), "user.apps.increase.interval", "0")) == 0) {
            nothingRecommended.setVisibility(View.VISIBLE);
        } else {
            String countryCode = BackendClient.getInstance(getContext()).getAndroidUser().getUserCountry();
            if ("#_".equals(countryCode)) {
                nothingRecommended.setVisibility(View.INVISIBLE);
                GameEntity infoVideo = new GameEntity();
                infoPosition = 0;
                gameList.add(infoPosition, infoVideo);
            } else {
                nothingRecommended.setVisibility(View.INVISIBLE);
                GameEntity forecastVideo = new GameEntity();
                forecastVideo.setAddDate(forecastDate);

                GameEntity gameEntity = new GameEntity();
                // Clamping to size makes the add() below append when the list has shrunk, or when
                // no position was drawn yet (-1: the page was built before any game was stored).
                if (affiliatePostion > gameList.size() || affiliatePostion == -1) {
                    affiliatePostion = gameList.size();
                }
                // Example: 4 games with affiliatePostion 2 give 5 items with the blank at index 2,
                // and the forecast card is then appended at index 5.
                gameList.add(affiliatePostion, gameEntity);
                // The forecast card goes last, after the affiliate card, so adding it moves no
                // other card.
                forecastPosition = gameList.size();
                gameList.add(forecastPosition, forecastVideo);
            }
        }

        // Pushes the new list and all three indexes, so the adapter places its placeholders from
        // the same values this fragment keeps.
        adapter.updateList(gameList, forecastPosition, infoPosition, affiliatePostion);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered here and removed in onPause, so broadcasts only reload the list while the
            // fragment is resumed. A pending update flag, read with default true, triggers one
            // reload and is cleared first.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter("my-event"));
            if (AppPreferences.getRecommendedAppListNeedsUpdate(getContext(), true)) {
                AppPreferences.setRecommendedAppListNeedsUpdate(getContext(), false);
                refreshGameList();
            }

            if (adapter != null) {
                // The countdown runs only between onResume and onPause.
                adapter.startForecastCountDown();
            }
        } catch (Throwable throwable) {
            AppLog.error("Error onResume MainActivity_GamesFragment ", throwable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops the countdown and the active video before unregistering, undoing what onResume
            // and scrolling started.
            if (adapter != null) {
                adapter.stopForecastCountDown();
                adapter.resetActiveVideo();
            }

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);

        } catch (Throwable throwable) {
            AppLog.error("Error onPause MainActivity_GamesFragment ", throwable);
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (!isVisibleToUser) {
                if (adapter != null) {
                    adapter.resetActiveVideo();
                }
            } else {
                hasUserScrolled = false;
                scrollOffset = 0;
            }
        } catch (Throwable throwable) {
            AppLog.error("Error in setUserVisibleHint() in MainActivity_GamesFragment: ", throwable);
        }
    }
}

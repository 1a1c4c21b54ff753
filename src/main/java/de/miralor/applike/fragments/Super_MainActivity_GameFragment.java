/*
 * Shows the detail screen for one game. It loads the game row by the id in the fragment arguments
 * and fills the header, coin sum, level progress, difficulty stars and wallet history grid.
 * onCreateView builds everything once and may start a first-run tutorial. onResume reloads the row
 * and registers a local broadcast receiver that reloads again on request until onPause. The main
 * button either launches the installed app or opens the install dialog. The hide dialog reports
 * back through onActivityResult with request code 100, which sends the user to the games list.
 */
package de.miralor.applike.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.CustomGridView;
import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.adapters.GameFragment_WalletAdapter;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.databaseutils.WalletEntity;
import de.miralor.applike.dialogfragments.AppLikeDialog;
import de.miralor.applike.dialogfragments.GameFragment_HideDialog;
import de.miralor.applike.dialogfragments.GameFragment_InstallDialog;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import unnamed.AppException;
import unnamed.AppLog;
import unnamed.AppPreferences;
import unnamed.ButterKnifeFragment;
import unnamed.CoinStatistics;
import unnamed.ImageLoader;
import unnamed.NavPage;
import unnamed.TextFormatter;
import unnamed.ToolTip;
import unnamed.Tutorial;
import unnamed.TutorialOverlay;
import unnamed.TourHole;

public class Super_MainActivity_GameFragment extends ButterKnifeFragment
{
    /**
     * Argument key for the game's database id; both onCreateView and updateGameFragment read it
     * with default 0, so a missing key queries id 0.
     */
    public static final String KEY_ID_OF_GAME = "id_of_game";
    /**
     * Static, so it is shared by every instance; onCreateView fills it from
     * R.array.game_difficulty and updateViews indexes it with difficultyIndex.
     */
    private static String[] difficultyNames;
    @BindView(R.id.levels)
    CustomGridView       walletList;
    @BindView(R.id.factorImagesLayout)
    LinearLayout         factorImagesLayout;
    @BindView(R.id.walletExpander)
    ImageView            walletExpander;
    @BindView(R.id.header_title)
    TextView             nameView;
    @BindView(R.id.difficulty)
    TextView             difficulty;
    @BindView(R.id.lastUsed)
    TextView             lastUsed;
    @BindView(R.id.unitsSum)
    TextView             unitsSum;
    @BindView(R.id.levelProgress)
    ProgressBar          levelProgressView;
    @BindView(R.id.teaserText)
    TextView             teaserText;
    @BindView(R.id.gameFab)
    Button                gameFab;
    @BindView(R.id.game_fragment_scroll_view)
    ScrollView           scrollView;
    @BindView(R.id.last_used_layout)
    RelativeLayout       last_used_layout;
    @BindView(R.id.game_feature_image)
    ImageView            gameFeatureImage;
    @BindView(R.id.game_icon_image)
    ImageView            gameIconImage;
    /**
     * One install dialog instance, created on the first install click and reused on later clicks.
     */
    private   GameFragment_InstallDialog installDialog;
    /**
     * Current game row; each updateGameFragment call replaces it with a fresh database query, and
     * the click handlers act on whichever row was loaded last.
     */
    private   GameEntity                 game;
    /**
     * Zero-based index derived from the game's units factor and clamped into difficultyNames; it
     * also decides which of the four star images get the first drawable.
     */
    private   int                        difficultyIndex;
    /**
     * Starts false, so the first click on the expander shows the wallet grid.
     */
    private   boolean                    walletListExpanded;
    /**
     * Tutorial currently playing; the overlay click listeners call next() on it to advance.
     */
    TourHole                             tourGuide;
    /**
     * Registered in onResume with the "my-event" filter and unregistered in onPause, so reloads
     * only happen while the fragment is resumed.
     */
    private   BroadcastReceiver updateReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            AppLog.verbose("received intent");
            String nextFragment = intent.getStringExtra("message");
            // Only the "updateGameList" message triggers a reload; any other message value falls
            // through the switch and does nothing.
            switch (nextFragment)
            {
                case "updateGameList":
                {
                    updateGameFragment();
                    break;
                }
            }
        }
    };

    /**
     * Sorts the list returned by getWalletEntries in place and returns that same list object,
     * which the adapter then displays.
     */
    private List<WalletEntity> sortWalletEntries(GameEntity pGame)
    {
        List<WalletEntity> walletList = pGame.getWalletEntries();
        Collections.sort(walletList, new Comparator<WalletEntity>()
        {
            @Override
            public int compare(WalletEntity pO1, WalletEntity pO2)
            {
                // By date, then by level for entries of the same date.
                int byDate = pO1.getCreated().compareTo(pO2.getCreated());
                // Example: entries created on different dates sort earlier date first whatever
                // their levels; two entries with the same date and levels 3 and 1 sort level 1
                // first.
                return byDate != 0 ? byDate : Integer.compare(pO1.getLevel(), pO2.getLevel());
            }
        });
        return walletList;
    }

    /**
     * Refreshes every text and progress view from the game field, so game must be loaded and
     * difficultyNames filled before this is called.
     */
    private void updateViews()
    {
        nameView.setText(game.getName());
        int coins = CoinStatistics.getCoinsForGame(getActivity(), game, false);
        unitsSum.setText(TextFormatter.formatUnits(coins));

        int lastLevelScore = game.getCurrentTableEntry().getUnits();
        float playedSecondsInCurrentLevel = game.getPlayedSeconds();

        AppLog.verbose("playedSecondsInCurrentLevel: " + playedSecondsInCurrentLevel);

        float currentLevelTime = game.getCurrentTableEntry().getLevelTime();

        AppLog.verbose("currentLevelTime: " + currentLevelTime);

        // Defaults for a current level with no time limit (level time 0 or less): nothing
        // remaining and a full progress bar.
        long remainingSeconds = 0;
        float levelProgress = 100f;
        if (currentLevelTime > 0)
        {
            // Example: level time 600 s with 150 s played gives 450 s remaining and progress 100 *
            // 150 / 600 = 25.
            remainingSeconds = (long) (currentLevelTime - playedSecondsInCurrentLevel);

            AppLog.verbose("remainingSeconds: " + remainingSeconds);

            levelProgress = (float) 100 * (playedSecondsInCurrentLevel / currentLevelTime);

            AppLog.verbose("levelProgress: " + levelProgress);
        }
        final String unitsRounded = TextFormatter.formatUnits(lastLevelScore);
        String timeMessage = TextFormatter.formatSeconds(remainingSeconds);
        // The score string takes the formatted remaining time and the formatted units, and the
        // same two strings are bolded inside the result next.
        String yourLastScore = getString(R.string.game_tour_your_score, timeMessage, unitsRounded);

        TextFormatter.formatTextWithSpan(teaserText, yourLastScore, new String[]
        {
                timeMessage,
                unitsRounded
        }, new int[]
                {
                        Typeface.BOLD, Typeface.BOLD
                });

        // The float progress is truncated, so 24.9 shows as 24.
        levelProgressView.setProgress((int) levelProgress);
        difficulty.setText(difficultyNames[difficultyIndex]);
        lastUsed.setText(TextFormatter.formatToFeedDate(getActivity(), game.getLastUsageDate()));
    }

    /**
     * Installs a new adapter only when there are wallet entries; with none, the grid keeps
     * whatever adapter it already has.
     */
    private void setupWalletAdapter()
    {
        if (!game.getWalletEntries().isEmpty())
        {
            GameFragment_WalletAdapter adapter = new GameFragment_WalletAdapter(getActivity(), sortWalletEntries(game));
            walletList.setAdapter(adapter);
        }
    }

    /**
     * Reloads the game from the database and redraws the views and wallet grid; it expects the
     * fragment arguments to be set, since it reads the id from them without a null check.
     */
    private void updateGameFragment()
    {
        if (this.getActivity() != null)
        {
            try
            {
                this.game = DatabaseHelper.getHelper(getActivity()).getGameDao().queryForId(getArguments().getInt(KEY_ID_OF_GAME, 0));
                updateViews();
                setupWalletAdapter();
            }
            catch (SQLException e)
            {
                // On a database failure the error is logged and the previous game and view
                // contents stay as they were.
                AppLog.error("SQLException while updateGameFragment", e, this.getActivity());
            }
        }
        else
        {
            AppLog.error("AppLikeActivityNullException", new AppException(), this.getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // 100 is the request code the hide dialog is targeted with in onHideButtonClick;
            // result code 999 takes the other branch and shows the network error dialog instead of
            // navigating.
            if (requestCode == 100 && resultCode != 999)
            {
                // The result code is compared as a list position against the shared
                // forecastPosition. Example: with forecastPosition 5, a result of 3 lowers it to
                // 4, while a result of 7 leaves it at 5; either way the screen then switches to
                // the games list.
                if (resultCode < MainActivity_GamesFragment.forecastPosition)
                {
                    MainActivity_GamesFragment.forecastPosition--;
                }
                ((MainActivity) getActivity()).displayView(NavPage.MY_GAMES, null);
            }
            else if (requestCode == 100)
            {
                final AppLikeDialog dialog = AppLikeDialog.getDialog("network_error_dialog", R.layout.appdialog_new_layout, getContext().getString(R.string.network_error_rating), getContext().getString(R.string.network_error_download_text), getContext().getString(R.string.network_error_later));
                dialog.setImage(R.drawable.like_icon);

                // Any button index just cancels the dialog.
                dialog.setCallback(new AppLikeDialog.OnButtonClickListener()
                {

                    @Override
                    public void onClick(int index)
                    {
                        dialog.getDialog().cancel();
                    }
                });
                dialog.show(getChildFragmentManager(), "");
            }
        }
        catch (Throwable e)
        {
            AppLog.error("error on activity result in game fragment", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // When there are no arguments only the bare layout is returned, and none of the views are
        // filled.
        View rootView = bindLayout(inflater, container, R.layout.fragment_game);
        try
        {
            if (getArguments() != null)
            {
                int gameId = getArguments().getInt(KEY_ID_OF_GAME, 0);
                Resources res = getActivity().getResources();
                // Must be loaded before updateViews, which indexes this array.
                difficultyNames = res.getStringArray(R.array.game_difficulty);

                game = DatabaseHelper.getHelper(getActivity()).getGameDao().queryForId(gameId);

                // Load up the big picture and icon
                ImageLoader.getHelper().loadImageAsync(getActivity(), game.getBigImage(), gameFeatureImage);
                ImageLoader.getHelper().loadImageAsync(getActivity(), game.getSmallImage(), gameIconImage);

                updateViews();

                // The adapter is set here even when the wallet list is empty, unlike in
                // setupWalletAdapter.
                GameFragment_WalletAdapter adapter = new GameFragment_WalletAdapter(getActivity(), sortWalletEntries(game));
                walletList.setAdapter(adapter);

                // The icon size is used as both width and height, and the distance as a right
                // margin; all four star views share this single LayoutParams object.
                int factor = (int) res.getDimension(R.dimen.default_difficulty_icon_size);
                int distance = (int) res.getDimension(R.dimen.default_difficulty_icon_distance);
                LinearLayout.LayoutParams difficultyLayoutParams = new LinearLayout.LayoutParams(factor, factor);
                difficultyLayoutParams.setMargins(0, 0, distance, 0);

                // The units factor is treated as 1-based. Example: factor 3 gives index 2; factor
                // 0 gives -1, which is raised to 0; a factor above the array length is lowered to
                // the last index.
                difficultyIndex = game.getUnitsFactor() - 1;

                if (difficultyIndex < 0)
                {
                    difficultyIndex = 0;
                }
                else if (difficultyIndex >= difficultyNames.length)
                {
                    difficultyIndex = difficultyNames.length - 1;
                }

                // Always four star views, whatever the array length; star i gets the first
                // drawable when i <= difficultyIndex. Example: index 2 styles stars 0, 1 and 2
                // that way and star 3 with the white variant.
                for (int i = 0; i < 4; i++)
                {
                    ImageView difficultyImage = new ImageView(this.getActivity());
                    // Ids are computed as an offset from the first fill-image id, one per star.
                    difficultyImage.setId(R.id.fragment_game_difficulty_fill_image_1 + i);
                    difficultyImage.setLayoutParams(difficultyLayoutParams);
                    if (i <= difficultyIndex)
                    {
                        difficultyImage.setBackgroundResource(R.drawable.shape_star_transparent);
                    }
                    else
                    {
                        difficultyImage.setBackgroundResource(R.drawable.shape_star_white_transparent);
                    }

                    factorImagesLayout.addView(difficultyImage);
                }

                // Hides the last-used row and the expander for a game that is not installed or has
                // no wallet entries; onResume makes each of them visible again on its own
                // condition.
                if (!game.isInstalled(getActivity()) || game.getWalletEntries().isEmpty())
                {
                    last_used_layout.setVisibility(View.GONE);
                    walletExpander.setVisibility(View.GONE);
                }

                setupWalletAdapter();


                // Both preferences default to true, so the tutorials keep showing until an overlay
                // click clears them.
                if (AppPreferences.getShowGameTutorialA(getActivity(), true) || AppPreferences.getShowGameTutorialB(getActivity(), true))
                {
                    // 600 ms fades; fillAfter keeps the final alpha after each animation ends.
                    Animation enter = new AlphaAnimation(0, 1);
                    enter.setDuration(600);
                    enter.setFillAfter(true);

                    Animation leave = new AlphaAnimation(1, 0);
                    leave.setDuration(600);
                    leave.setFillAfter(true);

                    // All three targets are built up front, but only the ones added to the chosen
                    // tutorial are played: A uses difficulty and units, B also uses last used.
                    TourHole difficultyTarget = TourHole.init(getActivity())
                                                        .setToolTip(new ToolTip().setTitle(getString(R.string.tour_target_4_title)).setGravity(Gravity.TOP))
                                                        .playLater(difficulty);
                    TourHole lastUsedTarget = TourHole.init(getActivity())
                                                      .setToolTip(new ToolTip().setTitle(getString(R.string.tour_target_5_title)).setGravity(Gravity.TOP))
                                                      .playLater(lastUsed);
                    TourHole unitsTarget = TourHole.init(getActivity())
                                                   .setToolTip(new ToolTip().setTitle(getString(R.string.tour_target_6_title)).setGravity(Gravity.TOP))
                                                   .playLater(unitsSum);

                    // Tutorial A: game not installed yet or no wallet entries
                    if ((!game.isInstalled(getActivity()) || game.getWalletEntries().isEmpty()) && AppPreferences.getShowGameTutorialA(getActivity(), true))
                    {
                        AppLog.debug("Show tourguide A");
                        Tutorial tutorial = new Tutorial.TutorialBuilder().setName("GameATutorial")
                                                                          .add(difficultyTarget, unitsTarget)
                                                                          .setDefaultOverlay(new TutorialOverlay().setEnterAnimation(enter)
                                                                                                                  .setOnClickListener(new View.OnClickListener()
                                                                                                                  {

                                                                                                                      @Override
                                                                                                                      public void onClick(View v)
                                                                                                                      {
                                                                                                                          // Scrolls to the bottom, clears only the A flag and
                                                                                                                          // advances the tutorial through tourGuide, which is
                                                                                                                          // assigned once playInSequence returns.
                                                                                                                          scrollView.scrollTo(0, scrollView.getBottom());
                                                                                                                          AppPreferences.setShowGameTutorialA(getActivity(), false);
                                                                                                                          tourGuide.next();
                                                                                                                      }
                                                                                                                  }))
                                                                          .setDefaultPointer(null)
                                                                          .setContinueMethod(Tutorial.TutorialContinueMethod.OVERLAY_LISTENER)
                                                                          .build();
                        // Kept in the field so the overlay listener can call next().
                        tourGuide = TourHole.init(getActivity()).playInSequence(tutorial);
                    }
                    // Tutorial B: game installed and wallet entries present
                    else if (!game.getWalletEntries().isEmpty() && game.isInstalled(getActivity()))
                    {

                        AppLog.debug("Show tourguide B");
                        Tutorial tutorial = new Tutorial.TutorialBuilder().setName("GameBTutorial")
                                                                          .add(difficultyTarget, lastUsedTarget, unitsTarget)
                                                                          .setDefaultOverlay(new TutorialOverlay().setEnterAnimation(enter)
                                                                                                                  .setExitAnimation(leave)
                                                                                                                  .setOnClickListener(new View.OnClickListener()
                                                                                                                  {

                                                                                                                      @Override
                                                                                                                      public void onClick(View v)
                                                                                                                      {
                                                                                                                          scrollView.scrollTo(0, scrollView.getBottom());
                                                                                                                          // B clears both flags, so neither tutorial shows
                                                                                                                          // again; A clears only its own flag, so B can still
                                                                                                                          // appear later once the game is installed and has
                                                                                                                          // wallet entries.
                                                                                                                          AppPreferences.setShowGameTutorialA(getActivity(), false);
                                                                                                                          AppPreferences.setShowGameTutorialB(getActivity(), false);
                                                                                                                          tourGuide.next();
                                                                                                                      }
                                                                                                                  }))
                                                                          .setDefaultPointer(null)
                                                                          .setContinueMethod(Tutorial.TutorialContinueMethod.OVERLAY_LISTENER)
                                                                          .build();
                        tourGuide = TourHole.init(getActivity()).playInSequence(tutorial);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // Any failure while building the view is logged, and the partly filled root view is
            // still returned.
            AppLog.wtf("Fatal error: could not create view for MainActivity_GameFragment: ", e, getActivity());
        }
        return rootView;
    }

    /**
     * Toggles the wallet grid's visibility and swaps the expander icon between plus and less,
     * keeping walletListExpanded in step.
     */
    @OnClick(R.id.walletExpander)
    public void onExpandWalletList()
    {
        try
        {
            if (walletListExpanded)
            {
                AppLog.logUserEvent("game_fragment_on_expand_wallet_list_close_wallet_list", this.getContext());
                walletList.setVisibility(View.GONE);
                walletExpander.setImageResource(R.drawable.wallet_plus_icon);
                walletListExpanded = false;
            }
            else
            {
                AppLog.logUserEvent("game_fragment_on_expand_wallet_list_open_wallet_list", this.getContext());
                walletList.setVisibility(View.VISIBLE);
                walletExpander.setImageResource(R.drawable.wallet_less_icon);
                walletListExpanded = true;
            }
        }
        catch (Throwable e)
        {
            AppLog.error("Error clicking Button ", e, this.getActivity());
        }
    }


    /**
     * Bound to both gameFab and install_button, so both buttons behave the same way.
     */
    @Nullable
    @OnClick({R.id.gameFab, R.id.install_button})
    public void onInstallButtonClick()
    {
        // Log that this button was clicked
        try
        {
            if (game.isInstalled(getActivity()))
            {
                AppLog.logUserEvent("game_fragment_on_install_button_clicked_starting_" + game.getAppId(), this.getContext());
                // The new last-usage date is written to the database before the launch, so the
                // last-used text shows it on the next refresh.
                game.setLastUsageDate(new Date());
                DatabaseHelper.getHelper(getContext()).getGameDao().update(game);
                final Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(game.getAppId());
                startActivity(launchIntent);
            }
            else
            {
                AppLog.logUserEvent("game_fragment_on_install_button_clicked_show_install_dialog_for_" + game.getAppId(), this.getContext());
                Bundle args = new Bundle();
                args.putString("appId", game.getAppId());
                args.putString("directLink", game.getDirectInstallLink());
                args.putString("asyncLink", game.getAsyncInstallLink());

                if (installDialog == null)
                {
                    installDialog = new GameFragment_InstallDialog();
                }
                // If the dialog is already added, it is dismissed before being shown again with
                // the current game's arguments.
                if (installDialog.isAdded())
                {
                    installDialog.dismiss();
                }
                if (installDialog != null && !installDialog.isAdded())
                {
                    installDialog.setArguments(args);
                    installDialog.show(getChildFragmentManager(), "");
                }
            }
        }
        catch (Throwable e)
        {
            AppLog.error("Error clicking Button ", e, this.getActivity());
        }
    }

    @Nullable
    @OnClick(R.id.hide_button)
    public void onHideButtonClick()
    {
        // Log that this button was clicked
        try
        {
            AppLog.logUserEvent("game_fragment_on_hide_button_clicked", this.getContext());
            Bundle args = new Bundle();
            args.putString("appId", game.getAppId());
            args.putBoolean("isSingleView", true);

            GameFragment_HideDialog hideDialog = new GameFragment_HideDialog();
            hideDialog.setArguments(args);
            // Request code 100 routes the dialog's result back to onActivityResult here.
            hideDialog.setTargetFragment(this, 100);
            // Shown on the fragment manager this fragment belongs to, not the child manager used
            // for the install dialog.
            hideDialog.show(getFragmentManager(), "");
        }
        catch (Throwable e)
        {
            AppLog.error("Error clicking hide Button ", e, this.getActivity());
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume, so no reload broadcasts arrive while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("my-event"));

            updateGameFragment();

            if (game.isInstalled(getActivity()))
            {
                last_used_layout.setVisibility(View.VISIBLE);
            }
            if (!game.getWalletEntries().isEmpty())
            {
                walletExpander.setVisibility(View.VISIBLE);
            }

            if (game != null)
            {
                // Play drawable for an installed game, download drawable otherwise, matching what
                // onInstallButtonClick does for each case.
                if (game.isInstalled(getActivity()))
                {
                    gameFab.setBackgroundResource(R.drawable.fab_play_selector);
                }
                else
                {
                    gameFab.setBackgroundResource(R.drawable.fab_download_selector);
                }
            }
        }
        catch (Throwable e)
        {
            AppLog.error("Error onResume MainActivity_GameFragment ", e, this.getActivity());
        }
    }
}

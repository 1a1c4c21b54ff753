package de.miralor.applike.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.databaseutils.DatabaseHelper;
import de.miralor.applike.databaseutils.GameEntity;
import de.miralor.applike.start.AppDriver;
import stub.backend.State;
import unnamed.AppPreferences;
import unnamed.AppUsageSender;
import unnamed.NavPage;
import unnamed.UnitsGamesAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen of a registered user: drawer, header, first-run tutorial, the games page, a
 * game's page and my games.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String PUZZLE = "com.example.stub.puzzle", RACER = "com.example.stub.racer", WORDS = "com.example.stub.words";

    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver driver;
    private String userId;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver().launch();
        userId = driver.backend.state().users().keySet().iterator().next();
    }

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void theMainScreenOpensOnTheGamesWithTheHeaderAndOpensEveryDrawerPage() {
        driver.backend.state().creditUnits(userId, 250, "reward-usage-add");
        driver.registerByEmail();

        assertEquals(NavPage.GAMES, main().getCurrentPage());
        driver.find("main_activity_fragment_games_recyclerView");
        assertEquals("250", driver.text("header_coins"));
        assertEquals(context.getString(R.string.static_label_level, 2), driver.text("header_coins_level"));
        assertEquals(Arrays.asList(NavPage.GAMES, NavPage.MY_GAMES, NavPage.WALLET, NavPage.PAYOUT_QPCON,
                NavPage.HELP_CENTER, NavPage.USER, NavPage.IMPRINT), drawerPages());
        for (NavPage page : drawerPages()) {
            driver.drawer(page.name());
            assertEquals(page, main().getCurrentPage());
            assertTrue(page + " is shown", shown(page.getFragmentClass()));
        }
    }

    @Test
    public void theFirstRunTutorialStepsThroughItsTargetsAndEndsWithTheSurprise() {
        driver.registerByEmail();
        AppPreferences.setNextSurprise(context, 50);

        driver.tap(driver.find("masked_area"));
        driver.click("tutorial_overlay");
        assertEquals(NavPage.MY_GAMES, main().getCurrentPage());
        driver.click("tutorial_overlay");
        assertEquals(NavPage.PAYOUT_QPCON, main().getCurrentPage());
        driver.click("tutorial_overlay");

        assertEquals(NavPage.GAMES, main().getCurrentPage());
        assertFalse(AppPreferences.getShowTutorial(context, true));
        assertEquals(context.getString(R.string.surprise_dialog_text, 50), driver.text("description"));
        driver.click("confirm_button");
        assertEquals(0, AppPreferences.getNextSurprise(context, 0));
    }

    @Test
    public void aGameFromTheGridOpensItsPageWhichInstallsAndHidesIt() throws Exception {
        driver.backend.state().creditUnits(userId, 10, "usage-booking", new JSONObject("{\"context\": {\"level\": 1, \"app_id\": \"" + PUZZLE + "\"}}"));
        driver.registerByEmail();
        assertEquals(Arrays.asList("Sample Puzzle", "Sample Racer", "Sample Words"), gridGames());

        driver.click("game_card");
        assertEquals(NavPage.GAME, main().getCurrentPage());
        assertEquals("Sample Puzzle", driver.text("header_title"));
        assertEquals("Easy", driver.text("difficulty"));
        assertEquals("10", driver.text("unitsSum"));
        assertEquals(0, ((ProgressBar) driver.find("levelProgress")).getProgress());
        assertEquals("Play 5 min more to earn your next 10 Coins.", driver.text("teaserText"));
        assertEquals(1, ((GridView) main().findViewById(R.id.levels)).getAdapter().getCount());

        driver.click("install_button");
        driver.click("button_positive");
        Intent install = AppDriver.ResolvedIntents.STARTED.get(AppDriver.ResolvedIntents.STARTED.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("https://store.example/details?id=" + PUZZLE, install.getDataString());
        // a game that was on the device before the tap was not installed through the app
        AppDriver.installOnDevice(PUZZLE);
        AppUsageSender.sendInstalledAppList(false, context, null);
        driver.idle();
        assertEquals(GameEntity.InstallSource.PREWE, DatabaseHelper.getHelper(context).getGameDao().queryForEq("appId", PUZZLE).get(0).getInstallSource());

        driver.click("hide_button");
        driver.click("button_positive");
        assertEquals(Arrays.asList(PUZZLE), new ArrayList<>(driver.backend.state().hiddenApps(userId)));
        driver.drawer("GAMES");
        assertEquals(Arrays.asList("Sample Racer", "Sample Words"), gridGames());
    }

    @Test
    public void myGamesListsTheUsersGamesInstalledFirstAndOpensThem() {
        driver.backend.state().setInstalled(userId, PUZZLE, "2026-04-01T10:00:00Z");
        driver.backend.state().setInstalled(userId, RACER, "2026-04-02T10:00:00Z");
        AppDriver.installOnDevice(RACER);
        driver.registerByEmail();

        driver.drawer("MY_GAMES");
        assertEquals(Arrays.asList("Sample Racer", "Sample Puzzle"), myGames());

        driver.tap(((RecyclerView) driver.find("ma_mgames_game_list")).getChildAt(0).findViewById(R.id.containerContent));
        assertEquals(NavPage.GAME, main().getCurrentPage());
        assertEquals("Sample Racer", driver.text("header_title"));
    }

    @Test
    public void withoutGamesMyGamesLeadsToTheGames() {
        driver.registerByEmail();
        driver.drawer("MY_GAMES");

        driver.click("ma_mgames_find_games_button");

        assertEquals(NavPage.GAMES, main().getCurrentPage());
    }

    /** The rule: games not installed follow the installed ones by the time left in their level. */
    @Test
    public void myGamesThatAreNotInstalledAreSortedByTheTimeLeftInTheirLevel() {
        for (String appId : Arrays.asList(PUZZLE, RACER, WORDS)) {
            driver.backend.state().setInstalled(userId, appId, "2026-04-01T10:00:00Z");
        }
        driver.registerByEmail();

        driver.drawer("MY_GAMES");

        // level 1 takes 2 (words), 5 (puzzle) and 10 minutes (racer)
        assertEquals(Arrays.asList("Sample Words", "Sample Puzzle", "Sample Racer"), myGames());
    }

    /**
     * The rule: a page is in the drawer and among the tabs only while allowed, and a tab of a group
     * is the group's allowed pages counted in order.
     */
    @Test
    public void aPageIsInTheDrawerAndTheTabsOnlyWhileAllowed() {
        // The config allows My apps from the next start: the first one builds its drawer before
        // the config is in.
        driver.backend.setConfig("reward.usage.other.active", "true");
        driver.registerByEmail();
        assertFalse(drawerPages().contains(NavPage.MY_APPS));
        assertEquals(3, pager().getAdapter().getCount());
        driver.drawer("PAYOUT_QPCON");
        pager().setCurrentItem(1);
        assertEquals(NavPage.PAYOUT_GIFTCARDS, main().getCurrentPage());
        pager().setCurrentItem(0);
        assertEquals(NavPage.PAYOUT_QPCON, main().getCurrentPage());

        driver.launch();

        assertEquals(Arrays.asList(NavPage.GAMES, NavPage.MY_GAMES, NavPage.WALLET, NavPage.MY_APPS, NavPage.PAYOUT_QPCON,
                NavPage.HELP_CENTER, NavPage.USER, NavPage.IMPRINT), drawerPages());
        driver.drawer("MY_APPS");
        assertEquals(4, pager().getAdapter().getCount());
        assertEquals(3, pager().getCurrentItem());
    }

    /** The rule: with the catalogue unchanged the backend answers 204 and the stored games stay as they are. */
    @Test
    public void anUnchangedCatalogueIsNotLoadedAgain() throws Exception {
        driver.registerByEmail();
        String version = AppPreferences.getDataVersion(context, null);
        List<Date> stored = storedGamesCreated();

        driver.launch();

        List<String> versionsSent = new ArrayList<>();
        for (State.Request request : driver.backend.state().requests()) {
            if (request.path().equals("/api/mobile/partner/apps")) {
                versionsSent.add(request.headers().get("mc-pa-version"));
            }
        }
        assertEquals(Arrays.asList("no_version_available", version), versionsSent);
        // a new load would have stored the games anew, with new creation dates
        assertEquals(stored, storedGamesCreated());
        assertEquals(Arrays.asList("Sample Puzzle", "Sample Racer", "Sample Words"), gridGames());
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity main() {
        return (MainActivity) driver.activity();
    }

    private List<NavPage> drawerPages() {
        Menu menu = ((NavigationView) main().findViewById(R.id.navigation_view)).getMenu();
        List<NavPage> pages = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            assertEquals(NavPage.values()[menu.getItem(i).getItemId()].getMenuTitle(context), menu.getItem(i).getTitle());
            pages.add(NavPage.values()[menu.getItem(i).getItemId()]);
        }
        return pages;
    }

    private boolean shown(Class<? extends Fragment> type) {
        for (Fragment fragment : main().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null && fragment.getView().isShown()) {
                return true;
            }
        }
        return false;
    }

    private ViewPager pager() {
        return (ViewPager) main().findViewById(R.id.container);
    }

    private List<String> gridGames() {
        UnitsGamesAdapter adapter = (UnitsGamesAdapter) ((RecyclerView) driver.find("main_activity_fragment_games_recyclerView")).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                names.add(adapter.getGameAtPosition(i).getName());
            }
        }
        return names;
    }

    private List<Date> storedGamesCreated() throws Exception {
        List<Date> created = new ArrayList<>();
        for (GameEntity game : DatabaseHelper.getHelper(context).getGameDao().queryForAll()) {
            created.add(game.getCreated());
        }
        return created;
    }

    private List<String> myGames() {
        RecyclerView list = (RecyclerView) driver.find("ma_mgames_game_list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.gameName)).getText().toString());
        }
        return names;
    }
}

package de.miralor.applike.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.AppUser;
import unnamed.AppLog;
import unnamed.AppPreferences;
import unnamed.BackendDataLoader;
import unnamed.ButterKnifeAppCompatActivity;
import unnamed.CoinStatistics;
import unnamed.CrashHandler;
import unnamed.LogSendingScheduler;
import unnamed.NavPage;
import unnamed.PageGroup;
import unnamed.ProfileImageUtils;
import unnamed.SslErrorHandler;
import unnamed.TextFormatter;
import unnamed.TitledFragmentPagerAdapter;
import unnamed.TourHole;

/**
 * The main screen's shell: the drawer with the allowed pages, the header with coins and level,
 * the tabbed page groups and the single pages. It loads the games, the wallet and the categories
 * and tells the pages when they are in; the subclass decides what each page looks like.
 */
public abstract class Super_MainActivity extends ButterKnifeAppCompatActivity {
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    FrameLayout frameContainer;
    Toolbar toolbar;
    LinearLayout tallHeader;
    TextView appLikeUserLevel;
    TextView currentUnitsView;
    LinearLayout shortHeader;
    TextView appLikeUserLevelShort;
    TextView currentUnitsViewShort;
    View maskView;
    LinearLayout unitslayoutShort;
    LinearLayout levelLayoutShort;
    TabLayout tabLayout;
    View tourHole1;
    View tourHole2;
    View tourHole3;
    ViewPager viewPager;
    ImageView userImage;
    ProgressBar unitsProgress;

    protected TourHole tourGuide;
    protected int tutorialStep = 0;
    protected NavPage currentPage;
    protected NavPage previousPage;
    private final LogSendingScheduler logSendingScheduler = new LogSendingScheduler(this);

    protected abstract void showTutorial();

    protected abstract void populateNavigationMenu();

    public abstract void displayView(NavPage page, Bundle args);

    public abstract void actionBarDisplayOpenNavigationDrawer(boolean open);

    public abstract void onProfileImageClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        SslErrorHandler.getInstance().resetInstance(this);
        bindLayout(R.layout.activity_main);
        setSupportActionBar(toolbar);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer's item ids are the page ordinals.
                displayView(NavPage.values()[item.getItemId()], null);
                drawerLayout.closeDrawers();
                return true;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        });
        populateNavigationMenu();
        updateToolbarHeader();
        loadBackendData();

        NavPage page = NavPage.DEFAULT;
        String pageName = getIntent().getStringExtra("display_fragment");
        if (pageName != null) {
            try {
                page = NavPage.valueOf(pageName);
            } catch (IllegalArgumentException e) {
                AppLog.warn("Unknown page to display: " + pageName);
            }
        }
        if (getIntent().hasExtra("user_event")) {
            AppLog.logUserEvent(getIntent().getStringExtra("user_event"), getApplicationContext());
        }
        displayView(page, getIntent().getBundleExtra("display_fragment_args"));

        if (AppPreferences.getShowTutorial(this, true)) {
            maskView.setVisibility(View.VISIBLE);
            showTutorial();
        }
    }

    /**
     * Loads what the pages show and tells them when it is in.
     */
    private void loadBackendData() {
        BackendDataLoader.getLoader().loadBackendConfigurations(getApplicationContext(), null);
        BackendDataLoader.getLoader().getCategories(getApplicationContext());
        BackendDataLoader.getLoader().getGameDataFromServer(getApplicationContext(), new BackendDataLoader.FinishedCallback() {
            @Override
            public void finished() {
                notifyPages("updateGameList");
                notifyPages("updateRecommendedGamesList");
                // The wallet's game entries need the games.
                BackendDataLoader.getLoader().getWalletDataFromServer(getApplicationContext(), false, new BackendDataLoader.FinishedCallback() {
                    @Override
                    public void finished() {
                        notifyPages("updateWalletList");
                        updateToolbarHeader();
                    }
                });
            }
        });
    }

    private void notifyPages(String message) {
        Intent intent = new Intent("my-event");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * A swipe between tabs makes the tab's page the current one.
     */
    private void onTabSelected(int position) {
        if (currentPage == null || !currentPage.getFragmentGroup().useTabs()) {
            return;
        }
        // The tabs are the group's allowed pages in NavPage order (PageGroup.getFragments).
        int tab = 0;
        for (NavPage page : NavPage.values()) {
            if (page.getFragmentGroup() == currentPage.getFragmentGroup() && page.isAllowed(this) && tab++ == position) {
                if (page != currentPage) {
                    currentPage = page;
                    onPageDisplayed(page);
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPreferences.setIsInMainActivity(this, true);
        updateToolbarHeader();
        logSendingScheduler.startSendingLogs();
    }

    @Override
    protected void onPause() {
        AppPreferences.setIsInMainActivity(this, false);
        logSendingScheduler.stopSendingLogs();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProfileImageUtils.REQUEST_IMAGE_PICKER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ProfileImageUtils.uploadProfilePicture(this, data.getData(), new ProfileImageUtils.ProfileImageUploadCallback() {
                @Override
                public void onPictureSent() {
                    List<ImageView> views = new ArrayList<>();
                    views.add(userImage);
                    // The user page, where the picture was picked, shows it too.
                    ImageView pagePicture = findViewById(R.id.profile_image);
                    if (pagePicture != null) {
                        views.add(pagePicture);
                    }
                    ProfileImageUtils.loadProfilePicture(getApplicationContext(), views);
                }

                @Override
                public void onFileTooLarge() {
                    ProfileImageUtils.showImagePickerError(Super_MainActivity.this);
                }

                @Override
                public void onSendingError() {
                    ProfileImageUtils.showImagePickerError(Super_MainActivity.this);
                }
            });
        }
    }

    public NavPage getCurrentPage() {
        return currentPage;
    }

    public PagerAdapter createPagerAdapter(PageGroup group) {
        return new TitledFragmentPagerAdapter(getSupportFragmentManager(), group.getPagerTitles(this), group.getFragments(this));
    }

    /**
     * Hook for the subclass, called whenever a page is shown.
     */
    public void onPageDisplayed(NavPage page) {
        AppLog.debug("Page displayed: " + page);
    }

    public void disableNavigationDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void enableNavigationDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * The coins in the header open the wallet.
     */
    public void onHeaderCoinsClicked() {
        displayView(NavPage.WALLET, null);
    }

    /**
     * Shows the user's coins, level and the progress to the next level in both headers.
     */
    public void updateToolbarHeader() {
        String coins = TextFormatter.formatUnits(CoinStatistics.getCurrentCoins(this));
        currentUnitsView.setText(coins);
        currentUnitsViewShort.setText(coins);
        try {
            AppUser user = AppUser.getLocalUser(this);
            if (user == null) {
                return;
            }
            String level = getString(R.string.static_label_level, user.getLevel());
            appLikeUserLevel.setText(level);
            appLikeUserLevelShort.setText(level);
            if (unitsProgress != null && user.getLevel() < user.getLevelList().size()) {
                int from = user.getLevel() > 0 ? user.getLevelList().get(user.getLevel() - 1).getUnitsThreshold() : 0;
                int to = user.getLevelList().get(user.getLevel()).getUnitsThreshold();
                unitsProgress.setProgress(to > from ? 100 * (user.getTotalUnits() - from) / (to - from) : 100);
            }
        } catch (SQLException e) {
            AppLog.error("Could not read the local user for the header", e, this);
        }
    }
}

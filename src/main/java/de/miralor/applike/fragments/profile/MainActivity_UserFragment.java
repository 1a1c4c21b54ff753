/*
 * Hosts the user's profile header and a tabbed pager of user pages. onCreateView reads the start
 * tab from the arguments. It then fills the level progress bar, picture, action bar title, friend
 * count, level and coins from the local AppUser and the database, and finally builds the pager
 * adapter and links it to the tab strip. Tapping the picture can trigger a storage-permission
 * request under code 42, and its answer returns to onRequestPermissionsResult before the image
 * picker opens. A page listener logs the class of each tab page the user moves to.
 */
package de.miralor.applike.fragments.profile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.j256.ormlite.stmt.QueryBuilder;

import de.miralor.applike.R;
import de.miralor.applike.RoundedImageView;
import de.miralor.applike.databaseutils.AppUser;
import de.miralor.applike.databaseutils.DatabaseHelper;

import java.sql.SQLException;

import unnamed.AppLog;
import unnamed.ButterKnifeFragment;
import unnamed.CoinStatistics;
import unnamed.ImageLoader;
import unnamed.PageGroup;
import unnamed.ProfileImageUtils;
import unnamed.TextFormatter;
import unnamed.TitledFragmentPagerAdapter;

/**
 * Main user profile page (tab).
 */
public class MainActivity_UserFragment extends ButterKnifeFragment {
    /**
     * Argument key for the tab index the pager opens on; the TAB_ constants below are its values.
     */
    public static final String TAB_KEY = "displayTab";
    public static final int TAB_FRIENDS = 0;
    public static final int TAB_INVITE = 1;
    public static final int TAB_PROFILE = 2;
    @BindView(R.id.user_settings__profile)
    TextView levelValue;
    @BindView(R.id.user_settings__coins)
    TextView coinsValue;
    @BindView(R.id.user_settings__user_friends)
    TextView friendsValue;
    @BindView(R.id.profile_image)
    RoundedImageView profilePicture;
    @BindView(R.id.profile_level_progress)
    ProgressBar progressBar;
    @BindView(R.id.fragment_main_activity_profile_tab)
    TabLayout tabs;
    @BindView(R.id.fragment_main_activity_profile_viewpager)
    ViewPager content;
    private TitledFragmentPagerAdapter tabsAdapter;
    /**
     * Reads tabsAdapter on every page change, so it relies on onCreateView assigning the adapter
     * before the listener is registered.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            final String tabName = tabsAdapter.getItem(position).getClass().getName();
            AppLog.logUserEvent("user_fragment_on_page_selected_user_go_to_" + tabName, getContext());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @OnClick(R.id.profile_image)
    public void changeProfilePicture() {
        AppLog.logUserEvent("user_fragmentchange_picture_on_click_user_clicked_profile_image", getContext());
        // The runtime request is made only from JELLY_BEAN on and only while the permission is not
        // granted; otherwise the picker opens at once.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Fragment.requestPermissions sends the answer to this fragment's
            // onRequestPermissionsResult, which matches it by the same code 42.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 42);
        } else {
            ProfileImageUtils.showImagePicker(getActivity());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = bindLayout(inflater, container, R.layout.fragment_main_activity_user);
        try {
            final Bundle myArgs = getArguments();
            // Without arguments the pager opens on the invite tab; with arguments but no TAB_KEY,
            // Bundle.getInt returns 0, which is TAB_FRIENDS.
            int tab = TAB_INVITE;
            if (myArgs != null) {
                tab = myArgs.getInt(TAB_KEY);
            }
            // SET PROGRESS
            try {
                AppUser user = AppUser.getLocalUser(getContext());
                // Stays 0 when the level is at or past the end of the level list, which later
                // leaves the progress at 0.
                int nextLevelUnits = 0;
                if (user.getLevel() < user.getLevelList().size()) {
                    nextLevelUnits = user.getLevelList().get(user.getLevel()).getUnitsThreshold();
                }
                int nextLevelDiffUnits = 0;
                // Progress counts from the previous level's threshold. Example: thresholds [100,
                // 250, 500], level 2 and 300 total units give an in-level count of 50 of 250,
                // which is 20. At level 0 it counts from zero.
                if (user.getLevel() > 0) {
                    nextLevelDiffUnits = nextLevelUnits - user.getLevelList().get(user.getLevel() - 1).getUnitsThreshold();
                } else {
                    nextLevelDiffUnits = nextLevelUnits;
                }
                int newProgress = 0;
                int currentLevelUnitsInLevel = 0;
                if (user.getLevel() > 0) {
                    currentLevelUnitsInLevel = user.getTotalUnits() - user.getLevelList().get(user.getLevel() - 1).getUnitsThreshold();
                } else {
                    currentLevelUnitsInLevel = user.getTotalUnits();
                }
                // Example at level 0 with a first threshold of 100 and 40 units: 40 * 100 / 100
                // gives 40. At the top level nextLevelUnits is 0, so this step is skipped.
                if (nextLevelUnits != 0) {
                    newProgress = (int) ((double) (currentLevelUnitsInLevel) * 100. / (double) (nextLevelDiffUnits));
                }
                progressBar.setProgress(newProgress);
            } catch (SQLException e) {
                AppLog.error("Could not get local user from database to set profile progress: ", e, getContext());
                e.printStackTrace();
            }
            // SET PICTURE
            AppUser appUser = AppUser.getLocalUser(getActivity());
            ImageLoader.getHelper().loadImageAsync(getActivity(), appUser.getProfilePicture(), profilePicture);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // A null or empty nickname falls back to the anonymous string.
                if (appUser.getNickname() != null && !appUser.getNickname().isEmpty()) {
                    actionBar.setTitle(appUser.getNickname());
                } else {
                    actionBar.setTitle(getString(R.string.anonymous));
                }
            }
            // SET FRIENDS COUNT
            final String localUserId = AppUser.getLocalUser(getContext()).getUserId();
            final DatabaseHelper dbHelper = DatabaseHelper.getHelper(getContext());
            final QueryBuilder<AppUser, Integer> queryBuilder = dbHelper.getAppUserDao().queryBuilder();
            // Counts the stored AppUser rows whose userId differs from the local user's; rows with
            // a null userId are not counted either, because an SQL comparison with NULL is never
            // true.
            queryBuilder.where().ne("userId", localUserId);
            final long friendsAmount = queryBuilder.countOf();
            friendsValue.setText(String.valueOf(friendsAmount));
            levelValue.setText(String.valueOf(appUser.getLevel()));
            coinsValue.setText(TextFormatter.formatUnits(CoinStatistics.getCurrentCoins(getContext())));
            // CREATE TABS
            tabsAdapter = new TitledFragmentPagerAdapter(
                    getChildFragmentManager(),
                    PageGroup.USER_TABS.getPagerTitles(getContext()),
                    PageGroup.USER_TABS.getFragments(getContext())
            );

            // SET CONTENT
            content.setOffscreenPageLimit(2);
            content.setAdapter(tabsAdapter);
            // The listener is added before setCurrentItem, so moving to a non-zero start tab is
            // also logged as a page selection.
            content.addOnPageChangeListener(pageChangeListener);
            content.setCurrentItem(tab);
            // Runs after the adapter and current item are set, so the tabs are built from the
            // adapter's titles with the right tab selected.
            tabs.setupWithViewPager(content);
        } catch (final Throwable e) {
            AppLog.wtf("Fatal error: could not create view of MainActivity_UserFragment: ", e, getActivity());
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        switch (requestCode) {
            case 42: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial and is only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ProfileImageUtils.showImagePicker(getActivity());
                } else {
                    AppLog.logUserEvent("user_fragment_on_request_permission_result_not_granted", getContext());
                }
            }
        }
    }
}

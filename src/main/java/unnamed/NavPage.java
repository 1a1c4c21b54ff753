package unnamed;

import de.miralor.applike.R;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import de.miralor.applike.fragments.MainActivity_ContactFragment;
import de.miralor.applike.fragments.MainActivity_GamesFragment;
import de.miralor.applike.fragments.MainActivity_HelpCenterFragment;
import de.miralor.applike.fragments.MainActivity_HelpCenterQAFragment;
import de.miralor.applike.fragments.MainActivity_HelpCenterTopicsFragment;
import de.miralor.applike.fragments.MainActivity_ImprintFragment;
import de.miralor.applike.fragments.MainActivity_MyAppsFragment;
import de.miralor.applike.fragments.MainActivity_MyGamesFragment;
import de.miralor.applike.fragments.MainActivity_PayoutGiftcardsFragment;
import de.miralor.applike.fragments.MainActivity_PayoutQPconFragment;
import de.miralor.applike.fragments.MainActivity_WalletFragment;
import de.miralor.applike.fragments.profile.MainActivity_UserFragment;
import de.miralor.applike.fragments.profile.MainActivity_UserFriendsFragment;
import de.miralor.applike.fragments.profile.MainActivity_UserInviteFragment;

/**
 * Main activity has different pages, for example:
 *
 * Main group, with tabs to switch between
 *   Games page
 *   My Games page
 *   Wallet page
 *   My Apps page
 * Wallet group, with tabs to switch between
 *   QPCon page
 *   Giftcard page
 *
 * These pages are represented in this enum. Their definition includes whether there is a nav drawer entry,
 * whether the page is allowed (which may depend on a cohort permission), what fragment to draw, etc.
 */
public enum NavPage {

    GAMES(R.string.nav_title_games, R.string.nav_title_games, MainActivity_GamesFragment.class,
            PageGroup.MAIN, 0, R.drawable.nav_icon_games, null, true),
    MY_GAMES(R.string.nav_title_my_games, R.string.nav_title_my_games, MainActivity_MyGamesFragment.class,
            PageGroup.MAIN, 1, R.drawable.nav_icon_my_games, null, true),
    WALLET(R.string.nav_title_wallet, R.string.nav_title_wallet, MainActivity_WalletFragment.class,
            PageGroup.MAIN, 2, R.drawable.nav_icon_wallet, null, true),
    MY_APPS(R.string.nav_title_my_apps, R.string.nav_title_my_apps, MainActivity_MyAppsFragment.class,
            PageGroup.MAIN, 3, R.drawable.nav_icon_my_apps,
            "reward.usage.other.active", false),
    PAYOUT_QPCON(R.string.nav_title_payout_qpcon, R.string.nav_menu_payout, MainActivity_PayoutQPconFragment.class,
            PageGroup.WALLET, 0,
            R.drawable.nav_icon_payout,
            null, true),
    PAYOUT_GIFTCARDS(R.string.nav_title_payout_giftcards, R.string.nav_title_payout_giftcards, MainActivity_PayoutGiftcardsFragment.class,
            PageGroup.WALLET, 1, 0, null, true),
    /**
     * CONTACT is alone in its group at position 1; getFragments appends past the list size, so it
     * ends up at index 0.
     */
    CONTACT(R.string.nav_title_contact, R.string.nav_title_contact,
            MainActivity_ContactFragment.class, PageGroup.CONTACT, 1, 0, null, true),
    /**
     * The three help center pages share one title, so they differ only in group and fragment.
     */
    HELP_CENTER(R.string.nav_title_help_center, R.string.nav_title_help_center, MainActivity_HelpCenterFragment.class, PageGroup.HELP_CENTER, 0, R.drawable.nav_icon_help_center, null, true),
    HELP_CENTER_TOPICS(R.string.nav_title_help_center, R.string.nav_title_help_center, MainActivity_HelpCenterTopicsFragment.class, PageGroup.HELP_CENTER_TOPICS, 0, 0, null, true),
    HELP_CENTER_QA(R.string.nav_title_help_center, R.string.nav_title_help_center, MainActivity_HelpCenterQAFragment.class, PageGroup.HELP_CENTER_QA, 0, 0, null, true),
    USER(R.string.nav_title_user, R.string.nav_title_user, MainActivity_UserFragment.class, PageGroup.USER, 0, R.drawable.nav_icon_user, null, true),
    USER_FRIENDS(R.string.nav_title_user_friends, R.string.nav_title_user_friends, MainActivity_UserFriendsFragment.class, PageGroup.USER_TABS, 0, 0, null, true),
    USER_INVITE(R.string.nav_title_user_invite, R.string.nav_title_user_invite, MainActivity_UserInviteFragment.class, PageGroup.USER_TABS, 1, 0, null, true),
    USER_PROFILE(R.string.nav_title_user_profile, R.string.nav_title_user_profile, ProfileFragment.class, PageGroup.USER_TABS, 2, 0, null, true),
    GAME(R.string.nav_title_game, R.string.nav_title_game, MainActivityGameFragment.class, PageGroup.GAME, 0, 0, null, true),
    IMPRINT(R.string.nav_title_imprint, R.string.nav_title_imprint, MainActivity_ImprintFragment.class, PageGroup.IMPRINT, 0, R.drawable.nav_icon_imprint, null, true);

    /**
     * The count methods and the page loops walk values() in declaration order, so reordering
     * constants changes their results.
     */
    public static final NavPage DEFAULT = GAMES;

    @StringRes
    private int titleRes;

    @StringRes
    private final int menuTitleRes;

    /**
     * Created through newInstance in PageGroup, so each class needs an accessible no-argument
     * constructor.
     */
    private Class<? extends Fragment> fragmentClass;
    private PageGroup fragmentGroup;

    /**
     * Index within the page's own group, not across all pages.
     */
    private int pagerPosition;

    //< zero if the page has no nav drawer entry, a drawable resource otherwise
    @DrawableRes
    private int navigationIcon;

    //< a cohort permission, or null if only the default decides
    private String cohortPermission;

    /**
     * Used directly when there is no cohort permission, and otherwise as the fallback token value.
     */
    private boolean defaultAllowed;

    NavPage(@StringRes int titleRes,
            @StringRes int menuTitleRes,
            Class<? extends Fragment> fragmentClass,
            PageGroup pagerGroup, int pagerPosition,
            int navigationIcon,
            String cohortPermission,
            boolean defaultAllowed) {
        this.titleRes = titleRes;
        this.menuTitleRes = menuTitleRes;
        this.fragmentClass = fragmentClass;
        this.fragmentGroup = pagerGroup;
        this.pagerPosition = pagerPosition;
        this.navigationIcon = navigationIcon;
        this.cohortPermission = cohortPermission;
        this.defaultAllowed = defaultAllowed;
    }

    /**
     * Count disallowed pages before the target
     *
     * @param target the target page
     * @return the number of disallowed/disabled pages of the target's group from [0, target)
     */
    public static int countDisallowed(Context context, NavPage target) {
        int count = 0;
        // Only pages of the target's group declared before it are counted, as those are left out
        // of its tabs. With only MY_APPS disallowed, countDisallowed(PAYOUT_GIFTCARDS) is 0.
        for (int i = 0; i < target.ordinal(); ++i) {
            if (values()[i].getFragmentGroup() == target.getFragmentGroup() && !values()[i].isAllowed(context)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Count disallowed (disabled) pages and those not in the nav drawer before the target
     *
     * @param target the target page
     * @return the number from [0, target)
     */
    public static int countNotInDrawer(Context context, NavPage target) {
        int count = 0;
        for (int i = 0; i < target.ordinal(); ++i) {
            // A page counts if it has no icon or is not allowed. With every page allowed,
            // countNotInDrawer(CONTACT) is 1, for PAYOUT_GIFTCARDS.
            if (!values()[i].isInNavDrawer() || !values()[i].isAllowed(context)) {
                ++count;
            }
        }
        return count;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public PageGroup getFragmentGroup() {
        return fragmentGroup;
    }

    public String getMenuTitle(Context context) {
        return context.getString(menuTitleRes);
    }

    public int getNavgationIcon() {
        return navigationIcon;
    }

    public int getPagerPosition() {
        return pagerPosition;
    }

    public String getTitle(Context context) {
        return context.getString(titleRes);
    }

    /**
     * Translate a potent cohort permission token into a boolean, or use the default if
     * no permission token is present
     *
     * @return true if the page is allowed based on cohort permission, or the default if no permission token
     * is specified
     */
    public boolean isAllowed(Context context) {
        // parseBoolean yields true only for "true", ignoring case, so any other stored token
        // disables the page. When nothing is stored, the default is passed in as a string and
        // parsed back.
        return cohortPermission == null ? defaultAllowed :
                Boolean.parseBoolean(AppPreferences.getCohortPermission(context,
                        cohortPermission,
                        String.valueOf(defaultAllowed)));
    }

    /**
     * A navigation icon is set, so this page is put in the menu drawer
     *
     * @return true if the page has a navigation icon
     */
    public boolean isInNavDrawer() {
        // Zero is the "no drawer entry" marker, so no real icon can use it.
        return navigationIcon != 0;
    }
}

/*
 * Groups NavPage entries into screens and builds, for one group, the fragments and the tab titles
 * shown in its pager. Both builders walk NavPage in declaration order, keep only the group's
 * allowed pages and place each at its pager position, so their lists line up index by index. Each
 * group also carries whether it uses tabs and whether it has a tall header.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public enum PageGroup {

    // For view pager fragment groups
    MAIN(true, true),
    WALLET(true, true),
    FAQ(false, true),
    CONTACT(false, true),
    USER(false, false),
    USER_TABS(true, false),
    GAME(false, true),
    INVITE(false, false),
    IMPRINT(false, true),

    // Help center has sub levels
    HELP_CENTER(false, true),
    HELP_CENTER_TOPICS(false, true),
    HELP_CENTER_QA(false, true);

    public static final PageGroup DEFAULT = MAIN;

    private boolean useTabsFlag;
    private boolean tallHeaderFlag;

    PageGroup(boolean useTabsFlag, boolean tallHeaderFlag) {
        this.useTabsFlag = useTabsFlag;
        this.tallHeaderFlag = tallHeaderFlag;
    }

    public List<Fragment> getFragments(Context context) {
        List<Fragment> ret = new ArrayList<>();
        for (NavPage p : NavPage.values()) {
            if (p.getFragmentGroup() == this && p.isAllowed(context)) {
                try {
                    // A position past the current end is appended instead, closing gaps left by
                    // disallowed pages: in MAIN with WALLET disallowed, MY_APPS (position 3) meets
                    // a list of size 2 and lands at index 2.
                    if (p.getPagerPosition() > ret.size()) {
                        ret.add(p.getFragmentClass().newInstance());
                    } else {
                        ret.add(p.getPagerPosition(), p.getFragmentClass().newInstance());
                    }
                } catch (InstantiationException e) {
                    // A page whose fragment cannot be created is logged and skipped, so later
                    // fragments shift down and no longer match the indexes of getPagerTitles.
                    AppLog.error(
                            "Could not create new instance of " + p.getFragmentClass(),
                            e, context);
                } catch (IllegalAccessException e) {
                    AppLog.error(
                            "Could not access constructor of " + p.getFragmentClass(),
                            e, context);
                }
            }
        }
        return ret;
    }

    public List<String> getPagerTitles(Context context) {
        List<String> ret = new ArrayList<>();
        for (NavPage p : NavPage.values()) {
            if (p.getFragmentGroup() == this && p.isAllowed(context)) {
                if (p.getPagerPosition() > ret.size()) {
                    ret.add(p.getTitle(context));
                } else {
                    ret.add(p.getPagerPosition(), p.getTitle(context));
                }
            }
        }
        return ret;
    }

    public boolean isTallHeader() {
        return tallHeaderFlag;
    }

    public boolean useTabs() {
        return useTabsFlag;
    }
}

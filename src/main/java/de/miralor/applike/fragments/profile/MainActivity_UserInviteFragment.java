/*
 * Shows invite options: a description built from affiliate config values, direct invite buttons
 * for two fixed packages, and a grid of other apps that can receive a plain-text ACTION_SEND.
 * onCreateView hides each button whose package is not installed. When both are hidden, it shows
 * the grid at once instead of the More toggle. The grid entries come from queryShareActivities,
 * filtered and sorted by buildShareTargets, and one list feeds both the adapter and the item click
 * handler, so a position points to the same app in each. Every invite goes through
 * AppShareHelper.createInviteRequest with a package string.
 */
package de.miralor.applike.fragments.profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.adapters.MainActivity_InviteFriendsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLog;
import unnamed.AppShareHelper;
import unnamed.AppUsageSender;
import unnamed.ButterKnifeFragment;
import unnamed.ConfigEntry;
import unnamed.InstalledApp;
import unnamed.RecyclerItemClickListener;
import unnamed.TextFormatter;

/**
 * This fragment is used in the profile view, depending on whether the user has at least one friend.
 */
public class MainActivity_UserInviteFragment extends ButterKnifeFragment {
    @BindView(R.id.profile_invite_description)
    TextView description;
    @BindView(R.id.profile_invite_buttons_wrapper__1)
    Button whatsappButton;
    @BindView(R.id.profile_invite_buttons_wrapper__2)
    Button kakaoButton;
    @BindView(R.id.fragment_main_activity_user_invite_rvInvite)
    RecyclerView moreAppsList;
    @BindView(R.id.fragment_main_activity_user_invite_btnMore)
    Button moreButton;

    /**
     * Returns null when the package manager query fails, which buildShareTargets treats as no
     * matching activities.
     */
    private List<ResolveInfo> queryShareActivities() {
        List<ResolveInfo> result = null;
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The intent imitates a plain-text share so the query finds the activities that accept
            // one; MATCH_DEFAULT_ONLY keeps only those declaring the default category.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            PackageManager pm = getActivity().getPackageManager();
            result = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (final Throwable e) {
            AppLog.error("Error loading apps from the package manager, that are able to do the share intent", e, getContext());
        }
        return result;
    }

    private List<InstalledApp> buildShareTargets(@Nullable final List<ResolveInfo> resolveInfos) {
        List<InstalledApp> shareTargets = new ArrayList<>();
        try {
            if (resolveInfos != null) {
                final Iterator<ResolveInfo> iterator = resolveInfos.iterator();
                while (iterator.hasNext()) {
                    ResolveInfo resolveInfo = iterator.next();
                    // Only apps whose processName AppShareHelper allows are kept; an app with
                    // several matching activities adds one entry for each.
                    if (AppShareHelper.isAllowed(resolveInfo.activityInfo.applicationInfo.processName)) {
                        final InstalledApp shareApp = new InstalledApp(resolveInfo.activityInfo.applicationInfo.processName);
                        Drawable icon = resolveInfo.loadIcon(getActivity().getPackageManager());
                        shareApp.setAppIcon(icon);
                        CharSequence label = resolveInfo.loadLabel(getActivity().getPackageManager());
                        shareApp.setAppName(label.toString());
                        shareTargets.add(shareApp);
                    }
                }
            }
            // Before KITKAT there is no default SMS lookup, so the package stays null and the
            // SMS-first rule in the comparator is skipped.
            String smsPackage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Telephony.Sms.getDefaultSmsPackage(getContext()) : null;
            final String finalSmsPackage = smsPackage;
            Collections.sort(shareTargets, new Comparator<InstalledApp>() {
                @Override
                public int compare(final InstalledApp o1, final InstalledApp o2) {
                    int result = -1;
                    // first: start by default sms app
                    if (finalSmsPackage != null) {
                        if (o1.getAppString().equals(finalSmsPackage)) {
                            return -1;
                        } else if (o2.getAppString().equals(finalSmsPackage)) {
                            return 1;
                        }
                    }
                    // start by order index
                    if (AppShareHelper.getOrderIndex(o1.getAppString()) >= AppShareHelper.getOrderIndex(o2.getAppString())) {
                        result = 0;
                    }
                    return result;
                }
            });
            for (int i = 0; i < shareTargets.size(); ++i) {
                AppLog.verbose(shareTargets.get(i).getAppString());
            }
            // Take only 9 elements
            if (shareTargets.size() > 9) {
                shareTargets = shareTargets.subList(0, 9);
            }
        } catch (final Throwable e) {
            AppLog.error("Error getting installed apps, that are able to do the share intent", e, getContext());
        }
        return shareTargets;
    }

    @OnClick(R.id.profile_invite_buttons_wrapper__2)
    public void inviteOverKakao() {
        try {
            AppLog.logUserEvent("profile_invite_fragment_on_click_invite_button_kakao", getContext());
            // Any error from logging or from the invite request is caught and logged, and the
            // click has no further effect.
            AppShareHelper.createInviteRequest(getContext(), "com.kakao.talk");
        } catch (final Throwable e) {
            AppLog.error("Error clicking kakao button", e, getContext());
        }
    }

    @OnClick(R.id.profile_invite_buttons_wrapper__1)
    public void inviteOverWhatsapp() {
        try {
            AppLog.logUserEvent("profile_invite_fragment_on_click_invite_button_whatsapp", getContext());
            // Same handling as inviteOverKakao, only with the other fixed package string.
            AppShareHelper.createInviteRequest(getContext(), "com.whatsapp");
        } catch (final Throwable e) {
            AppLog.error("Error clicking whatsapp button", e, getContext());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = bindLayout(inflater, container, R.layout.fragment_main_activity_user_invite);
        try {
            // Each config value falls back to the string "0" when it is absent.
            String affiliateCoins = ConfigEntry.getAffiliateCoinsRecruitment(getContext(), "0");
            final String affiliatePercentageUser = ConfigEntry.getAffiliatePercentageUser(getContext(), "0");
            final String affiliatePercentageFriend = ConfigEntry.getAffiliatePercentageFriend(getContext(), "0");
            AppLog.info("R: " + affiliateCoins + " valA: " + affiliatePercentageUser + " valB: " + affiliatePercentageFriend);
            // The description is formatted before the coin name is appended, so the string
            // receives the raw values.
            final String text = getString(R.string.invite_profile_description, affiliateCoins, affiliatePercentageUser, affiliatePercentageFriend);
            affiliateCoins += " " + getString(R.string.coins_name);
            final String affiliatePercentageUserString = affiliatePercentageUser + "%";
            // Two spans are requested, both BOLD: the coins value followed by a space and the coin
            // name, and the user percentage followed by a percent sign; the friend percentage gets
            // no span.
            TextFormatter.formatTextWithSpan(description, text, new String[]{affiliateCoins, affiliatePercentageUserString}, new int[]{Typeface.BOLD, Typeface.BOLD});
            if (!AppUsageSender.isAppInstalled("com.whatsapp", getContext())) {
                whatsappButton.setVisibility(View.GONE);
            }
            if (!AppUsageSender.isAppInstalled("com.kakao.talk", getContext())) {
                kakaoButton.setVisibility(View.GONE);
            }
            // With neither direct button available, the More toggle is hidden and the grid is
            // shown immediately, so the other apps stay reachable.
            if (whatsappButton.getVisibility() == View.GONE && kakaoButton.getVisibility() == View.GONE) {
                moreButton.setVisibility(View.GONE);
                moreAppsList.setVisibility(View.VISIBLE);
            }
            final List<InstalledApp> shareTargets = buildShareTargets(queryShareActivities());
            int densityDpi = getResources().getDisplayMetrics().densityDpi;
            // two columns on small screens or low densities, three otherwise
            int sizes = 3;
            // Two columns when the screen size class is below normal or the density is at most
            // DENSITY_HIGH (240 dpi); for example, a normal screen at 480 dpi gets three.
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_NORMAL || densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                sizes = 2;
            }
            moreAppsList.setLayoutManager(new GridLayoutManager(getActivity(), sizes));
            moreAppsList.setNestedScrollingEnabled(false);
            moreAppsList.setHasFixedSize(false);
            moreAppsList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(final View view, final int position) {
                    AppLog.logUserEvent("profile_invite_fragment_recycler_view_on_item_touch", getActivity());
                    // Ignores touches whose position lies past the end of the list.
                    if (shareTargets.size() > position) {
                        final InstalledApp app = shareTargets.get(position);
                        final String appName = app.getAppString();
                        AppShareHelper.createInviteRequest(getContext(), appName);
                    }
                }
            }));
            final MainActivity_InviteFriendsAdapter adapter = new MainActivity_InviteFriendsAdapter(getActivity(), shareTargets);
            moreAppsList.setAdapter(adapter);
        } catch (final Throwable e) {
            AppLog.wtf("Fatal error: could not create view for MainActivity_UserInviteFragment: ", e, getActivity());
        }
        return view;
    }

    @OnClick(R.id.fragment_main_activity_user_invite_btnMore)
    public void showMore(final Button button) {
        try {
            AppLog.logUserEvent("profile_invite_fragment_more_button_clicked", getContext());
            // Toggles the grid and switches the button text between two strings to match the
            // grid's new state.
            if (moreAppsList.getVisibility() == View.GONE) {
                moreAppsList.setVisibility(View.VISIBLE);
                button.setText(getString(R.string.invite_single_all_apps));
            } else {
                moreAppsList.setVisibility(View.GONE);
                button.setText(getString(R.string.invite_single_more_apps));
            }
        } catch (final Throwable e) {
            AppLog.error("Error clicking more button", e, getContext());
        }
    }
}

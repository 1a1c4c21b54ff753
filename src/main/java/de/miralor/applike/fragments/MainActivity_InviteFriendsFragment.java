/*
 * Builds the invite-friends screen. onCreateView fills the description from affiliate config
 * values and hides the dedicated buttons for apps that are not installed. It then fills a grid
 * RecyclerView with share targets. queryShareActivities asks the package manager for activities
 * that accept a plain-text ACTION_SEND. buildShareTargets keeps the allowed packages, sorts them
 * and cuts the list to at most nine. The item click listener looks up taps in the same
 * shareTargets list that is handed to the adapter. onExpand switches between the two dedicated
 * buttons and the full grid.
 */
package de.miralor.applike.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.share.widget.AppInviteDialog;

import de.miralor.applike.R;
import de.miralor.applike.adapters.MainActivity_InviteFriendsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.AppLog;
import unnamed.AppShareHelper;
import unnamed.AppUsageSender;
import unnamed.ButterKnifeFragment;
import unnamed.ConfigEntry;
import unnamed.InstalledApp;
import unnamed.RecyclerItemClickListener;

public class MainActivity_InviteFriendsFragment extends ButterKnifeFragment {

  @Nullable
  @BindView(R.id.recycler_view)
  RecyclerView recyclerView;
  @Nullable
  @BindView(R.id.invite_facebook)
  Button facebookButton;
  @Nullable
  @BindView(R.id.invite_whatsapp)
  Button whatsappButton;
  @Nullable
  @BindView(R.id.button_more_apps)
  RelativeLayout moreAppsButton;
  @Nullable
  @BindView(R.id.invite_friends_description)
  TextView descriptionView;
  @Nullable
  @BindView(R.id.button_more_apps_checkbox)
  CheckBox expandCheckbox;
  @Nullable
  @BindView(R.id.button_more_apps_text)
  TextView moreAppsText;
  /**
   * Assigned in onCreateView before the click listener that reads it is registered.
   */
  @Nullable
  private List<InstalledApp> shareTargets;

  private List<ResolveInfo> queryShareActivities() {
    // Stays null if the query throws, so the caller receives null rather than an empty list;
    // buildShareTargets checks for that.
    List<ResolveInfo> shareActivities = null;
    try {
      Intent share_intent = new Intent(Intent.ACTION_SEND);
      share_intent.setType("text/plain");
      share_intent.putExtra(Intent.EXTRA_TEXT, "");
      // MATCH_DEFAULT_ONLY keeps only activities declaring the DEFAULT category, which are the
      // ones an implicit startActivity can launch.
      shareActivities = getActivity().getPackageManager().queryIntentActivities(share_intent, PackageManager.MATCH_DEFAULT_ONLY);
    } catch (Throwable t) {
      AppLog.error("Error loading apps from the package manager, that are able to do the share intent", t, getContext());
    }
    return shareActivities;
  }

  private List<InstalledApp> buildShareTargets(@Nullable List<ResolveInfo> shareActivities) {
    List<InstalledApp> shareTargets = new ArrayList<>();
    try {
      if (shareActivities != null) {
        for (ResolveInfo shareActivity : shareActivities) {
          // Only entries that AppShareHelper.isAllowed accepts for the application's process name
          // are kept. That same string becomes the InstalledApp identifier used for sorting and
          // invites. An app with several matching activities is added once per activity.
          if (AppShareHelper.isAllowed(shareActivity.activityInfo.applicationInfo.processName)) {
            InstalledApp installedApp = new InstalledApp(shareActivity.activityInfo.applicationInfo.processName);
            installedApp.setAppIcon(shareActivity.loadIcon(getActivity().getPackageManager()));
            String label = shareActivity.loadLabel(getActivity().getPackageManager()).toString();
            installedApp.setAppName(label);
            shareTargets.add(installedApp);
          }
        }
      }

      String defaultSmsPackage = null;
      // getDefaultSmsPackage is available from KITKAT. On older versions the value stays null, and
      // the comparator uses only order indexes.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(getContext());
      }
      final String defacto_default_sms_app = defaultSmsPackage;
      // the default SMS app comes first, the rest by their order index
      Collections.sort(shareTargets, new Comparator<InstalledApp>() {
        @Override
        public int compare(InstalledApp o1, InstalledApp o2) {
          // If either side is the default SMS app, that side sorts first. Otherwise the result is
          // 0 when o1's index is greater than or equal to o2's, and -1 when it is smaller. For
          // example, indexes 1 and 4 give -1, while 4 and 1 give 0.
          if (defacto_default_sms_app != null) {
            if (o1.getAppString().equals(defacto_default_sms_app)) return -1;
            else if (o2.getAppString().equals(defacto_default_sms_app)) return 1;
          }
          return AppShareHelper.getOrderIndex(o1.getAppString()) >= AppShareHelper.getOrderIndex(o2.getAppString()) ? 0 : -1;
        }
      });
      // Writes each package to the log in its sorted order.
      for (int i = 0; i < shareTargets.size(); i++) {
        AppLog.info(shareTargets.get(i).getAppString());
      }
      List<InstalledApp> subList = shareTargets;
      // Example: twelve allowed apps leave the first nine after sorting, at positions 0 to 8.
      // subList returns a view backed by the sorted list.
      if (shareTargets.size() > 9) {
        subList = shareTargets.subList(0, 9);
      }

      shareTargets = subList;
    } catch (Throwable t) {
      // The local shareTargets hides the field. On failure the list built so far is returned,
      // which may be unsorted or longer than nine, and the caller stores it.
      AppLog.error("Error getting installed apps, that are able to do the share intent", t, getContext());
    }
    return shareTargets;
  }

  @OnClick(R.id.invite_facebook)
  public void inviteOverFacebook() {
    AppLog.logUserEvent("invite_friends_fragment_on_click_invite_button_facebook", getContext());
    // canShow() from the Facebook SDK chooses between the SDK's own invite dialog and the generic
    // invite request aimed at the Facebook package.
    if (AppInviteDialog.canShow()) {
      AppLog.logUserEvent("invite_friends_fragment_show_facebook_app_invite_dialog_to_user", getContext());
      AppShareHelper.facebookAppInviteRequest(this);
    } else {
      AppLog.logUserEvent("invite_friends_fragment_show_default_invite_dialog_to_user", getContext());
      AppShareHelper.createInviteRequest(getContext(), "com.facebook.katana");
    }
  }

  @OnClick(R.id.invite_whatsapp)
  public void inviteOverWhatsapp() {
    AppLog.logUserEvent("invite_friends_fragment_on_click_invite_button_whatsapp", getContext());
    // Sends the generic invite request to a fixed package name; no check for installation is made
    // here, because onCreateView already hides the button when the app is missing.
    AppShareHelper.createInviteRequest(getContext(), "com.whatsapp");
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = bindLayout(inflater, container, R.layout.fragment_invite_friends);
    try {
      String coinsUser = ConfigEntry.getAffiliateCoinsRecruitment(getContext(), "0");
      String percentageUser = ConfigEntry.getAffiliatePercentageUser(getContext(), "0");
      String percentageFriend = ConfigEntry.getAffiliatePercentageFriend(getContext(), "0");

      // The invite_friends_sub_header format string takes three values in this order: recruitment
      // coins, the user's percentage and the friend's percentage.
      descriptionView.setText(getString(R.string.invite_friends_sub_header, coinsUser, percentageUser, percentageFriend));

      // remove display fragment
      getActivity().getIntent().removeExtra("display_fragment");
      getActivity().getIntent().removeExtra("display_fragment_args");

      // Each dedicated button is hidden when its app is missing. If both end up hidden, the expand
      // row is removed and the grid is shown directly, since there is nothing left to switch to.
      if (!AppUsageSender.isAppInstalled("com.facebook.katana", getContext())) facebookButton.setVisibility(View.GONE);
      if (!AppUsageSender.isAppInstalled("com.whatsapp", getContext())) whatsappButton.setVisibility(View.GONE);

      if (facebookButton.getVisibility() == View.GONE && whatsappButton.getVisibility() == View.GONE) {
        moreAppsButton.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
      }

      List<ResolveInfo> allApps = queryShareActivities();
      shareTargets = buildShareTargets(allApps);

      // Two columns appear only when the screen size class is at least normal and densityDpi is
      // above 240. For example, a normal screen at 320 dpi gets 2 columns, while one at exactly
      // 240 dpi gets 1.
      int smallestScreenWidthDp = getResources().getDisplayMetrics().densityDpi;
      int screenWidthDp = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      int numberOfColumns = 1;
      if (screenWidthDp >= Configuration.SCREENLAYOUT_SIZE_NORMAL && smallestScreenWidthDp > 240) {
        numberOfColumns = 2;
      }

      recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
      recyclerView.setNestedScrollingEnabled(false);
      recyclerView.setHasFixedSize(false);
      recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          AppLog.logUserEvent("invite_friends_fragment_recycler_view_on_item_touch", getActivity());
          // Touches beyond the end of the list are ignored. For example, position 9 with nine
          // targets, at 0 to 8, does nothing.
          if (shareTargets.size() > position) {
            String packageName = shareTargets.get(position).getAppString();
            AppShareHelper.createInviteRequest(getContext(), packageName);
          }
        }
      }));

      MainActivity_InviteFriendsAdapter inviteFriendsAdapter = new MainActivity_InviteFriendsAdapter(getActivity(), shareTargets);
      recyclerView.setAdapter(inviteFriendsAdapter);

    } catch (Throwable t) {
      AppLog.wtf("Fatal error: could not create view for MainActivity_InviteFriendsFragment: ", t, getContext());
    }
    return rootView;
  }

  @OnClick(R.id.button_more_apps)
  public void onExpand() {
    // The checkbox records which side is showing: checked means the grid is visible. Collapsing
    // hides the grid and fades back in only the buttons whose app is installed. Expanding hides
    // both buttons and fades the grid in from alpha 0.
    if (expandCheckbox.isChecked()) {
      expandCheckbox.setChecked(false);
      recyclerView.setVisibility(View.GONE);

      expandCheckbox.setChecked(false);
      if (AppUsageSender.isAppInstalled("com.facebook.katana", getContext())) {
        // Alpha is set to 0 before the button becomes VISIBLE so that it does not flash in at full
        // opacity. animate() then fades it up to 1.
        facebookButton.setAlpha(0.0f);
        facebookButton.setVisibility(View.VISIBLE);
        facebookButton.animate().alpha(1.0f);
      }

      if (AppUsageSender.isAppInstalled("com.whatsapp", getContext())) {
        whatsappButton.setAlpha(0.0f);
        whatsappButton.setVisibility(View.VISIBLE);
        whatsappButton.animate().alpha(1.0f);
      }

      // The arrow text is switched together with the checkbox, so label and state always change as
      // a pair.
      moreAppsText.setText(R.string.arrow_shown_for_more);
    } else {
      expandCheckbox.setChecked(true);
      recyclerView.setAlpha(0.0f);
      recyclerView.setVisibility(View.VISIBLE);
      recyclerView.animate().alpha(1.0f);

      facebookButton.setVisibility(View.GONE);

      whatsappButton.setVisibility(View.GONE);

      moreAppsText.setText(R.string.arrow_hidden_for_more);
    }
  }
}

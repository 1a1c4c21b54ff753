/*
 * Runs the imprint screen: it inflates its layout and reacts to clicks on its links. Three
 * handlers open https addresses built from string resources. One sends a plain-text ACTION_SEND to
 * the public contact address, and one shows the open-source licenses dialog. Each handler logs a
 * user event first and checks that some activity can handle the intent before starting it. If none
 * can, it shows a toast. Failures are logged instead of propagated.
 * MainActivity_ImprintFragment_ViewBinding attaches the click listeners that call these handlers.
 */
package de.miralor.applike.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.OnClick;

import de.miralor.applike.R;

import unnamed.AppLog;
import unnamed.ButterKnifeFragment;
import unnamed.OpenSourceLicenses;

public class MainActivity_ImprintFragment extends ButterKnifeFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = bindLayout(inflater, container, R.layout.fragment_imprint);
    try {
      // Only this call sits in the try, so a failure here is logged as fatal and the layout is
      // still returned.
      setHasOptionsMenu(true);
    } catch (Throwable t) {
      AppLog.wtf("Fatal error: could not create view of MainActivity_ImprintFragment: ", t, getActivity());
    }
    return rootView;
  }

  @OnClick(R.id.imprint_terms_of_use_link)
  public void termsOfUseLink() {
    try {
      AppLog.logUserEvent("imprint_fragment_on_click_user_clicked_terms_of_use_link", getContext());
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + getString(R.string.config_terms_of_use_url)));
      // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI.
      // startActivity would then throw ActivityNotFoundException, so a toast is shown instead.
      if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
        startActivity(intent);
      } else {
        Toast.makeText(getContext(), "No suitable app found!", Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      // Only the log gets this failure; the user sees no message in this path.
      AppLog.error("Could not start browser to show the terms of use");
    }
  }

  @OnClick(R.id.imprint_privacy_policy_link)
  public void privacyPolicyLink() {
    try {
      AppLog.logUserEvent("imprint_fragment_on_click_user_clicked_privacy_policy_link", getContext());
      // Follows the same pattern as the terms link: a resource value without a scheme, https
      // prepended, and a resolve check before starting.
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + getString(R.string.config_privacy_policy_url)));
      if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
        startActivity(intent);
      } else {
        Toast.makeText(getContext(), "No suitable app found!", Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      AppLog.error("Could not start browser to show the privacy policy");
    }
  }

  @OnClick(R.id.imprint_website)
  public void websiteLink() {
    try {
      AppLog.logUserEvent("imprint_fragment_on_click_user_clicked_contact_website", getContext());
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + getString(R.string.config_contact_website)));
      if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
        startActivity(intent);
      } else {
        Toast.makeText(getContext(), "No suitable app found!", Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      AppLog.error("Could not start browser to show the contact website");
    }
  }

  @OnClick(R.id.to_contact)
  public void emailLink() {
    try {
      AppLog.logUserEvent("imprint_fragment_on_click_user_clicked_contact_email", getContext());
      // ACTION_SEND with text/plain can be handled by any app that takes shared text, not only
      // mail clients, so the chosen app decides how the recipient is used.
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      // EXTRA_EMAIL expects an array of recipients
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.config_contact_email_public)});

      if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
        startActivity(intent);
      } else {
        Toast.makeText(getContext(), "No suitable app found!", Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      AppLog.error("Could not start email client for contact");
    }
  }

  @OnClick(R.id.open_source_lic)
  public void showLicenses() {
    try {
      AppLog.logUserEvent("imprint_fragment_show_licences_dialog_started", getContext());
      // A new OpenSourceLicenses is created on each click and shown over the host activity. Unlike
      // the link handlers, this one catches Throwable and passes it to the log together with the
      // activity.
      OpenSourceLicenses osl = new OpenSourceLicenses();
      osl.show(getActivity());
    } catch (Throwable t) {
      AppLog.error("Error clicking Button ", t, getActivity());
    }
  }
}

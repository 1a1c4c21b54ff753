/*
 * Shows a consent screen with accept and deny buttons. Accepting logs the event, stores that the
 * service is allowed, sends the installed app list and notifies the host activity through
 * OnAgbAcceptedListener. Denying logs the event and closes the host activity. The listener is
 * taken from the activity in onAttach, so it stays null if the activity does not implement the
 * interface.
 */
package de.miralor.applike.fragments.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import de.miralor.applike.R;

import unnamed.AppLog;
import unnamed.AppPreferences;
import unnamed.AppUsageSender;
import unnamed.ButterKnifeFragment;

public class RegisterActivity_SimpleOnBoardingFragment extends ButterKnifeFragment {

  private OnAgbAcceptedListener listener;

  @OnClick(R.id.simple_fragment_onboarding_accept)
  public void accept() {
    // Any exception in these steps, including one from a null listener, is caught and logged
    // rather than propagated from the click.
    try {
      AppLog.logUserEvent("simple_on_boarding_fragment_accept_user_accepted_agb", getContext());
      AppPreferences.setServiceAllowed(getActivity(), true);
      AppUsageSender.sendInstalledAppList(false, getActivity(), null);
      listener.onAgbAccepted();
    } catch (Throwable ignore) {
      AppLog.error("Error clicking Button ", ignore, getActivity());
    }
  }

  @OnClick(R.id.simple_fragment_onboarding_deny)
  public void deny() {
    try {
      AppLog.logUserEvent("simple_on_boarding_fragment_deny_user_denied_agb", getContext());
      AppLog.verbose("AGBs denied");
      getActivity().finish();
    } catch (Throwable ignore) {
      AppLog.error("Error clicking Button ", ignore, getActivity());
    }
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      try {
        // A failed cast is only logged, which leaves listener null.
        listener = (OnAgbAcceptedListener) activity;
      } catch (ClassCastException e) {
        AppLog.error("The class " + activity.toString() + " must implement OnLoginMethodSelectedListener");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return bindLayout(inflater, container, R.layout.simple_fragment_onboarding);
  }

  /**
   * Implemented by the host activity so it can continue once the user accepts.
   */
  public interface OnAgbAcceptedListener {
    void onAgbAccepted();
  }

}

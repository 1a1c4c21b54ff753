package de.miralor.applike.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.miralor.applike.R;

import unnamed.AppLog;

/**
 * Profile page of a user registered through Google. Email and password belong to the provider, so
 * only name and gender can be edited here.
 */
public class MainActivity_ProfileGoogleFragment extends MainActivity_ProfileFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = bindLayout(inflater, container, R.layout.fragment_main_activity_profile_section);
        try {
            // SET GENERAL USER INFORMATION
            setGeneralUserInformation();
        } catch (final Throwable e) {
            AppLog.wtf("Fatal error: could not create view for MainActivity_ProfileGoogleFragment: ", e, getActivity());
        }
        return view;
    }
}

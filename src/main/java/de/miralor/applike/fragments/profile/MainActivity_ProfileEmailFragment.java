package de.miralor.applike.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.miralor.applike.R;

import unnamed.AppLog;

/**
 * Profile page of a user registered by email. Email and password belong to this login method, so
 * this page also offers to edit them.
 */
public class MainActivity_ProfileEmailFragment extends MainActivity_ProfileFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = bindLayout(inflater, container, R.layout.fragment_main_activity_profile_section);
        try {
            // SET GENERAL USER INFORMATION
            setGeneralUserInformation();
            editEmailButton.setVisibility(View.VISIBLE);
            editPasswordButton.setVisibility(View.VISIBLE);
        } catch (final Throwable e) {
            AppLog.wtf("Fatal error: could not create view for MainActivity_ProfileEmailFragment: ", e, getActivity());
        }
        return view;
    }
}

/*
 * Profile section fragment that reuses the parent profile fragment's layout inflation and
 * user-information filling, and adds a click handler on the optional verified-state view that
 * shows a short toast with the verified description.
 */
package de.miralor.applike.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.OnClick;
import butterknife.Optional;

import de.miralor.applike.R;

import unnamed.AppLog;

public class MainActivity_ProfileKakaoFragment extends MainActivity_ProfileFragment {
    @OnClick(R.id.verified_state)
    @Optional
    public void isVerified(final View view) {
        Toast.makeText(getContext(), getString(R.string.is_verified_description), Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = bindLayout(inflater, container, R.layout.fragment_main_activity_profile_section);
        // If filling the user information fails, the error is logged through AppLog.wtf and the
        // inflated view is still returned, so the section can appear unfilled.
        try {
            // SET GENERAL USER INFORMATION
            setGeneralUserInformation();
        } catch (final Throwable e) {
            AppLog.wtf("Fatal error: could not create view for MainActivity_ProfileKakaoFragment: ", e, getActivity());
        }
        return view;
    }
}

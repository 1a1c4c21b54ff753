package unnamed;

import de.miralor.applike.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.fragments.profile.MainActivity_ProfileEmailFragment;
import de.miralor.applike.fragments.profile.MainActivity_ProfileFacebookFragment;
import de.miralor.applike.fragments.profile.MainActivity_ProfileGoogleFragment;
import de.miralor.applike.fragments.profile.MainActivity_ProfileKakaoFragment;

public final class ProfileFragment extends Fragment {

    /**
     * Replace the {@link R.id#ProfileFragment_Placeholder} with the given profile fragment
     *
     * @param profileFragment the fragment to show
     */
    private void showProfileFragment(Fragment profileFragment) {
        // Uses the child fragment manager, so the placeholder id is looked up in this
        // fragment's layout and the shown fragment lives and is restored with this fragment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Clears the arguments, so the child fragment always starts without any.
        profileFragment.setArguments(null);
        transaction.replace(R.id.ProfileFragment_Placeholder, profileFragment);
        transaction.commit();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_profile, container, false);
        try {
            // Get user and open the profile fragment
            AndroidUser user = BackendClient.getInstance(getActivity()).getAndroidUser();
            // Any other login method leaves the placeholder empty. A null user throws; the error
            // is caught and logged, and the layout is still returned.
            if (user.getLoginMethod() == AndroidUser.LoginMethod.EMAIL) {
                showProfileFragment(new MainActivity_ProfileEmailFragment());
            } else if (user.getLoginMethod() == AndroidUser.LoginMethod.FACEBOOK) {
                showProfileFragment(new MainActivity_ProfileFacebookFragment());
            } else if (user.getLoginMethod() == AndroidUser.LoginMethod.GOOGLE) {
                showProfileFragment(new MainActivity_ProfileGoogleFragment());
            } else if (user.getLoginMethod() == AndroidUser.LoginMethod.KAKAO) {
                showProfileFragment(new MainActivity_ProfileKakaoFragment());
            }
        } catch (Throwable t) {
            AppLog.wtf("Fatal error: could not create view for MainActivity_UserProfileFragment: ", t, getActivity());
        }
        return result;
    }


}

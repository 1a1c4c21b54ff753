/*
 * Lists the stored users other than the local user in a vertical RecyclerView, ordered by units
 * with the highest first. onCreateView installs the adapter and loads the list once. When that
 * list comes back empty, the activity's user frame is replaced with
 * MainActivity_UserInviteFragment. The list is reloaded each time the fragment becomes visible to
 * the user.
 */
package de.miralor.applike.fragments.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.j256.ormlite.stmt.QueryBuilder;

import de.miralor.applike.R;
import de.miralor.applike.adapters.MainActivity_ProfileFriendsAdapter;
import de.miralor.applike.databaseutils.AppUser;
import de.miralor.applike.databaseutils.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ButterKnifeFragment;

public class MainActivity_UserFriendsFragment extends ButterKnifeFragment {
    @BindView(R.id.user_friends_list)
    RecyclerView friendsList;
    /**
     * loadFriends overwrites this with whatever adapter the RecyclerView holds, which is the one
     * set in onCreateView.
     */
    MainActivity_ProfileFriendsAdapter friendsAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = bindLayout(inflater, container, R.layout.fragment_main_activity_user_friends);
        try {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            friendsList.setLayoutManager(mLayoutManager);
            friendsList.setItemAnimator(new DefaultItemAnimator());
            friendsAdapter = new MainActivity_ProfileFriendsAdapter();
            friendsList.setAdapter(friendsAdapter);
            loadFriends();
            // An empty result, including one produced by a failed query, swaps in the invite page;
            // commit schedules the transaction rather than running it immediately.
            if (friendsAdapter.getItemCount() == 0) {
                MainActivity_UserInviteFragment fragment = new MainActivity_UserInviteFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Bundle bundle = null;
                fragment.setArguments(bundle);
                // The replace works on the activity's fragment manager and container, not on this
                // fragment's children.
                fragmentTransaction.replace(R.id.main_activity_user_frame_wrapper, fragment);
                fragmentTransaction.commit();
            }
        } catch (final Throwable e) {
            AppLog.wtf("Fatal error: could not create view for MainActivity_UserFriendsFragment: ", e, getActivity());
        }
        return view;
    }

    private void loadFriends() {
        List<AppUser> appUserList;
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getHelper(getContext());
            final QueryBuilder<AppUser, Integer> queryBuilder = dbHelper.getAppUserDao().queryBuilder();
            queryBuilder.where().isNotNull("userId");
            // Filter local user
            queryBuilder.where().ne("userId", AppUser.getLocalUser(getContext()).getUserId());
            // Result order
            queryBuilder.orderBy("units", false);
            appUserList = queryBuilder.query();
        } catch (final SQLException e) {
            AppLog.error("Could not load friends from database: ", e, getActivity());
            appUserList = new ArrayList<>();
        }
        // Reads the adapter back from the list, so friendsList must be bound and its adapter set;
        // called before onCreateView, this line fails.
        friendsAdapter = (MainActivity_ProfileFriendsAdapter) friendsList.getAdapter();
        friendsAdapter.updateList(appUserList);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The visibility hint can be set before the view exists; the failure from loadFriends
            // is then only logged.
            try {
                loadFriends();
            } catch (final Throwable throwable) {
                AppLog.error("Error in setUserVisibleHint() in MainActivity_UserFriendsFragment: ", throwable);
            }
        }
    }
}

/*
 * Shows the topics of one help-center category. onCreateView reads the category name and position
 * from the fragment arguments and finds a string-array resource by a name built from that
 * position. It hands the array, with the category and this fragment, to
 * MainActivity_HelpCenterTopicsAdapter. The ViewDisplay methods resolve resources against this
 * app's package and pass navigation on to the hosting MainActivity. Any failure while building the
 * view is logged as fatal, and the inflated layout is still returned, partly filled.
 */
package de.miralor.applike.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.adapters.MainActivity_HelpCenterTopicsAdapter;

import unnamed.AppLog;
import unnamed.ButterKnifeFragment;
import unnamed.NavPage;
import unnamed.ViewDisplay;

public class MainActivity_HelpCenterTopicsFragment extends ButterKnifeFragment implements ViewDisplay {
  @Nullable
  @BindView(R.id.topics_title)
  TextView topicsTitle;
  @Nullable
  @BindView(R.id.topics)
  RecyclerView topics;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = bindLayout(inflater, container, R.layout.fragment_help_center_topics);
    try {
      // getArguments() returns null when the fragment was created without arguments, so the next
      // line throws and control moves to the catch below.
      Bundle args = getArguments();
      int categoryPosition = args.getInt("categoryPosition");
      String category = args.getString("category");
      topicsTitle.setText(category);
      // Example: position 2 gives the name help_center_topics_2. getIdentifier returns 0 when no
      // array has that name, and getStringArray(0) then throws Resources.NotFoundException, which
      // the catch logs.
      String topics_resource_name = "help_center_topics_" + String.valueOf(categoryPosition);
      int topics_resource_id = getResources().getIdentifier(topics_resource_name, "array", getContext().getPackageName());
      String[] rawTopicsList = getResources().getStringArray(topics_resource_id);

      LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
      topics.setLayoutManager(layoutManager);
      topics.setItemAnimator(new DefaultItemAnimator());
      MainActivity_HelpCenterTopicsAdapter topicsAdapter = new MainActivity_HelpCenterTopicsAdapter(this, category, categoryPosition, rawTopicsList);
      topics.setAdapter(topicsAdapter);

    } catch (Throwable t) {
      AppLog.wtf("Fatal error: could not create view for MainActivity_HelpCenterTopicsFragment: ", t, getActivity());
    }
    return rootView;
  }

  @Override
  public String[] getStringArray(int string_array_id) {
    return getResources().getStringArray(string_array_id);
  }

  @Override
  public int getIdentifier(String name, String defType) {
    // Looks up names in this app's own package, so callers pass only the resource name and its
    // type.
    return getResources().getIdentifier(name, defType, getContext().getPackageName());
  }

  @Override
  public void displayView(NavPage displayFragment, Bundle args) {
    ((MainActivity) getActivity()).displayView(displayFragment, args);
  }
}

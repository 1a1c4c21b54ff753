/*
 * Shows the help center as two vertical lists, most-asked questions and categories, each filled by
 * its own adapter. The fragment passes itself to both adapters as a ViewDisplay, through which
 * they resolve resources by name, read string arrays and ask the hosting MainActivity to show
 * another page.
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

import butterknife.BindView;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.adapters.MainActivity_HelpCenterCategoryAdapter;
import de.miralor.applike.adapters.MainActivity_HelpCenterMostAskedQuestionsAdapter;

import unnamed.AppLog;
import unnamed.ButterKnifeFragment;
import unnamed.NavPage;
import unnamed.ViewDisplay;

public class MainActivity_HelpCenterFragment extends ButterKnifeFragment implements ViewDisplay {
  @BindView(R.id.help_center_most_asked_questions)
  RecyclerView mostAskedQuestions;

  @BindView(R.id.help_center_categories)
  RecyclerView categories;

  @Override
  public void displayView(NavPage pageToDisplay, @Nullable Bundle bundleForFragment) {
    ((MainActivity) getActivity()).displayView(pageToDisplay, bundleForFragment);
  }

  @Override
  public int getIdentifier(String name, String element) {
    return getResources().getIdentifier(name, element, getContext().getPackageName());
  }

  @Override
  public String[] getStringArray(int id) {
    return getResources().getStringArray(id);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Binding happens before the try block, so a setup failure is logged and the view is returned
    // with empty or partly configured lists.
    View v = bindLayout(inflater, container, R.layout.inner_fragment_contact_applike_support);

    try {
      mostAskedQuestions.setLayoutManager(new LinearLayoutManager(getContext()));
      mostAskedQuestions.setItemAnimator(new DefaultItemAnimator());

      MainActivity_HelpCenterMostAskedQuestionsAdapter mostAskedQuestionsAdapter = new MainActivity_HelpCenterMostAskedQuestionsAdapter(this);
      mostAskedQuestions.setAdapter(mostAskedQuestionsAdapter);

      // Category titles come from a resource array and are handed to the adapter as its items.
      String[] categoryNames = getResources().getStringArray(R.array.help_center_category_names);
      categories.setLayoutManager(new LinearLayoutManager(getContext()));
      categories.setItemAnimator(new DefaultItemAnimator());

      MainActivity_HelpCenterCategoryAdapter categoryAdapter = new MainActivity_HelpCenterCategoryAdapter(this, categoryNames);
      categories.setAdapter(categoryAdapter);
    } catch (Throwable e) {
      AppLog.wtf("Fatal error: could not create view for MainActivity_HelpCenterFragment: ", e, getActivity());
    }

    return v;
  }
}

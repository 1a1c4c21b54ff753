/*
 * Shows the questions and answers for one help topic under a "category > topic" title, with a
 * button that leads to the contact form. onCreate reads the category and topic names and positions
 * from the fragment arguments and loads the matching question and answer arrays by resource name.
 * onCreateView, which runs after it, binds the list and hands both arrays to the adapter. Errors
 * in either step are logged rather than thrown.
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
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.activities.MainActivity;
import de.miralor.applike.adapters.MainActivity_HelpCenterQAAdapter;

import unnamed.AppLog;
import unnamed.ButterKnifeFragment;
import unnamed.NavPage;

public class MainActivity_HelpCenterQAFragment extends ButterKnifeFragment {
  /**
   * Arrays loaded together in onCreate and passed to the adapter as a pair; they stay null if
   * loading failed.
   */
  String[] answers;
  String[] questions;
  String category;
  int categoryPosition;
  String topic;
  int topicPosition;
  int questionPosition;

  @BindView(R.id.questions_and_answers_title)
  TextView questionsAndAnswersTitle;

  @BindView(R.id.questions_and_answers)
  RecyclerView questionsAndAnswers;

  @OnClick(R.id.contact_us_button)
  public void displayContactFragment() {
    try {
      AppLog.logUserEvent("help_center_qa_fragment_on_click_contact_button_user_wants_to_display_contact_fragment", getContext());
      ((MainActivity) getActivity()).displayView(NavPage.CONTACT, null);
    } catch (Throwable e) {
      AppLog.wtf("Error while trying to display contact fragment", e, getContext());
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      // Without arguments these reads throw and are caught below, leaving every field at its
      // default.
      Bundle bundle = getArguments();
      topic = bundle.getString("topic");
      category = bundle.getString("category");
      categoryPosition = bundle.getInt("categoryPosition");
      topicPosition = bundle.getInt("topicPosition");
      questionPosition = bundle.getInt("questionPosition");

      // Array names encode both positions, so category 1 with topic 0 gives
      // help_center_questions_1_0 and help_center_answers_1_0. An unknown name yields id 0, whose
      // lookup throws; the error is logged and the arrays stay unset.
      String questionsResourceString = "help_center_questions_" + String.valueOf(categoryPosition) + "_" + String.valueOf(topicPosition);
      String answersResourceString = "help_center_answers_" + String.valueOf(categoryPosition) + "_" + String.valueOf(topicPosition);
      int questionsResID = getResources().getIdentifier(questionsResourceString, "array", getContext().getPackageName());
      int answersResID = getResources().getIdentifier(answersResourceString, "array", getContext().getPackageName());
      questions = getResources().getStringArray(questionsResID);
      answers = getResources().getStringArray(answersResID);
    } catch (Throwable e) {
      AppLog.wtf("Error during onCreate in MainActivity_HelpCenterFragment", e, getContext());
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = bindLayout(inflater, container, R.layout.inner_fragment_contact_q_a);

    try {
      // Built from the names passed in; if they were missing, Java string concatenation shows
      // "null > null".
      String title = category + " > " + topic;
      questionsAndAnswersTitle.setText(title);

      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
      questionsAndAnswers.setLayoutManager(layoutManager);
      questionsAndAnswers.setItemAnimator(new DefaultItemAnimator());

      MainActivity_HelpCenterQAAdapter mostAskedQuestionsAdapter = new MainActivity_HelpCenterQAAdapter(questions, answers);
      questionsAndAnswers.setAdapter(mostAskedQuestionsAdapter);
    } catch (Throwable e) {
      AppLog.wtf("Fatal error: could not create view for MainActivity_HelpCenterQAFragment", e, getContext());
    }

    return v;
  }
}

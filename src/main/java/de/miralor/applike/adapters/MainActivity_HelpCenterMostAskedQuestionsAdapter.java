/*
 * Shows a fixed list of three most-asked questions, each addressed by a category and a topic index
 * with question index 0. Binding looks up string-array resources by name through displayer: the
 * category names, the topics of that category and the questions of that topic. The holder keeps
 * the indices and names, and a tap passes them to the host to open the question and answer page.
 */
package de.miralor.applike.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ButterKnifeViewHolder;
import unnamed.NavPage;
import unnamed.ViewDisplay;

public final class MainActivity_HelpCenterMostAskedQuestionsAdapter extends RecyclerView.Adapter<MainActivity_HelpCenterMostAskedQuestionsAdapter.ViewHolder> {

  private ViewDisplay displayer;
  /**
   * Order of entries is the display order; each entry is a category index, a topic index and
   * question 0.
   */
  private List<QuestionPosition> questionPositions = new ArrayList<>();

  public MainActivity_HelpCenterMostAskedQuestionsAdapter(Fragment activity) {
    displayer = (ViewDisplay) activity;

    questionPositions.add(new QuestionPosition(1, 0));
    questionPositions.add(new QuestionPosition(1, 1));
    questionPositions.add(new QuestionPosition(5, 1));
  }

  @Override
  public final int getItemCount() {
    return questionPositions.size();
  }

  @Override
  public final void onBindViewHolder(ViewHolder holder, int position) {
    try {
      QuestionPosition mostAskedQuestion = questionPositions.get(position);

      // The same variable holds three resource ids in turn. Example: for QuestionPosition(5, 1)
      // the arrays are help_center_categories, help_center_topics_5 and help_center_questions_5_1,
      // and the row shows element 0 of the last with category name categories[5] and topic name
      // topics[1].
      int categoryId = displayer.getIdentifier("help_center_categories", "array");
      String[] categories = displayer.getStringArray(categoryId);

      categoryId = displayer.getIdentifier("help_center_topics_" + String.valueOf(mostAskedQuestion.category), "array");
      String[] topics = displayer.getStringArray(categoryId);

      categoryId = displayer.getIdentifier("help_center_questions_" + String.valueOf(mostAskedQuestion.category) +"_" + String.valueOf(mostAskedQuestion.topic), "array");
      String[] mostAskedQuestions = displayer.getStringArray(categoryId);

      // Indices and names are copied onto the holder here because showAnswer runs later and reads
      // only the holder.
      holder.questionPosition = mostAskedQuestion.question;
      holder.categoryPosition = mostAskedQuestion.category;
      holder.topicPosition = mostAskedQuestion.topic;

      holder.topic = topics[mostAskedQuestion.topic];
      holder.category = categories[mostAskedQuestion.category];

      holder.mostAskedQuestion.setText(mostAskedQuestions[mostAskedQuestion.question]);
    } catch(Throwable e) {
      AppLog.wtf("Error during onBindViewHolder", e, holder.mostAskedQuestion == null ? null : holder.mostAskedQuestion.getContext());
    }
  }

  @Override
  public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_most_asked_question, parent, false);
    return new ViewHolder(layoutView);
  }

  @Override
  public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
  }

  /**
   * Plain index triple; the question index is always 0 for entries made through this constructor.
   */
  public final class QuestionPosition {

    public int category;
    public int topic;
    public int question;

    QuestionPosition(int category, int topic) {
      this.category = category;
      this.topic = topic;
      this.question = 0;
    }
  }

  public class ViewHolder extends ButterKnifeViewHolder {

    @BindView(R.id.help_center_most_asked_question_tv)
    TextView mostAskedQuestion;

    /**
     * Stays -1 until a successful bind sets it.
     */
    int questionPosition = -1;
    int categoryPosition;
    int topicPosition;

    String category;
    String topic;

    public ViewHolder(View v) {
      super(v);
    }

    @OnClick(R.id.help_center_most_asked_question_button)
    public void showAnswer() {
      try {
        AppLog.debug("User wants to display answer for: " + getAdapterPosition());
        Bundle b = new Bundle();

        b.putInt("categoryPosition", categoryPosition);
        b.putInt("topicPosition", topicPosition);
        b.putInt("questionPosition", questionPosition);

        b.putString("topic", topic);
        b.putString("category", category);

        displayer.displayView(NavPage.HELP_CENTER_QA, b);
      } catch(Throwable e) {
        AppLog.wtf("Error while trying to display HelpCenterQAFragment", e, mostAskedQuestion == null ? null : mostAskedQuestion.getContext());
      }
    }
  }
}

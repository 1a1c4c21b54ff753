/*
 * Shows help-center questions with their answers in a RecyclerView. Row i pairs questions[i] with
 * answers[i], and both arrays are kept exactly as passed in. onCreateViewHolder inflates one row
 * layout per holder, and onBindViewHolder fills the holder's annotated question and answer text
 * views. The row count comes from the questions array alone.
 */
package de.miralor.applike.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import de.miralor.applike.R;

import unnamed.AppLog;
import unnamed.ButterKnifeViewHolder;

public final class MainActivity_HelpCenterQAAdapter extends RecyclerView.Adapter<MainActivity_HelpCenterQAAdapter.ViewHolder> {

    private String[] questions;
    private String[] answers;

    public MainActivity_HelpCenterQAAdapter(String[] questions, String[] answers) {
        super();
        this.questions = questions;
        this.answers = answers;
    }

    @Override
    public final int getItemCount() {
        // Only questions sets the count, so answers must have at least as many entries or binding
        // the extra rows fails.
        return questions.length;
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Binding failures are logged rather than thrown. If answers is shorter, the question text
        // is already set when answers[i] throws, so the row keeps the answer text of whatever item
        // the recycled holder showed before.
        try {
            viewHolder.question.setText(questions[i]);
            viewHolder.answer.setText(answers[i]);
        }catch (Throwable t){
            // The context for the log is taken from the view only when it exists, so a missing
            // view still produces a log entry.
            AppLog.wtf("Error during onBindViewHolder", t, viewHolder.question == null ? null : viewHolder.question.getContext());
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View oneQuestionView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.fragment_helpcenter_qa_one_item, viewGroup, false);
        return new ViewHolder(oneQuestionView);
    }

    public class ViewHolder extends ButterKnifeViewHolder {

        @BindView(R.id.question)
        TextView question;
        @BindView(R.id.answer)
        TextView answer;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

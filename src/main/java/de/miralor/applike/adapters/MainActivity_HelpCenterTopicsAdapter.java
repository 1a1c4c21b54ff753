/*
 * Lists the topics of one help-center category and opens the question-and-answer page for a topic
 * when its row is tapped. The adapter keeps the category name and position given at construction.
 * Each tap packs them, together with the tapped row's text and adapter position, into a Bundle.
 * That Bundle is handed to the hosting fragment's displayView with NavPage.HELP_CENTER_QA.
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

import unnamed.AppLog;
import unnamed.ButterKnifeViewHolder;
import unnamed.NavPage;
import unnamed.ViewDisplay;

public final class MainActivity_HelpCenterTopicsAdapter extends RecyclerView.Adapter<MainActivity_HelpCenterTopicsAdapter.ViewHolder> {

    private String category;
    private int categoryPosition;
    private String[] topics;
    private ViewDisplay fragment;

    public MainActivity_HelpCenterTopicsAdapter(Fragment fragment, String category, int categoryPosition, String[] questions) {
        super();
        // The cast throws ClassCastException at construction unless the fragment implements
        // ViewDisplay.
        this.fragment = (ViewDisplay) fragment;
        this.topics = questions;
        this.category = category;
        this.categoryPosition = categoryPosition;
    }

    @Override
    public final int getItemCount() {
        // The row count is the length of the array passed as questions; a null array throws here.
        return topics.length;
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int i) {
        try {
            viewHolder.topicName.setText(topics[i]);
        }catch (Throwable t){
            // Failures are logged with the row's context when the text view exists, and with null
            // otherwise.
            AppLog.wtf("Error during onBindViewHolder", t, viewHolder.topicName == null ? null : viewHolder.topicName.getContext());
        }
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View oneQuestionView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.fragment_helpcenter_one_item, viewGroup, false);
        return new ViewHolder(oneQuestionView);
    }

    /**
     * This is a non-static inner class so that showQuestionsAndAnswers can read the adapter's
     * category, categoryPosition and fragment.
     */
    public class ViewHolder extends ButterKnifeViewHolder {

        @BindView(R.id.topicName)
        TextView topicName;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @OnClick(R.id.topicName)
        public void showQuestionsAndAnswers() {
            try {
                //insert bundle with title
                Bundle positionBundle = new Bundle();
                // The topic name comes from the row's displayed text, not the topics array, so it
                // carries whatever the row currently shows.
                positionBundle.putString("topic", topicName.getText().toString());
                positionBundle.putString("category", category);
                positionBundle.putInt("categoryPosition", categoryPosition);
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before a pending data change is laid out, and that value would go
                // into the bundle as is.
                positionBundle.putInt("topicPosition", getAdapterPosition());

                fragment.displayView(NavPage.HELP_CENTER_QA, positionBundle);
            }catch (Throwable t){
                // The exception is caught and logged so a failed navigation does not propagate out
                // of the click.
                AppLog.wtf("Error while trying to display HelpCenterQAFragment", t, topicName == null ? null : topicName.getContext());
            }
        }
    }
}

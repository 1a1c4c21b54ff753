/*
 * Fragment that inflates a loading layout and exposes its progress bar, so the hosting code can
 * drive it.
 */
package unnamed;

import de.miralor.applike.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public final class LoadingFragment extends Fragment {

    //region Member

    private ProgressBar progressBar;

    //endregion

    //region Getter-Setter

    public final ProgressBar getProgressBar() {
        // Null until onCreateView has run. It is never cleared, so after the view is destroyed it
        // still points at the old bar.
        return progressBar;
    }

    //endregion

    //region Class init

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_loading, container, false);
        // Assumes the view with this id is a ProgressBar; if the id is missing from the layout,
        // the field is null.
        this.progressBar = (ProgressBar) result.findViewById(R.id.LoadingFragment_ProgressBar);

        try {
            // The try covers only this log call; an inflation failure above is not caught.
            AppLog.debug("Create loading fragment");
        } catch (Throwable t) {
            AppLog.wtf("Fatal error: could not create view for RegisterActivity_LoadingFragment: ", t, getContext());
        }

        return result;
    }
    //endregion

}

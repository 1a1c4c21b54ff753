/*
 * Base dialog fragment that inflates a layout, binds its annotated views with ButterKnife and
 * releases that binding when the view is destroyed. Subclasses call bindLayout while creating
 * their view, so onDestroyView has a binder to release.
 */
package unnamed;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ButterKnifeDialogFragment extends DialogFragment {
    Unbinder unbinder;

    public View bindLayout(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, final @LayoutRes int layoutId) {
        View result = inflater.inflate(layoutId, container, false);
        try {
            // A bind failure is logged and the unbound view is still returned, leaving unbinder
            // null.
            unbinder = ButterKnife.bind(this, result);
        } catch (Exception e) {
            AppLog.error("Error bindLayout ButterKnifeDialogFragment", e, getContext());
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // When bindLayout was never called or failed, unbinder is null and the exception is
            // caught and logged here.
            unbinder.unbind();
        } catch (Exception e) {
            AppLog.error("Error onDestroy ButterKnifeDialogFragment", e, getContext());
        }
    }
}

/*
 * Base fragment that inflates a layout, binds its annotated views with ButterKnife and releases
 * that binding in onDestroyView. It also offers a check for whether the fragment is still live on
 * screen. Subclasses call bindLayout from their view creation.
 */
package unnamed;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class ButterKnifeFragment extends Fragment {
    Unbinder unbinder;

    public View bindLayout(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, final @LayoutRes int layoutId) {
        View result = inflater.inflate(layoutId, container, false);
        try {
            unbinder = ButterKnife.bind(this, result);
        } catch (Exception e) {
            AppLog.error("Error bindLayout ButterKnifeFragment", e, getContext());
        }
        return result;
    }

    public boolean isFragmentUIActive() {
        // True only while attached, not detached and not being removed, so work arriving late can
        // be skipped once the fragment is leaving.
        return (isAdded() && !isDetached() && !isRemoving());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // unbinder is null if binding never happened or failed; that exception is caught and
            // logged.
            unbinder.unbind();
        } catch (Exception e) {
            AppLog.error("Error onDestroy ButterKnifeFragment", e, getContext());
        }
    }
}

/*
 * Binds the fragment's verified-state view to its isVerified handler on top of the parent profile
 * bindings, and removes that listener again on unbind.
 */
package de.miralor.applike.fragments.profile;

import android.support.annotation.UiThread;
import android.view.View;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;

public class MainActivity_ProfileKakaoFragment_ViewBinding<T extends MainActivity_ProfileKakaoFragment> extends MainActivity_ProfileFragment_ViewBinding<T> {
  private View verifiedButton;

  @UiThread
  public MainActivity_ProfileKakaoFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The view is optional: when the layout has no verified_state view, no listener is set and
    // verifiedButton stays null, which unbind checks for.
    view = source.findViewById(R.id.verified_state);
    if (view != null) {
      verifiedButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View p0) {
          target.isVerified(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    super.unbind();

    if (verifiedButton != null) {
      verifiedButton.setOnClickListener(null);
      verifiedButton = null;
    }
  }
}

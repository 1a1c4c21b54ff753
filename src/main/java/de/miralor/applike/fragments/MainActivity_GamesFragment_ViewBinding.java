/*
 * Extends the inherited games bindings with the awards button, attaching a click handler only when
 * the layout contains that id.
 */
package de.miralor.applike.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;

public class MainActivity_GamesFragment_ViewBinding<T extends MainActivity_GamesFragment> extends Super_MainActivity_GamesFragment_ViewBinding<T> {
  private View awardsButtonView;

  @UiThread
  public MainActivity_GamesFragment_ViewBinding(final T target, View source) {
    super(target, source);

    // A missing view is tolerated, matching @Optional on showAwards; unbind then skips the null
    // field.
    View view = source.findViewById(R.id.show_awards);
    if (view != null) {
      awardsButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showAwards();
        }
      });
    }
  }

  @Override
  public void unbind() {
    // Parent bindings are cleared first, then the awards listener if one was attached.
    super.unbind();

    if (awardsButtonView != null) {
      awardsButtonView.setOnClickListener(null);
      awardsButtonView = null;
    }
  }
}

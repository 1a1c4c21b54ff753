/*
 * Binds one help-center topic row. The constructor finds the topic text view, stores it on the
 * holder, and makes clicks on it call the holder's showQuestionsAndAnswers. unbind detaches that
 * listener and clears both references, and calling it twice throws.
 */
package de.miralor.applike.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_HelpCenterTopicsAdapter$ViewHolder_ViewBinding<T extends MainActivity_HelpCenterTopicsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View topicView;

  @UiThread
  public MainActivity_HelpCenterTopicsAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.topicName, "field 'topicName' and method 'showQuestionsAndAnswers'");
    // The view is found once and then cast, so it can serve both as the field value and as the
    // click source.
    target.topicName = Utils.castView(view, R.id.topicName, "field 'topicName'", TextView.class);
    topicView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap opens the next
    // page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.showQuestionsAndAnswers();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicName = null;

    // The view is kept in topicView only so its listener can be removed here; otherwise a later
    // click would still reach a holder whose fields are now null.
    topicView.setOnClickListener(null);
    topicView = null;

    this.target = null;
  }
}

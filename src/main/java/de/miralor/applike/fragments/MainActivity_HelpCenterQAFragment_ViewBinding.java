/*
 * Connects a MainActivity_HelpCenterQAFragment to its inflated layout. The constructor puts the
 * title TextView and the Q&A RecyclerView into the fragment's fields and sends clicks on the
 * contact button to displayContactFragment. unbind undoes each of these steps. unbind must follow
 * construction and can run only once, because it clears the target and a second call then throws.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_HelpCenterQAFragment_ViewBinding<T extends MainActivity_HelpCenterQAFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the contact button so that unbind can detach its listener, since the fragment has no
   * field for this view.
   */
  private View view2131558733;

  @UiThread
  public MainActivity_HelpCenterQAFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.questionsAndAnswersTitle = Utils.findRequiredViewAsType(source, R.id.questions_and_answers_title, "field 'questionsAndAnswersTitle'", TextView.class);
    target.questionsAndAnswers = Utils.findRequiredViewAsType(source, R.id.questions_and_answers, "field 'questionsAndAnswers'", RecyclerView.class);
    view2131558733 = Utils.findRequiredView(source, R.id.button_contact_directly, "method 'displayContactFragment'");
    // DebouncingOnClickListener ignores clicks that follow too closely after one that is still
    // being handled, so a quick double tap reaches displayContactFragment once.
    view2131558733.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.displayContactFragment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching views
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.questionsAndAnswersTitle = null;
    target.questionsAndAnswers = null;

    view2131558733.setOnClickListener(null);
    view2131558733 = null;

    this.target = null;
  }
}

/*
 * Binds the question TextView of a most-asked row as a field, and a separate button view whose
 * taps call showAnswer through a debouncing listener. unbind clears the field, removes the
 * listener and nulls the target; a second call throws IllegalStateException.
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

public class MainActivity_HelpCenterMostAskedQuestionsAdapter$ViewHolder_ViewBinding<T extends MainActivity_HelpCenterMostAskedQuestionsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View clickableView;

  @UiThread
  public MainActivity_HelpCenterMostAskedQuestionsAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.mostAskedQuestion = Utils.findRequiredViewAsType(source, R.id.help_center_most_asked_question_tv, "field 'mostAskedQuestion'", TextView.class);

    // Only the button is clickable; the text view is a plain field.
    clickableView = Utils.findRequiredView(source, R.id.help_center_most_asked_question_button, "method 'showAnswer'");
    clickableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showAnswer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mostAskedQuestion = null;

    clickableView.setOnClickListener(null);
    clickableView = null;

    this.target = null;
  }
}

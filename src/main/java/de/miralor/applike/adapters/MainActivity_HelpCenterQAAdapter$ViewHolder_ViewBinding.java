/*
 * Binds one help-center question-and-answer row. The constructor finds the two text views in the
 * row by id and stores them on the holder. unbind clears them and its own target, so it may run
 * only once per binding.
 */
package de.miralor.applike.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_HelpCenterQAAdapter$ViewHolder_ViewBinding<T extends MainActivity_HelpCenterQAAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_HelpCenterQAAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails right away if the id is missing from the row layout or the view
    // is not a TextView.
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", TextView.class);
    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.question = null;
    target.answer = null;

    this.target = null;
  }
}

/*
 * Assigns the help center fragment's two lists from the inflated view by id and clears them again
 * on unbind, which may run only once.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_HelpCenterFragment_ViewBinding<T extends MainActivity_HelpCenterFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_HelpCenterFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent or is not a RecyclerView.
    target.categories = Utils.findRequiredViewAsType(source, R.id.help_center_categories, "field 'categories'", RecyclerView.class);
    target.mostAskedQuestions = Utils.findRequiredViewAsType(source, R.id.help_center_most_asked_questions, "field 'mostAskedQuestions'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categories = null;
    target.mostAskedQuestions = null;

    this.target = null;
  }
}

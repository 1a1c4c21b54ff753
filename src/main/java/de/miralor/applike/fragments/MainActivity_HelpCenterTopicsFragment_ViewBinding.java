/*
 * Puts the topics fragment's title and list views into its fields when constructed and sets them
 * back to null in unbind. After that, unbind refuses any further call.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.Utils;

public class MainActivity_HelpCenterTopicsFragment_ViewBinding<T extends MainActivity_HelpCenterTopicsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_HelpCenterTopicsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in the source view or the view has another
    // type, so a mismatched layout fails here at bind time instead of later.
    target.topicsTitle = Utils.findRequiredViewAsType(source, R.id.topics_title, "field 'topicsTitle'", TextView.class);
    target.topics = Utils.findRequiredViewAsType(source, R.id.topics, "field 'topics'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topicsTitle = null;
    target.topics = null;

    this.target = null;
  }
}

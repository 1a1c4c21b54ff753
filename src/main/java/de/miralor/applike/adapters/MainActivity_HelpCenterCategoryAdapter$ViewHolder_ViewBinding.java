/*
 * Binds the category name TextView of a help center row, which is both a field of the holder and
 * its click target calling showCategory through a debouncing listener. unbind clears the field,
 * removes the listener and nulls the target; calling it twice throws IllegalStateException.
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

public class MainActivity_HelpCenterCategoryAdapter$ViewHolder_ViewBinding<T extends MainActivity_HelpCenterCategoryAdapter.ViewHolder> implements Unbinder {
  protected T target;

  private View clickableView;

  @UiThread
  public MainActivity_HelpCenterCategoryAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.help_center_category_name, "field 'categoryName' and method 'showCategory'");
    // castView checks that the view found is a TextView and fails with the given description if it
    // is not.
    target.categoryName = Utils.castView(view, R.id.help_center_category_name, "field 'categoryName'", TextView.class);
    // Kept so unbind can remove the listener from the same view.
    clickableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showCategory();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.categoryName = null;

    clickableView.setOnClickListener(null);
    clickableView = null;

    this.target = null;
  }
}

/*
 * Attaches click handling for the imprint fragment. The constructor finds five required views in
 * the source view and gives each one a DebouncingOnClickListener that calls the matching handler
 * on the fragment. unbind removes those listeners and drops the references. The fragment gets no
 * view fields from this binding, only the routing of clicks. unbind must follow construction and
 * runs once; a second call throws because the target is already cleared.
 */
package de.miralor.applike.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ImprintFragment_ViewBinding<T extends MainActivity_ImprintFragment> implements Unbinder {
  protected T target;

  /**
   * The five view fields exist only so that unbind can reach the views whose listeners it has to
   * remove.
   */
  private View view2131558740;
  private View view2131558741;
  private View view2131558739;
  private View view2131558738;
  private View view2131558742;

  @UiThread
  public MainActivity_ImprintFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing, and its message names the handler, so each of
    // these five ids must exist in the view passed as source.
    view2131558740 = Utils.findRequiredView(source, R.id.imprint_terms_of_use_link, "method 'termsOfUseLink'");
    // The listener ignores clicks that come too soon after one still being handled, so a double
    // tap starts the browser intent once.
    view2131558740.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.termsOfUseLink();
      }
    });
    view2131558741 = Utils.findRequiredView(source, R.id.imprint_privacy_policy_link, "method 'privacyPolicyLink'");
    view2131558741.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.privacyPolicyLink();
      }
    });
    view2131558739 = Utils.findRequiredView(source, R.id.imprint_website, "method 'websiteLink'");
    view2131558739.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.websiteLink();
      }
    });
    view2131558738 = Utils.findRequiredView(source, R.id.to_contact, "method 'emailLink'");
    view2131558738.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.emailLink();
      }
    });
    view2131558742 = Utils.findRequiredView(source, R.id.open_source_lic, "method 'showLicenses'");
    view2131558742.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.showLicenses();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener is removed before its reference is dropped, so views that outlive the binding
    // no longer hold the fragment through the anonymous listeners, which capture target.
    view2131558740.setOnClickListener(null);
    view2131558740 = null;
    view2131558741.setOnClickListener(null);
    view2131558741 = null;
    view2131558739.setOnClickListener(null);
    view2131558739 = null;
    view2131558738.setOnClickListener(null);
    view2131558738 = null;
    view2131558742.setOnClickListener(null);
    view2131558742 = null;

    this.target = null;
  }
}

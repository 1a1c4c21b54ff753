/*
 * Wires RegisterFacebookActivity to its views: besides the base binding, it finds the required
 * bAction view and sends its debounced clicks to the activity's onClick, and unbind undoes this.
 */
package de.miralor.applike.activities.registration;

import android.support.annotation.UiThread;
import android.view.View;

import de.miralor.applike.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterFacebookActivity_ViewBinding<T extends RegisterFacebookActivity>
        extends RegisterActivity_ViewBinding<T> {
    private View clickableView;

    @UiThread
    public RegisterFacebookActivity_ViewBinding(final T target, View source) {
        super(target, source);

        clickableView = Utils.findRequiredView(source, R.id.bAction, "method 'onClick'");
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {


        super.unbind();

        // The base class unbinds first; then the listener is cleared and the view reference is
        // dropped so the view no longer holds the activity.
        clickableView.setOnClickListener(null);
        clickableView = null;

    }
}

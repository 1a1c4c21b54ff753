package unnamed;

import android.app.Activity;

import butterknife.ButterKnife;

/**
 * An {@link Activity} that wraps butter knife binding
 */
public class ButterKnifeActivity extends Activity {
    /**
     * Call {@link Activity#setContentView(int)} and bind the views with butter knife
     *
     * @param layout the layout to set as the content view
     */
    public final void bindLayout(final int layout) {
        // The content view must be set before binding, because binding looks up views in it.
        setContentView(layout);
        try {
            ButterKnife.bind(this);
        } catch (Exception e) {
            // A binding failure is logged, not thrown, so bound fields may stay null.
            AppLog.error("Error bindLayout ButterKnifeActivity", e, this);
        }
    }
}

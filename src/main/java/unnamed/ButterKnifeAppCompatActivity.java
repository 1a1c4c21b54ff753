package unnamed;

import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * An {@link AppCompatActivity} that wraps butter knife binding
 */
public class ButterKnifeAppCompatActivity extends AppCompatActivity {
    /**
     * Call {@link #setContentView(int)} and bind the views with butter knife
     *
     * @param layout the layout to set as the content view
     */
    public final void bindLayout(final int layout) {
        // The content view has to exist before binding, since views are found in it.
        setContentView(layout);
        try {
            ButterKnife.bind(this);
        } catch (Exception e) {
            // Failure is only logged; the activity goes on with any unbound fields left null.
            AppLog.error("Error bindLayout ButterKnifeAppCompatActivity", e, this);
        }
    }
}

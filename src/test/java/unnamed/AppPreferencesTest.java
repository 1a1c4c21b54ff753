package unnamed;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Every screen keeps its settings through AppPreferences, which goes through the provider
 * registered under the authority that the string resource names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    @Test
    public void preferencesGoThroughTheProviderAndFallBackToTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(AppPreferences.getServiceAllowed(context, false));
        assertEquals("none", AppPreferences.getCohortPermission(context, "reward.usage.other.active", "none"));

        AppPreferences.setServiceAllowed(context, true);
        AppPreferences.setConfiguration(context, "reward.usage.other.active", "true");

        assertTrue(AppPreferences.getServiceAllowed(context, false));
        assertEquals("true", AppPreferences.getCohortPermission(context, "reward.usage.other.active", "none"));
    }
}

package unnamed;

import android.content.Context;

/**
 * Deals with more or less application specific settings
 */
public final class AppSettings {

    /**
     * Returns the reward units for using other apps
     * @param context           The Android context
     * @return                  The amount
     */
    public static int getMyAppsUnits(Context context) {
        // Falls back to 3 units when reward.usage.other.units is unset.
        return ConfigEntry.getRewardUsageOtherUnits(context, 3);
    }

    /**
     * Returns whether the reward for using other apps is active
     * @param context           The Android context
     * @return                  Active or not
     */
    public static boolean isMyAppsEnabled(Context context) {
        // Disabled unless the config stores "true".
        return ConfigEntry.isRewardUsageOtherActive(context, false);
    }
}

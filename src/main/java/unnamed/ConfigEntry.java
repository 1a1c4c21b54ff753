package unnamed;

import android.content.Context;

import de.miralor.applike.R;

/**
 * A configuration entry for the platform
 */
public final class ConfigEntry {

    /**
     * Public so that isRewardUsageOtherActive and other readers share this key name.
     */
    public static final String REWARD_USAGE_OTHER_ACTIVE = "reward.usage.other.active";

    /**
     * The fields mirror the stored preference. name is the preference key, and every change is
     * written through at once.
     */
    private String name;
    private String value;

    /**
     * Creates a new Configuration entry
     * @param context       The Android context
     * @param name          Name of the config
     * @param value         Value of the config
     */
    public ConfigEntry(Context context, String name, String value) {
        this.name = name;
        this.value = value;
        // Constructing an entry persists it immediately, overwriting any stored value under the
        // same name.
        save(context);
    }

    private void save(Context context) {
        AppPreferences.setConfiguration(context, name, value);
    }

    /**
     * Returns the reward units for recruiting a friend
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  The recruitment units
     */
    public static String getAffiliateCoinsRecruitment(Context context, String defaultValue) {
        return getConfigurationValueForName(context, "reward.affiliate.recruitment.units", defaultValue);
    }

    /**
     * Returns the usage percentage for the recruited friend
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  Percentage
     */
    public static String getAffiliatePercentageFriend(Context context, String defaultValue) {
        return getConfigurationValueForName(context, "reward.affiliate.usage.percentageRecruited", defaultValue);
    }

    /**
     * Returns the usage percentage for the recruiting user
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  Percentage
     */
    public static String getAffiliatePercentageUser(Context context, String defaultValue) {
        return getConfigurationValueForName(context, "reward.affiliate.usage.percentageRecruiter", defaultValue);
    }

    /**
     * The application's currently latest version of the app in the Play Store
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  The latest version of the app in the Play Store
     */
    public static int getAppLatestPlayStoreVersion(Context context, int defaultValue) {
        // context must be non-null here, because getResources is called before the null check in
        // getConfigurationValueForName. A stored non-integer throws NumberFormatException; the
        // default only covers a missing key.
        return Integer.parseInt(getConfigurationValueForName(context,
                context.getResources().getString(R.string.config_name_latest_playstore_version), String.valueOf(defaultValue)));
    }

    /**
     * Returns a value for a configname
     * @param context           The Android context
     * @param name              The name of the configuration we like to know the value for
     * @param defaultValue      Value if no value is in config
     * @return                  The value of the configuration
     */
    public static String getConfigurationValueForName(Context context, String name, String defaultValue) {
        // A null context skips preferences entirely and returns the default.
        return (context != null) ? AppPreferences.getConfiguration(context, name, defaultValue) : defaultValue;
    }

    /**
     * Returns the default interval used when logging
     * @param context           The Android context
     * @return                  The interval
     */
    public static float getDefaultLogIntervall(Context context) {
        // Falls back to "15", parsed as 15.0. A stored non-numeric value throws
        // NumberFormatException.
        return Float.parseFloat(ConfigEntry.getConfigurationValueForName(context, "app.log.defaultlog.intervall", "15"));
    }

    /**
     * Returns the configured log level
     * @param context           The Android context
     * @return                  The log level
     */
    public static int getLogLevel(Context context) {
        // Falls back to log level 3 when no entry is stored.
        return Integer.parseInt(ConfigEntry.getConfigurationValueForName(context, AppPreferences.KEY_LOG_LEVEL,"3"));
    }

    /**
     * Returns the minimum app version the app will support
     * @param context           The Android context
     * @return                  The minimum app version
     */
    public static int getMinimalSupportedAppVersion(Context context) {
        // context must be non-null. The fallback "0" means any version number of 0 or above passes
        // as supported.
        return Integer.parseInt(getConfigurationValueForName(context,
                context.getResources().getString(R.string.config_name_min_game_version), "0"));
    }

    /**
     * Returns the configured minimum log level
     * @param context           The Android context
     * @return                  The log level
     */
    public static int getMinimumLogLevel(Context context) {
        return Integer.parseInt(ConfigEntry.getConfigurationValueForName(context, AppPreferences.KEY_MINIMUM_LOG_LEVEL, String.valueOf
                (AppEnvironment.LOG_DEFAULT_MIN_LOG_LEVEL)));
    }

    /**
     * Returns the reward units for the usage of other apps
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  The units
     */
    public static int getRewardUsageOtherUnits(Context context, int defaultValue) {
        // Integer.valueOf is auto-unboxed here and follows the same parse rules as parseInt.
        return Integer.valueOf(ConfigEntry.getConfigurationValueForName(context, "reward.usage.other.units", String.valueOf(defaultValue)));
    }

    /**
     * Returns whether the affiliate recruitment reward is active
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  active
     */
    public static boolean getUserAffiliateRecruitmentActive(Context context, String defaultValue) {
        // parseBoolean yields true only for "true", ignoring case. "yes", "1" or a null default
        // all give false.
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, "reward.affiliate.recruitment.active", defaultValue));
    }

    /**
     * Returns whether the affiliate usage reward is active
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  active
     */
    public static boolean getUserAffiliateUsageActive(Context context, String defaultValue) {
        // Unlike most boolean getters here, the default is passed as a String, so a null default
        // means false.
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, "reward.affiliate.usage.active", defaultValue));
    }

    /**
     * Returns the increase interval for the user's apps
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  The interval
     */
    public static int getUserAppsIncreaseInterval(Context context, int defaultValue) {
        return Integer.parseInt(ConfigEntry.getConfigurationValueForName(context, "user.apps.increase.interval",
                String.valueOf(defaultValue)));
    }

    /**
     * Returns the daytime of the user apps increase
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  The daytime
     */
    public static String getUserAppsUpdateDaytime(Context context, String defaultValue) {
        return ConfigEntry.getConfigurationValueForName(context, "user.apps.increase.time", defaultValue);
    }

    /**
     * Interval used for logging user events
     * @param context           The Android context
     * @return                  The interval
     */
    public static float getUserEventLogIntervall(Context context) {
        return Float.parseFloat(ConfigEntry.getConfigurationValueForName(context, "app.log.userevent.intervall", "5"));
    }

    /**
     * Returns the level divisor for user notifications
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  The divisor
     */
    public static int getUserNotificationLevelDivisor(Context context, int defaultValue) {
        // The stored value is returned as parsed, with no range check. A stored "0" comes back as
        // 0.
        return Integer.parseInt(ConfigEntry.getConfigurationValueForName(context, "user.notification.level.divisor",
                String.valueOf(defaultValue)));
    }

    /**
     * Returns whether autoclicking is enabled globally
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  True if enabled, otherwise false
     */
    public static boolean isAutoclickEnabledGlobal(Context context, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, "app.autoclick.enabled", String.valueOf
                (defaultValue)));
    }

    /**
     * Returns whether the device configuration is supported
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  Supported or not
     */
    public static boolean isDeviceConfigurationSupported(Context context, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, "maintenance.supported", String.valueOf(defaultValue)));
    }

    /**
     * Returns whether the UsageStats Manager should be used
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  UsageStats Manager should be used or not
     */
    public static boolean isDeviceConfigurationUsageStatsManager(Context context, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, "maintenance.usagestatsmanager", String.valueOf
                (defaultValue)));
    }

    /**
     * Logs should be sent to the backend
     * @param context           The Android context
     * @return                  Logs sent or not
     */
    public static boolean isLogToBackend(Context context) {
        // Backend logging stays off unless "true" is stored.
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, AppPreferences.KEY_DEFAULT_LOG_TO_BACKEND, "false"));
    }

    /**
     * Logs should be written to a file
     * @param context           The Android context
     * @return                  Logs written or not
     */
    public static boolean isLogToFile(Context context) {
        // File logging stays on unless a value other than "true" is stored.
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, AppPreferences.KEY_DEFAULT_LOG_TO_FILE, "true"));
    }

    /**
     * See AppSettings isMyAppsEnabled
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  See AppSettings isMyAppsEnabled
     */
    public static boolean isRewardUsageOtherActive(Context context, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, REWARD_USAGE_OTHER_ACTIVE, String.valueOf
                (defaultValue)));
    }

    /**
     * Returns whether the usage of all of the user's apps counts
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  True for all apps
     */
    public static boolean isUserAppsUsageAll(Context context, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, "user.apps.usage.all", String.valueOf(defaultValue)));
    }

    /**
     * Returns whether FCM level messages are immediate
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  Immediate dispatch
     */
    public static boolean isUserFcmLevelImmediate(Context context, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, "user.fcm.level.immediate", String.valueOf
                (defaultValue)));
    }

    /**
     * Returns whether fraud detection is active
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  Check active or not
     */
    public static boolean isUserFraudDetectActive(Context context, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, "user.fraud.detect.active", String.valueOf
                (defaultValue)));
    }

    /**
     * Returns whether user notifications are forwarded
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  Forwarding or not
     */
    public static boolean isUserNotificationForward(Context context, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, "user.notification.forward", String.valueOf
                (defaultValue)));
    }

    /**
     * Returns whether user notification overlays are shown
     * @param context           The Android context
     * @param defaultValue      Value if no value is in config
     * @return                  Overlays allowed or not
     */
    public static boolean isUserNotificationOverlay(Context context, boolean defaultValue) {
        return Boolean.parseBoolean(ConfigEntry.getConfigurationValueForName(context, "user.notification.overlay", String.valueOf
                (defaultValue)));
    }

    /**
     * Returns the name of the config
     * @return      The name of the config
     */
    public final String getName() {
        return name;
    }

    /**
     * Returns the value of the config
     * @return      The value of the config
     */
    public final String getValue() {
        return value;
    }

    /**
     * Sets the name of the configuration
     * @param context       The Android context
     * @param name          The name
     */
    public final void setName(Context context, String name) {
        // Saves the value under the new name. The entry under the old name stays stored.
        this.name = name;
        save(context);
    }

    /**
     * Sets the value of the configuration
     * @param context       The Android context
     * @param value         The value
     */
    public final void setValue(Context context, String value) {
        // Writes through immediately under the current name.
        this.value = value;
        save(context);
    }
}

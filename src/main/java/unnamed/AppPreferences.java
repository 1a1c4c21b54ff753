/*
 * Reads and writes named values in the store reached through SharedPreferencesProvider. There is
 * one static getter and setter per fixed key, plus generic accessors that take the key from the
 * caller. Each getter passes its key and a fallback to the provider's typed get method, so the
 * fallback comes back whenever the key was never written or has been removed. The set and remove
 * methods each build a one-key edit from SharedPreferencesProvider.edit() and finish it with
 * commit(context); addAppReferrerHash finishes with apply(context) instead. All keys, fixed or
 * caller-supplied and including those ConfigEntry uses, share one namespace, so a caller key equal
 * to a fixed one reads or replaces that entry.
 */
package unnamed;

import android.content.Context;

import de.miralor.applike.utils.contentprovider.SharedPreferencesProvider;

/**
 * Deals with the app's own shared preferences
 */
public final class AppPreferences {

    /**
     * ConfigEntry reads these same four keys through getConfigurationValueForName, which ends in
     * getConfiguration here. Its isLogToBackend, isLogToFile, getLogLevel and getMinimumLogLevel
     * and the setters below therefore address one entry per key.
     */
    public static final String KEY_DEFAULT_LOG_TO_BACKEND = "log.to.backend";
    public static final String KEY_DEFAULT_LOG_TO_FILE = "log.to.file";
    public static final String KEY_LOG_LEVEL = "log.level";
    public static final String KEY_MINIMUM_LOG_LEVEL = "log.level.minimum";

    public static void addAppReferrerHash(Context context, String hash) {
        // Stores hash as the entire value of app_referrer_hash_list, replacing any earlier value
        // rather than appending to it. This is the only write in the class finished with
        // apply(context) rather than commit(context).
        SharedPreferencesProvider.edit().putString("app_referrer_hash_list", hash).apply(context);
    }

    public static String getAppReferrerHashes(Context context) {
        // Falls back to the string "[]" when nothing has been stored, so before the first
        // addAppReferrerHash call callers get "[]" rather than the caller-chosen default other
        // getters use.
        return SharedPreferencesProvider.getString(context, "app_referrer_hash_list", "[]");
    }

    public static String getCampaignName(Context context, String defaultValue) {
        return SharedPreferencesProvider.getString(context, "campaign_name", defaultValue);
    }

    public static String getCampaignTrackingContent(Context context, String defaultValue) {
        return SharedPreferencesProvider.getString(context, "campaign_tracking_content", defaultValue);
    }

    /**
     * Looks up an arbitrary caller key exactly as getConfiguration and the String getValue do; the
     * three differ only in name, so a key read here can be written with setConfiguration or the
     * String setValue.
     */
    public static String getCohortPermission(Context context, String key, String defaultValue) {
        return SharedPreferencesProvider.getString(context, key, defaultValue);
    }

    /**
     * ConfigEntry saves each configuration through setConfiguration with its name as the key and
     * reads it back here. A configuration name that matches one of the fixed keys in this class
     * therefore shares that entry.
     */
    public static String getConfiguration(Context context, String key, String defaultValue) {
        return SharedPreferencesProvider.getString(context, key, defaultValue);
    }

    public static int getCurrentLevel(Context context, int defaultValue) {
        // Uses the camel-case key "currentLevel", unlike most keys here. setCurrentLevel writes
        // the same spelling, and changing either spelling alone would make stored values read as
        // the default.
        return SharedPreferencesProvider.getInt(context, "currentLevel", defaultValue);
    }

    public static int getCurrentVersion(Context context, int defaultValue) {
        // An int kept under current_version, separate from the String under data_version read by
        // getDataVersion; nothing here converts one into the other.
        return SharedPreferencesProvider.getInt(context, "current_version", defaultValue);
    }

    public static String getDataVersion(Context context, String defaultValue) {
        return SharedPreferencesProvider.getString(context, "data_version", defaultValue);
    }

    public static String getDeviceType(Context context, String defaultValue) {
        return SharedPreferencesProvider.getString(context, "device_type", defaultValue);
    }

    public static float getFirstLoginTimeStamp(Context context) {
        // The fixed fallback of 0 means a caller cannot tell a never-set timestamp from one stored
        // as 0. setFirstLoginTimeStamp is the writer.
        return SharedPreferencesProvider.getFloat(context, "first_login_timestamp", 0);
    }

    public static int getFraudCount(Context context, int defaultValue) {
        return SharedPreferencesProvider.getInt(context, "fraud_count", defaultValue);
    }

    public static String getGoogleToken(Context context, String defaultValue) {
        return SharedPreferencesProvider.getString(context, "google_token", defaultValue);
    }

    public static boolean getHadFraud(Context context, boolean defaultValue) {
        // Nothing here ties had_fraud to fraud_count; setHadFraud and setFraudCount update the two
        // keys independently, so callers that need both must write both.
        return SharedPreferencesProvider.getBoolean(context, "had_fraud", defaultValue);
    }

    public static boolean getHasFCMTokenUpdatedAfterUpdate(Context context) {
        // Defaults to false. The only writer in this class is setAppUpdatedFcmTokenAfterUpdate,
        // which stores true, and no method here stores false or removes the key.
        return SharedPreferencesProvider.getBoolean(context, "app_updated_fcm_token_after_update", false);
    }

    public static boolean getIsDaydreaming(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "is_daydreaming", defaultValue);
    }

    public static boolean getIsInMainActivity(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "is_in_main_activity", defaultValue);
    }

    public static int getLastAcceptedSuperLevelReward(Context context, int defaultValue) {
        return SharedPreferencesProvider.getInt(context, "last_super_level_reward", defaultValue);
    }

    /**
     * Wall-clock time up to which AlarmManager_SetupReceiver has recorded app usage.
     */
    public static long getLastAppQuery(Context context, long defaultValue) {
        // Kept as a full 64-bit long through setLastAppQuery, unlike the float-stored
        // first_login_timestamp and sms_timestamp.
        return SharedPreferencesProvider.getLong(context, "last_app_query", defaultValue);
    }

    /**
     * Comma-separated packages that were still in the foreground at the last app query.
     */
    public static String getLastAppQueryOpenApps(Context context) {
        // Falls back to an empty string, so splitting the result on commas before any write yields
        // an array with one empty entry, not an empty array.
        return SharedPreferencesProvider.getString(context, "last_app_query_open_apps", "");
    }

    public static long getLastAppStart(Context context, long defaultValue) {
        return SharedPreferencesProvider.getLong(context, "last_app_start", defaultValue);
    }

    public static String getLastLevelUp(Context context, String defaultValue) {
        // The last level-up is kept as a String, while its level number is a separate int under
        // last_level_up_level. removeLastLevelUp and removeLastLevelUpLevel clear them one at a
        // time.
        return SharedPreferencesProvider.getString(context, "last_level_up", defaultValue);
    }

    public static int getLastLevelUpLevel(Context context, int defaultValue) {
        return SharedPreferencesProvider.getInt(context, "last_level_up_level", defaultValue);
    }

    public static boolean getLastLevelUpToast(Context context, boolean defaultValue) {
        // With last_level_up and last_level_up_level this forms three keys, each with its own
        // setter and remover; clearing one leaves the others readable.
        return SharedPreferencesProvider.getBoolean(context, "last_level_up_toast", defaultValue);
    }

    public static boolean getLastWasGame(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "last_was_game", defaultValue);
    }

    public static boolean getMaxLevelReached(Context context, boolean defaultValue) {
        // The key is last_level_max_reached, not a spelling of the accessor name;
        // setMaxLevelReached writes the same key.
        return SharedPreferencesProvider.getBoolean(context, "last_level_max_reached", defaultValue);
    }

    public static int getNextSurprise(Context context, int defaultValue) {
        // After removeNextSurprise the caller's default is returned. For example,
        // getNextSurprise(context, 5) yields 5 until setNextSurprise stores a value.
        return SharedPreferencesProvider.getInt(context, "next_surprise", defaultValue);
    }

    public static boolean getOfflineMode(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "offline_mode", defaultValue);
    }

    public static boolean getRecommendedAppListNeedsUpdate(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "recommended_apps_list_needs_update", defaultValue);
    }

    public static boolean getResendReferrer(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "resend_referrer", defaultValue);
    }

    public static boolean getResetPassword(Context context, boolean defaultValue) {
        // Camel-case key "resetPassword", matched exactly by setResetPassword.
        return SharedPreferencesProvider.getBoolean(context, "resetPassword", defaultValue);
    }

    public static boolean getScreenWasOff(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "screen_was_off", defaultValue);
    }

    public static boolean getServiceAllowed(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "service_allowed", defaultValue);
    }

    public static boolean getShowAffiliateAd(Context context, boolean defaultValue) {
        // The key affiliate_advertisement does not follow the accessor names; setShowAffiliateAd
        // writes the same key.
        return SharedPreferencesProvider.getBoolean(context, "affiliate_advertisement", defaultValue);
    }

    public static boolean getShowCashbackDialog(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "show_cashback_dialog", defaultValue);
    }

    public static boolean getShowGameTutorialA(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "show_game_a_tutorial", defaultValue);
    }

    public static boolean getShowGameTutorialB(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "show_game_b_tutorial", defaultValue);
    }

    public static boolean getShowNoGamesDialog(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "show_no_games_dialog", defaultValue);
    }

    public static boolean getShowRating(Context context, boolean defaultValue) {
        // showRating (a boolean) and show_rating_count (an int) are distinct keys; changing one
        // leaves the other as it was.
        return SharedPreferencesProvider.getBoolean(context, "showRating", defaultValue);
    }

    public static int getShowRatingCount(Context context) {
        // The fixed fallback 0 is what makes the first setShowRatingCount call on an empty store
        // store and return 1.
        return SharedPreferencesProvider.getInt(context, "show_rating_count", 0);
    }

    /**
     * Null until setShowRatingTimestamp has run, and again after removeShowRatingTimestamp.
     */
    public static String getShowRatingTimestamp(Context context) {
        return SharedPreferencesProvider.getString(context, "show_rating_timestamp", null);
    }

    public static boolean getShowStartBonusDialog(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "show_start_bonus_dialog", defaultValue);
    }

    public static boolean getShowTutorial(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "showTutorial", defaultValue);
    }

    public static boolean getShowUpgradeInformation(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "show_upgrade_information", defaultValue);
    }

    public static float getSmsTimeStamp(Context context) {
        // Same float storage and 0 fallback as getFirstLoginTimeStamp; setSmsTimeStamp is its
        // writer.
        return SharedPreferencesProvider.getFloat(context, "sms_timestamp", 0);
    }

    public static boolean getUsageHistorySent(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "usage_history_sent", defaultValue);
    }

    /**
     * Birthday coins and nickname are stored by nothing in this app, so they read 0 and null.
     */
    public static int getUserBirthdayCoins(Context context) {
        return SharedPreferencesProvider.getInt(context, "user_birthday_coins", 0);
    }

    public static String getUserBirthdayNickname(Context context) {
        return SharedPreferencesProvider.getString(context, "user_birthday_nickname", null);
    }

    public static boolean getUserGotUsageRatingRequest(Context context) {
        // A one-way flag in this class: setUserGotUsageRatingRequest stores true, and no method
        // here stores false or removes the key.
        return SharedPreferencesProvider.getBoolean(context, "user_got_usage_rating_request", false);
    }

    public static boolean getUserHasRated(Context context) {
        // Delegates with false as the fallback, so both overloads read the same user_has_rated
        // entry.
        return getUserHasRated(context, false);
    }

    public static boolean getUserHasRated(Context context, boolean defaultValue) {
        return SharedPreferencesProvider.getBoolean(context, "user_has_rated", defaultValue);
    }

    /**
     * getValue and setValue use a caller-supplied key in the same store as every fixed key here.
     */
    public static boolean getValue(Context context, String key, boolean defaultValue) {
        // The boolean and String overloads address the same keys, so use the overload that matches
        // the type setValue stored under that key.
        return SharedPreferencesProvider.getBoolean(context, key, defaultValue);
    }

    public static String getValue(Context context, String key, String defaultValue) {
        return SharedPreferencesProvider.getString(context, key, defaultValue);
    }

    public static boolean isAppInTesting(Context context) {
        // Reads false until setAppInTesting runs; that setter takes no value and only ever stores
        // true.
        return SharedPreferencesProvider.getBoolean(context, "is_app_in_testing", false);
    }

    public static boolean isLoggedIn(Context context) {
        // Same one-way pattern: setLoggedIn stores true, and only the generic setValue in this
        // class could store false under logged_in.
        return SharedPreferencesProvider.getBoolean(context, "logged_in", false);
    }

    public static void removeLastLevelUp(Context context) {
        // Removing the key, instead of writing a value, makes getLastLevelUp return whatever
        // default its next caller passes.
        SharedPreferencesProvider.edit().remove("last_level_up").commit(context);
    }

    public static void removeLastLevelUpLevel(Context context) {
        SharedPreferencesProvider.edit().remove("last_level_up_level").commit(context);
    }

    public static void removeLastLevelUpToast(Context context) {
        SharedPreferencesProvider.edit().remove("last_level_up_toast").commit(context);
    }

    public static void removeNextSurprise(Context context) {
        SharedPreferencesProvider.edit().remove("next_surprise").commit(context);
    }

    public static void removeShowRatingTimestamp(Context context) {
        SharedPreferencesProvider.edit().remove("show_rating_timestamp").commit(context);
    }

    public static void removeShowStartBonusDialog(Context context) {
        // Deletes the key rather than storing false, so after this getShowStartBonusDialog returns
        // the caller's default again.
        SharedPreferencesProvider.edit().remove("show_start_bonus_dialog").commit(context);
    }

    public static void setAppInTesting(Context context) {
        SharedPreferencesProvider.edit().putBoolean("is_app_in_testing", true).commit(context);
    }

    public static void setAppUpdatedFcmTokenAfterUpdate(Context context) {
         SharedPreferencesProvider.edit().putBoolean("app_updated_fcm_token_after_update", true).commit(context);
    }

    public static void setCampaignName(Context context, String value) {
        SharedPreferencesProvider.edit().putString("campaign_name", value).commit(context);
    }

    public static void setCampaignTrackingContent(Context context, String value) {
        SharedPreferencesProvider.edit().putString("campaign_tracking_content", value).commit(context);
    }

    public static void setConfiguration(Context context, String key, String value) {
        // Writes any caller key. ConfigEntry's constructor, setName and setValue all reach this
        // method through its save method, so each change writes the current name and value again.
        SharedPreferencesProvider.edit().putString(key, value).commit(context);
    }

    public static void setCurrentLevel(Context context, int value) {
        SharedPreferencesProvider.edit().putInt("currentLevel", value).commit(context);
    }

    public static void setCurrentVersion(Context context, int value) {
        SharedPreferencesProvider.edit().putInt("current_version", value).commit(context);
    }

    public static void setDataVersion(Context context, String value) {
        SharedPreferencesProvider.edit().putString("data_version", value).commit(context);
    }

    public static void setDefaultLogToBackend(Context context, boolean value) {
        // Writes under KEY_DEFAULT_LOG_TO_BACKEND, the key ConfigEntry.isLogToBackend reads with a
        // "false" fallback.
        SharedPreferencesProvider.edit().putBoolean(AppPreferences.KEY_DEFAULT_LOG_TO_BACKEND, value).commit(context);
    }

    public static void setDefaultLogToFile(Context context, boolean value) {
        // ConfigEntry.isLogToFile reads this key with a "true" fallback, so file logging reads as
        // on until a value is stored.
        SharedPreferencesProvider.edit().putBoolean(AppPreferences.KEY_DEFAULT_LOG_TO_FILE, value).commit(context);
    }

    public static void setDeviceType(Context context, String value) {
        SharedPreferencesProvider.edit().putString("device_type", value).commit(context);
    }

    public static void setFirstLoginTimeStamp(Context context, float value) {
        // The value is a float, which represents every whole number only up to 16,777,216 (2^24);
        // larger whole values are rounded to the nearest representable float when stored.
        SharedPreferencesProvider.edit().putFloat("first_login_timestamp", value).commit(context);
    }

    public static void setFraudCount(Context context, int value) {
        SharedPreferencesProvider.edit().putInt("fraud_count", value).commit(context);
    }

    public static void setGoogleToken(Context context, String value) {
        SharedPreferencesProvider.edit().putString("google_token", value).commit(context);
    }

    public static void setHadFraud(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("had_fraud", value).commit(context);
    }

    public static void setIsDaydreaming(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("is_daydreaming", value).commit(context);
    }

    public static void setIsInMainActivity(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("is_in_main_activity", value).commit(context);
    }

    public static void setLastAcceptedSuperLevelReward(Context context, int value) {
        SharedPreferencesProvider.edit().putInt("last_super_level_reward", value).commit(context);
    }

    public static void setLastAppQuery(Context context, long value) {
        // Pairs with last_app_query_open_apps from setLastAppQueryOpenApps. The two are separate
        // commits, so update both when recording a query.
        SharedPreferencesProvider.edit().putLong("last_app_query", value).commit(context);
    }

    public static void setLastAppQueryOpenApps(Context context, String value) {
        // The caller builds the comma-separated list and it is stored unchanged. An empty string
        // reads back the same as never having written, because that is also the getter's fallback.
        SharedPreferencesProvider.edit().putString("last_app_query_open_apps", value).commit(context);
    }

    public static void setLastAppStart(Context context, long value) {
        SharedPreferencesProvider.edit().putLong("last_app_start", value).commit(context);
    }

    public static void setLastLevelUp(Context context, String value) {
        SharedPreferencesProvider.edit().putString("last_level_up", value).commit(context);
    }

    public static void setLastLevelUpLevel(Context context, int value) {
        SharedPreferencesProvider.edit().putInt("last_level_up_level", value).commit(context);
    }

    public static void setLastLevelUpToast(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("last_level_up_toast", value).commit(context);
    }

    public static void setLastWasGame(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("last_was_game", value).commit(context);
    }

    public static void setLoggedIn(Context context) {
        SharedPreferencesProvider.edit().putBoolean("logged_in", true).commit(context);
    }

    public static void setLogLevel(Context context, int value) {
        // Writes an int under KEY_LOG_LEVEL, the key ConfigEntry.getLogLevel reads with fallback
        // "3".
        SharedPreferencesProvider.edit().putInt(AppPreferences.KEY_LOG_LEVEL, value).commit(context);
    }

    public static void setMaxLevelReached(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("last_level_max_reached", value).commit(context);
    }

    public static void setMinimumLogLevel(Context context, int value) {
        // Writes under KEY_MINIMUM_LOG_LEVEL, read by ConfigEntry.getMinimumLogLevel with
        // AppEnvironment.LOG_DEFAULT_MIN_LOG_LEVEL as its fallback.
        SharedPreferencesProvider.edit().putInt(AppPreferences.KEY_MINIMUM_LOG_LEVEL, value).commit(context);
    }

    public static void setNextSurprise(Context context, int value) {
        SharedPreferencesProvider.edit().putInt("next_surprise", value).commit(context);
    }

    public static void setOfflineMode(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("offline_mode", value).commit(context);
    }

    public static void setRecommendedAppListNeedsUpdate(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("recommended_apps_list_needs_update", value).commit(context);
    }

    public static void setResendReferrer(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("resend_referrer", value).commit(context);
    }

    public static void setResetPassword(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("resetPassword", value).commit(context);
    }

    public static void setScreenWasOff(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("screen_was_off", value).commit(context);
    }

    public static void setServiceAllowed(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("service_allowed", value).commit(context);
    }

    public static void setShowAffiliateAd(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("affiliate_advertisement", value).commit(context);
    }

    public static void setShowCashbackDialog(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("show_cashback_dialog", value).commit(context);
    }

    public static void setShowGameTutorialA(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("show_game_a_tutorial", value).commit(context);
    }

    public static void setShowGameTutorialB(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("show_game_b_tutorial", value).commit(context);
    }

    public static void setShowNoGamesDialog(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("show_no_games_dialog", value).commit(context);
    }

    public static void setShowRating(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("showRating", value).commit(context);
    }

    /**
     * Counts one more showing of the rating dialog and returns the new count.
     */
    public static int setShowRatingCount(Context context) {
        // Reads the current count (0 when never written), adds one and writes it back. On an empty
        // store the first call returns 1 and the second 2; at Integer.MAX_VALUE the int addition
        // wraps to Integer.MIN_VALUE.
        int count = getShowRatingCount(context) + 1;
        SharedPreferencesProvider.edit().putInt("show_rating_count", count).commit(context);
        return count;
    }

    public static void setShowRatingTimestamp(Context context, String value) {
        // The string is stored as given; turning it back into a time is left to whoever reads it.
        SharedPreferencesProvider.edit().putString("show_rating_timestamp", value).commit(context);
    }

    public static void setShowStartBonusDialog(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("show_start_bonus_dialog", value).commit(context);
    }

    public static void setShowTutorial(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("showTutorial", value).commit(context);
    }

    public static void setShowUpgradeInformation(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("show_upgrade_information", value).commit(context);
    }

    public static void setShowUserBirthdayDialog(Context context, boolean value) {
        // This is the writer of show_user_birthday_dialog; passing true makes
        // shouldShowUserBirthdayDialog return true.
        SharedPreferencesProvider.edit().putBoolean("show_user_birthday_dialog", value).commit(context);
    }

    public static void setSmsTimeStamp(Context context, float value) {
        SharedPreferencesProvider.edit().putFloat("sms_timestamp", value).commit(context);
    }

    public static void setUsageHistorySent(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("usage_history_sent", value).commit(context);
    }

    public static void setUserGotUsageRatingRequest(Context context) {
        SharedPreferencesProvider.edit().putBoolean("user_got_usage_rating_request", true).commit(context);
    }

    public static void setUserHasRated(Context context) {
        // Delegates with true, so the one-argument form marks the user as rated and cannot unset
        // it.
        setUserHasRated(context, true);
    }

    public static void setUserHasRated(Context context, boolean value) {
        SharedPreferencesProvider.edit().putBoolean("user_has_rated", value).commit(context);
    }

    public static void setValue(Context context, String key, boolean value) {
        // Shares its keys with every fixed key, so setValue(context, "logged_in", false) clears
        // the flag that setLoggedIn set.
        SharedPreferencesProvider.edit().putBoolean(key, value).commit(context);
    }

    public static void setValue(Context context, String key, String value) {
        // String counterpart of the boolean setValue; it writes exactly as setConfiguration does.
        SharedPreferencesProvider.edit().putString(key, value).commit(context);
    }

    /**
     * False while no birthday has been stored, as nothing here sets it to true.
     */
    public static boolean shouldShowUserBirthdayDialog(Context context) {
        // Reads the key written by setShowUserBirthdayDialog and falls back to false only while
        // that setter has stored nothing.
        return SharedPreferencesProvider.getBoolean(context, "show_user_birthday_dialog", false);
    }

}

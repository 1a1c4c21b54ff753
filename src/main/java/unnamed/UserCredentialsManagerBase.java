package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import de.miralor.applike.androidbackendcommunication.AndroidUser;
import de.miralor.applike.aqt.AlarmManager_SetupReceiver;
import de.miralor.applike.dialogfragments.SplashScreenActivity_UsageManagerExplanationDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base class establishing a general way to handle all kind of user login & authentication.
 */
public abstract class UserCredentialsManagerBase {

	public static final String USER_LOG_PREFIX = "user_credentials_manager_base_";
	
	/**
	 * The second argument is a token slot; the email subclass passes the email address through it.
	 */
	protected abstract void loginUser(final Context context, final String token);
	protected abstract void registerUser(final Context context, String email, final String token);

	/** Initializes the manager. */
	public abstract void init(final Context context);



	/**
	 * Only logs a warning; nothing is logged out.
	 */
	@Deprecated
	public void logoutUser(){
		AppLog.warn("Method \"UserCredentialsManagerBase.logoutUser\" not implemented yet");
	}


	/**
	 * This is the base interface for every classes that need to implement basic user credentials report.
	 */
	public interface UserCredentialsListener {
		
		public void onUserAlreadyRegistered(AndroidUser.LoginMethod login);
	
	}
	
	
	/**
	 * Logs the registration completed event with the used login method.
	 */
	public static void logFirebaseRegistrationEventCompleted(final Context context, final String loginMethod) {

		Bundle params = new Bundle();
		params.putString("login_method", loginMethod);

		FirebaseAnalytics.getInstance(context).logEvent("registration_completed", params);
	}
	
	
	
	/**
	 * Compares case-insensitively with the stored user's email; email must be non-null.
	 */
	public boolean hasEmailChanged(final Context context, final String email){
		return !email.equalsIgnoreCase(BackendClient.getInstance(context).getAndroidUser().getEmail());
	}
	
	
	/**
	 * Exact, case-sensitive comparison; password must be non-null.
	 */
	public boolean hasPasswordChanged(final Context context, final String password){
		return !password.equals(BackendClient.getInstance(context).getAndroidUser().getPassword());
	}
	
	
	/**
	 * Null until setUserLogPrefix is called; before that, userEvent logs names that start with
	 * "null".
	 */
	private String logPrefix;
	private SplashScreenActivity_UsageManagerExplanationDialog usageExplanationDialog;
	
	
	/**
	 * Requests the missing permissions by showing the information dialog.
	 * @param activity
	 */
	public void requestPermissions(FragmentActivity activity) {
		requestPermissions(activity.getSupportFragmentManager(), activity);
	}
	
	
	/**
	 * Requests the missing permissions by showing the information dialog.
	 * @param fragmentManager
	 * @param context
	 */
	public void requestPermissions(FragmentManager fragmentManager, Context context) {
		// Runs only when no dialog is currently added, so repeated calls don't stack dialogs. The
		// service flag and the app list are sent even when the dialog then isn't shown.
		if (usageExplanationDialog == null || !usageExplanationDialog.isAdded()) {
			usageExplanationDialog = new SplashScreenActivity_UsageManagerExplanationDialog();
		
			AppPreferences.setServiceAllowed(context, true);
			AppUsageSender.sendInstalledAppList(false, context, null);
			AlarmManager_SetupReceiver.startAppQuery(context, false);
		
			// The dialog is shown only where usage stats apply and usage access isn't granted yet.
			if ((ConfigEntry.isDeviceConfigurationUsageStatsManager(context, false) || AppEnvironment.HAS_USAGE_STATS_VERSION)
					&& !usageExplanationDialog.isUsageAllowed(context)) {
				usageExplanationDialog.show(fragmentManager, "");
			}
		}
	}
	
	
	/**
	 * Set a user event prefix that can be used to track different users.
	 *
	 * @param prefix to identify user events of different users
	 */
	public void setUserLogPrefix(@Nullable String prefix) {
		// Examples: "abc__" becomes "abc_", "abc" becomes "abc_", and "" or "_" become "_".
		if (prefix == null) {
			logPrefix = "user_credentials_";
		} else {
			// remove trailing underlines
			while (prefix.endsWith("_")) {
				prefix = prefix.substring(0, prefix.length() - 1);
			}
			logPrefix = prefix + "_";
		}
	}
	
	
	/**
	 * Log a user event with the log prefix.
	 *
	 * @param event event or event message to log
	 * @param context context on which the event happens
	 */
	public void userEvent(Context context, String event) {
		// Null or empty events are dropped.
		if (event != null && !event.isEmpty())
			AppLog.logUserEvent(logPrefix + event, context);
	}

}

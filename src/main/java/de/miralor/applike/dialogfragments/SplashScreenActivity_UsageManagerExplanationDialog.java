package de.miralor.applike.dialogfragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import de.miralor.applike.R;
import de.miralor.applike.activities.SplashScreenActivity;
import unnamed.AppLog;
import unnamed.ButterKnifeDialogFragment;
import unnamed.AppPreferences;

import java.util.Timer;
import java.util.TimerTask;

/**
 * DialogFragment explaining why usage data access is needed and sending the user to the settings to grant it.
 */
public class SplashScreenActivity_UsageManagerExplanationDialog extends ButterKnifeDialogFragment {

    /**
     * Static, so one polling timer is shared across dialog instances. It is cleared in onResume or
     * by the monitor task once access is granted.
     */
    private static Timer usageTimer;
    @BindView(R.id.owl_top)
    ImageView owlTop;

    public SplashScreenActivity_UsageManagerExplanationDialog() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Opens the "usage data access" settings menu in the android Settings activity.
     *
     * @return false if no settings page could be opened
     */
    @TargetApi(21)
    private boolean openUsageSettings() {
        // Each fallback below runs only if the previous startActivity throws. The first page that
        // opens ends the chain with true.
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            startActivity(intent);
        } catch (Exception e) { //If this fails, try opening the "sub-settings" or "security-settings" activity
            AppLog.warn("Starting \"Apps with usage access\" settings page failed, trying to open \"SubSettings\" now: ", e);

            try {
                intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.SubSettings"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e1) {
                AppLog.warn("Starting \"SubSettings\" failed, trying to open \"SecuritySettings\" now: ", e1);

                try {
                    intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$SecuritySettingsActivity"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception e2) {
                    AppLog.error("Could not find a way to send the user to the security settings. The AppQueryHelper will possibly not be able to find the currently running app: ", e2, getActivity());
                    // A false result keeps onClick from starting the polling timer.
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * @param context the application context
     * @return true if the current user has allowed usage manager (or usage data is not accessible on this
     * android version). Else returns false (=false also means that the "PermissionsDialog" should
     * and can be displayed).
     */
    @TargetApi(21)
    public boolean isUsageAllowed(Context context) {
        // Below API 21 there is no usage-stats op to check, and testing mode also counts as
        // granted. Both cases return true without querying AppOpsManager.
        if (Build.VERSION.SDK_INT < 21 || AppPreferences.isAppInTesting(context)) {
            return true;
        } else {
            boolean granted = false;
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow reports a mode instead of throwing. Only MODE_ALLOWED counts as
                // granted, so MODE_DEFAULT or MODE_IGNORED yield false.
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException e) {

            }
            // Stays false if the own package cannot be looked up.
            return granted;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        AppLog.logUserEvent("usage_manager_explanation_dialogon_cancel_user_doesnt_want_usage_manager", getActivity());

        // Cancelling closes the hosting activity, so the user cannot continue past this dialog
        // without granting access.
        getActivity().finish();
    }

    @OnClick({R.id.ok, R.id.owl_top})
    public void onClick() {
        try {
            AppLog.logUserEvent("usage_manager_explanation_dialog_on_click_dialog_ok", getContext());
            if (Build.VERSION.SDK_INT >= 21) {
                // The && short-circuits: settings open only while access is missing, and polling
                // starts only if some settings page actually opened.
                if (!isUsageAllowed(getActivity()) && openUsageSettings()) {
                    // The task runs on the Timer's background thread, not the main thread.
                    usageTimer = new Timer();
                    //After one second, check every 750 ms if the usage data is granted
                    usageTimer.scheduleAtFixedRate(new UsageMonitorTask(getActivity()), 1000, 750);
                }
            }
        } catch (Throwable e) {
            AppLog.error("Error clicking Button ", e, getContext());
        }
    }

    /**
     * Create the dialog view without a title and start the owl animation
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = bindLayout(inflater, group, R.layout.fragment_dialog_splash_usageexplanation);
        try {
            //set the dialog window parameters
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Only the back key (which leads to onCancel) or granting access closes the dialog.
            getDialog().setCanceledOnTouchOutside(false);
            ((AnimationDrawable) owlTop.getDrawable()).start();
        } catch (Throwable e) {
            AppLog.wtf("Fatal error: could not create view for SplashScreenActivity_UsageManagerExplanationDialog: ", e, getContext());
        }
        return view;
    }

    /**
     * When the dialog is resumed, cancel and nullify the usage timer
     */
    @Override
    public void onResume() {
        super.onResume();
        // Coming back from settings resumes the dialog and stops polling. Polling therefore only
        // runs while the user is away in settings.
        if (usageTimer != null) {
            usageTimer.cancel();
            usageTimer = null;
        }
    }

    /**
     * Log that the dialog is shown, set the dialog's size and its window animation
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null) {
                AppLog.logUserEvent("usage_manager_explanation_dialog_on_start_user_sees_usage_manager_explanation_dialog", getContext());
                // Window size and animation are applied here, after the dialog window exists. The
                // null check covers a fragment with no dialog.
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation);
            }
        } catch (Throwable e) {
            AppLog.error("Error on start Dialog", e, getContext());
        }
    }

    //A very small Task that is responsible of checking if the usage permission has been added
    final class UsageMonitorTask extends TimerTask {
        /**
         * The activity captured at click time. The restart below uses it from the timer thread.
         */
        private Activity activity;

        UsageMonitorTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            //Check if usage permission has been added - if so -> stop the timer, finish the activity and start the splash screen again
            if (isUsageAllowed(activity)) {
                AppLog.logUserEvent("usage_manager_explanation_dialog_setting_monitor_task_run_usagemanager_permission_activated", getContext());
                // onResume may already have cleared the timer, hence the null check.
                if (usageTimer != null) {
                    usageTimer.cancel();
                    usageTimer.purge();
                    usageTimer = null;
                }
                ((NotificationManager) (activity).getSystemService(Context.NOTIFICATION_SERVICE))
                        .cancel(1011);

                // Restarts SplashScreenActivity with CLEAR_TOP so its startup checks run again
                // with access granted. This activity is then finished.
                final Intent mainIntent = new Intent(activity, SplashScreenActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(mainIntent);
                activity.finish();
            }
        }
    }
}

/*
 * Handles broadcasts tied to the app's notifications. onReceive records whether a notification was
 * deleted or clicked, or logs any other user event. On a click that carries an "action" extra, it
 * hands the intent to handleAction, which maps that action to an activity intent and starts it.
 * Failures, including the exceptions thrown inside handleAction, end in the one catch in onReceive
 * and are logged there.
 */
package de.miralor.applike.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import unnamed.CrashHandler;
import unnamed.AppLog;
import unnamed.AppLogger;
import unnamed.NotificationLogger;

public class AlarmManager_EventReceiver extends BroadcastReceiver {
    /**
     * An unknown action value leaves mIntent null, so nothing is started. A null action makes the
     * string switch throw, and the caller's catch logs that.
     */
    public final void handleAction(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        Intent mIntent = null;
        switch (action) {
            case "update_app":
                // Opens the store page for this app's own package; a new task is requested, since it
                // is started from a receiver context.
                mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            // Starts the same launch as "launch_app", but with the intent's action replaced by
            // ACTION_VIEW.
            case "launch_app_usage_accepted":
                mIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // The thrown exception is caught in onReceive and logged through AppLogger.wtf.
                if(mIntent == null) throw new NullPointerException("Launch app intent is null");
                mIntent.setAction(Intent.ACTION_VIEW);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            break;
            case "launch_app":
                mIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if(mIntent == null) throw new NullPointerException("Launch app intent is null");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
        }
        if(mIntent != null)
            context.startActivity(mIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Installed at the start of each broadcast, before any other work, so a later uncaught
        // crash in the process goes to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
        // Must run before the logging calls below use the log configuration.
        AppLog.loadConfig(context);
        try {
            if (intent.hasExtra("user_event")) {

                // May be null when the notification carried no name; it is passed on unchanged.
                String notification_name = intent.getStringExtra("name");
                // Any value other than "deleted" or "clicked" is logged as a generic user event
                // under its own name.
                switch (intent.getStringExtra("user_event")) {
                    case "deleted":
                        NotificationLogger.logNotificationDeleted(context, notification_name);
                        break;
                    case "clicked":
                        NotificationLogger.logNotificationClicked(context, notification_name);
                        // Only clicks can trigger an action; deleted notifications are just
                        // logged.
                        if(intent.hasExtra("action")) {
                            this.handleAction(context, intent);
                        }
                        break;
                    default:
                        AppLog.logUserEvent(intent.getStringExtra("user_event"), context);
                }
            }

        } catch (Throwable ex) {
            AppLogger.wtf("Fatal error: could not execute action on broadcast receive: ", ex, context);
        }
    }
}

/*
 * Handles the system's daydream start and stop broadcasts. Each one logs a user event and stores
 * the daydream flag in preferences. On stop it also starts an app query through the alarm setup
 * receiver; any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.miralor.applike.aqt.AlarmManager_SetupReceiver;

public final class DreamStateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Config is loaded before any logging below. The crash handler replaces the process-wide
        // default on every broadcast.
        AppLog.loadConfig(context);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));

        switch (intent.getAction()) {
            case Intent.ACTION_DREAMING_STARTED: {
                AppLog.logUserEvent("device_status_receiver_broadcast_event_on_receive_action_dreaming_started", context);
                AppPreferences.setIsDaydreaming(context, true);
                break;
            }
            case Intent.ACTION_DREAMING_STOPPED: {
                AppLog.logUserEvent("device_status_receiver_broadcast_event_on_receive_action_dreaming_stopped", context);
                AppPreferences.setIsDaydreaming(context, false);

                AlarmManager_SetupReceiver.startAppQuery(context, true);

                break;
            }
            default:
                break;
        }
    }
}

/*
 * Passes each incoming Firebase message that has a data payload on to FCMService, putting the
 * payload's "json" entry into the intent; messages with empty data do nothing.
 */
package de.miralor.applike.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import unnamed.AppLog;
import unnamed.CrashHandler;

public class FCMReceiver extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            AppLog.loadConfig(getBaseContext());
            // Installed as the process-wide default for uncaught exceptions before the service is
            // started.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getBaseContext()));
            final Map<String, String> data = remoteMessage.getData();
            Intent intent = new Intent(getBaseContext(), FCMService.class);
            intent.putExtra("json", data.get("json").toString());
            startService(intent);
        }
    }
}

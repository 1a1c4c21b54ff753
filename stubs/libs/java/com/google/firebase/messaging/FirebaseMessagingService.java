// Stand-in for the push service's messaging service base class (not served by any registry
// here). The push system starts the app's subclass and delivers each message to it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** The push system delivers a message as an intent whose extras are its data payload. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RemoteMessage.Builder message = new RemoteMessage.Builder(getPackageName());
        if (intent != null && intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                message.addData(key, intent.getExtras().getString(key));
            }
        }
        onMessageReceived(message.build());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package de.miralor.applike.fcm;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.CrashHandler;
import unnamed.NavPage;
import unnamed.NotificationHelper;

/**
 * Turns the "json" payload of a push message into a notification. Intents are handled one after
 * another on a worker thread; the service stops itself once the last one is done.
 *
 * Payload: {"title": "...", "text": "...", "display_fragment": "<NavPage name>",
 * "user_event": "<notification type>", "sound": true}. Every key may be left out: NotificationHelper
 * fills in the app name, a placeholder text and the default page. Tapping the notification opens
 * the splash screen with display_fragment and user_event; with a user_event, dismissing it sends
 * "user_event" = type + "_delete" to AlarmManager_EventReceiver.
 */
public class FCMService extends Service {

    private Handler workHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread("FCMService");
        thread.start();
        workHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandleIntent((Intent) msg.obj);
                stopSelf(msg.arg1);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        workHandler.sendMessage(workHandler.obtainMessage(0, startId, 0, intent));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        workHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void onHandleIntent(Intent intent) {
        AppLog.loadConfig(this);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        String json = intent.getStringExtra("json");
        try {
            JSONObject push = new JSONObject(json);

            NavPage page = null;
            String pageName = push.optString("display_fragment", null);
            if (pageName != null) {
                try {
                    page = NavPage.valueOf(pageName);
                } catch (IllegalArgumentException e) {
                    AppLog.warn("Unknown page in push message: " + pageName);
                }
            }
            String text = push.optString("text", null);

            // The text's hash is the notification id; as request code it keeps each
            // notification's own page and type when several are shown.
            NotificationHelper.standardNotification(this, text, push.optString("title", null), 0,
                    null, page, true, null, push.optBoolean("sound", false), null,
                    push.optString("user_event", null), text == null ? 0 : text.hashCode());
        } catch (JSONException e) {
            AppLog.error("Could not read the push message: " + json, e, this);
        }
    }
}

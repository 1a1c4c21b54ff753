package unnamed;

import android.content.Context;

/**
 * Logs what the user did with a notification as user events; name is the notification's name from
 * the broadcast.
 */
public final class NotificationLogger {

    private NotificationLogger() {
    }

    public static void logNotificationClicked(Context context, String name) {
        AppLog.logUserEvent("notification_clicked_" + name, context);
    }

    public static void logNotificationDeleted(Context context, String name) {
        AppLog.logUserEvent("notification_deleted_" + name, context);
    }
}

package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import de.miralor.applike.R;

import de.miralor.applike.activities.SplashScreenActivity;
import de.miralor.applike.broadcastreceivers.AlarmManager_EventReceiver;

/**
 * Helper class to quickly display notifications.
 */
@SuppressWarnings("SameParameterValue")
public final class NotificationHelper {

    public static final String KEY_NOTIFICATION_USER_EVENT = "user_event";
    public static final String VALUE_NOTIFICATION_SUPER_LEVEL_UP = "notification_super_level_up";

    /**
     * Android reads this as a 250 ms delay, then vibrate 250 ms, pause 250 ms, vibrate 250 ms. It
     * is applied only when defaultSound is true.
     */
    private static final long[] vibratePattern = {250, 250, 250, 250};

    private static final Class<? extends Activity> notificationActivity = SplashScreenActivity.class;

    /**
     * Fallback small icon, used whenever smallIcon is 0 or negative.
     */
    public static final int STANDARD_ICON = R.drawable.ic_notification_default;
    private static final NavPage defaultDisplay = NavPage.DEFAULT;

    public static final int REQUEST_CODE_START_BONUS = 1;
    public static final int REQUEST_CODE_SUPER_LEVEL_UP = 2;

    /**
     * Displays a standard notification.
     *
     * @param context The context the notification is belonging to
     * @param smallIcon The notification icon
     * @return An id that can be used to cancel the notification or <pre>Integer#MIN</pre> if an error occurred
     */
    private static int buildNotification(Context context, String message, String title, int smallIcon,
                                         Class<? extends Activity> targetClass, NavPage navPage,
                                         boolean autoCancel, String tickerText, boolean defaultSound, long[]  vibrationPattern,
                                         String notificationType, int requestCode) {
        // Any null or empty argument is replaced by a default. Any exception is logged and
        // Integer.MIN_VALUE is returned instead of an id.
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // An empty message becomes placeholder text, so hashCode below always has a string to
            // work on.
            message = (message == null || message.isEmpty()) ? "<<<Standardtext>>>" : message;
            title = (title == null || title.isEmpty()) ? context.getResources().getString(R.string.app_name) : title;
            smallIcon = smallIcon > 0 ? smallIcon : STANDARD_ICON;
            targetClass = targetClass == null ? notificationActivity : targetClass;
            navPage = navPage == null ? defaultDisplay : navPage;
            tickerText = tickerText == null || tickerText.isEmpty() ? message : tickerText;
            vibrationPattern = vibrationPattern == null || vibrationPattern.length == 0 ? vibratePattern : vibrationPattern;

            Intent intent = new Intent(context, targetClass);
            intent.putExtra("display_fragment", navPage.name());
            intent.putExtra(KEY_NOTIFICATION_USER_EVENT, notificationType);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // PendingIntents are compared without their extras. Calls with the same target and
            // requestCode share one, and FLAG_UPDATE_CURRENT gives it the newest extras, so
            // tapping an older notification opens with the latest navPage and type.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (notificationType != null && !notificationType.isEmpty()) {

                // A delete broadcast is attached only when a type is given, for example
                // "notification_super_level_up_delete".
                Intent deleteIntent = new Intent(context, AlarmManager_EventReceiver.class);
                deleteIntent.putExtra(KEY_NOTIFICATION_USER_EVENT, notificationType + "_delete");
                // The request code is derived from the type with FLAG_CANCEL_CURRENT, so a new
                // delete intent cancels only the previous one of the same type.
                builder.setDeleteIntent(PendingIntent.getBroadcast(context, notificationType.hashCode(), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT));
            }

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);

            builder
                    .setStyle(bigTextStyle)
                    .setContentIntent(pendingIntent)
                    .setContentText(message)
                    .setContentTitle(title)
                    .setAutoCancel(autoCancel)
                    .setSmallIcon(smallIcon)
                    .setTicker(tickerText);
            if (defaultSound) {
                builder.setVibrate(vibrationPattern);
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the message hash, so a notification with identical text replaces the one
            // already shown. cancelNotification needs the same text to remove it.
            nm.notify(message.hashCode(), builder.build());
            return message.hashCode();
        } catch (Exception e) {
            AppLog.error("An error occurred while building and displaying a notification: ", e, context);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Cancels a notification by id. If the id is <pre>null</pre> this method won't do anything.
     *
     * @param context The context
     * @param id The id of the notification
     */
    public static void cancelNotification(Context context, String id) {
        // Pass the message text, not a returned id: the id is derived here from the string's
        // hashCode.
        if (id != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(id.hashCode());
        }
    }

    /**
     * Displays a standard notification.
     *
     * @param context The context the notification is belonging to
     * @param message The message the notification should display
     * @return An id that can be used to cancel the notification or <pre>Integer#MIN</pre> if an error occurred
     */
    public static int standardNotification(Context context, String message) {
        // These overloads use request code 0 and no type, so no delete intent is attached.
        // defaultSound is false, so the device never vibrates.
        return buildNotification(context, message, context.getResources().getString(R.string.app_name), STANDARD_ICON,
                notificationActivity, defaultDisplay, true, message, false, vibratePattern, null, 0);
    }

    public static int standardNotification(Context context, String message, String title) {
        return buildNotification(context, message, title, STANDARD_ICON,
                notificationActivity, defaultDisplay, true, message, false, vibratePattern, null, 0);
    }

    public static int standardNotification(Context context, String message, String title, int smallIcon) {
        return buildNotification(context, message, title, smallIcon,
                notificationActivity, defaultDisplay, true, message, false, vibratePattern, null, 0);
    }

    public static int standardNotification(Context context, String message, String title, int smallIcon,
                                           Class<? extends Activity> targetClass) {
        return buildNotification(context, message, title, smallIcon, targetClass, defaultDisplay,
                true, message, false, vibratePattern, null, 0);
    }

    public static int standardNotification(Context context, String message, String title, int smallIcon,
                                           Class<? extends Activity> targetClass, NavPage navPage,
                                           boolean autoCancel, String tickerText, boolean defaultSound, long[]  vibrationPattern,
                                           String notificationType) {

        return buildNotification(context, message, title, smallIcon,
                targetClass, navPage, autoCancel, tickerText, defaultSound, vibrationPattern, notificationType, 0);
    }

    public static int standardNotification(Context context, String message, String title, int smallIcon,
                                           Class<? extends Activity> targetClass, NavPage navPage,
                                           boolean autoCancel, String tickerText, boolean defaultSound, long[]  vibrationPattern,
                                           String notificationType, int requestCode) {
        return buildNotification(context, message, title, smallIcon,
                targetClass, navPage, autoCancel, tickerText, defaultSound, vibrationPattern, notificationType, requestCode);
    }

    /**
     * Displays the notification built by the given builder under a fixed id.
     *
     * @param context The context of the notification
     * @param builder The builder to create the notification from
     */
    public static void standardNotification(Context context, NotificationCompat.Builder builder) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is fixed, so each call replaces the notification shown by the previous call to
        // this method.
        nm.notify(123456, builder.build());
    }
}

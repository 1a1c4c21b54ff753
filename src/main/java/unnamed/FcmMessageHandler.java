package unnamed;

import android.content.Context;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

/**
 * FCM token lookup for the React Native screens.
 */
public final class FcmMessageHandler {

    private FcmMessageHandler() {
    }

    /**
     * The device's FCM token, or AndroidUser.NO_FCM_REGID when Play Services or the token are not
     * available.
     */
    public static String getFCMToken(Context context) {
        try {
            return UserSyncHelper.fetchFcmToken(context);
        } catch (Exception e) {
            AppLog.error("Could not get the FCM token", e, context);
            return AndroidUser.NO_FCM_REGID;
        }
    }
}

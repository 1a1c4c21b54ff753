package unnamed;

import android.content.Context;

import de.miralor.applike.androidbackendcommunication.AndroidUser;

import java.sql.SQLException;

/**
 * Password and bearer token of the local user for the React Native screens. Setters store the
 * user at once; a failed database write is only logged.
 */
public final class UserCredentials {

    private UserCredentials() {
    }

    public static String getUserPassword(Context context) {
        return BackendClient.getInstance(context).getAndroidUser().getPassword();
    }

    public static void setAuthToken(Context context, String authToken) {
        AndroidUser user = BackendClient.getInstance(context).getAndroidUser();
        user.setBearerToken(authToken);
        store(context, user);
    }

    public static void setUserPassword(Context context, String userPassword) {
        AndroidUser user = BackendClient.getInstance(context).getAndroidUser();
        user.setPassword(userPassword);
        store(context, user);
    }

    private static void store(Context context, AndroidUser user) {
        user.setSqlUpdateNeeded(true);
        try {
            new UserSyncHelper(user).storeUser(context);
        } catch (SQLException e) {
            AppLog.error("Could not store the user credentials", e, context);
        }
    }
}

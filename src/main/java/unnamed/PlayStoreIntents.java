package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the Play Store app, or on the Play Store website when the store app is
 * missing.
 */
public final class PlayStoreIntents {

    private PlayStoreIntents() {
    }

    public static void sendIntentForPlayStore(Context context, String packageName) {
        openStorePage(context, "id=" + packageName);
    }

    /**
     * The referrer names this app and, once the backend has given one, this device's uuid, so an
     * install can be credited to the user.
     */
    public static void sendIntentForPlayStoreWithReferrer(Context context, String packageName) {
        String referrer = "utm_source=" + context.getPackageName();
        String uuid = AppEnvironment.readUuid(context);
        if (uuid != null) {
            referrer += "&utm_content=" + uuid;
        }
        openStorePage(context, "id=" + packageName + "&referrer=" + Uri.encode(referrer));
    }

    private static void openStorePage(Context context, String query) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + query))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

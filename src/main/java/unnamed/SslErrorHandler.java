/*
 * Shows a non-cancelable dialog about an SSL error on whichever activity was last registered with
 * the shared instance. resetInstance must be called with an activity before showSSLErrorPopup,
 * which otherwise does nothing; button 0 sends the user to the app's store listing and button -1
 * finishes the activity.
 */
package unnamed;

import de.miralor.applike.R;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import de.miralor.applike.dialogfragments.AppLikeDialog;

public final class SslErrorHandler {

    private static SslErrorHandler instance = new SslErrorHandler();
    /**
     * Read again when a button is clicked, so the callback acts on the activity registered at
     * click time, not at display time.
     */
    private AppCompatActivity activity;

    private SslErrorHandler() {
    }

    public static SslErrorHandler getInstance() {
        if (instance == null) {
            instance = new SslErrorHandler();
        }
        return instance;
    }

    public void resetInstance(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void showSSLErrorPopup() {
        if (activity != null) {
            AppLikeDialog dialog = AppLikeDialog.getDialog("update_is_required_dialog",
                    R.layout.dialog_default, activity.getString(R.string.ssl_error_title),
                    activity.getString(R.string.ssl_error_description), activity.getString(R.string.ssl_error_button));
            dialog.setCancelOnTouchOutside(false);
            dialog.setCallback(new AppLikeDialog.OnButtonClickListener() {
                @Override
                public void onClick(int button) {
                    // 0: open the store page, -1: close the activity
                    if (button == 0) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=de.miralor.fitplay"));
                            // Needed because the intent is started from the application context,
                            // which has no task of its own.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().startActivity(i);
                        } catch (ActivityNotFoundException ex) {
                            // Reached when nothing handles the store scheme; the same listing is
                            // then opened as a web page.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=de.miralor.fitplay"));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.getApplicationContext().startActivity(i);
                        }
                    } else if (-1 == button) {
                        activity.finish();
                    }
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "sslError");
        }
    }
}

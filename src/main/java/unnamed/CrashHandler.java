/*
 * Handles uncaught exceptions for one Context. It logs the throwable, starts CrashActivity when
 * that Context is an Activity and otherwise only logs the context kind. Finally it kills its own
 * process.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import de.miralor.applike.activities.CrashActivity;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // Logging comes first, so the throwable is recorded before the crash screen is started or
        // the process ends.
        AppLog.error("unhandled Exception, force restart:" + ex.getMessage(), ex, context);
        if (context instanceof Activity) {
            AppLog.debug("Activity crash caught...");
            //set up the error handling
            Intent intent = new Intent(context,
                    CrashActivity.class);
            // The crash screen is requested before the process is killed, so the Intent is sent
            // while the app still runs.
            context.startActivity(intent);

        } else if (context instanceof Service) {
            AppLog.debug("Service crash caught...");
        } else {
            AppLog.debug("Other crash caught...");
        }

        // kill the process and exit
        android.os.Process.killProcess(android.os.Process.myPid());

        System.exit(10);
    }
}

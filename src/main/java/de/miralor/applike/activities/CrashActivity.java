/*
 * A fallback screen that offers two ways out after a crash: restart from SplashScreenActivity, or
 * end the process. The screen setup and each button handler has its own catch of Throwable that
 * only logs. A failure inside them is therefore logged rather than thrown again from this screen.
 */
package de.miralor.applike.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import de.miralor.applike.R;

public class CrashActivity extends Activity {


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            Log.i("CrashActivityLog", "crash_activity_on_create");
            setContentView(R.layout.activity_crash);
            findViewById(R.id.crashActivity_restartApp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.i("CrashActivityLog", "crash_activity_restart_app_selected");
                        Intent mStartActivity = new Intent(getApplicationContext(), SplashScreenActivity.class);
                        // CLEAR_TOP together with NEW_TASK starts the splash screen again and
                        // clears any activities above an existing instance in its task. This
                        // screen then finishes itself.
                        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mStartActivity);
                        CrashActivity.this.finish();
                    } catch (Throwable ex) {
                        Log.e("CrashActivityLog", "Fatal error: could not close app in  CrashActivity: ", ex);
                    }
                }
            });
            findViewById(R.id.crashActivity_closeApp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Log.i("CrashActivityLog", "crash_activity_close_app_selected");
                        // The process is killed first. System.exit(1) is reached only if
                        // killProcess returns without ending the process.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    } catch (Throwable e) {
                        Log.e("CrashActivityLog", "Fatal error: could not close app in CrashActivity: ", e);
                    }
                }
            });

        } catch (Throwable caughtException) {
            Log.e("CrashActivityLog", "Fatal Error: could not create CrashActivity: ", caughtException);
        }
    }
}

/*
 * Static helpers that read device facts (screen size class, language, advertising id) and show or
 * hide the soft keyboard. The class initializer loads a native library that backs registerToken.
 * Apart from that load, the helpers keep no shared state and can be called in any order.
 */
package de.miralor.applike.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ReceiverCallNotAllowedException;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.Locale;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import unnamed.AppLog;

public class DeviceUtils {
    public static final String DEFAULT_DEVICE_TYPE = "phone";

    static{
        // A failed load is only logged, so the class still initializes; calling registerToken
        // afterwards would then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("ed");
        } catch (Throwable e) {
            AppLog.error("Couldn't load ed library", e);
        }
    }

    /**
     * Returns "tablet" for screens with a diagonal of at least 6.7 inches, otherwise "phone".
     */
    public static String getDeviceType(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        String deviceType;
        try {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Width and height in inches are pixels divided by the per-axis dpi, and the diagonal
            // follows by Pythagoras; e.g. 1080x1920 at 420 dpi gives sqrt(2.57² + 4.57²) ≈ 5.2
            // inches, so "phone", while 1200x1920 at 213 dpi gives about 10.6 inches, so "tablet".
            double x = Math.pow((double) metrics.widthPixels / metrics.xdpi, 2);
            double y = Math.pow((double) metrics.heightPixels / metrics.ydpi, 2);
            double screenInches = Math.sqrt(y + x);

            deviceType = screenInches >= 6.7 ? "tablet" : "phone";
        } catch (Exception e) {
            AppLog.error("Error while trying to get the device type. Returning default device: phone", e, activity.getApplicationContext());
            // Any exception while reading the metrics falls back to DEFAULT_DEVICE_TYPE instead of
            // propagating to the caller.
            deviceType = DEFAULT_DEVICE_TYPE;
        }
        return deviceType;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so the call does nothing.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static boolean isGerman() {
        return Locale.getDefault().getLanguage().equals("de");
    }

    public static String readAdvertiserId(Context context) {
        // AdvertisingIdClient blocks and rejects calls from the main thread, so calls made on the
        // main thread skip the lookup and get the sentinel below.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient
                        .getAdvertisingIdInfo(context.getApplicationContext());
                return adInfo.getId();
            } catch (IllegalStateException | GooglePlayServicesRepairableException | IOException | GooglePlayServicesNotAvailableException | ReceiverCallNotAllowedException e) {
                AppLog.error("Could not read the advertising id", e);
            }
        }
        // Reached on the main thread or after any caught failure; callers must treat this literal
        // as "no id".
        return "errorReading";
    }

    public static void showSoftKeyboard(Activity activity, @NonNull View view){
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Focus is requested first so the input method has a focused view to show the keyboard
        // for.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    /**
     * Implemented in the native library loaded by the static initializer, so it works only if that
     * load succeeded.
     */
    public static native String registerToken(String token);
}

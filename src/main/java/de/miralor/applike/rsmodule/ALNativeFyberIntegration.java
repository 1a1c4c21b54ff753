/*
 * Bridges an offerwall SDK to JavaScript. startFyberSDK sets consent, then configures and starts
 * the SDK with the app id, user id and token on the current activity. requestFyberOfferwall asks
 * for an offerwall and, when one is available, opens it on the current activity. Failures are
 * reported as promise rejections with short numeric string codes.
 */
package de.miralor.applike.rsmodule;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import unnamed.FyberConfigurator;
import unnamed.OfferwallNoAdResponse;
import unnamed.FyberConsent;
import unnamed.OfferwallRequest;
import unnamed.OfferwallListener;
import unnamed.OfferwallRequestError;

public class ALNativeFyberIntegration extends ReactContextBaseJavaModule {
    public ALNativeFyberIntegration(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ALNativeFyberIntegration";
    }

    @ReactMethod
    public void requestFyberOfferwall(final Promise promise) {
        OfferwallRequest
                .create(new OfferwallListener() {
                    @Override
                    public void onAdAvailable(Intent intentForAd) {
                        Activity currentActivity = getCurrentActivity();
                        if (currentActivity == null) {
                            // Here code "0" means there is no activity; in startFyberSDK the same
                            // code means the UUID is missing.
                            promise.reject("0", "Activity is null");
                            return;
                        }

                        // The promise is resolved before the offerwall activity is started, so
                        // JavaScript does not wait for that screen.
                        promise.resolve(null);

                        currentActivity.startActivity(intentForAd);
                    }

                    @Override
                    public void onAdNotAvailable(OfferwallNoAdResponse offerwallNoAdResponse) {
                        // Code "1": the request completed, but no offerwall was offered.
                        promise.reject("1", "Ad not available");
                    }

                    @Override
                    public void onRequestError(OfferwallRequestError offerwallRequestError) {
                        promise.reject("2", "Error: " + offerwallRequestError.getDescription());
                    }
                })
                .request(getReactApplicationContext());
    }

    @ReactMethod
    public void startFyberSDK(String token, String appId, String uuid, Promise promise) {
        // A blank UUID such as "   " trims to empty and is rejected the same way as null.
        if (uuid == null || uuid.trim().isEmpty()) {
            promise.reject("0", "UUID not available");
            return;
        }

        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject("1", "Activity is null");
            return;
        }

        // Consent is set to true before the SDK is configured and started.
        FyberConsent.setGdprConsent(true, getReactApplicationContext());
        FyberConfigurator
                .with(appId, currentActivity)
                .withUserId(uuid)
                .withSecurityToken(token)
                .start();

        promise.resolve(null);
    }
}

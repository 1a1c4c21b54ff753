/*
 * Lets JavaScript upload a new profile picture from a path given as a URI string, and check an
 * email address against the platform's email pattern. Both methods answer through a callback.
 */
package de.miralor.applike.rsmodule;

import android.net.Uri;
import android.util.Patterns;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import unnamed.ProfilePictureUploader;

public class ALNativeProfileHelper extends ReactContextBaseJavaModule {

    public ReactApplicationContext c;

    public ALNativeProfileHelper(ReactApplicationContext reactContext) {
        super(reactContext);
        c = reactContext;
    }

    @Override
    public String getName() {
        return "ALNativeProfileHelper";
    }

    @ReactMethod
    public void updateUserProfile(String imagePath, Callback completionCallback) {
        // The callback is handed to the uploader, which decides when to invoke it.
        ProfilePictureUploader.uploadProfilePicture(this.c, Uri.parse(imagePath), completionCallback);
    }

    @ReactMethod
    public void validateEmail(String email, Callback completionCallback) {
        completionCallback.invoke(Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }
}

package unnamed;

import android.content.Context;
import android.net.Uri;

import com.facebook.react.bridge.Callback;

/**
 * Uploads a profile picture for the React Native screens through ProfileImageUtils and reports
 * the outcome to the JavaScript callback: true when the backend took the picture, otherwise false
 * and "fileTooLarge" or "sendingError". When the picture cannot be read or scaled, ProfileImageUtils
 * only logs and the callback is not called.
 */
public final class ProfilePictureUploader {

    private ProfilePictureUploader() {
    }

    public static void uploadProfilePicture(Context context, Uri imageUri, final Callback callback) {
        ProfileImageUtils.uploadProfilePicture(context, imageUri, new ProfileImageUtils.ProfileImageUploadCallback() {
            @Override
            public void onPictureSent() {
                callback.invoke(true);
            }

            @Override
            public void onFileTooLarge() {
                callback.invoke(false, "fileTooLarge");
            }

            @Override
            public void onSendingError() {
                callback.invoke(false, "sendingError");
            }
        });
    }
}

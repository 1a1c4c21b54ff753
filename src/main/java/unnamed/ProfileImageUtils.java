package unnamed;

import de.miralor.applike.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.widget.ImageView;
import android.widget.Toast;

import de.miralor.applike.databaseutils.AppUser;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * Helper class for profile images
 */
public final class ProfileImageUtils {

  /**
   * Request Code for startActivityForReslt for starting the intent for picking an image.
   */
  public static final int REQUEST_IMAGE_PICKER = 1231;

  /**
   * Max image size in kilobyte (KB). Don't change this variable unless you know what you do =)
   */
  public static final int MAX_IMAGE_SIZE_KB = 2 * 1024;

  /**
   * Starts an activity for picking an image from the device
   *
   * @param activity from whom the onActivityResult method will be called
   * @throws android.content.ActivityNotFoundException when no intent to pick an image was found.
   */
  public static void showImagePicker(final Activity activity) {

    Intent intent = new Intent();
    // Show only images, no videos or anything else
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    // Only offer content that is available on the device
    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

    // The request code passed here is the one the activity must check in onActivityResult to get
    // the picked image.
    activity.startActivityForResult(Intent.createChooser(intent,
        activity.getString(R.string.dialog_profileimage_choose_title)),
        REQUEST_IMAGE_PICKER);
  }

  /**
   * Shows a toast to the user about showImagePicker() in ProfileImageUtils failed.
   *
   * @param context current application context
   */
  public static void showImagePickerError(final Context context) {
    Toast.makeText(context, context.getString(R.string.dialog_profileimage_open_failure),
        Toast.LENGTH_LONG).show();
  }

  /**
   * Fetches user data from the backend first, then loads the profile picture into every view. The
   * list is emptied as views are filled, so it must be mutable. On a backend or database error, no
   * view is touched.
   */
  public static void loadProfilePicture(final Context context, final List<ImageView> imageViews) {
    BackendClient.getInstance(context).getUserDataFromBackend(context, new AuthResultListener() {
      @Override
      public void onSuccess() {
        // Everything was successful
        AppUser appUser;
        try {
          appUser = AppUser.getLocalUser(context);
        } catch (SQLException e) {
          AppLog.error("Could not load local AppUser from database: ", e, context);
          return;
        }
        
        // Only the first view is filled here; the rest go through the non-fetching variant, so the
        // backend is asked only once.
        if (!imageViews.isEmpty()) {
          // Load image into first view
          ImageLoader.getHelper()
              .loadImageAsync(context, appUser.getProfilePicture(), imageViews.get(0));
          imageViews.remove(0);
          // Load image into next view (call method without fetching user data,
          // to prevent infinite recursion)
          ProfileImageUtils.loadProfilePictureWithoutFetchingUserData(context, imageViews);
        }
      }
      
      
      @Override
      public void onError(Exception e) {
        AppLog.error("Could not load user data from backend: ", e, context);
      }
    });
  }
  
  /**
   * Loads the locally stored profile picture into each view and removes each view from the list
   * once handled. The local user is read again on every pass; if a read fails, the remaining views
   * stay in the list.
   */
  public static void loadProfilePictureWithoutFetchingUserData(Context context,
      List<ImageView> imageViews) {
    // Load the image into all image views
    while (true) {
      AppUser appUser;
      try {
        appUser = AppUser.getLocalUser(context);
      } catch (SQLException e) {
        AppLog.error("Could not load local AppUser from database: ", e, context);
        return;
      }
      
      if (imageViews.isEmpty()) {
        return;
      }
      
      // Load image into first view
      ImageLoader.getHelper()
          .loadImageAsync(context, appUser.getProfilePicture(), imageViews.get(0));
      
      imageViews.remove(0);
    }
  }

  /**
   * Gets the corresponding path to a file from the given URI
   *
   * @param context used to query the content resolver
   * @param uri     The URI to find the file path from
   * @return the file path as a string, or null if none was found
   */
  @SuppressLint("NewApi")
  public static String getFilePath(Context context, Uri uri) {

    // Only the media-documents branch sets these, and that branch returns on its own, so the final
    // fallback query always runs without a selection.
    String selection = null;
    String[] selectionArgs = null;
    // Uri is different in versions from KITKAT (Android 4.4) on
    if (Build.VERSION.SDK_INT >= 19) {
      if (DocumentsContract.isDocumentUri(context, uri)) {
        if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
          AppLog.debug("DownloadsProvider is used");
          // The document id is parsed as a numeric row id; a non-numeric id throws
          // NumberFormatException out of this method.
          final String id = DocumentsContract.getDocumentId(uri);
          final Uri contentUri = ContentUris.withAppendedId(
              Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
          return getDataColumn(context, contentUri, null, null);
        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
          AppLog.debug("MediaProvider is used");
          String id = DocumentsContract.getDocumentId(uri);
          // Media document ids have the form "type:rowId". For example, "image:42" queries the
          // images table for _id 42.
          String[] split = id.split(":");
          String type = split[0];

          Uri contentUri = null;
          if ("image".equals(type)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          } else if ("video".equals(type)) {
            return null;
          } else if ("audio".equals(type)) {
            return null;
          }
          
          selection = "_id=?";
          selectionArgs = new String[] {
              split[1]
          };
          return getDataColumn(context, contentUri, selection, selectionArgs);
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
          AppLog.debug("ExternalStorageProvider is used");
          
          // On the primary external storage volume the part after the colon is a relative path;
          // otherwise it is used as the _id in the external images table. An id
          // without a colon throws ArrayIndexOutOfBoundsException.
          final String docId = DocumentsContract.getDocumentId(uri);
          final String[] split = docId.split(":");
          final String type = split[1];
          if ("com.android.externalstorage.documents".equals(uri.getAuthority())
              && "primary".equalsIgnoreCase(split[0])) {
            return Environment.getExternalStorageDirectory() + "/" + type;
          }
          
          
          String[] projection = { MediaStore.Images.Media.DATA };
          Cursor cursor = context.getContentResolver()
              .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?",
                  new String[] { type }, null);
          int column_index = cursor.getColumnIndex(projection[0]);
          String imgPath = null;
          if (cursor.moveToFirst()) {
            imgPath = cursor.getString(column_index);
          }
          cursor.close();
          return imgPath;
        }
      } else if ("content".equalsIgnoreCase(uri.getScheme())) {
        if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
          // For this authority, the last path segment is returned as the path without any query.
          return uri.getLastPathSegment();
        } else {
          return getDataColumn(context, uri, null, null);
        }
      } else if ("file".equalsIgnoreCase(uri.getScheme())) {
        return uri.getPath();
      }
    } else if (Build.VERSION.SDK_INT <= 13 && Build.VERSION.SDK_INT >= 11) {
      String[] proj = { MediaStore.Images.Media.DATA };
      CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
      Cursor cursor = loader.loadInBackground();
      if (cursor != null) {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
      }
    } else {
      return getDataColumn(context, uri, selection, selectionArgs);
    }
    return null;
  }

  /**
   * Returns the _data column of the first matching row, or null when the query gives no cursor or
   * no rows. The cursor is closed in finally, also after the early return.
   */
  public static String getDataColumn(Context context, Uri uri, String selection,
      String[] selectionArgs) {

    Cursor cursor = null;
    final String column = "_data";
    final String[] projection = {
        column
    };

    try {
      cursor =
          context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          final int column_index = cursor.getColumnIndexOrThrow(column);

          return cursor.getString(column_index);
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * This takes the given Uri, scales the bitmap and uploads it to the backend.
   *
   * @param context  used to get the contentResolver and User stuff.
   * @param imageUri Uri of the image that should be uploaded.
   */
  public static void uploadProfilePicture(final Context context, final Uri imageUri,
      ProfileImageUtils.ProfileImageUploadCallback callback) {
    
    try {
      // Getting image file by Uri
      String path = getFilePath(context, imageUri);
      if (path == null || path.isEmpty()) {
        AppLog.error("No path found for uri " + imageUri, context);
        return;
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path, options);
      int widthRatio = options.outWidth / 512;
      int heightRatio = options.outHeight / 512;
      // Subsamples so the shorter side stays at least 512 px. Example: 4000x3000 gives ratios 7
      // and 5, so 5, which the decoder rounds down to the power of two 4, giving 1000x750. Sides
      // under 512 give 0, which is treated as 1.
      int inSampleSize = Math.min(widthRatio, heightRatio);
      options.inJustDecodeBounds = false;
      options.inSampleSize = inSampleSize;
      Bitmap bitmap = BitmapFactory.decodeFile(path, options);
      ExifInterface ei = new ExifInterface(path);
      // Only the three plain rotations are applied; flipped, normal or missing orientations leave
      // the angle at 0.
      String orientation = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
      int rotationAngle = 0;
      if (orientation != null) {
        int orientationInt = Integer.parseInt(orientation);
        if (orientationInt == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
        else if (orientationInt == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
        else if (orientationInt == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
      }

      Matrix matrix = new Matrix();
      matrix.setRotate(rotationAngle, (float) bitmap.getWidth() / 2,
          (float) bitmap.getHeight() / 2);
      // After the second decode, outWidth and outHeight hold the decoded size, so this region
      // covers the whole bitmap.
      bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);

      // Create a temporary file (saved in the app's data folder) to scale and then upload it
      final File tempFile = new File(context.getFilesDir().toString(), "tempImage");
      // The fixed file name means each upload overwrites the previous file. It is deleted only
      // after the backend answers, so a rejected image stays until the next upload.
      FileOutputStream fOut = new FileOutputStream(tempFile);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fOut);
      fOut.close();

      // Reject images larger than MAX_IMAGE_SIZE_KB
      final long fileSizeBytes = tempFile.length();
      // The limit is 2 * 1024 * 1024 = 2,097,152 bytes of compressed JPEG, not of the source file.
      if (fileSizeBytes > MAX_IMAGE_SIZE_KB * 1024) {
        if (callback != null) callback.onFileTooLarge();
      } else {
        BackendClient.getInstance(context).sendAppUserProfilePicture(context, tempFile,
            new AuthResultListener() {
              @Override
              public void onSuccess(final int responseCode) {
                AppLog.verbose(
                    "Successfully sent profile image to backend: code = " + responseCode);
                if (tempFile != null) tempFile.delete();
                if (callback != null) callback.onPictureSent();
              }
  
              /**
               * If this error occurs, we show the user a toast message.
               */
              @Override
              public void onError(final Exception e) {
    
                AppLog.error("Could not send profile image to backend: ", e, context);
    
                Toast.makeText(context, context.getString(R.string.exception_default),
                    Toast.LENGTH_LONG).show();
                if (tempFile != null) tempFile.delete();
                if (callback != null) callback.onSendingError();
              }
            });
      }
    } catch (Throwable e) {
      // Any failure before sending, including running out of memory while decoding, is only
      // logged, and no callback method is called.
      AppLog.error("Problem scaling and uploading ProfileImage: ", e, context);
    }
  }
  
  /**
   * At most one method is called per upload: onFileTooLarge before sending, or onPictureSent or
   * onSendingError after the backend answers.
   */
  public interface ProfileImageUploadCallback {
    void onPictureSent();
    void onFileTooLarge();
    void onSendingError();
  }
}

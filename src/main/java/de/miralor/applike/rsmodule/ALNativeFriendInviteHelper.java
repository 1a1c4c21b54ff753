/*
 * Supports inviting friends. createQRCodeForFacebook renders a string as a QR code, writes it as a
 * JPEG to app storage and resolves the file's URI. shareAffiliateLink fills a share-message
 * template and opens the system share chooser. The QR method reports through a promise; the share
 * method returns nothing.
 */
package de.miralor.applike.rsmodule;

import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppLogger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ALNativeFriendInviteHelper extends ReactContextBaseJavaModule {

    public ReactApplicationContext context;

    public ALNativeFriendInviteHelper(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "ALNativeFriendInviteHelper";
    }

    @ReactMethod
    public void createQRCodeForFacebook(String data, Promise promise) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            int width = 256;
            int height = 256;
            BitMatrix bitMatrix = writer.encode(data, BarcodeFormat.QR_CODE, width, height);
            // Reassigned from the matrix so the pixel loops cover exactly the size the encoder
            // produced, rather than the requested 256.
            width = bitMatrix.getWidth();
            height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Each set matrix cell becomes a black pixel and every other cell a white one.
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            ContextWrapper cw = new ContextWrapper(this.context.getApplicationContext());
            // Images go in a "qr-codes" folder under the app's private files directory, which is
            // created on first use.
            String path = cw.getFilesDir().getAbsolutePath() + File.separator + "qr-codes";
            File imageDir = new File(path);
            if (!imageDir.exists()) {
                imageDir.mkdir();
            }
            // The file is named by the current time in milliseconds, so each call writes a new
            // file.
            File imagePath = new File(imageDir, System.currentTimeMillis() + ".jpeg");
            FileOutputStream out = new FileOutputStream(imagePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            promise.resolve(Uri.fromFile(imagePath).toString());
        } catch (Exception ex) {
            AppLogger.error("Exception while trying to share qr code on Facebook", ex);
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void shareAffiliateLink(String FacebookId, double bonusIncrease, String bonusSubject, String bonusMessage, String inviteLink) {

        //Creating an intent for sharing message
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String message;
            // With a positive bonus, the template needs two placeholders, the number first and the
            // id second. For example, "Get %.0f%% more with code %s" with 5.0 and "abc" gives "Get
            // 5% more with code abc". Otherwise the template needs only one placeholder, for the
            // id.
            if (bonusIncrease > 0) {
                message = String.format(bonusMessage, bonusIncrease, FacebookId);
            } else {
                message = String.format(bonusMessage, FacebookId);
            }
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The title gets the HTML-rendered text, while the body text stays the raw formatted
            // string.
            sendIntent.putExtra(Intent.EXTRA_TITLE, Html.fromHtml(message));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, bonusSubject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            // NEW_TASK is needed because the chooser is started from the application context, not
            // from an activity.
            this.context.startActivity(Intent.createChooser(sendIntent, "choose").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Shown when no activity can handle the chooser.
            Toast.makeText(context, "App not found on device", Toast.LENGTH_SHORT).show();
        }
    }
}

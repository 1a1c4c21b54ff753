package unnamed;

import de.miralor.applike.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;
import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.License;
import de.psdev.licensesdialog.licenses.MITLicense;

public final class OpenSourceLicenses {
    /**
     * Used only as the prefix of the dismiss event name.
     */
    private static String dialogTag = "applike_licences_dialog";
    /**
     * Stays null if creating Notices itself throws. A failure partway through keeps the notices
     * added so far, and show builds from whatever is here.
     */
    private Notices notices;

    public OpenSourceLicenses() {
        // Any Throwable while building the list is caught and logged, so constructing this object
        // does not propagate errors.
        try {
            notices = new Notices();
            notices.addNotice(new Notice("support-v4", "http://developer.android.com/tools/support-library/index.html", "", new ApacheSoftwareLicense20()));

            notices.addNotice(new Notice(
                    "appcompat-v7",
                    "https://developer.android.com/intl/zh-cn/tools/support-library/features.html#v7-appcompat",
                    "",
                    new ApacheSoftwareLicense20()
            ));
            notices.addNotice(new Notice(
                    "cardview-v7",
                    "https://developer.android.com/intl/zh-cn/tools/support-library/features.html#v7-cardview",
                    "",
                    new ApacheSoftwareLicense20()
            ));
            notices.addNotice(new Notice(
                    "recyclerview-v7",
                    "https://developer.android.com/intl/zh-cn/tools/support-library/features.html#v7-recyclerview",
                    "",
                    new ApacheSoftwareLicense20()
            ));
            notices.addNotice(new Notice(
                    "design",
                    "http://developer.android.com/intl/zh-cn/tools/support-library/features.html#design",
                    "",
                    new ApacheSoftwareLicense20()
            ));

            notices.addNotice(new Notice("google-play-services", "https://developers.google.com/android/", "", new ApacheSoftwareLicense20()));

            // Licenses without a stock type are written as anonymous License classes. Full and
            // summary text both read the same raw resource through getContent, so the dialog shows
            // the whole text in either mode.
            notices.addNotice(new Notice("facebook-android-sdk", "https://developers.facebook.com/docs/android", "", new License() {
                @Override
                public String getName() {
                    return "Facebook Platform License";
                }

                @Override
                public String getUrl() {
                    return "https://github.com/facebook/facebook-android-sdk/blob/master/LICENSE.txt";
                }

                @Override
                public String getVersion() {
                    return "1.0";
                }

                @Override
                public String readFullTextFromResources(Context context) {
                    return getContent(context, R.raw.facebook_platform_license);
                }

                @Override
                public String readSummaryTextFromResources(Context context) {
                    return getContent(context, R.raw.facebook_platform_license);
                }
            }));

            // Name and version are empty here, so only the link and the resource text identify
            // this license.
            notices.addNotice(new Notice("ormlite", "http://ormlite.com/", "", new License() {
                @Override
                public String getName() {
                    return "";
                }

                @Override
                public String getUrl() {
                    return "https://github.example/ormlite-dev/ormlite-core";
                }

                @Override
                public String getVersion() {
                    return "";
                }

                @Override
                public String readFullTextFromResources(Context context) {
                    return getContent(context, R.raw.ormlite_license);
                }

                @Override
                public String readSummaryTextFromResources(Context context) {
                    return getContent(context, R.raw.ormlite_license);
                }
            }));

            notices.addNotice(new Notice("jsoup", "http://jsoup.org/", "Copyright © 2009 - 2013 Sample Author (sample.author@mail.example)", new MITLicense()));

            // Same pattern as above: empty name and version, and text read from a raw resource for
            // both full and summary.
            notices.addNotice(new Notice("libwebp", "https://developers.google.com/speed/webp/", "", new License() {
                @Override
                public String getName() {
                    return "";
                }

                @Override
                public String getUrl() {
                    return "http://www.webmproject.org/license/software/";
                }

                @Override
                public String getVersion() {
                    return "";
                }

                @Override
                public String readFullTextFromResources(Context context) {
                    return getContent(context, R.raw.libwebp_license);
                }

                @Override
                public String readSummaryTextFromResources(Context context) {
                    return getContent(context, R.raw.libwebp_license);
                }
            }));

            notices.addNotice(new Notice("Support-Annotations", "https://developer.android.com/intl/zh-cn/tools/support-library/features.html#annotations", "", new ApacheSoftwareLicense20()));

            notices.addNotice(new Notice("Butterknife", "https://github.example/butterknife-dev/butterknife", "", new ApacheSoftwareLicense20()));

            notices.addNotice(new Notice("Tour Guide", "https://github.example/tourguide-dev/TourGuide", "", new MITLicense()));
        } catch (Throwable t) {
            AppLog.error("Error create FragmentImprint_AppLikeLicencesDialog", t);
        }
    }

    public final void show(final Context context) {
        // setIncludeOwnLicense(true) adds the licenses dialog library's own notice to the list.
        // The dismiss listener is attached before createAppCompat builds the dialog, so closing it
        // logs an event named from dialogTag.
        Dialog dialog = new LicensesDialog.Builder(context).setNotices(notices).setIncludeOwnLicense(true).build().setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        AppLog.logUserEvent(dialogTag + "_show_on_dismiss_user_closed_licences_dialog", context);
                    }
                }
        ).createAppCompat();
        // Must be set before show(): an alert dialog creates its buttons only when shown, so
        // looking one up earlier finds nothing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            // Programmatically changing the dialog button colour
            @Override
            public final void onShow(DialogInterface dialogInterface) {
                // button1 is the platform id of an alert dialog's positive button. The null check
                // skips recolouring if the layout has no such button.
                Button buttonOK = (Button) dialog.findViewById(android.R.id.button1);
                if (buttonOK != null) {
                    buttonOK.setTextColor(ContextCompat.getColor(context, R.color.applike_color_blue));
                }
            }
        });
        dialog.show();
    }
}

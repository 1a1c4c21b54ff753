package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import de.miralor.applike.R;

import java.util.Arrays;
import java.util.List;

/**
 * Shares the invite text with the user's affiliate link into one app. Only the apps listed here
 * (the messengers the invite pages name, then the platform's message and mail apps) are offered as
 * share targets, in the order of the list.
 */
public final class AppShareHelper {

    private static final List<String> SHARE_TARGETS = Arrays.asList(
            "com.whatsapp",
            "com.kakao.talk",
            "com.facebook.katana",
            "com.android.mms",
            "com.android.email"
    );

    private AppShareHelper() {
    }

    public static void createInviteRequest(Context context, String packageName) {
        String affiliateLink = BackendClient.getInstance(context).getAndroidUser().getAffiliateLink();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invite_share_text, affiliateLink));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the SDK's app invite dialog with the affiliate link, or shares the invite text into
     * the app when the dialog cannot be shown.
     */
    public static void facebookAppInviteRequest(Fragment fragment) {
        if (AppInviteDialog.canShow()) {
            String affiliateLink = BackendClient.getInstance(fragment.getContext()).getAndroidUser().getAffiliateLink();
            AppInviteDialog.show(fragment, new AppInviteContent.Builder().setApplinkUrl(affiliateLink).build());
        } else {
            createInviteRequest(fragment.getContext(), "com.facebook.katana");
        }
    }

    /**
     * Position of the app in the share targets; apps not listed come after all listed ones.
     */
    public static int getOrderIndex(String packageName) {
        int index = SHARE_TARGETS.indexOf(packageName);
        return index >= 0 ? index : SHARE_TARGETS.size();
    }

    public static boolean isAllowed(String packageName) {
        return SHARE_TARGETS.contains(packageName);
    }
}

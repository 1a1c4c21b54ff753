// Stands in for the GDPR consent setter of the offer-wall SDK used by
// de.miralor.applike.rsmodule.ALNativeFyberIntegration (the SDK is served by no registry here).
package unnamed;

import android.content.Context;

public class FyberConsent {
    private static volatile boolean gdprConsent;

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
    }

    static boolean hasGdprConsent() {
        return gdprConsent;
    }
}

// Stands in for the SDK builder of the tracking SDK used by com.valvaza.JustTrackSdkModule (the SDK
// is served by no registry here).
package unnamed;

import android.app.Activity;
import android.content.Context;

public class JustTrackSdkBuilder {
    private final Context context;
    private final String apiToken;
    private String trackingId;

    public JustTrackSdkBuilder(Context context, String apiToken) {
        this.context = context;
        this.apiToken = apiToken;
    }

    public JustTrackSdkBuilder setTrackingId(String trackingId) {
        this.trackingId = trackingId;
        return this;
    }

    /**
     * The activity whose lifecycle the real SDK follows; nothing here depends on it.
     */
    public JustTrackSdkBuilder setCurrentActivity(Activity activity) {
        return this;
    }

    /**
     * Builds the SDK for this api token; ExistingJustTrackSdkBuilder finds it again by the token.
     */
    public JustTrackSdk build() {
        if (apiToken == null || apiToken.isEmpty()) {
            throw new IllegalArgumentException("An api token is required");
        }
        JustTrackSdk sdk = new JustTrackSdk(context.getApplicationContext(), apiToken, trackingId);
        JustTrackSdk.register(sdk);
        return sdk;
    }
}

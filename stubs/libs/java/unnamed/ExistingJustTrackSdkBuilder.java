// Stands in for the builder of the tracking SDK (used by com.valvaza.JustTrackSdkModule, served by
// no registry here) that returns the SDK already built for an api token.
package unnamed;

import android.content.Context;

public class ExistingJustTrackSdkBuilder {
    private final String apiToken;

    public ExistingJustTrackSdkBuilder(Context context, String apiToken) {
        this.apiToken = apiToken;
    }

    public JustTrackSdk build() {
        JustTrackSdk sdk = JustTrackSdk.existing(apiToken);
        if (sdk == null) {
            throw new IllegalStateException("No SDK has been built for this api token");
        }
        return sdk;
    }
}

/*
 * Builds intent filters for one action that also match data URIs.
 */
package unnamed;

import android.content.IntentFilter;
import android.net.Uri;

public final class IntentFilters {
    public static IntentFilter forUri(String action, Uri uri, int pathType) {
        IntentFilter filter = new IntentFilter(action);
        // Each URI part is added only when present, so a missing scheme, authority or path adds no
        // constraint; a URI with no port has getPort() -1, which is passed as the string "-1".
        if (uri.getScheme() != null) {
            filter.addDataScheme(uri.getScheme());
        }
        if (uri.getAuthority() != null) {
            filter.addDataAuthority(uri.getAuthority(), Integer.toString(uri.getPort()));
        }
        if (uri.getPath() != null) {
            filter.addDataPath(uri.getPath(), pathType);
        }
        return filter;
    }

    // Matches any wear:// URI, whatever its host.
    public static IntentFilter forWearScheme(String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme("wear");
        filter.addDataAuthority("*", null);
        return filter;
    }
}

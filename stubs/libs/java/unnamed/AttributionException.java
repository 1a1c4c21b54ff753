// Stands in for an exception of the tracking SDK's React Native wrapper used by
// com.valvaza.JustTrackSdkModule (served by no registry here): it wraps the SDK's failure.
package unnamed;

public class AttributionException extends Exception {
    public AttributionException(Exception cause) {
        super(cause);
    }
}

// Stands in for an exception of the tracking SDK's React Native wrapper used by
// com.valvaza.JustTrackSdkModule (served by no registry here): a "std_" event name it does not know.
package unnamed;

public class UnknownEventException extends Exception {
    public UnknownEventException() {
        super("Unknown event");
    }
}

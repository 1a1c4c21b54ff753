// Stands in for an exception of the tracking SDK's React Native wrapper used by
// com.valvaza.JustTrackSdkModule (served by no registry here): a unit name it does not know.
package unnamed;

public class UnknownUnitException extends Exception {
    public UnknownUnitException() {
        super("Unknown unit");
    }
}

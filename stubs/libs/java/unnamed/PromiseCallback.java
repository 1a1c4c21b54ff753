// Stands in for the promise callback interface of the tracking SDK used by the React Native module
// com.valvaza.JustTrackSdkModule (the SDK is served by no registry here). Renamed so it does not
// clash with the bridge's Promise.
package unnamed;

public interface PromiseCallback<T, E> {
    void resolve(T value);

    void reject(E error);
}

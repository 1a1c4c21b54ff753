package unnamed;

/**
 * Wraps a {@link Throwable} in a runtime exception.
 */
public final class WrappedRuntimeException extends RuntimeException {

    /**
     * Constructs a WrappedRuntimeException that encapsulates the given cause
     *
     * @param cause the throwable that caused this
     */
    public WrappedRuntimeException(Throwable cause) {
        // The cause is kept, so its message and stack trace stay reachable through getCause.
        super(cause);
    }
}

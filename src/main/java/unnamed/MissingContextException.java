package unnamed;

/**
 * Marks a call that got a null Context; it is logged, not thrown.
 */
public final class MissingContextException extends Exception {

    public MissingContextException() {
        super();
    }
}

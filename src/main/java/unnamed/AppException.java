/*
 * Checked exception with only a no-argument constructor, carrying no message or cause.
 */
package unnamed;

public final class AppException extends Exception {

    public AppException() {
        super();
    }
}

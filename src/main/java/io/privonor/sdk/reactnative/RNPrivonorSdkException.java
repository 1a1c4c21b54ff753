/*
 * Checked exception that wraps a cause, a message, or both.
 */
package io.privonor.sdk.reactnative;

public class RNPrivonorSdkException extends Exception {

    public RNPrivonorSdkException(Exception e) {
        super(e);
    }

    public RNPrivonorSdkException(String error) {
        super(error);
    }

    public RNPrivonorSdkException(String msg, Throwable e) {
        super(msg, e);
    }

}

package unnamed;

/**
 * Mutable holder filled by the backend calls. Until a field is set, status codes are 0 and the
 * other fields are null.
 */
public final class BackendResponse {

    /** OK, CREATED, NOT FOUND, etc... */
    private int statusCode;
    /** CUSTOM BACKEND STATUS CODES */
    private int backendstatusCode;
    /** Data returned by the backend */
    private Object data;
    /** A custom exception that was thrown and appeared while executing the request */
    private Exception exception;

    /**
     * For CREATE_DEVICE this holds the registration challenge. Null there aborts device creation.
     */
    private String result;
    /** Request handle for setting up request callbacks */
    private RequestHandle requestHandle;

    /**
     * @return the custom backend status code
     */
    public final int getBackendstatusCode() {
        return backendstatusCode;
    }

    /**
     * @return some object that was returned from the backend
     */
    public final Object getData() {
        return data;
    }

    /**
     * @return a custom exception that occurred while executing the request
     */
    public final Exception getException() {
        return exception;
    }

    /**
     * @return the request handle that was set for this response, or null if none was set.
     */
    public final RequestHandle getRequestHandle() {
        return requestHandle;
    }

    /**
     * @return a result string if the server returned one
     */
    public final String getResult() {
        return result;
    }

    /**
     * @return the HTTP status code returned by the server
     */
    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * @return true if the response has a non-null exception, false otherwise
     */
    public final boolean hasException() {
        return exception != null;
    }

    /**
     * @param backendstatusCode
     * a custom status code that was provided in a backend response
     */
    public final void setBackendstatusCode(int backendstatusCode) {
        this.backendstatusCode = backendstatusCode;
    }

    /**
     * @param data
     * a custom data that was provided by the backend
     */
    public final void setData(Object data) {
        this.data = data;
    }

    /**
     * @param exception
     * a custom exception that occurred in communication
     */
    public final void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * @param requestHandle
     * the request handle of the generated request task
     */
    public final void setRequestHandle(RequestHandle requestHandle) {
        this.requestHandle = requestHandle;
    }

    /**
     * @param result
     * a result string if the server returned one
     */
    public final void setResult(String result) {
        this.result = result;
    }

    /**
     * @param statusCode
     * a HTTP status code returned by the server
     */
    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}

/*
 * Callback base class in which every event method has an empty body, so a subclass overrides only
 * the ones it needs. Success and failure come in overloads that differ by payload type (JSON
 * array, JSON object, text or bytes) and by whether headers or an exception are included. Which
 * overloads actually fire is decided by the client that runs the request.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseHandler {
    public void onCancelMessage(Throwable exc) {
    }

    public void onFailure(int statusCode, Headers headers, JSONArray response) {
    }

    public void onFailure(int statusCode, Headers headers, JSONArray response, Throwable exc) {
    }

    public void onFailure(int statusCode, Headers headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Headers headers, JSONObject response, Throwable exc) {
    }

    public void onFailure(int statusCode, Headers headers, String content) {
    }

    public void onFailure(int statusCode, Headers headers, String content, Throwable exc) {
    }

    public void onFailure(int statusCode, Headers headers, byte[] bytes) {
    }

    public void onFailure(int statusCode, Headers headers, byte[] bytes, Throwable exc) {
    }

    public void onMalformedURLFailure(int statusCode, Headers headers, String extra, Throwable exc) {
    }

    /**
     * ConnectivityAwareClient calls this synchronously when no connection is found, before any
     * request is created, and then returns a null handle.
     */
    public void onMissingConnection() {
    }

    public void onProgress(int currentBytes, int totalBytes) {
    }

    public void onRetry(int retryNo) {
    }

    public void onSuccess(int statusCode) {
    }

    public void onSuccess(int statusCode, JSONArray response) {
    }

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public void onSuccess(int statusCode, String response) {
    }

    public void onSuccess(int statusCode, Headers headers, JSONArray response) {
    }

    public void onSuccess(int statusCode, Headers headers, JSONObject response) {
    }

    public void onSuccess(int statusCode, Headers headers, String content) {
    }

    public void onSuccess(int statusCode, Headers headers, byte[] bytes) {
    }

    public void onSuccess(int statusCode, byte[] bytes) {
    }
}

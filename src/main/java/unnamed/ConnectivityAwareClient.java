/*
 * Puts a connectivity check in front of the GET, raw GET, POST and raw POST requests. Each Context
 * overload asks NetworkUtil whether a network connection is available. If there is none, it calls
 * the handler's onMissingConnection and returns null instead of a request handle. Otherwise it
 * hands the same arguments, minus the Context, to the parent class's method with the matching
 * signature. Callers must therefore be ready for a null handle, and the handler receives either
 * the missing-connection callback or whatever the parent request produces.
 */
package unnamed;

import android.content.Context;

import java.security.cert.Certificate;
import java.util.List;

public class ConnectivityAwareClient extends HttpRequestClient {
    /**
     * Both constructors pass every argument to the parent unchanged and set no state of their own.
     */
    public ConnectivityAwareClient(String baseUrl, ConnectionSettings connectionSettings) {
        super(baseUrl, connectionSettings);
    }

    public ConnectivityAwareClient(String baseUrl, ConnectionSettings connectionSettings, List<Certificate> certificates) {
        super(baseUrl, connectionSettings, certificates);
    }

    @Override
    public RequestHandle get(String url, RequestParams requestParams, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public RequestHandle get(String url, RequestParams requestParams, boolean closeStream, ResponseHandler responseHandler) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public RequestHandle get(String url, boolean closeStream, ResponseHandler responseHandler) {
        throw new RuntimeException("not implemented");
    }

    /**
     * The connectivity check runs once, on the caller's thread, before any request exists. When it
     * fails, no request is started and responseHandler is used right away, so the handler must be
     * non-null.
     */
    public RequestHandle get(Context context, String url, RequestParams requestParams, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        RequestHandle reqHandle;
        // Context is used only for this check and is never passed to the parent request.
        if (!NetworkUtil.hasNetworkConnection(context)) {
            responseHandler.onMissingConnection();
            // A null handle tells the caller that no request was made, so there is nothing to
            // cancel or track.
            reqHandle = null;
        } else {
            // The super call goes straight to the parent's implementation. It does not pass
            // through this class's override of the same context-free signature.
            reqHandle = super.get(url, requestParams, headers, closeStream, responseHandler);
        }
        return reqHandle;
    }

    /**
     * Same guard as the headers variant, with the parent's overload that takes no Headers
     * argument.
     */
    public RequestHandle get(Context context, String url, RequestParams requestParams, boolean closeStream, ResponseHandler responseHandler) {
        RequestHandle reqHandle;
        if (!NetworkUtil.hasNetworkConnection(context)) {
            responseHandler.onMissingConnection();
            reqHandle = null;
        } else {
            reqHandle = super.get(url, requestParams, closeStream, responseHandler);
        }
        return reqHandle;
    }

    /**
     * Variant with neither params nor headers; offline it still calls onMissingConnection and
     * returns null.
     */
    public RequestHandle get(Context context, String url, boolean closeStream, ResponseHandler responseHandler) {
        RequestHandle reqHandle;
        if (!NetworkUtil.hasNetworkConnection(context)) {
            responseHandler.onMissingConnection();
            reqHandle = null;
        } else {
            reqHandle = super.get(url, closeStream, responseHandler);
        }
        return reqHandle;
    }

    @Override
    public RequestHandle getRaw(String url, RequestParams requestParams, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        throw new RuntimeException("not implemented");
    }

    /**
     * Raw GET version of the same guard. Only the parent method chosen differs, and the
     * null-on-offline result is the same.
     */
    public RequestHandle getRaw(Context context, String url, RequestParams requestParams, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        RequestHandle reqHandle;
        if (!NetworkUtil.hasNetworkConnection(context)) {
            responseHandler.onMissingConnection();
            reqHandle = null;
        } else {
            reqHandle = super.getRaw(url, requestParams, headers, closeStream, responseHandler);
        }
        return reqHandle;
    }

    @Override
    public RequestHandle post(String url, RequestParams requestParams, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public RequestHandle post(String url, RequestParams requestParams, boolean closeStream, ResponseHandler responseHandler) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public RequestHandle post(String url, JsonBody jsonBody, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        throw new RuntimeException("not implemented");
    }

    /**
     * POST with form params and headers, guarded the same way as the GET overloads.
     */
    public RequestHandle post(Context context, String url, RequestParams requestParams, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        RequestHandle reqHandle;
        if (!NetworkUtil.hasNetworkConnection(context)) {
            responseHandler.onMissingConnection();
            reqHandle = null;
        } else {
            reqHandle = super.post(url, requestParams, headers, closeStream, responseHandler);
        }
        return reqHandle;
    }

    /**
     * POST without headers; the guard and the null result when offline are unchanged.
     */
    public RequestHandle post(Context context, String url, RequestParams requestParams, boolean closeStream, ResponseHandler responseHandler) {
        RequestHandle reqHandle;
        if (!NetworkUtil.hasNetworkConnection(context)) {
            responseHandler.onMissingConnection();
            reqHandle = null;
        } else {
            reqHandle = super.post(url, requestParams, closeStream, responseHandler);
        }
        return reqHandle;
    }

    /**
     * The JSON body is passed on as given and is not read or checked here.
     */
    public RequestHandle post(Context context, String url, JsonBody jsonBody, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        RequestHandle reqHandle;
        if (!NetworkUtil.hasNetworkConnection(context)) {
            responseHandler.onMissingConnection();
            reqHandle = null;
        } else {
            reqHandle = super.post(url, jsonBody, headers, closeStream, responseHandler);
        }
        return reqHandle;
    }

    @Override
    public RequestHandle postRaw(String url, RequestParams requestParams, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public RequestHandle postRaw(String url, JsonBody jsonBody, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        throw new RuntimeException("not implemented");
    }

    /**
     * Raw POST with form params; the parent's postRaw receives the request only once a connection
     * has been found.
     */
    public RequestHandle postRaw(Context context, String url, RequestParams requestParams, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        RequestHandle reqHandle;
        if (!NetworkUtil.hasNetworkConnection(context)) {
            responseHandler.onMissingConnection();
            reqHandle = null;
        } else {
            reqHandle = super.postRaw(url, requestParams, headers, closeStream, responseHandler);
        }
        return reqHandle;
    }

    /**
     * Raw POST with a JSON body. This guarded pattern is repeated in every Context overload of
     * this class.
     */
    public RequestHandle postRaw(Context context, String url, JsonBody jsonBody, Headers headers, boolean closeStream, ResponseHandler responseHandler) {
        RequestHandle reqHandle;
        if (!NetworkUtil.hasNetworkConnection(context)) {
            responseHandler.onMissingConnection();
            reqHandle = null;
        } else {
            reqHandle = super.postRaw(url, jsonBody, headers, closeStream, responseHandler);
        }
        return reqHandle;
    }
}

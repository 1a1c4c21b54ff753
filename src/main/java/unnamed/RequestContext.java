package unnamed;

import java.net.URL;

/**
 * State of one request while HttpRequestClient performs it, and its outcome afterwards. The fields
 * are package-private and read directly inside the package.
 */
final class RequestContext {
    String url;
    /**
     * The URL to request next: the request URL first, then each Location followed.
     */
    String locationUrl;
    /**
     * The URL that answered with the last redirect; null until then, so the first locationUrl must
     * be absolute.
     */
    URL previousUrl;
    byte[] data;
    ResponseHandler httpResponseHandler;
    int requestType;
    boolean rawRequest;
    Headers headers = new Headers();
    RequestHandle requestHandle = new RequestHandle();
    byte[] response;
    Throwable responseThrowable;
    Headers responseHeaders = new Headers();
    int responseStatusCode;
}

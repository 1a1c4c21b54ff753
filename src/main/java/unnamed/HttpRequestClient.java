package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Raw asynchronous (or synchronous) communications with an HTTP server.
 */
public class HttpRequestClient {

    /**
     * HTTP GET request
     */
    private static final int GET = 0;
    /**
     * HTTP POST request
     */
    private static final int POST = 1;
    /**
     * Default charset
     */
    public static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Null or empty means every request uses the system's default trust.
     */
    List<Certificate> certificates;
    /**
     * The base URL which this client is using to make requests.
     */
    private final String baseUrl;
    /**
     * {@see setMaxRedirects}
     */
    int maxRedirects = 5;
    /**
     * {@see setMaxRetries}
     */
    int maxRetries = 4;
    /**
     * The connection's various settings
     */
    ConnectionSettings config;

    /**
     * HTTP client not using any certificates
     *
     * @param baseUrl The base URL for the server to be used
     * @throws IllegalArgumentException for null baseUrl
     */
    public HttpRequestClient(String baseUrl, ConnectionSettings config) {
        this(baseUrl, config, null);
    }

    /**
     * HTTP client using one or more certificates for trusted SSL connections
     *
     * @param baseUrl      The base URL for the server to be used
     * @param config       The connection settings object
     * @param certificates The certificates
     * @throws IllegalArgumentException for null baseUrl
     */
    public HttpRequestClient(String baseUrl, ConnectionSettings config, List<Certificate> certificates) {
        if (baseUrl == null) {
            throw new IllegalArgumentException("baseUrl must not be null");
        }
        // Trailing-slash handling; resolveUrl adds nothing between base and path.
        int lastChar = baseUrl.lastIndexOf('/');
        if (lastChar == baseUrl.length() - 1) {
            baseUrl = baseUrl.substring(0, lastChar + 1);
        }
        this.baseUrl = baseUrl;
        this.certificates = certificates;
        this.config = config;
    }

    /**
     * Helper method, which internally just appends the baseUrl and the url together
     *
     * @param url The file's URL to be appended to the base-URL
     * @return The complete and resolved URL of the request
     */
    private String resolveUrl(String url) {
        if (url != null) {
            return baseUrl + url;
        } else {
            return baseUrl;
        }
    }

    /**
     * Builds the url query with given url and params
     *
     * @param url    The base url without queries
     * @param params The request parameters
     * @return The built url or null, if given url or params are null
     */
    private static String buildUrlWithParams(String url, RequestParams params) {
        // A null url yields null, which resolveUrl turns into the bare baseUrl, so the parameters
        // are dropped from the query.
        if (url != null && params != null) {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.getList().entrySet()) {
                // Uri.Builder encodes each key and value, so callers pass them unescaped.
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return uriBuilder.build().toString();
        } else {
            return null;
        }
    }

    /**
     * Helper method, which joins all {@link java.util.List} - elements inside
     * a {@link java.lang.String} - {@link java.util.List} together, delimiting
     * them with a ",".
     *
     * @param list The {@link java.lang.String} - {@link java.util.List} to be joined
     * @return The joined {@link java.lang.String}
     */
    static String joinWithComma(List<String> list) {
        // Joins with no spaces: ["a", "b"] gives "a,b", a single item gives that item, and an
        // empty list gives "".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            b.append(list.get(i));
            if (i < list.size() - 1) {
                b.append(",");
            }
        }
        return b.toString();
    }

    /**
     * Queries a file, using the given parameters. Internally, it executes
     * sendRequest.
     *
     * @param url                 The file's URL to get
     * @param requestType         The type of the request
     * @param data                The request parameters
     * @param headers             The headers to be sent
     * @param async               Defines whether the request should be made asynchronously or not
     * @param httpResponseHandler Raw HTTP response handler
     * @return The request handle, which can be canceled
     */
    private RequestHandle sendRequest(String url, int requestType, byte[] data, Headers headers, boolean async, ResponseHandler httpResponseHandler) {
        return sendRequest(url, requestType, data, headers, async, httpResponseHandler, false);
    }

    /**
     * Queries a file, using the given parameters.
     *
     * @param url                 The file's URL to get
     * @param requestType         The type of the request
     * @param data                The request parameters
     * @param headers             The headers to be sent
     * @param async               Defines whether the request should be made asynchronously or not
     * @param httpResponseHandler Raw HTTP response handler
     * @param rawRequest          If true, doesn't use any given certificates, except for the systems certificates
     * @return The request handle, which can be canceled
     */
    private RequestHandle sendRequest(String url, int requestType, byte[] data, Headers headers, boolean async, ResponseHandler httpResponseHandler, boolean rawRequest) {
        final RequestContext requestContext = new RequestContext();
        requestContext.url = url;
        // locationUrl starts as the request URL and is replaced by each Location followed.
        requestContext.locationUrl = url;
        requestContext.data = data;
        requestContext.httpResponseHandler = httpResponseHandler;
        requestContext.requestType = requestType;
        requestContext.rawRequest = rawRequest;
        // A null argument leaves the headers RequestContext starts with.
        if (headers != null) {
            requestContext.headers = headers;
        }
        if (async) {
            AsyncTask<RequestContext, Integer, RequestContext> asyncTask = new AsyncTask<RequestContext, Integer, RequestContext>() {
                @Override
                protected final RequestContext doInBackground(RequestContext... requestContext1) {
                    HttpRequestClient.this.performRequest(requestContext1[0]);
                    return requestContext1[0];
                }

                @Override
                protected final void onPostExecute(RequestContext requestContext1) {
                    // In async mode onPostExecute runs on the main thread, so all result callbacks
                    // arrive there. In sync mode they run on the caller's thread.
                    HttpRequestClient.handleResponse(requestContext1);
                }
            };
            // From Honeycomb on, plain execute() runs tasks one at a time. The thread pool
            // executor lets several requests run in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestContext);
            } else {
                asyncTask.execute(requestContext);
            }
        } else {
            this.performRequest(requestContext);
            handleResponse(requestContext);
        }
        return requestContext.requestHandle;
    }

    /**
     * Used to handle the 'onFailure' callback, depending on the response data type
     *
     * @param requestContext {@link unnamed.RequestContext} The request context
     * @param msg            The message object
     * @param t              The throwable associated with this failure
     */
    private static void dispatchFailure(RequestContext requestContext, Object msg, Throwable t) {
        // Each body kind fires two overloads in turn, first the one with the throwable, then the
        // one without.
        if (msg instanceof JSONObject) {
            requestContext.httpResponseHandler.onFailure(requestContext.responseStatusCode, requestContext.responseHeaders, (JSONObject) msg, t);
            requestContext.httpResponseHandler.onFailure(requestContext.responseStatusCode, requestContext.responseHeaders, (JSONObject) msg);
        } else if (msg instanceof JSONArray) {
            requestContext.httpResponseHandler.onFailure(requestContext.responseStatusCode, requestContext.responseHeaders, (JSONArray) msg, t);
            requestContext.httpResponseHandler.onFailure(requestContext.responseStatusCode, requestContext.responseHeaders, (JSONArray) msg);
        } else if (msg instanceof String) {
            requestContext.httpResponseHandler.onFailure(requestContext.responseStatusCode, requestContext.responseHeaders, (String) msg, t);
            requestContext.httpResponseHandler.onFailure(requestContext.responseStatusCode, requestContext.responseHeaders, (String) msg);
        } else {
            // Any message that is not JSON or text, including null, is delivered as a null byte
            // array.
            requestContext.httpResponseHandler.onFailure(requestContext.responseStatusCode, requestContext.responseHeaders, (byte[]) null, t);
            requestContext.httpResponseHandler.onFailure(requestContext.responseStatusCode, requestContext.responseHeaders, (byte[]) null);
        }
    }

    /**
     * Passes the outcome of a finished request to its response handler
     *
     * @param requestContext The finished request context
     */
    static void handleResponse(RequestContext requestContext) {
        // SocketTimeoutException is a subclass of InterruptedIOException, so connect and read
        // timeouts land in this cancel branch as well as real interruptions, and no onFailure call
        // is made for them.
        if (requestContext.responseThrowable instanceof InterruptedIOException || requestContext.responseThrowable instanceof InterruptedException) {
            requestContext.httpResponseHandler.onCancelMessage(requestContext.responseThrowable);
        } else if (requestContext.responseThrowable != null) {
            if (requestContext.responseThrowable instanceof MalformedURLException) {
                // locationUrl is the last redirect target, so it may differ from the URL first
                // requested.
                requestContext.httpResponseHandler.onMalformedURLFailure(requestContext.responseStatusCode, requestContext.responseHeaders, requestContext.locationUrl, requestContext.responseThrowable);
            } else {
                // Failures other than a malformed URL carry empty headers and an empty body, not
                // what the server sent.
                requestContext.httpResponseHandler.onFailure(requestContext.responseStatusCode, new Headers(), "", requestContext.responseThrowable);
                requestContext.httpResponseHandler.onFailure(requestContext.responseStatusCode, new Headers(), "");
            }
        } else {
            try {
                String responseBody = null;
                Object jsonResponse = null;
                // When content-disposition is present, the body is never decoded or parsed, so
                // jsonResponse stays null. Success handlers get the raw bytes; failures fall
                // through to the byte[] branch of dispatchFailure.
                if (requestContext.responseHeaders.get("content-disposition") == null) {
                    if (requestContext.response == null) {
                        responseBody = null;
                    } else {
                        responseBody = requestContext.response == null ? null : new String(requestContext.response, Charset.forName("UTF-8"));
                    }
                    if (responseBody != null && responseBody.startsWith("\uFEFF")) {
                        responseBody = responseBody.substring(1);
                    }
                    Object jsonResponse2 = null;
                    if (responseBody != null) {
                        responseBody = responseBody.trim();
                        if (responseBody.startsWith("\uFEFF")) {
                            responseBody = responseBody.substring(1);
                        }
                        if (responseBody.startsWith("{") || responseBody.startsWith("[")) {
                            // A body starting with "{" yields a JSONObject and one starting with
                            // "[" a JSONArray. If the text is malformed, JSONException goes to the
                            // catch below, so even a 200 then reports failure with a null body.
                            jsonResponse2 = new JSONTokener(responseBody).nextValue();
                        }
                    }
                    // A body that is not JSON is passed on as the trimmed text.
                    jsonResponse = responseBody;
                    if (jsonResponse2 != null) {
                        jsonResponse = jsonResponse2;
                    }
                }
                switch (requestContext.responseStatusCode) {
                    // Only 200 and 204 count as success. Every other code, including other 2xx
                    // values, reaches dispatchFailure.
                    case HttpURLConnection.HTTP_OK:
                    case HttpURLConnection.HTTP_NO_CONTENT:
                        if (requestContext.responseHeaders.get("content-disposition") != null) {
                            requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode);
                            requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode, requestContext.response);
                            requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode, requestContext.responseHeaders, requestContext.response);
                        } else {
                            requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode);
                            if (jsonResponse instanceof JSONObject) {
                                requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode, (JSONObject) jsonResponse);
                                requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode, requestContext.responseHeaders, (JSONObject) jsonResponse);
                            } else if (jsonResponse instanceof JSONArray) {
                                requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode, (JSONArray) jsonResponse);
                                requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode, requestContext.responseHeaders, (JSONArray) jsonResponse);
                            } else if (jsonResponse instanceof String) {
                                requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode, (String) jsonResponse);
                                requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode, requestContext.responseHeaders, (String) jsonResponse);
                            } else {
                                // With no body text the handlers still get an empty string, never
                                // null.
                                requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode, "");
                                requestContext.httpResponseHandler.onSuccess(requestContext.responseStatusCode, requestContext.responseHeaders, "");
                            }
                        }
                        break;
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        dispatchFailure(requestContext, jsonResponse, new Exception("HTTP_BAD_REQUEST on " + requestContext.url));
                        break;
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        dispatchFailure(requestContext, jsonResponse, new Exception("HTTP_UNAUTHORIZED on " + requestContext.url));
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        dispatchFailure(requestContext, jsonResponse, new Exception("HTTP_NOT_FOUND on " + requestContext.url));
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        dispatchFailure(requestContext, jsonResponse, new Exception("HTTP_INTERNAL_ERROR on " + requestContext.url));
                        break;
                    case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                        dispatchFailure(requestContext, jsonResponse, new Exception("HTTP_GATEWAY_TIMEOUT on " + requestContext.url));
                        break;
                    default:
                        dispatchFailure(requestContext, jsonResponse, new Exception("HTTP ERROR on " + requestContext.url));
                        break;
                }
            } catch (JSONException e) {
                dispatchFailure(requestContext, null, e);
            }
        }
    }

    /**
     * Applies existing certificates as trusted certificates to a https-connection.
     *
     * @param connection - A new https connection object
     * @throws java.io.IOException
     * @throws java.security.cert.CertificateException
     * @throws java.security.NoSuchAlgorithmException
     * @throws java.security.KeyStoreException
     * @throws java.security.KeyManagementException
     */
    final void applyTrustedSsl(HttpsURLConnection connection) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {

        // Create an empty KeyStore holding the given CAs
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // A KeyStore must be loaded before entries can be set. Loading with null creates an empty
        // store, filled with aliases "ca0", "ca1" and so on.
        keyStore.load(null, null);
        for (int i = 0; i < certificates.size(); i++) {
            keyStore.setCertificateEntry("ca" + i, certificates.get(i));
        }
        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        // The trust manager is built from this store alone, so connections it is applied to trust
        // only the supplied certificates.
        tmf.init(keyStore);
        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        // Tell the URLConnection to use a SocketFactory from our SSLContext
        connection.setSSLSocketFactory(context.getSocketFactory());
    }

    /**
     * Runs the request on a worker thread, following redirects and retrying on I/O errors,
     * and waits for it to finish. The outcome is stored in the given request context.
     *
     * @param requestContext The request context
     */
    final void performRequest(final RequestContext requestContext) {
        ExecutorService executorService = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
        requestContext.requestHandle.setFuture(executorService.submit(new Callable<RequestContext>() {
            @Override
            public final RequestContext call() {
                URL url;
                boolean made_request = false;
                HttpURLConnection urlConnection = null;
                int retries = 0;
                int redirects = 0;
                int progress_count = -1;
                try {
                    while (retries < maxRetries) {
                        // Every pass of this loop uses one of the maxRedirects passes, whether it
                        // follows a redirect or swallows an I/O error. If they run out without a
                        // body, redirects is reset and the next retry round starts from the last
                        // known location.
                        while (redirects < maxRedirects && !made_request) {
                            // On the first pass locationUrl is the full request URL, which stands
                            // on its own. After a redirect, a relative Location is resolved
                            // against the URL that returned it.
                            url = new URL(requestContext.previousUrl, requestContext.locationUrl);
                            urlConnection = (HttpURLConnection) url.openConnection();

                            // Supplied certificates apply only to HTTPS connections and only when
                            // the list is non-empty and the request is not raw. Plain HTTP and raw
                            // requests use the system's default trust.
                            if (certificates != null && !certificates.isEmpty() && !requestContext.rawRequest) {
                                if (urlConnection instanceof HttpsURLConnection) {
                                    applyTrustedSsl((HttpsURLConnection) urlConnection);
                                }
                            }

                            if (config != null) {
                                if (urlConnection != null) {
                                    urlConnection.setConnectTimeout(config.connectionTimeout);
                                    urlConnection.setReadTimeout(config.readTimeout);
                                    urlConnection.setUseCaches(config.useCaches);
                                    urlConnection.setDefaultUseCaches(config.defaultUseCaches);
                                    urlConnection.setInstanceFollowRedirects(config.instanceFollowRedirects);
                                }
                            }

                            switch (requestContext.requestType) {
                                case GET:
                                    urlConnection.setRequestMethod("GET");
                                    break;
                                case POST:
                                    urlConnection.setRequestMethod("POST");
                                    break;
                                default:
                                    // Any type other than GET or POST ends up in the Throwable
                                    // catch below and is reported through onFailure.
                                    throw new IllegalArgumentException("unknown request type " + requestContext.requestType);
                            }
                            // Only POST writes a body, so data passed with a GET is never sent.
                            if (requestContext.requestType == POST) {
                                urlConnection.setDoOutput(true);
                                urlConnection.setDoInput(true);
                            }
                            for (Map.Entry<String, String> header : requestContext.headers.entries.entrySet()) {
                                urlConnection.setRequestProperty(header.getKey(), header.getValue());
                            }

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int n;
                            BufferedInputStream bis = null;
                            try {
                                if (requestContext.requestType == POST) {
                                    OutputStream os = urlConnection.getOutputStream();
                                    os.write(requestContext.data);
                                    os.flush();
                                    os.close();
                                }
                                requestContext.responseStatusCode = urlConnection.getResponseCode();
                                // Entries with a null or empty name are skipped, so only named
                                // headers are stored.
                                if (urlConnection.getHeaderFields() != null) {
                                    for (Map.Entry<String, List<String>> nonLowerHeaders : urlConnection.getHeaderFields().entrySet()) {
                                        if (nonLowerHeaders.getKey() != null && !nonLowerHeaders.getKey().isEmpty()) {
                                            // Names are lowercased with Locale.US, so the lookups
                                            // for "location" and "content-disposition" match
                                            // whatever case the server sends, whatever the device
                                            // locale. Repeated values are folded into one
                                            // comma-joined value.
                                            requestContext.responseHeaders.add(nonLowerHeaders.getKey().toLowerCase(Locale.US), joinWithComma(nonLowerHeaders.getValue()));
                                        }
                                    }
                                }
                                // Any code from 300 to 308 counts as a redirect and must carry a
                                // Location header, or the request fails. The loop then goes round
                                // again to the new location without reading a body.
                                if (requestContext.responseStatusCode >= HttpURLConnection.HTTP_MULT_CHOICE && requestContext.responseStatusCode <= 308) {
                                    if (requestContext.responseHeaders.get("location") != null) {
                                        requestContext.previousUrl = url;
                                        requestContext.locationUrl = requestContext.responseHeaders.get("location");
                                    } else {
                                        throw new Exception("Request response code was " + requestContext.responseStatusCode + ", but no 'Location' was set.");
                                    }
                                } else {
                                    if (requestContext.responseStatusCode >= HttpURLConnection.HTTP_OK && requestContext.responseStatusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                                        bis = new BufferedInputStream(urlConnection.getInputStream());
                                    } else {
                                        InputStream errorStream = urlConnection.getErrorStream();
                                        bis = new BufferedInputStream(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
                                    }
                                    // Chunks of 1024 bytes are read until end of stream and
                                    // gathered in baos before being stored as the response.
                                    int progress_content_length = urlConnection.getContentLength();
                                    int progress_real = 0;
                                    byte[] read_chunk = new byte[1024];
                                    while (true) {
                                        n = bis.read(read_chunk, 0, 1024);
                                        if (n == -1) {
                                            break;
                                        }
                                        progress_real += n;
                                        baos.write(read_chunk, 0, n);
                                        // The total passed is never below 1, because an unknown
                                        // (-1) or zero content length is replaced by 1. For
                                        // example, 2048 bytes of unknown length report
                                        // onProgress(2048, 1). This callback runs on the worker
                                        // thread, not on the main thread.
                                        requestContext.httpResponseHandler.onProgress(progress_real, progress_content_length > 0 ? progress_content_length : 1);
                                    }
                                    baos.flush();
                                    requestContext.response = baos.toByteArray();
                                    made_request = true;
                                }
                            } catch (MalformedURLException e) {
                                // A malformed URL is not retried. When a Location was seen, the
                                // message names the URL that failed.
                                urlConnection.disconnect();
                                if (requestContext.responseHeaders.get("location") != null) {
                                    throw new MalformedURLException("Request for: " + requestContext.url + " was cancelled because of malformed URL: " + requestContext.locationUrl);
                                } else {
                                    throw new MalformedURLException("Request for: " + requestContext.url + " was cancelled because of malformed URL");
                                }
                            } catch (IOException e) {
                                urlConnection.disconnect();
                                // onRetry fires at most once per retry number. progress_count
                                // starts at -1, so the first I/O error in round 0 reports 0 and
                                // sets progress_count to 0; later errors in the same round stay
                                // silent until retries moves on.
                                if (progress_count != retries) {
                                    requestContext.httpResponseHandler.onRetry(retries);
                                    progress_count++;
                                }
                                // if there are no left retries, do not proceed any further
                                if (retries == maxRetries - 1) {
                                    throw e;
                                }
                            } finally {
                                // Streams are closed after every pass, so a redirect or retry
                                // never reuses the buffers of the pass before it.
                                baos.close();
                                if (bis != null) {
                                    bis.close();
                                }
                            }
                            redirects++;
                        }
                        if (made_request) {
                            break;
                        }
                        redirects = 0;
                        retries++;
                    }
                } catch (UnknownHostException e) {
                    requestContext.responseThrowable = e;
                } catch (FileNotFoundException e) {
                    requestContext.responseThrowable = e;
                } catch (MalformedURLException e) {
                    requestContext.responseThrowable = e;
                } catch (InterruptedIOException e) {
                    // Interruptions and unexpected throwables leave an empty body and fresh
                    // headers, so handleResponse never sees the state of a half-finished pass.
                    requestContext.response = new byte[0];
                    requestContext.responseHeaders = new Headers();
                    requestContext.responseThrowable = e;
                } catch (IOException e) {
                    // A plain I/O error keeps whatever response headers were collected before it.
                    requestContext.responseThrowable = e;
                    requestContext.response = new byte[0];
                } catch (Throwable e) {
                    requestContext.response = new byte[0];
                    requestContext.responseHeaders = new Headers();
                    requestContext.responseThrowable = e;
                } finally {
                    // Runs on every exit path, so the last connection opened is always released.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                return requestContext;
            }
        }));

        try {
            // This blocks the calling thread until the worker finishes. The outcome is read from
            // requestContext afterwards, not from the future's value.
            requestContext.requestHandle.future.get();
        } catch (InterruptedException e) {
            // After an interrupted wait the throwable is set, so handleResponse takes an error
            // branch and never reads the cleared headers.
            requestContext.response = null;
            requestContext.responseThrowable = e;
            requestContext.responseHeaders = null;
        } catch (ExecutionException | CancellationException e) {
            requestContext.response = null;
            requestContext.responseThrowable = e;
            requestContext.responseHeaders = null;
        }
    }

    /**
     * Queries a file, using the given parameters. Internally, it executes
     * sendRequest.
     *
     * @param url                 The file's URL to get
     * @param params              The request parameters
     * @param headers             The headers to be sent
     * @param async               Defines whether the request should be made asynchronously or not
     * @param httpResponseHandler Raw HTTP response handler
     * @return The request handle, which can be canceled
     */
    public RequestHandle get(String url, RequestParams params, Headers headers, boolean async, ResponseHandler httpResponseHandler) {
        RequestParams reqParams;
        if (params == null) {
            reqParams = new RequestParams();
        } else {
            reqParams = params;
        }
        Headers extraHeaders;
        if (headers == null) {
            extraHeaders = new Headers();
        } else {
            extraHeaders = headers;
        }
        // The parameters go into the query string; their data is carried too but never written for
        // GET.
        return sendRequest(resolveUrl(buildUrlWithParams(url, reqParams)), GET, reqParams.getData(), extraHeaders, async, httpResponseHandler);
    }

    /**
     * Queries a file, using the given parameters. Internally, it executes
     * sendRequest.
     *
     * @param url                 The file's URL to get
     * @param params              The request parameters
     * @param async               Defines whether the request should be made asynchronously or not
     * @param httpResponseHandler Raw HTTP response handler
     * @return The request handle, which can be canceled
     */
    public RequestHandle get(String url, RequestParams params, boolean async, ResponseHandler httpResponseHandler) {
        RequestParams reqParams;
        if (params == null) {
            reqParams = new RequestParams();
        } else {
            reqParams = params;
        }
        Headers headers = new Headers();
        return sendRequest(resolveUrl(buildUrlWithParams(url, reqParams)), GET, reqParams.getData(), headers, async, httpResponseHandler);
    }

    /**
     * Queries a file, using the given parameters. Internally, it executes
     * sendRequest. Does not accept any parameters.
     *
     * @param url                 The file's URL to get
     * @param async               Defines whether the request should be made asynchronously or not
     * @param httpResponseHandler Raw HTTP response handler
     * @return The request handle, which can be canceled
     */
    public RequestHandle get(String url, boolean async, ResponseHandler httpResponseHandler) {
        Headers headers = new Headers();
        // Without parameters the URL goes out as given after the base, with no body data.
        return sendRequest(resolveUrl(url), GET, null, headers, async, httpResponseHandler);
    }

    /**
     * @return The maximum number of redirects that should be followed.
     */
    public int getMaxRedirects() {
        return this.maxRedirects;
    }

    /**
     * @return The maximum number of retries that should be done for unknown
     * errors (except redirects)
     */
    public int getMaxRetries() {
        return this.maxRetries;
    }

    /**
     * Queries a file, using the given parameters. Internally, it executes
     * sendRequest.
     *
     * @param url                 The file's URL to get
     * @param params              The request parameters
     * @param headers             The headers to be sent
     * @param async               Defines whether the request should be made asynchronously or not
     * @param httpResponseHandler Raw HTTP response handler
     * @return The request handle, which can be canceled
     */
    public RequestHandle getRaw(String url, RequestParams params, Headers headers, boolean async, ResponseHandler httpResponseHandler) {
        RequestParams reqParams;
        if (params == null) {
            reqParams = new RequestParams();
        } else {
            reqParams = params;
        }
        Headers extraHeaders;
        if (headers == null) {
            extraHeaders = new Headers();
        } else {
            extraHeaders = headers;
        }
        // The URL is used exactly as given, without the base URL and without the parameters in the
        // query. The final true skips the supplied certificates.
        return sendRequest(url, GET, reqParams.getData(), extraHeaders, async, httpResponseHandler, true);
    }

    /**
     * Queries a file, using the given parameters. Internally, it executes
     * sendRequest. May result in some bytes of the file being sent to the server,
     * than in the same request being sent to the server again.
     *
     * @param url                 The file's URL to get
     * @param params              The request parameters
     * @param headers             The headers to be sent
     * @param async               Defines whether the request should be made asynchronously or not
     * @param httpResponseHandler Raw HTTP response handler
     * @return The request handle, which can be canceled
     */
    public RequestHandle post(String url, RequestParams params, Headers headers, boolean async, ResponseHandler httpResponseHandler) {
        RequestParams reqParams;
        if (params == null) {
            reqParams = new RequestParams();
        } else {
            reqParams = params;
        }
        Headers extraHeaders;
        if (headers == null) {
            extraHeaders = new Headers();
        } else {
            extraHeaders = headers;
        }
        return sendRequest(resolveUrl(url), POST, reqParams.getData(), extraHeaders, async, httpResponseHandler);
    }

    /**
     * Queries a file, using the given parameters. Internally, it executes
     * sendRequest. May result in some bytes of the file being sent to the server,
     * than in the same request being sent to the server again. Uses default
     * Headers.
     *
     * @param url                 The file's URL to get
     * @param params              The request parameters
     * @param async               Defines whether the request should be made asynchronously or not
     * @param httpResponseHandler Raw HTTP response handler
     * @return The request handle, which can be canceled
     */
    public RequestHandle post(String url, RequestParams params, boolean async, ResponseHandler httpResponseHandler) {
        RequestParams reqParams;
        if (params == null) {
            reqParams = new RequestParams();
        } else {
            reqParams = params;
        }
        Headers headers = new Headers();
        return sendRequest(resolveUrl(url), POST, reqParams.getData(), headers, async, httpResponseHandler);
    }

    /**
     * Worker method, used to internally add the proper json-header.
     * The JSON has to be UTF-8 encoded by all means.
     *
     * @param url                 The base URL to be used
     * @param jsonBody            The JSON to be sent
     * @param headers             The headers to be sent
     * @param async               If true, the request will be made asynchronously
     * @param httpResponseHandler Raw HTTP response handler
     * @return The request handle, which can be canceled
     */

    public RequestHandle post(String url, JsonBody jsonBody, Headers headers, boolean async, ResponseHandler httpResponseHandler) {

        Headers extraHeaders;
        if (headers == null) {
            extraHeaders = new Headers();
        } else {
            extraHeaders = headers;
        }
        JsonBody reqParams;
        if (jsonBody == null) {
            // A null body is sent as the encoded data of an empty JsonBody.
            reqParams = new JsonBody("");
        } else {
            reqParams = jsonBody;
        }
        // The JSON content type is added to whatever headers the caller supplied.
        extraHeaders.add("Content-type", "application/json");
        return sendRequest(resolveUrl(url), POST, reqParams.getEncodedByteData(), extraHeaders, async, httpResponseHandler);
    }

    /**
     * Queries a file, using the given parameters. Internally, it executes
     * sendRequest. May result in some bytes of the file being sent to the server,
     * than in the same request being sent to the server again. Also does not
     * apply any certificates, except for the system certificates
     *
     * @param url                 The file's URL to get
     * @param params              The request parameters
     * @param headers             The headers to be sent
     * @param async               Defines whether the request should be made asynchronously or not
     * @param httpResponseHandler Raw HTTP response handler
     * @return The request handle, which can be canceled
     */
    public RequestHandle postRaw(String url, RequestParams params, Headers headers, boolean async, ResponseHandler httpResponseHandler) {
        RequestParams reqParams;
        if (params == null) {
            reqParams = new RequestParams();
        } else {
            reqParams = params;
        }
        Headers extraHeaders;
        if (headers == null) {
            extraHeaders = new Headers();
        } else {
            extraHeaders = headers;
        }

        // Like getRaw, the URL is not prefixed with the base URL and the supplied certificates are
        // skipped.
        return sendRequest(url, POST, reqParams.getData(), extraHeaders, async, httpResponseHandler, true);
    }

    /**
     * Worker method, used to internally add the proper json-header.
     * The JSON has to be UTF-8 encoded by all means. Also does not
     * apply any certificates, except for the system certificates
     *
     * @param url                 The base URL to be used
     * @param jsonBody            The JSON to be sent
     * @param headers             The headers to be sent
     * @param async               If true, the request will be made asynchronously
     * @param httpResponseHandler Raw HTTP response handler
     * @return The request handle, which can be canceled
     */

    public RequestHandle postRaw(String url, JsonBody jsonBody, Headers headers, boolean async, ResponseHandler httpResponseHandler) {

        Headers extraHeaders;
        if (headers == null) {
            extraHeaders = new Headers();
        } else {
            extraHeaders = headers;
        }
        JsonBody reqParams;
        if (jsonBody == null) {
            reqParams = new JsonBody("");
        } else {
            reqParams = jsonBody;
        }
        extraHeaders.add("Content-type", "application/json");
        // The raw JSON variant also adds a "charset" header entry, which the non-raw post does
        // not.
        extraHeaders.add("charset", "utf-8");
        return sendRequest(url, POST, reqParams.getEncodedByteData(), extraHeaders, async, httpResponseHandler, true);
    }

    /**
     * Indicate how many redirects this client is allowed to do before giving up.
     *
     * @param maxRedirects The maximum number of redirects to follow
     */
    public void setMaxRedirects(int maxRedirects) {
        // Zero or negative values are ignored and the previous limit stays.
        if (maxRedirects > 0) {
            this.maxRedirects = maxRedirects;
        }
    }

    /**
     * Indicate how many retries this client is allowed to do before giving up.
     * This excludes redirects.
     *
     * @param maxRetries The maximum number of retries to allow before aborting
     */
    public void setMaxRetries(int maxRetries) {
        // Zero or negative values are ignored. The value counts whole rounds, so 4 allows at most
        // four.
        if (maxRetries > 0) {
            this.maxRetries = maxRetries;
        }
    }
}

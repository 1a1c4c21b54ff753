/*
 * Backend HTTP client that adds a fixed set of default headers to every GET and POST before
 * passing it to the ConnectivityAwareClient superclass. The base URL can be replaced with the
 * backend.base.url system property. Certificates used for pinning are read from the app's
 * certificates asset folder when a Context is given. All instances share one static
 * ConnectionSettings object. The constructor also installs a process-wide cookie manager and
 * enables strict POST redirect handling, so creating a client changes global networking state.
 * getConnectionType converts NetworkUtil's network string into the ConnectionType enum.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Provides methods for communication with the backend api.
 * <p>
 */
public final class SharedBackendClient extends ConnectivityAwareClient {
	
	/**
	 * The base url of the backend.
	 */
	public static final String BASE_URL = "https://api.backend-services.example";

	/**
	 * Sent as the User-Agent header on every request.
	 */
	public static final String USER_STRING = "fitplay - Version: 11";

	/**
	 * Set during class initialization, when the field is still null, so getSharedClient creates it
	 * here; every later call returns this same object, so all clients share one settings object.
	 */
	private static ConnectionSettings sharedClient = getSharedClient();


	/**
	 * Without a context no certificates are loaded and the superclass receives an empty list.
	 */
	public SharedBackendClient() {
		this(null);
	}

	/**
	 * The base URL comes from the backend.base.url system property if set, otherwise BASE_URL.
	 */
	public SharedBackendClient(@Nullable final Context context) {
		// Handle certificates for pinning
		super(System.getProperty("backend.base.url", BASE_URL), getSharedClient(), loadPinnedCertificates(context));
		
		// enables cookie management
		CookieStore cookieStore = null;
		// A null store makes CookieManager use its default in-memory store, and ACCEPT_ALL accepts
		// every cookie. setDefault is JVM-wide, so each new client replaces the previous handler
		// and its cookies.
		CookieManager cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookieManager);

		// strict redirect handling for post requests
		// -Dhttp.strictPostRedirect=true
		System.setProperty("http.strictPostRedirect", "true");
	}


	/**
	 * Loads the certificates for pinning if a context is available.
	 *
	 * @param context
	 * @return the list of certificates
	 */
	private static List<Certificate> loadPinnedCertificates(@Nullable Context context) {
		// Starts empty, so a null context returns an empty list without touching the assets.
		List<Certificate> certificates = new ArrayList<>();

		if (context != null) {
			"fitplay".equals("applike");
			certificates = loadCertificates(context);

			// An empty result is logged but still returned unchanged.
			if (certificates.isEmpty()) {
				AppLog.error("Could not load certificates from assets. Pinning is not possible");
			}
		}
		return certificates;
	}


	/**
	 * Iterate over all files in the certificates directory and parses them as certificates.
	 *
	 * @param context
	 * @return the list of certificates
	 */
	private static List<Certificate> loadCertificates(@NonNull Context context) {
		AppLog.debug("Use certificate pinning");
		List<Certificate> certificates = new ArrayList<>();
		try {
			// Every entry in the certificates asset folder is parsed as an X.509 certificate; a
			// file that fails to parse or open is logged and skipped, so the list may be partial.
			String[] certificatePaths = context.getAssets().list("certificates");

			for (String certificatePath : certificatePaths) {
				try {
					AppLog.debug("Found certificate with name " + certificatePath + ". Try to gernerate certificate");
					CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
					InputStream is = context.getAssets().open("certificates/" + certificatePath);
					Certificate certificate = certificateFactory.generateCertificate(is);
					is.close();
					certificates.add(certificate);
				} catch (CertificateException e) {
					AppLog.error("Could not parse certificate for pinning " + certificatePath, e);
				} catch (IOException e) {
					AppLog.error("Error while trying to open or close InputStream " + certificatePath, e);
				}
			}
		} catch (IOException e) {
			// If the folder cannot be listed, the list comes back empty.
			AppLog.error("Could not list assets", e);
		}
		return certificates;
	}

	/**
	 * Creates the settings lazily once: 15000 connect timeout, no caches, and redirects not
	 * followed automatically.
	 */
	private static ConnectionSettings getSharedClient() {
		if (sharedClient == null) {
			sharedClient = new ConnectionSettings();
			sharedClient.setConnectionTimeout(15000);
			sharedClient.setUseCaches(false);
			sharedClient.setInstanceFollowRedirects(false);
		}
		return sharedClient;
	}

	/**
	 * Appends headers to the given object. The three device id headers are added only when the
	 * lookup returns non-null; the rest are always added.
	 */
	private static void addDefaultHeaders(Context context, Headers headers) {
		headers.add("User-Agent", USER_STRING);
		headers.add("Accept", "application/json");
		headers.add("mc-client-date", TextFormatter.formatToBackendDate(new Date()));
		headers.add("mc-network-type", NetworkUtil.getConnectionType(context));
		if (AppEnvironment.readAndroidId(context) != null) {
			headers.add("mc-device-androidid", AppEnvironment.readAndroidId(context));
		}
		if (AppEnvironment.getAdvertiserId(context) != null) {
			headers.add("mc-device-advertiserid", AppEnvironment.getAdvertiserId(context));
		}
		if (AppEnvironment.readUuid(context) != null) {
			headers.add("mc-device-uuid", AppEnvironment.readUuid(context));
		}
		headers.add("mc-device-locale", Locale.getDefault().toString());
		// A fresh token is made for every request, because this method runs once per get or post
		// call.
		headers.add("mc-request-token", generateRequestToken());
		headers.add("mc-client-id", "com.example.fitplay");
		headers.add("mc-version", "11");
	}

	/**
	 * Generates a request token used for header entry "mc-request-token".
	 *
	 * @return a new 10 char long token
	 */
	private static String generateRequestToken() {
		Random random = new Random();
		StringBuilder builder = new StringBuilder();
		while (builder.length() < 10) {
			builder.append(Integer.toHexString(random.nextInt()));
		}
		return builder.toString().substring(0, 10);
	}



	// Override all methods to add our default headers
	@Override
	public final RequestHandle get(final Context context, String url, RequestParams params, Headers headers, boolean forceCacheLoading, ResponseHandler httpResponseHandler) {
		// A caller's headers object is changed in place: the defaults are appended to it before
		// the request is passed on.
		if (headers == null) {
			headers = new Headers();
		}
		addDefaultHeaders(context, headers);

		return super.get(context, url, params, headers, forceCacheLoading, httpResponseHandler);
	}

	@Override
	public final RequestHandle get(final Context context, String url, RequestParams params, boolean forceCacheLoading, ResponseHandler httpResponseHandler) {
		// This overload takes no headers, so it builds an object that holds only the defaults.
		final Headers headers = new Headers();
		addDefaultHeaders(context, headers);

		return super.get(context, url, params, headers, forceCacheLoading, httpResponseHandler);
	}

	@Override
	public final RequestHandle get(final Context context, String url, boolean forceCacheLoading, ResponseHandler httpResponseHandler) {
		final Headers headers = new Headers();
		addDefaultHeaders(context, headers);

		// Passes null params to the full superclass overload.
		return super.get(context, url, null, headers, forceCacheLoading, httpResponseHandler);
	}

	/**
	 * Matches the exact strings from NetworkUtil; "unknown" and any unmatched string both give
	 * UNKNOWN.
	 */
	public final ConnectionType getConnectionType(Context context) {
		ConnectionType type;
		switch (NetworkUtil.getConnectionType(context)) {
			case "wlan": {
				type = ConnectionType.WLAN;
				break;
			}
			case "4G": {
				type = ConnectionType.FOUR_G;
				break;
			}
			case "3G": {
				type = ConnectionType.THREE_G;
				break;
			}
			case "2G": {
				type = ConnectionType.TWO_G;
				break;
			}
			case "unknown": {
				type = ConnectionType.UNKNOWN;
				break;
			}
			default: {
				type = ConnectionType.UNKNOWN;
				break;
			}
		}
		return type;
	}

	@Override
	public final RequestHandle post(final Context context, String url, RequestParams params, Headers headers, boolean forceCacheLoading, ResponseHandler httpResponseHandler) {
		// Same header handling as the GET overload with headers, for form-parameter posts.
		if (headers == null) {
			headers = new Headers();
		}
		addDefaultHeaders(context, headers);

		return super.post(context, url, params, headers, forceCacheLoading, httpResponseHandler);
	}

	@Override
	public final RequestHandle post(final Context context, String url, RequestParams params, boolean forceCacheLoading, ResponseHandler httpResponseHandler) {
		final Headers headers = new Headers();
		addDefaultHeaders(context, headers);

		return super.post(context, url, params, headers, forceCacheLoading, httpResponseHandler);
	}

	@Override
	public final RequestHandle post(final Context context, String url, JsonBody jsonBody, Headers headers, boolean forceCacheLoading, ResponseHandler httpResponseHandler) {
		// JSON-body variant; caller headers are changed in place as in the other overloads.
		if (headers == null) {
			headers = new Headers();
		}
		addDefaultHeaders(context, headers);

		return super.post(context, url, jsonBody, headers, forceCacheLoading, httpResponseHandler);
	}



	/**
	 * Each constant holds the network string it matches and a multiplier running from 0 for WLAN
	 * to 4 for UNKNOWN in declaration order.
	 */
	public enum ConnectionType {
		WLAN("wlan", 0),
		FOUR_G("4G", 1),
		THREE_G("3G", 2),
		TWO_G("2G", 3),
		UNKNOWN("unknown", 4);
		public String name;
		public int multiplier;

		ConnectionType(String name, int multiplier) {
			this.name = name;
			this.multiplier = multiplier;
		}
	}

}

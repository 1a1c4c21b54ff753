// Stands in for the tracking SDK used by com.valvaza.JustTrackSdkModule (served by no registry
// here). It keeps the published events in memory so that a run can see what was published, and
// answers from what it was built with. The attribution comes from the vendor's server, which is
// not rebuilt: a test hands its answer over through nextAttribution.
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class JustTrackSdk {
    private static final Map<String, JustTrackSdk> INSTANCES = new HashMap<>();
    public static final List<EventBuilder.Event> PUBLISHED = new ArrayList<>();
    /**
     * Test-only: the attribution server's answer to the next attributeUser call (null: no answer).
     */
    public static volatile AttributionResponse nextAttribution;

    private final Context context;
    private final String apiToken;
    private final String trackingId;
    private final UUID userId;
    private AttributionResponse cachedAttribution;

    JustTrackSdk(Context context, String apiToken, String trackingId) {
        this.context = context;
        this.apiToken = apiToken;
        this.trackingId = trackingId;
        this.userId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + apiToken).getBytes(StandardCharsets.UTF_8));
    }

    static synchronized void register(JustTrackSdk sdk) {
        INSTANCES.put(sdk.apiToken, sdk);
    }

    static synchronized JustTrackSdk existing(String apiToken) {
        return INSTANCES.get(apiToken);
    }

    public void publishEvent(EventBuilder.Event event) {
        synchronized (PUBLISHED) {
            PUBLISHED.add(event);
        }
    }

    public synchronized AttributionResponse getCachedAttribution() {
        return cachedAttribution;
    }

    public Future<AttributionResponse> attributeUser() {
        CompletableFuture<AttributionResponse> future = new CompletableFuture<>();
        AttributionResponse answer = nextAttribution;
        nextAttribution = null;
        if (answer == null) {
            future.completeExceptionally(new IOException("The attribution server gave no answer"));
        } else {
            synchronized (this) {
                cachedAttribution = answer;
            }
            future.complete(answer);
        }
        return future;
    }

    public Future<Void> publishFirebaseInstanceId(String id) {
        return CompletableFuture.completedFuture(null);
    }

    /**
     * A link that names this user and the target app (this app when none is given).
     */
    public Future<String> getAffiliateLink(String targetPackageId) {
        String target = targetPackageId != null ? targetPackageId : context.getPackageName();
        String link = "https://affiliate.example/" + userId + "?target=" + target
                + (trackingId != null ? "&tracking=" + trackingId : "");
        return CompletableFuture.completedFuture(link);
    }

    /**
     * Works only when the ad mediation SDK is on the class path.
     */
    public Future<Void> integrateWithIronSource() {
        CompletableFuture<Void> future = new CompletableFuture<>();
        try {
            Class.forName("com.ironsource.mediationsdk.IronSource");
            future.complete(null);
        } catch (ClassNotFoundException e) {
            future.completeExceptionally(new IllegalStateException("The IronSource SDK is not integrated", e));
        }
        return future;
    }

    /**
     * Hands the future's outcome to the callback, right away when it is done, else once it is.
     */
    public <T> void toPromise(final Future<T> future, final PromiseCallback<T, Exception> callback) {
        if (future.isDone()) {
            settle(future, callback);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                settle(future, callback);
            }
        }).start();
    }

    private static <T> void settle(Future<T> future, PromiseCallback<T, Exception> callback) {
        T value;
        try {
            value = future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            callback.reject(cause instanceof Exception ? (Exception) cause : e);
            return;
        } catch (InterruptedException e) {
            callback.reject(e);
            return;
        }
        callback.resolve(value);
    }
}

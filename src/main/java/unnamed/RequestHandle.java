package unnamed;

import java.util.concurrent.Future;

/**
 * Handle of one request, used to cancel it. The future is set by HttpRequestClient once the
 * request runs; in async mode that happens on the worker thread, after the handle is returned.
 */
public final class RequestHandle {
    volatile Future<RequestContext> future;

    /**
     * Cancels the running request. Returns false when the request has not started yet, is already
     * done or was cancelled before.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        Future<RequestContext> runningFuture = this.future;
        return runningFuture != null && runningFuture.cancel(mayInterruptIfRunning);
    }
}

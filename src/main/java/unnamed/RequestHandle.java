package unnamed;

import java.util.concurrent.Future;

/**
 * Handle of one request, used to cancel it. The future is set by HttpRequestClient once the
 * request runs; in async mode that happens on the worker thread, after the handle is returned.
 */
public final class RequestHandle {
    volatile Future<RequestContext> future;
    /** A cancel that came before the future was set, with its interrupt flag; setFuture applies it. */
    private Boolean pendingCancel;

    synchronized void setFuture(Future<RequestContext> future) {
        this.future = future;
        if (pendingCancel != null) {
            future.cancel(pendingCancel);
        }
    }

    /**
     * Cancels the request, or, before it runs, keeps the cancel for it. Returns false when the
     * request is already done or was cancelled before.
     */
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (future != null) {
            return future.cancel(mayInterruptIfRunning);
        }
        if (pendingCancel != null) {
            return false;
        }
        pendingCancel = mayInterruptIfRunning;
        return true;
    }
}

/*
 * Finds out whether a wearable is reachable by connecting the given client with a one-second
 * timeout and asking for the connected nodes. The first node's id, or a failure message, goes to
 * the callback, and the client is disconnected afterwards.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Connects to the wear client and reports the first connected node, if any.
 */
final class WatchCheckTask implements Runnable {

    final WearSync.WatchCallback callback;
    final ApiConnection client;

    WatchCheckTask(ApiConnection client, WearSync.WatchCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both this call and await() block, so run() has to execute off the main thread.
        client.blockingConnect(1000L, TimeUnit.MILLISECONDS);
        NodeApi.GetConnectedNodesResult result = WearableApi.NodeApi.getConnectedNodes(client).await();
        final List<WearNode> nodes = result.getNodes();
        // Only the first node is reported; with several watches the rest are ignored.
        if (nodes.size() > 0) {
            final String nodeId = nodes.get(0).getId();
            callback.onSuccess(nodeId);
        } else {
            callback.onFailed("no wearables found");
        }
        client.disconnect();
    }
}

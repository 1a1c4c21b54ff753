/*
 * Wraps a channel listener together with a string key and forwards each of the four channel events
 * (opened, closed, input closed, output closed) to it unchanged, with the same arguments. Equality
 * and hashing use both the key and the wrapped listener. The same listener wrapped under two
 * different keys therefore gives two unequal proxies, while proxies built from equal pairs are
 * interchangeable in hash-based collections.
 */
package unnamed;

import com.google.android.gms.wearable.Channel;

final class ChannelListenerProxy implements ChannelApi.ChannelListener {
    private final String key;
    private final ChannelApi.ChannelListener listener;

    ChannelListenerProxy(String key, ChannelApi.ChannelListener listener) {
        this.key = Checks.checkNotNull(key);
        this.listener = Checks.checkNotNull(listener);
    }

    @Override
    public final boolean equals(Object obj) {
        // Starts as true so the identity case returns without touching fields; the listener is
        // compared first and the key only when the listeners match.
        boolean result = true;
        if (this != obj) {
            if (!(obj instanceof ChannelListenerProxy)) {
                result = false;
            } else {
                ChannelListenerProxy other = (ChannelListenerProxy) obj;
                if (!listener.equals(other.listener) || !key.equals(other.key)) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // Combines the same two fields that equals compares, so equal proxies hash alike; e.g. key
        // hash 2 and listener hash 5 give 2*31+5 = 67, and int overflow simply wraps.
        return key.hashCode() * 31 + listener.hashCode();
    }

    @Override
    public final void onChannelClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        listener.onChannelClosed(channel, closeReason, appSpecificErrorCode);
    }

    @Override
    public final void onChannelOpened(Channel channel) {
        listener.onChannelOpened(channel);
    }

    @Override
    public final void onInputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        listener.onInputClosed(channel, closeReason, appSpecificErrorCode);
    }

    @Override
    public final void onOutputClosed(Channel channel, int closeReason, int appSpecificErrorCode) {
        listener.onOutputClosed(channel, closeReason, appSpecificErrorCode);
    }
}

/*
 * Turns replies from the Wearable service into public result types and hands each one to a waiting
 * ResultHolder. Each BaseCallback subclass overrides one handler inherited from WearableCallbacks.
 * It converts what it receives into the matching result and passes that to deliverResult, which
 * forwards only the first result and then drops the holder. The channel stream callbacks also wrap
 * the returned file descriptor in a stream and register a listener for it. PutDataCallback cancels
 * its pending tasks when the put fails.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.Channel;
import com.google.android.gms.wearable.internal.AddLocalCapabilityResponse;
import com.google.android.gms.wearable.internal.CapabilityInfoParcelable;
import com.google.android.gms.wearable.internal.ChannelImpl;
import com.google.android.gms.wearable.internal.ChannelReceiveFileResponse;
import com.google.android.gms.wearable.internal.ChannelSendFileResponse;
import com.google.android.gms.wearable.internal.CloseChannelResponse;
import com.google.android.gms.wearable.internal.DeleteDataItemsResponse;
import com.google.android.gms.wearable.internal.GetAllCapabilitiesResponse;
import com.google.android.gms.wearable.internal.GetCapabilityResponse;
import com.google.android.gms.wearable.internal.GetChannelInputStreamResponse;
import com.google.android.gms.wearable.internal.GetChannelOutputStreamResponse;
import com.google.android.gms.wearable.internal.GetConnectedNodesResponse;
import com.google.android.gms.wearable.internal.GetDataItemResponse;
import com.google.android.gms.wearable.internal.GetFdForAssetResponse;
import com.google.android.gms.wearable.internal.GetLocalNodeResponse;
import com.google.android.gms.wearable.internal.OpenChannelResponse;
import com.google.android.gms.wearable.internal.PutDataResponse;
import com.google.android.gms.wearable.internal.RemoveLocalCapabilityResponse;
import com.google.android.gms.wearable.internal.SendMessageResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

final class WearableResultCallbacks {
    // Maps each capability name to its info.
    static Map toCapabilityMap(List list) {
        // Twice the list length keeps the map under the default 0.75 load factor, so filling it
        // never rehashes; e.g. 3 items ask for capacity 6, which HashMap rounds to 8 with a
        // threshold of 6. An empty list gives an empty map, and a later entry with the same name
        // replaces an earlier one. The unchecked cast means any element that is not a
        // CapabilityInfoParcelable throws ClassCastException in the loop.
        HashMap map = new HashMap<>(list.size() * 2);
        for (CapabilityInfoParcelable parcelable : (List<CapabilityInfoParcelable>) list) {
            map.put(parcelable.getName(), new Capabilities.CapabilityInfoImpl(parcelable));
        }
        return map;
    }

    /**
     * Base for callbacks that complete one pending ResultHolder; subclasses build the typed result
     * in their handler and pass it to deliverResult.
     */
    abstract static class BaseCallback<T> extends WearableCallbacks {
        /**
         * Set to null after the first delivery, so later deliveries find nothing and the holder is
         * no longer referenced.
         */
        private ApiImplementation.ResultHolder<T> resultCallback;

        public BaseCallback(ApiImplementation.ResultHolder<T> resultCallback) {
            this.resultCallback = resultCallback;
        }

        // Delivers the result once; later calls are ignored.
        public void deliverResult(T result) {
            // The field is cleared only after setResult returns, so if setResult throws, the
            // holder stays in place.
            ApiImplementation.ResultHolder<T> callback = resultCallback;
            if (callback != null) {
                callback.setResult(result);
                resultCallback = null;
            }
        }
    }

    /**
     * Extends WearableCallbacks directly, not BaseCallback, so it has no holder to complete; each
     * status report it gets is discarded.
     */
    static final class StatusIgnoringCallback extends WearableCallbacks {
        @Override
        public final void onStatus(Status status) {}
    }

    static final class RemoveLocalCapabilityCallback extends BaseCallback<CapabilityApi.RemoveLocalCapabilityResult> {
        public RemoveLocalCapabilityCallback(ApiImplementation.ResultHolder<CapabilityApi.RemoveLocalCapabilityResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onRemoveLocalCapabilityResponse(RemoveLocalCapabilityResponse response) {
            // Add and remove both yield CapabilityStatusResult, which holds only the status;
            // StatusFactory also attaches the code's name as the message.
            deliverResult(new Capabilities.CapabilityStatusResult(StatusFactory.statusFromCode(response.statusCode)));
        }
    }

    static final class AddLocalCapabilityCallback extends BaseCallback<CapabilityApi.AddLocalCapabilityResult> {
        public AddLocalCapabilityCallback(ApiImplementation.ResultHolder<CapabilityApi.AddLocalCapabilityResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onAddLocalCapabilityResponse(AddLocalCapabilityResponse response) {
            deliverResult(new Capabilities.CapabilityStatusResult(StatusFactory.statusFromCode(response.statusCode)));
        }
    }

    static final class GetAllCapabilitiesCallback extends BaseCallback<CapabilityApi.GetAllCapabilitiesResult> {
        public GetAllCapabilitiesCallback(ApiImplementation.ResultHolder<CapabilityApi.GetAllCapabilitiesResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onGetAllCapabilitiesResponse(GetAllCapabilitiesResponse response) {
            // zzbDh goes through toCapabilityMap, so the result is keyed by capability name.
            deliverResult(new Capabilities.AllCapabilitiesResult(StatusFactory.statusFromCode(response.statusCode), WearableResultCallbacks.toCapabilityMap(response.zzbDh)));
        }
    }

    static final class GetCapabilityCallback extends BaseCallback<CapabilityApi.GetCapabilityResult> {
        public GetCapabilityCallback(ApiImplementation.ResultHolder<CapabilityApi.GetCapabilityResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onGetCapabilityResponse(GetCapabilityResponse response) {
            // Wraps the single zzbDi directly, with no map, unlike the all-capabilities case.
            deliverResult(new Capabilities.CapabilityResult(StatusFactory.statusFromCode(response.statusCode), new Capabilities.CapabilityInfoImpl(response.zzbDi)));
        }
    }

    static final class ChannelSendFileCallback extends BaseCallback<Status> {
        public ChannelSendFileCallback(ApiImplementation.ResultHolder<Status> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onChannelSendFileResponse(ChannelSendFileResponse response) {
            // The channel status callbacks build Status from the code alone, so unlike
            // StatusFactory results they carry no status message.
            deliverResult(new Status(response.statusCode));
        }
    }

    static final class ChannelReceiveFileCallback extends BaseCallback<Status> {
        public ChannelReceiveFileCallback(ApiImplementation.ResultHolder<Status> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onChannelReceiveFileResponse(ChannelReceiveFileResponse response) {
            deliverResult(new Status(response.statusCode));
        }
    }

    static final class GetChannelOutputStreamCallback extends BaseCallback<Channel.b> {
        /**
         * Kept so the stream created from the response can have its listener registered before the
         * result goes out.
         */
        private final ChannelListenerRegistry listenerRegistry;

        public GetChannelOutputStreamCallback(ApiImplementation.ResultHolder<Channel.b> resultCallback, ChannelListenerRegistry listenerRegistry) {
            super(resultCallback);
            this.listenerRegistry = Checks.checkNotNull(listenerRegistry);
        }

        @Override
        public final void onGetChannelOutputStreamResponse(GetChannelOutputStreamResponse response) {
            ChannelOutputStream outputStream = null;
            // A null descriptor leaves the stream null and registers no listener, but the status
            // is still delivered.
            if (response.zzbDj != null) {
                // AutoCloseOutputStream closes the descriptor when the stream is closed; the
                // listener is added before deliverResult, so it is registered by the time the
                // caller receives the stream.
                outputStream = new ChannelOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(response.zzbDj));
                listenerRegistry.addListener(new ChannelOutputStreamCloseListener(outputStream));
            }
            deliverResult(new ChannelImpl.b(new Status(response.statusCode), outputStream));
        }
    }

    static final class GetChannelInputStreamCallback extends BaseCallback<Channel.a> {
        private final ChannelListenerRegistry listenerRegistry;

        public GetChannelInputStreamCallback(ApiImplementation.ResultHolder<Channel.a> resultCallback, ChannelListenerRegistry listenerRegistry) {
            super(resultCallback);
            this.listenerRegistry = Checks.checkNotNull(listenerRegistry);
        }

        @Override
        public final void onGetChannelInputStreamResponse(GetChannelInputStreamResponse response) {
            ChannelInputStream inputStream = null;
            // Mirrors the output case: the descriptor is wrapped for reading and registered the
            // same way, and a null descriptor gives a null stream.
            if (response.zzbDj != null) {
                inputStream = new ChannelInputStream(new ParcelFileDescriptor.AutoCloseInputStream(response.zzbDj));
                listenerRegistry.addListener(new ChannelInputStreamCloseListener(inputStream));
            }
            deliverResult(new ChannelImpl.a(new Status(response.statusCode), inputStream));
        }
    }

    static final class ChannelClosedCallback extends BaseCallback<Status> {
        public ChannelClosedCallback(ApiImplementation.ResultHolder<Status> resultCallback) {
            super(resultCallback);
        }

        /**
         * Differs from CloseChannelCallback only in which handler it overrides; both read a
         * CloseChannelResponse and yield a bare Status.
         */
        @Override
        public final void onChannelClosedResponse(CloseChannelResponse response) {
            deliverResult(new Status(response.statusCode));
        }
    }

    static final class CloseChannelCallback extends BaseCallback<Status> {
        public CloseChannelCallback(ApiImplementation.ResultHolder<Status> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onCloseChannelResponse(CloseChannelResponse response) {
            deliverResult(new Status(response.statusCode));
        }
    }

    static final class OpenChannelCallback extends BaseCallback<ChannelApi.OpenChannelResult> {
        public OpenChannelCallback(ApiImplementation.ResultHolder<ChannelApi.OpenChannelResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onOpenChannelResponse(OpenChannelResponse response) {
            // zzbCJ is passed unchanged alongside the status.
            deliverResult(new Channels.OpenChannelResultImpl(StatusFactory.statusFromCode(response.statusCode), response.zzbCJ));
        }
    }

    static final class SendMessageCallback extends BaseCallback<MessageApi.SendMessageResult> {
        public SendMessageCallback(ApiImplementation.ResultHolder<MessageApi.SendMessageResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onSendMessageResponse(SendMessageResponse response) {
            // zzaUt is the same int that SendMessageResponseCreator writes as field 3 and reads
            // back as requestId.
            deliverResult(new Messages.SendMessageResultImpl(StatusFactory.statusFromCode(response.statusCode), response.zzaUt));
        }
    }

    static final class PutDataCallback extends BaseCallback<DataApi.DataItemResult> {
        /**
         * The callback only reads this list, to cancel the tasks when the put fails.
         */
        private final List<FutureTask<Boolean>> pendingTasks;

        PutDataCallback(ApiImplementation.ResultHolder<DataApi.DataItemResult> resultCallback, List<FutureTask<Boolean>> pendingTasks) {
            super(resultCallback);
            this.pendingTasks = pendingTasks;
        }

        @Override
        public final void onPutDataResponse(PutDataResponse response) {
            // The result goes to the holder before any cancellation, so it arrives whatever the
            // tasks do when interrupted.
            deliverResult(new DataItems.DataItemResultImpl(StatusFactory.statusFromCode(response.statusCode), response.zzbDq));
            // On failure, pending tasks are no longer needed.
            if (response.statusCode != 0) {
                // Any non-zero code counts as failure, since 0 is the success code. cancel(true)
                // interrupts tasks that are already running and has no effect on finished ones. On
                // success the tasks are left untouched.
                for (FutureTask<Boolean> task : pendingTasks) {
                    task.cancel(true);
                }
            }
        }
    }

    static final class GetLocalNodeCallback extends BaseCallback<NodeApi.GetLocalNodeResult> {
        public GetLocalNodeCallback(ApiImplementation.ResultHolder<NodeApi.GetLocalNodeResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onGetLocalNodeResponse(GetLocalNodeResponse response) {
            // Like the fd, data item and delete callbacks, this passes one response field
            // unchanged next to a status built by StatusFactory.
            deliverResult(new Nodes.GetLocalNodeResultImpl(StatusFactory.statusFromCode(response.statusCode), response.zzbDs));
        }
    }

    static final class GetFdForAssetCallback extends BaseCallback<DataApi.GetFdForAssetResult> {
        public GetFdForAssetCallback(ApiImplementation.ResultHolder<DataApi.GetFdForAssetResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onGetFdForAssetResponse(GetFdForAssetResponse response) {
            // The descriptor in zzbDr is passed on inside the result; this callback neither wraps
            // nor closes it, unlike the channel stream callbacks.
            deliverResult(new DataItems.GetFdForAssetResultImpl(StatusFactory.statusFromCode(response.statusCode), response.zzbDr));
        }
    }

    static final class DataItemBufferCallback extends BaseCallback<DataItemBuffer> {
        public DataItemBufferCallback(ApiImplementation.ResultHolder<DataItemBuffer> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onDataHolder(DataHolder holder) {
            // Receives a DataHolder instead of a response object, so no status is built here; the
            // holder is wrapped as it arrives.
            deliverResult(new DataItemBuffer(holder));
        }
    }

    static final class GetDataItemCallback extends BaseCallback<DataApi.DataItemResult> {
        public GetDataItemCallback(ApiImplementation.ResultHolder<DataApi.DataItemResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onGetDataItemResponse(GetDataItemResponse response) {
            // Builds the same result type as PutDataCallback from zzbDq, but has no tasks to
            // cancel.
            deliverResult(new DataItems.DataItemResultImpl(StatusFactory.statusFromCode(response.statusCode), response.zzbDq));
        }
    }

    static final class GetConnectedNodesCallback extends BaseCallback<NodeApi.GetConnectedNodesResult> {
        public GetConnectedNodesCallback(ApiImplementation.ResultHolder<NodeApi.GetConnectedNodesResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onGetConnectedNodesResponse(GetConnectedNodesResponse response) {
            // Copies zzbDp into a fresh list, so later changes to the result's list do not reach
            // the response; an empty response gives an empty list.
            List<Node> list = new ArrayList<>();
            list.addAll(response.zzbDp);
            deliverResult(new Nodes.GetConnectedNodesResultImpl(StatusFactory.statusFromCode(response.statusCode), list));
        }
    }

    static final class DeleteDataItemsCallback extends BaseCallback<DataApi.DeleteDataItemsResult> {
        public DeleteDataItemsCallback(ApiImplementation.ResultHolder<DataApi.DeleteDataItemsResult> resultCallback) {
            super(resultCallback);
        }

        @Override
        public final void onDeleteDataItemsResponse(DeleteDataItemsResponse response) {
            // zzbDg is passed through unchanged with the status.
            deliverResult(new DataItems.DeleteDataItemsResultImpl(StatusFactory.statusFromCode(response.statusCode), response.zzbDg));
        }
    }
}

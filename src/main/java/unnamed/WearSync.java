/*
 * Pushes game state from the phone to connected wearables. Small values such as coins, level and
 * last game name are sent as messages by sendToWatch on a background thread. The last game icon is
 * loaded from disk, PNG-encoded and stored as a data asset. checkIfWatchConnected only logs
 * whether a node is reachable, using WatchCheckTask. Each call builds its own ApiConnection and
 * disconnects it from a result callback once its request finishes; the class keeps no fields, so
 * calls share no state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;

import de.miralor.applike.databaseutils.ImageEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class provides methods to facilitate the communication between the mobile and watch app.
 * When called they connect to the wear client.
 */
public final class WearSync {
    /**
     * Returns a bitmap for the image, or null. The entity's own file is read only to test its type
     * bytes; the pixels come from a file of the same name in the app's files directory. That file
     * is decoded by WebpNative when the platform lacks WEBP support and the type test gives 0, and
     * by BitmapFactory otherwise.
     */
    private static Bitmap loadBitmap(final Context context, ImageEntity image) {
        Bitmap bm = null;

        final File imageFile = image.getFile(context);
        // The buffer holds the whole file, with its length cast to int.
        byte[] imageBuffer = new byte[(int) imageFile.length()];

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imageFile);

            fis.read(imageBuffer);
            fis.close();
        } catch (IOException e) {
            // A read error is only printed; the buffer keeps whatever was read so far and still
            // goes to the type test.
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed again here so it is released even when read() threw;
                // closing an already closed FileInputStream does nothing.
                if(fis != null)
                fis.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // These options only matter in the BitmapFactory branch below.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Only the file name is kept, so the decoded file is looked up directly under
        // getFilesDir().
        File destination = new File(context.getFilesDir(), imageFile.getName());

        // A missing or zero-length destination skips decoding and returns null.
        if(destination.exists() && destination.length() > 0){
            FileInputStream fileInputStream;

            // Without platform WEBP support, WEBP images are decoded through the native library
            if(!AppEnvironment.SUPPORTS_WEBP && ImageLoader.getMimeType(imageBuffer) == 0){
                byte[] decodedData = new byte[(int) destination.length()];

                fileInputStream = null;
                try
                {
                    fileInputStream = new FileInputStream(destination);
                    fileInputStream.read(decodedData);
                    fileInputStream.close();
                } catch(IOException e){
                    e.printStackTrace();
                } finally {
                    try {
                        if(fileInputStream != null) {
                            fileInputStream.close();
                        }
                    } catch(IOException e){
                        e.printStackTrace();
                    }
                }
                // An empty buffer means nothing could be read, so the native decoder is not
                // called.
                if(decodedData.length != 0) {
                    // One-element arrays act as out-parameters that the native decoder fills with
                    // width and height; a zero means decoding failed.
                    int[] w = new int[]{0}, h = new int[]{0};
                    byte[] decRGBA = WebpNative.WebPDecodeARGB(decodedData, decodedData.length, w, h);
                    if(w[0] != 0 && h[0] != 0 && decRGBA != null && decRGBA.length != 0) {
                        int[] pixels = new int[decRGBA.length/4];
                        // ByteBuffer is big-endian, so each four bytes form one int; bytes
                        // FF,10,20,30 become 0xFF102030, which createBitmap reads as alpha FF, red
                        // 10, green 20, blue 30.
                        ByteBuffer.wrap(decRGBA).asIntBuffer().get(pixels);
                        bm = Bitmap.createBitmap(pixels, w[0], h[0], Bitmap.Config.ARGB_8888);
                    }
                }
            } else {
                try {
                    fileInputStream = new FileInputStream(destination);
                    bm = BitmapFactory.decodeStream(fileInputStream, null, options);
                } catch (OutOfMemoryError e) {
                    AppLog.error("Out of memory exception while decoding the filestream of an image", e, context);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            AppLog.error("Failed to load image:" + imageFile.getName() + ". The file doesn't exist yet");
        }
        return bm;
    }

    /**
     * Send the message path and payload to the wearable nodes.
     * @param payload Send a message to the nodes using the given payload.
     */
    private static void sendToWatch(final Context context, final String path, final byte[] payload){
        // Building and connecting the client happens on a new thread, so the caller returns at
        // once; results arrive later in callbacks.
        final Thread sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element holder lets the callbacks below reach the client, which only
                // exists after build() returns.
                final ApiConnection[] connections = new ApiConnection[1];
                final ApiConnection mWearableClient = new ApiConnection.ApiConnectionBuilder(context)
                        .addConnectionCallbacks(new ApiConnection.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle connectionHint) {
                                // Node lookup starts only once the connection is up; before that
                                // the client cannot serve requests.
                                WearableApi.NodeApi.getConnectedNodes(connections[0]).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                                    @Override
                                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                                        for (final WearNode node : nodes.getNodes()) {
                                            // The path gets a leading slash, so "coins" is sent as
                                            // "/coins"; the payload bytes are passed through
                                            // unchanged.
                                            WearableApi.MessageApi.sendMessage(connections[0], node.getId(), "/" + path, payload).setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                                                @Override
                                                public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                                    if (!sendMessageResult.getStatus().isSuccess()) {
                                                        AppLog.debug("Message was not successfully send");
                                                    } else {
                                                        AppLog.debug("Message was sucessfully send: " + path);
                                                    }
                                                    // Each send result disconnects the shared client.
                                                    connections[0].disconnect();
                                                }
                                            });
                                        }
                                        // With no nodes no send callback will ever run, so the
                                        // client is disconnected here; otherwise it would stay
                                        // connected.
                                        if (nodes.getNodes().isEmpty()) {
                                            connections[0].disconnect();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onConnectionSuspended(int cause) {

                            }
                        })
                        .addApi(WearableApi.API)
                        .build();
                // Must be stored before connect(), because onConnected reads connections[0].
                connections[0] = mWearableClient;

                mWearableClient.connect();
            }
        });
        sendThread.start();
    }

    /**
     * Receives the outcome of a WatchCheckTask: a node id on success, a reason text otherwise.
     */
    interface WatchCallback {
        void onSuccess(String nodeId);
        void onFailed(String message);
    }

    /**
     * Check for connected watches.
     */
    public static void checkIfWatchConnected(final Context context) {
        // Both outcomes are only logged; nothing is returned to the caller.
        WatchCallback watchCallback = new WatchCallback() {
            @Override
            public void onSuccess(String nodeId) {
                AppLog.cinfo("Found connected watch", context);
            }

            @Override
            public void onFailed(String message) {
                AppLog.verbose("wear_helper: " + message);
                AppLog.cinfo("Found no connected watch", context);
            }
        };
        // No connection callbacks are needed, since WatchCheckTask connects with a blocking call.
        final ApiConnection mWearableClient = new ApiConnection.ApiConnectionBuilder(context)
                .addApi(WearableApi.API)
                .build();

        // A separate thread is required because the task blocks on connecting and on the node
        // query.
        Thread checkThread = new Thread(new WatchCheckTask(mWearableClient, watchCallback));
        checkThread.start();
    }

    /**
     * The coin count is sent as decimal text in the default charset; 120 coins become the bytes of
     * "120".
     */
    public static void updateCoins(final Context context){
        //If watch is connected update the current coins on the watch
        sendToWatch(context, "coins", String.valueOf(CoinStatistics.getCurrentCoins(context)).getBytes());
    }

    public static void updateLastGame(final Context context, String name){
                // A null name throws NullPointerException here, before any thread is started.
                sendToWatch(context, "lastProgress", name.getBytes());
    }

    public static void updateLastGameIcon(final Context context, final ImageEntity image){
        AppLog.debug("UpdateLastGameIcon");
        // Reading and decoding the image run on the caller's thread.
        final Bitmap bitmap = loadBitmap(context, image);
        if(bitmap == null){
            AppLog.debug("Bitmap could not be created from ImageEntity");
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            final Asset asset = Asset.createFromBytes(stream.toByteArray());
            AppLog.debug("Created asses from bitmap");
            // The receiving side has to read the data item at "/image" under the asset key
            // "gameIcon".
            final PutDataRequest request = PutDataRequest.create("/image");
            request.putAsset("gameIcon", asset);
            final ApiConnection[] connections = new ApiConnection[1];
            ApiConnection mApiClient = new ApiConnection.ApiConnectionBuilder(context)
                    .addConnectionCallbacks(new ApiConnection.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            AppLog.debug("Send request");
                            // Disconnects once the data item is stored, so the queued upload is
                            // not cancelled.
                            WearableApi.DataApi.putDataItem(connections[0], request).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                                @Override
                                public void onResult(DataApi.DataItemResult dataItemResult) {
                                    connections[0].disconnect();
                                }
                            });
                        }

                        @Override
                        public void onConnectionSuspended(int i) {

                        }
                    }).addApi(WearableApi.API).build();
            // Must be set before connect() so onConnected can reach the client.
            connections[0] = mApiClient;
            mApiClient.connect();
        }
    }

    public static void updateLevel(final Context context, int level){
        // Sent like coins; level 7 goes to "/level" as the text "7".
        sendToWatch(context, "level", String.valueOf(level).getBytes());
    }
}

/*
 * Carries one image load to the background task: the entity, target size, Context and the
 * connection state seen at submission. ImageLoadTask nulls the context after use.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;

import de.miralor.applike.databaseutils.ImageEntity;

public final class LoadRequest {
    ImageEntity entity;
    Point point;
    Context context;
    boolean hasNetworkConnection;

    LoadRequest(ImageEntity dbEntity, Point pnt, Context ctx, boolean connection) {
        entity = dbEntity;
        point = pnt;
        context = ctx;
        hasNetworkConnection = connection;
    }
}

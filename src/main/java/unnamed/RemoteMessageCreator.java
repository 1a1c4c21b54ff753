/*
 * Rebuilds a RemoteMessage from a Parcel and writes one back using a field-tagged layout: each
 * field has a header with a numeric id, field 1 holding an int and field 2 a Bundle. writeToParcel
 * and createRemoteMessage use the same ids, and the two Parcelable.Creator overrides forward to
 * the typed methods.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.messaging.RemoteMessage;

public final class RemoteMessageCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int i) {
        return newRemoteMessageArray(i);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return createRemoteMessage(parcel);
    }

    public final RemoteMessage createRemoteMessage(Parcel parcel) {
        int end = ParcelReader.readEndPosition(parcel);
        int i = 0;
        Bundle bundle = null;
        // Reads fields until the object's recorded end; unknown ids are skipped, and a field that
        // never appears keeps its default of 0 or null.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    bundle = ParcelReader.readBundle(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Stopping past the end means the last field ran beyond the object's size, which is
        // reported as an exception instead of a message.
        if (parcel.dataPosition() == end) {
            return new RemoteMessage(i, bundle);
        }
        throw new ParcelReader.ParcelReadException("Overread allowed size end=" + end, parcel);
    }

    public final RemoteMessage[] newRemoteMessageArray(int i) {
        return new RemoteMessage[i];
    }

    public static void writeToParcel(RemoteMessage remoteMessage, Parcel parcel) {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, remoteMessage.a);
        ParcelWriter.writeBundle(parcel, 2, remoteMessage.b, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}

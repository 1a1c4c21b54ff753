/*
 * Writes and reads a SendMessageResponse as a Parcel object of three int fields with ids 1 to 3:
 * the version code, the status code and zzaUt. writeToParcel begins an object header, writes the
 * fields and then finishes the header at the position that begin returned. readResponse first
 * reads where the object ends, then reads fields until it reaches that end. Any field that is not
 * present keeps its default of 0. The Parcelable.Creator methods delegate to the typed reader and
 * array factory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.SendMessageResponse;

public final class SendMessageResponseCreator implements Parcelable.Creator {
    public static void writeToParcel(SendMessageResponse response, Parcel parcel) {
        // This position must reach finishObjectHeader after every field is written, or the header
        // stays incomplete.
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, response.versionCode);
        ParcelWriter.writeInt(parcel, 2, response.statusCode);
        ParcelWriter.writeInt(parcel, 3, response.zzaUt);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readResponse(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return newResponseArray(size);
    }

    public final SendMessageResponse readResponse(Parcel parcel) {
        int requestId = 0;
        int end = ParcelReader.readObjectEnd(parcel);
        int statusCode = 0;
        int versionCode = 0;
        // Reads fields by id until the end of the object; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    statusCode = ParcelReader.readInt(parcel, header);
                    continue;
                case 3:
                    requestId = ParcelReader.readInt(parcel, header);
                    continue;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // The loop stops only once the position reaches or passes end, so a mismatch here means
        // the last field read ran beyond the object's declared end.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
        }
        // Field 3 comes back as requestId and fills the same slot that writeToParcel took from
        // zzaUt.
        return new SendMessageResponse(versionCode, statusCode, requestId);
    }

    public final SendMessageResponse[] newResponseArray(int size) {
        return new SendMessageResponse[size];
    }
}

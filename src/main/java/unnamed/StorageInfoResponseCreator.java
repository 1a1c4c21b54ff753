/*
 * Writes and reads a StorageInfoResponse as a Parcel object with four fields. Field 1 is an int
 * version code, field 2 an int status code, field 3 the long zzbDG and field 4 a typed list of
 * PackageStorageInfo. writeToParcel writes them in that order between beginObjectHeader and
 * finishObjectHeader. readResponse reads the object's end first, then dispatches on each field id
 * until that end. The Creator methods delegate to the typed reader and array factory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.internal.PackageStorageInfo;
import com.google.android.gms.wearable.internal.StorageInfoResponse;

import java.util.ArrayList;

public final class StorageInfoResponseCreator implements Parcelable.Creator {
    public static void writeToParcel(StorageInfoResponse response, Parcel parcel) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, response.versionCode);
        ParcelWriter.writeInt(parcel, 2, response.statusCode);
        ParcelWriter.writeLong(parcel, 3, response.zzbDG);
        ParcelWriter.writeTypedList(parcel, 4, response.zzbDI, false);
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

    public final StorageInfoResponse readResponse(Parcel parcel) {
        int statusCode = 0;
        int end = ParcelReader.readObjectEnd(parcel);
        // Missing numeric fields stay 0, and a missing field 4 leaves the list null instead of
        // empty.
        long totalSize = 0L;
        ArrayList packageStorageInfos = null;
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
                    totalSize = ParcelReader.readLong(parcel, header);
                    continue;
                case 4:
                    // The list elements are built by PackageStorageInfo.CREATOR, so the element
                    // format is whatever that creator reads.
                    packageStorageInfos = ParcelReader.createTypedList(parcel, header, PackageStorageInfo.CREATOR);
                    continue;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Because the loop exits only at or past end, any mismatch means a field overran the
        // object's declared size.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
        }
        return new StorageInfoResponse(versionCode, statusCode, totalSize, packageStorageInfos);
    }

    public final StorageInfoResponse[] newResponseArray(int size) {
        return new StorageInfoResponse[size];
    }
}

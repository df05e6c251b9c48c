/*
 * Rebuilds a zza from a Parcel. It reads the object's end position, then walks the field headers
 * until that point, keeping fields 1 and 2 as strings for the zza constructor. A field that is
 * absent stays null.
 */
package api.appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.appset.zza;

import parcelio.ParcelReader;

public final class AppSetIdInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String first = null;
        String second = null;
        int end = ParcelReader.readObjectEnd(parcel);
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                first = ParcelReader.readString(parcel, header);
            } else if (fieldId != 2) {
                // Field ids other than 1 and 2 are skipped, so a parcel carrying extra fields
                // still parses.
                ParcelReader.skipField(parcel, header);
            } else {
                second = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new zza(first, second);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zza[size];
    }
}

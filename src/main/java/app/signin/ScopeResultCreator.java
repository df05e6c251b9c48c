/*
 * Parcelable creator that rebuilds a zag from a field-tagged parcel. It reads an end position,
 * then reads field headers until the data position reaches it, keeping field 1 as a string list
 * and field 2 as a string and skipping any other field.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

import app.parcel.ParcelReader;

public final class ScopeResultCreator implements Parcelable.Creator
{

    public ScopeResultCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int i = ParcelReader.readObjectEnd(parcel);
        ArrayList<String> arraylist = null;
        String s = null;
        do
        {
            if (parcel.dataPosition() >= i)
                break;
            int j = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(j))
            {
            default:
                ParcelReader.skipField(parcel, j);
                break;

            case 1:
                arraylist = ParcelReader.readStringList(parcel, j);
                break;

            case 2:
                s = ParcelReader.readString(parcel, j);
                break;
            }
        } while (true);
        ParcelReader.finishObject(parcel, i);
        // A field absent from the parcel is passed as null.
        return new zag(arraylist, s);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new zag[i];
    }
}

/*
 * Binder stub for the sign-in callbacks interface. It decodes incoming transactions by code and
 * forwards the result of code 8 to the abstract deliverResponse, which subclasses supply.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

import app.binder.BinderStub;
import app.binder.ParcelHelper;

public abstract class SignInCallbacksBase extends BinderStub implements SignInCallbacks
{
    public SignInCallbacksBase()
    {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransact(int i, Parcel parcel, Parcel parcel1, int j)
    {
        // Only the response callback is delivered; the other calls are read and ignored
        switch(i)
        {
        default:
            // Unknown codes return false and write no reply.
            return false;

        case 8:
            deliverResponse(ParcelHelper.readParcelable(parcel, zak.CREATOR));
            break;

        case 3:
            // Arguments are read in the order the caller wrote them, so swapping these reads would
            // misparse the parcel.
            ConnectionResult connectionResult = ParcelHelper.readParcelable(parcel, ConnectionResult.CREATOR);
            zaa zaa1 = ParcelHelper.readParcelable(parcel, zaa.CREATOR);
            break;

        case 9:
            zag zag1 = ParcelHelper.readParcelable(parcel, zag.CREATOR);
            break;

        case 4:
        	Status status = ParcelHelper.readParcelable(parcel, Status.CREATOR);
            break;

        case 7:
            Status status1 = ParcelHelper.readParcelable(parcel, Status.CREATOR);
            GoogleSignInAccount googlesignInAccount = ParcelHelper.readParcelable(parcel, GoogleSignInAccount.CREATOR);
            break;

        case 6:
            Status status2 = ParcelHelper.readParcelable(parcel, Status.CREATOR);
            break;
        }
        // Each handled code writes the no-exception header that an AIDL caller reads from the
        // reply.
        parcel1.writeNoException();
        return true;
    }
}

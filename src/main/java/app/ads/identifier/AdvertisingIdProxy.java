/*
 * Wraps a remote binder so subclasses can call the advertising id service. obtainParcel starts a
 * request stamped with the fixed interface token, the subclass writes its arguments, and transact
 * sends the request and returns the reply.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    // The passed descriptor is ignored; the advertising id service descriptor is always used.
    protected AdvertisingIdProxy(IBinder binder, String interfaceDescriptor) {
        this.binder = binder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    protected final Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * The request parcel is always recycled. On success the caller owns the reply and must recycle
     * it; on failure the reply is recycled here before the exception is rethrown.
     */
    protected final Parcel transact(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, so callers never read a
            // failed reply.
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}

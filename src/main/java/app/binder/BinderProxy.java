/*
 * Gives subclasses helpers to send calls through a remote IBinder, using the stored descriptor as
 * the interface token. newRequestParcel starts each request. transact, transactForReply and
 * transactOneway then send it and always recycle that request parcel, so callers must not touch it
 * afterwards.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
  
  private final IBinder remote;
  private final String descriptor;
  
  protected BinderProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }
  
  protected final void transact(int code, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(code, data, reply, 0 /* flags */);
      // Rethrows any exception the remote side wrote into the reply.
      reply.readException();
    }
    finally {
      data.recycle();
      reply.recycle();
    }
  }
  
  protected final Parcel newRequestParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }
  
  protected final void transactOneway(int code, Parcel data) {
    try {
      remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
    }
    catch (RemoteException e) {
      // Lets the RemoteException escape without a throws clause; the throw keyword only satisfies
      // the compiler.
      throw sneakyThrow(e);
    }
    finally {
      data.recycle();
    }
  }
  
  protected final Parcel transactForReply(int code, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(code, data, reply, 0 /* flags */);
      reply.readException();
    } catch (RuntimeException | RemoteException e) {
        reply.recycle();
        throw e;
    } finally {
      data.recycle();
    }
    return reply;
  }
  
  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

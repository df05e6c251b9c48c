/*
 * Client-side base for binder proxies: a subclass gets a request from obtainRequest, which writes
 * the interface token first, fills it, then passes it to transact. transact recycles the request
 * in every case and returns the reply, which the caller then owns and must recycle.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface
{
	private final IBinder remote;
	private final String descriptor;

	protected BaseProxy(IBinder remote, String descriptor)
	{
		this.remote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public final IBinder asBinder()
	{
		return remote;
	}

	protected final Parcel transact(int code, Parcel data) throws RemoteException
	{
		Parcel reply = Parcel.obtain();
		try
		{
			remote.transact(code, data, reply, 0);
			// readException rethrows an exception reported by the remote side; the reply is
			// recycled before any failure propagates.
			reply.readException();
		}
		catch (RuntimeException | RemoteException ex)
		{
			reply.recycle();
			throw ex;
		}
		finally
		{
			data.recycle();
		}
		return reply;
	}

	protected final Parcel obtainRequest()
	{
		Parcel req = Parcel.obtain();
		req.writeInterfaceToken(descriptor);
		return req;
	}
}

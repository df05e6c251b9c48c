/*
 * Server-side binder base that routes each incoming transaction to handleRequest, which subclasses
 * override; the default handles nothing and returns false.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseStub extends Binder implements IInterface
{
	protected BaseStub(String descriptor)
	{
		attachInterface(this, descriptor);
	}

	@Override
	public final IBinder asBinder()
	{
		return this;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		// codes above the last user transaction code are system transactions
		if (code > 0xffffff)
		{
			// System codes that Binder handles return here; any others fall through to
			// handleRequest without an interface check.
			if (super.onTransact(code, data, reply, flags))
			{
				return true;
			}
		}
		else
		{
			// User codes must carry the token that the proxy's obtainRequest writes, otherwise
			// enforceInterface throws.
			data.enforceInterface(getInterfaceDescriptor());
		}
		return handleRequest(code, data, reply, flags);
	}

	protected boolean handleRequest(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		return false;
	}
}

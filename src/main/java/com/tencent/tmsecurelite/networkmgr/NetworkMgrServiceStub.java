/*
 * Service-side base for the network-traffic binder: a subclass supplies the query methods.
 * onTransact unpacks each incoming Parcel by transaction code, checks the interface token, calls
 * the matching method, and writes a no-exception marker plus any result. asInterface gives callers
 * either the local object or a NetworkMgrServiceProxy, and checkVersion has a default comparison
 * against VERSION.
 */
package com.tencent.tmsecurelite.networkmgr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;
import com.tencent.tmsecurelite.commom.TmsCallbackStub;

public abstract class NetworkMgrServiceStub extends Binder implements INetworkMgrService
{
	public NetworkMgrServiceStub()
	{
		// Registering under INTERFACE lets queryLocalInterface find this object when caller and
		// service share a process.
		attachInterface(this, INetworkMgrService.INTERFACE);
	}

	public static INetworkMgrService asInterface(IBinder obj)
	{
		if (obj == null)
			return null;

		IInterface iin = obj.queryLocalInterface(INetworkMgrService.INTERFACE);
		if (iin != null && iin instanceof INetworkMgrService)
			return ((INetworkMgrService) iin);

		// Only reached for a remote binder, whose calls must be marshalled through the proxy.
		return new NetworkMgrServiceProxy(obj);
	}

	@Override
	public IBinder asBinder()
	{
		return this;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		boolean _result;
		switch (code)
		{
		case INetworkMgrService.T_isSupportNetwokDual:
		{
			data.enforceInterface(INetworkMgrService.INTERFACE);
			_result = isSupportNetwokDual();
			reply.writeNoException();
			// True is written as 0 and false as 1, which the proxy's readInt test turns back into
			// the boolean.
			reply.writeInt((_result) ? 0 : 1);
			break;
		}
		case INetworkMgrService.T_queryAppFlow:
		{
			data.enforceInterface(INetworkMgrService.INTERFACE);
			String pkgName = data.readString();
			ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			queryAppFlow(pkgName, cb);
			reply.writeNoException();
			break;
		}
		case INetworkMgrService.T_queryAllFlow:
		{
			data.enforceInterface(INetworkMgrService.INTERFACE);
			ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			queryAllFlow(cb);
			reply.writeNoException();
			break;
		}
		case INetworkMgrService.T_queryFlowBookUrl:
		{
			data.enforceInterface(INetworkMgrService.INTERFACE);
			ITmsCallback cb = TmsCallbackStub.asInterface(data.readStrongBinder());
			queryFlowBookUrl(cb);
			reply.writeNoException();
			break;
		}
		case INetworkMgrService.T_checkVersion:
		{
			data.enforceInterface(INetworkMgrService.INTERFACE);
			_result = checkVersion(data.readInt());
			reply.writeNoException();
			// Encodes true as 0, matching the proxy's readByte check.
			reply.writeInt((_result) ? 0 : 1);
			break;
		}
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean checkVersion(int version)
	{
		// For example, with VERSION 1 a caller passing 1 gets true and one passing 2 gets false.
		return INetworkMgrService.VERSION >= version;
	}
}

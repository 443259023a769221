/*
 * Client-side binder proxy. Each method packs its arguments into a pooled Parcel behind the
 * interface token, sends it through the wrapped IBinder under that method's transaction code, and
 * rethrows any exception the service reported. The boolean methods then decode a result from the
 * reply. Both Parcels are recycled in finally blocks, so they go back to the pool even when
 * transact or readException throws.
 */
package com.tencent.tmsecurelite.networkmgr;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public final class NetworkMgrServiceProxy implements INetworkMgrService
{
	/**
	 * Set only by the constructor; it is the binder every transaction goes through and what
	 * asBinder hands back.
	 */
	private IBinder mRemote = null;

	public NetworkMgrServiceProxy(IBinder remote)
	{
		mRemote = remote;
	}

	@Override
	public IBinder asBinder()
	{
		return mRemote;
	}

	@Override
	public boolean checkVersion(int version) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try
		{
			// The token must come first because the stub's enforceInterface checks it before
			// reading any argument.
			_data.writeInterfaceToken(INetworkMgrService.INTERFACE);
			_data.writeInt(version);
			mRemote.transact(INetworkMgrService.T_checkVersion, _data, _reply, 0);
			_reply.readException();
			// The reply encodes true as 0, so a 0 read back gives true and any other value gives
			// false.
			_result = 0 == _reply.readByte();
		}
		finally
		{
			_data.recycle();
			_reply.recycle();
		}
		return _result;
	}

	@Override
	public boolean isSupportNetwokDual() throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		boolean _result;
		try
		{
			_data.writeInterfaceToken(INetworkMgrService.INTERFACE);
			mRemote.transact(INetworkMgrService.T_isSupportNetwokDual, _data, _reply, 0);
			_reply.readException();
			_result = 0 == _reply.readInt();
		}
		finally
		{
			_data.recycle();
			_reply.recycle();
		}
		return _result;
	}

	@Override
	public void queryAppFlow(String pkgName, ITmsCallback callback) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken(INetworkMgrService.INTERFACE);
			_data.writeString(pkgName);
			// Sends the callback as a binder object so the service side can call back into this
			// process.
			_data.writeStrongBinder((IBinder) callback);
			mRemote.transact(INetworkMgrService.T_queryAppFlow, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public void queryAllFlow(ITmsCallback callback) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken(INetworkMgrService.INTERFACE);
			_data.writeStrongBinder((IBinder) callback);
			mRemote.transact(INetworkMgrService.T_queryAllFlow, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_data.recycle();
			_reply.recycle();
		}
	}

	@Override
	public void queryFlowBookUrl(ITmsCallback callback) throws RemoteException
	{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try
		{
			_data.writeInterfaceToken(INetworkMgrService.INTERFACE);
			_data.writeStrongBinder((IBinder) callback);
			mRemote.transact(INetworkMgrService.T_queryFlowBookUrl, _data, _reply, 0);
			_reply.readException();
		}
		finally
		{
			_data.recycle();
			_reply.recycle();
		}
	}
}

/*
 * Client-side marshaller for the software-move service: each method packs the descriptor token and
 * its arguments into a pooled Parcel and transacts synchronously on the remote binder. It then
 * calls readException, so remote failures surface as exceptions here, and reads any result. Both
 * parcels are recycled in finally, so they must not be used after the method returns. Async
 * methods return once the remote side acknowledges the call, and their outcome arrives later
 * through the callback.
 */
package com.tencent.tmsecurelite.softwaremove;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public final class SoftMoveServiceProxy
  implements ISoftMoveService
{
  /**
   * Set once in the constructor; every call transacts on this binder.
   */
  private IBinder mRemote;

  public SoftMoveServiceProxy(IBinder remote)
  {
    this.mRemote = remote;
  }

  public IBinder asBinder()
  {
    return this.mRemote;
  }

  /**
   * Only the callback binder is sent; the call returns no value, and the outcome comes back
   * through the callback.
   */
  public void acquireRootAsync(ITmsCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
      data.writeStrongBinder((IBinder)callback);
      this.mRemote.transact(3, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public boolean checkVersion(int version)
    throws RemoteException
  {
    boolean supported = true;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
      data.writeInt(version);
      this.mRemote.transact(1, data, reply, 0);
      reply.readException();
      // A zero result means supported, matching the inverted encoding used for booleans; any
      // nonzero value means unsupported.
      byte result = reply.readByte();
      if (result != 0)
        supported = false;
      return supported;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public int getRootStatus()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
      this.mRemote.transact(2, data, reply, 0);
      reply.readException();
      // The status int is passed through unchanged from the service's getRootStatus.
      int status = reply.readInt();
      return status;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public void moveAppToExternalAsync(String packageName, boolean flag, ITmsCallback callback)
    throws RemoteException
  {
    int value = 0;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
      // The write order, package name then flag then callback, must match the stub's read order
      // for code 5.
      data.writeString(packageName);
      // booleans are sent inverted: 0 stands for true
      if (!flag)
        value = 1;
      data.writeInt(value);
      data.writeStrongBinder((IBinder)callback);
      this.mRemote.transact(5, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public void queryAppsCanMoveToSdAsync(ITmsCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
      data.writeStrongBinder((IBinder)callback);
      this.mRemote.transact(4, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }
}

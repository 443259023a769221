/*
 * Client-side marshaller for the pay-security interface: each method writes the interface token
 * and its arguments into a pooled Parcel, sends a blocking transaction to the remote binder and
 * rethrows any remote exception. It recycles both parcels in finally whether or not the call
 * fails.
 */
package com.tencent.tmsecurelite.paysecure;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public final class PaySecureProxy
  implements IPaySecure
{
  /**
   * Set once in the constructor; every call transacts on this binder.
   */
  private IBinder mRemote;

  public PaySecureProxy(IBinder remote)
  {
    this.mRemote = remote;
  }

  public IBinder asBinder()
  {
    return this.mRemote;
  }

  public void checkPaySecure(boolean flag, ITmsCallback callback)
    throws RemoteException
  {
    int value = 0;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPaySecure");
      // booleans are sent inverted: 0 stands for true
      if (!flag)
        value = 1;
      data.writeInt(value);
      // The argument order, flag then callback, must match the order in which the stub reads them
      // for code 1.
      data.writeStrongBinder((IBinder)callback);
      this.mRemote.transact(1, data, reply, 0);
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
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPaySecure");
      data.writeInt(version);
      this.mRemote.transact(2, data, reply, 0);
      reply.readException();
      byte result = reply.readByte();
      // The stub writes 0 for a supported version, so any nonzero value means unsupported.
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
}

/*
 * Server-side base for the pay-security interface: onTransact decodes codes 1 and 2 and forwards
 * them to checkPaySecure, which subclasses implement, and to checkVersion. asInterface returns the
 * local object in-process or wraps a remote binder in PaySecureProxy.
 */
package com.tencent.tmsecurelite.paysecure;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.TmsCallbackStub;

public abstract class PaySecureStub extends Binder
  implements IPaySecure
{
  public PaySecureStub()
  {
    attachInterface(this, "com.tencent.tmsecurelite.IPaySecure");
  }

  public static IPaySecure asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IPaySecure");
    if ((localInterface != null) && ((localInterface instanceof IPaySecure)))
      return (IPaySecure)localInterface;
    return new PaySecureProxy(binder);
  }

  public IBinder asBinder()
  {
    return this;
  }

  public boolean checkVersion(int version)
  {
    // Accepts versions up to 1; 2 or higher is rejected.
    return 1 < version ? false : true;
  }

  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    if (code == 1)
    {
      data.enforceInterface("com.tencent.tmsecurelite.IPaySecure");
      // the flag arrives inverted: 0 stands for true
      checkPaySecure(data.readInt() == 0, TmsCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
    }
    else if (code == 2)
    {
      data.enforceInterface("com.tencent.tmsecurelite.IPaySecure");
      boolean supported = checkVersion(data.readInt());
      reply.writeNoException();
      // Written inverted to match the proxy: supported becomes 0 and unsupported becomes 1.
      reply.writeInt(supported ? 0 : 1);
    }
    // Any other code is still acknowledged with true and an empty reply.
    return true;
  }
}

/*
 * Server-side base for the software-move service: onTransact decodes each transaction code,
 * unpacks arguments in the order SoftMoveServiceProxy writes them and calls the abstract service
 * methods a subclass provides. asInterface returns this object to in-process callers and a
 * SoftMoveServiceProxy otherwise. Async operations receive their callback through
 * TmsCallbackStub.asInterface and reply only with the exception header.
 */
package com.tencent.tmsecurelite.softwaremove;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.TmsCallbackStub;

public abstract class SoftMoveServiceStub extends Binder
  implements ISoftMoveService
{
  public SoftMoveServiceStub()
  {
    // Registering the descriptor is what lets queryLocalInterface in asInterface return this
    // object.
    attachInterface(this, "com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
  }

  public static ISoftMoveService asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
    if ((localInterface != null) && ((localInterface instanceof ISoftMoveService)))
      return (ISoftMoveService)localInterface;
    return new SoftMoveServiceProxy(binder);
  }

  public IBinder asBinder()
  {
    return this;
  }

  public boolean checkVersion(int version)
  {
    // Versions up to 1 pass, matching ISoftMoveService.VERSION; 2 or higher fails.
    return 1 < version ? false : true;
  }

  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    case 2:
      data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
      // The root status int is written unchanged; this code applies no mapping to the ROOT_
      // constants.
      int rootStatus = getRootStatus();
      reply.writeNoException();
      reply.writeInt(rootStatus);
      break;
    case 3:
      data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
      // The callback is wrapped before the call, and any result of the root request reaches the
      // caller through it rather than through this reply.
      acquireRootAsync(TmsCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 4:
      data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
      queryAppsCanMoveToSdAsync(TmsCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 5:
      data.enforceInterface("com.tencent.tmsecurelite.softwaremove.ISoftMoveService");
      String packageName = data.readString();
      // the flag arrives inverted: 0 stands for true
      boolean flag = data.readInt() == 0;
      moveAppToExternalAsync(packageName, flag, TmsCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    // Unhandled codes still return true with an empty reply.
    default:
      break;
    }
    return true;
  }
}

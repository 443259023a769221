/*
 * Serves the password-system binder interface on the receiving side: onTransact maps each numeric
 * transaction code to one of the abstract getters or setters that a concrete subclass supplies. It
 * reads arguments from the request parcel in the order the caller wrote them and writes any result
 * after the exception header. asInterface returns this object when the binder lives in the same
 * process and a PassWordSystemProxy otherwise, which marshals calls across processes. Synchronous
 * getters return values directly, while the Async variants receive a callback binder and reply
 * only with an acknowledgement or an int result.
 */
package com.tencent.tmsecurelite.password;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.TmsCallbackStub;

/**
 * Subclasses implement the IPassWordSystem methods; this base class only handles registration, the
 * version check and unpacking of incoming transactions.
 */
public abstract class PassWordSystemStub extends Binder
  implements IPassWordSystem
{
  public PassWordSystemStub()
  {
    // Registering under the interface descriptor lets queryLocalInterface in asInterface find this
    // object, so in-process callers skip marshalling.
    attachInterface(this, "com.tencent.tmsecurelite.IPassWordSystem");
  }

  public static IPassWordSystem asInterface(IBinder binder)
  {
    // A null binder yields null rather than a proxy, so callers must check the result.
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.IPassWordSystem");
    // A local object registered under the descriptor is used only if it really implements
    // IPassWordSystem; every other case falls through to a proxy.
    if ((localInterface != null) && ((localInterface instanceof IPassWordSystem)))
      return (IPassWordSystem)localInterface;
    return new PassWordSystemProxy(binder);
  }

  public IBinder asBinder()
  {
    return this;
  }

  /**
   * Accepts every version up to and including 1: checkVersion(1) and checkVersion(0) give true,
   * and checkVersion(2) gives false.
   */
  public boolean checkVersion(int version)
  {
    return 1 < version ? false : true;
  }

  // Every code is acknowledged with true; boolean results are written inverted (0 stands for true).
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    case 1:
      // enforceInterface throws if the parcel carries a different interface token, which is why
      // every case checks it before reading any argument.
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      String fileSafePassword = getFileSafePassword();
      // The no-exception header must come before the value, because the calling side calls
      // readException before it reads the result.
      reply.writeNoException();
      reply.writeString(fileSafePassword);
      break;
    case 2:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      setFileSafePassword(data.readString());
      reply.writeNoException();
      break;
    case 3:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      int passwordType = getPrivacyUnifiedPasswordType();
      reply.writeNoException();
      reply.writeInt(passwordType);
      break;
    case 4:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      setPrivacyUnifiedPasswordType(data.readInt());
      reply.writeNoException();
      break;
    case 5:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      String safeQQ = getPrivacySafeQQ();
      reply.writeNoException();
      reply.writeString(safeQQ);
      break;
    case 6:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      setPrivacySafeQQ(data.readString());
      reply.writeNoException();
      break;
    case 7:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      String secureSpacePassWord = getSecureSpacePassWord();
      reply.writeNoException();
      reply.writeString(secureSpacePassWord);
      break;
    case 8:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      setSecureSpacePassWord(data.readString());
      reply.writeNoException();
      break;
    case 9:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      // For a caller sending 1, checkVersion returns true, versionOk is 1 and 1 ^ 1 writes 0; a
      // caller sending 2 gets 0 ^ 1, which writes 1.
      int versionOk;
      if (checkVersion(data.readInt()))
        versionOk = 1;
      else
        versionOk = 0;
      reply.writeNoException();
      reply.writeInt(versionOk ^ 0x1);
      break;
    case 10:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      int spaceStatus = getPrivacySpaceStatus();
      reply.writeNoException();
      reply.writeInt(spaceStatus);
      break;
    case 11:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      // Same inverted encoding: an entrance status of true goes out as 0 and false as 1.
      int entranceStatus = getPrivacyEntranceStatus() ? 1 : 0;
      reply.writeNoException();
      reply.writeInt(entranceStatus ^ 0x1);
      break;
    case 12:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      setPrivacyEntranceStatus(data.readInt() != 0);
      reply.writeNoException();
      break;
    case 13:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      // The callback binder is wrapped through TmsCallbackStub.asInterface; the password itself
      // reaches the caller through that callback, not through this reply.
      getFileSafePasswordAsync(TmsCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 14:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      // Async setters reply with an int status chosen by the subclass, which the stub writes
      // unchanged.
      int setFileSafePasswordResult = setFileSafePasswordAsync(data.readString());
      reply.writeNoException();
      reply.writeInt(setFileSafePasswordResult);
      break;
    case 15:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      getPrivacyUnifiedPasswordTypeAsync(TmsCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 16:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      int setPasswordTypeResult = setPrivacyUnifiedPasswordTypeAsync(data.readInt());
      reply.writeNoException();
      reply.writeInt(setPasswordTypeResult);
      break;
    case 17:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      getPrivacySafeQQAsync(TmsCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 18:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      int setSafeQQResult = setPrivacySafeQQAsync(data.readString());
      reply.writeNoException();
      reply.writeInt(setSafeQQResult);
      break;
    case 19:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      getSecureSpacePassWordAsync(TmsCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 20:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      int setSecureSpacePassWordResult = setSecureSpacePassWordAsync(data.readString());
      reply.writeNoException();
      reply.writeInt(setSecureSpacePassWordResult);
      break;
    case 22:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      getPrivacySpaceStatusAsync(TmsCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 23:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      getPrivacyEntranceStatusAsync(TmsCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      break;
    case 24:
      data.enforceInterface("com.tencent.tmsecurelite.IPassWordSystem");
      // Here the flag is decoded inverted, so an incoming 0 becomes true.
      int setEntranceStatusResult = setPrivacyEntranceStatusAsync(data.readInt() == 0);
      reply.writeNoException();
      reply.writeInt(setEntranceStatusResult);
      break;
    // Unknown codes write nothing into the reply.
    default:
      break;
    }
    return true;
  }
}

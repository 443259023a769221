/*
 * Acts as the client-side proxy for a password and privacy-settings interface. Each method packs
 * its arguments into a Parcel behind the interface token, sends one synchronous transact with a
 * fixed code to the remote binder, rethrows any remote exception and then reads the reply. The
 * "Async" getters pass an ITmsCallback binder and read nothing back, while the "Async" setters
 * take no callback and return an int from the reply. Codes 1 to 12 cover the plain calls and 13 to
 * 24 the asynchronous ones; both the codes and the write order must match the remote onTransact.
 */
package com.tencent.tmsecurelite.password;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public final class PassWordSystemProxy
  implements IPassWordSystem
{
  /**
   * Holds the remote object's binder, set once by the constructor and used by every call.
   */
  private IBinder mRemote;

  public PassWordSystemProxy(IBinder remote)
  {
    this.mRemote = remote;
  }

  /**
   * Returns the remote binder rather than this proxy, so writing the proxy into another parcel
   * forwards the original remote object.
   */
  public IBinder asBinder()
  {
    return this.mRemote;
  }

  /**
   * Sends the caller's version under code 9 and reads a single byte back: 0 means supported and
   * any other byte means not. The result is assigned inside try and returned after finally has
   * recycled both parcels.
   */
  public boolean checkVersion(int version)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    boolean supported;
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeInt(version);
      // Flags 0 makes the call synchronous: transact blocks until the remote side has written the
      // reply.
      this.mRemote.transact(9, data, reply, 0);
      // readException throws here if the remote side recorded an exception, so no result is read
      // from an error reply.
      reply.readException();
      byte result = reply.readByte();
      if (0 == result)
        supported = true;
      else
        supported = false;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
    return supported;
  }

  /**
   * The callback is cast to IBinder inside the try, so it must itself be a Binder-based object; if
   * the cast throws a ClassCastException, finally still recycles both parcels. Nothing but the
   * exception header is read back.
   */
  public void getFileSafePasswordAsync(ITmsCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeStrongBinder((IBinder)callback);
      this.mRemote.transact(13, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * Sends code 1 and reads a string. The string is read first, and finally then recycles both
   * parcels before the method returns it.
   */
  public String getFileSafePassword()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      this.mRemote.transact(1, data, reply, 0);
      reply.readException();
      String password = reply.readString();
      return password;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * The status comes back as an int where 0 means true: a reply of 0 gives true and 1 gives false.
   */
  public boolean getPrivacyEntranceStatus()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    boolean status;
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      this.mRemote.transact(11, data, reply, 0);
      reply.readException();
      if (0 == reply.readInt())
        status = true;
      else
        status = false;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
    return status;
  }

  /**
   * Sends the callback under code 23; the reply carries only the exception header.
   */
  public void getPrivacyEntranceStatusAsync(ITmsCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeStrongBinder((IBinder)callback);
      this.mRemote.transact(23, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public String getPrivacySafeQQ()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      this.mRemote.transact(5, data, reply, 0);
      reply.readException();
      String qq = reply.readString();
      return qq;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public void getPrivacySafeQQAsync(ITmsCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeStrongBinder((IBinder)callback);
      this.mRemote.transact(17, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * Unlike getPrivacyEntranceStatus, this returns the reply int unchanged, under code 10, with no
   * boolean mapping.
   */
  public int getPrivacySpaceStatus()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      this.mRemote.transact(10, data, reply, 0);
      reply.readException();
      int status = reply.readInt();
      return status;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public void getPrivacySpaceStatusAsync(ITmsCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeStrongBinder((IBinder)callback);
      this.mRemote.transact(22, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * Returns the raw int read after the exception header for code 3.
   */
  public int getPrivacyUnifiedPasswordType()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      this.mRemote.transact(3, data, reply, 0);
      reply.readException();
      int type = reply.readInt();
      return type;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * Same shape as the other callback calls, under code 15.
   */
  public void getPrivacyUnifiedPasswordTypeAsync(ITmsCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeStrongBinder((IBinder)callback);
      this.mRemote.transact(15, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public String getSecureSpacePassWord()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      this.mRemote.transact(7, data, reply, 0);
      reply.readException();
      String password = reply.readString();
      return password;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public void getSecureSpacePassWordAsync(ITmsCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeStrongBinder((IBinder)callback);
      this.mRemote.transact(19, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * Sends code 2 and reads nothing back after the exception header, so success shows only as the
   * absence of a thrown exception.
   */
  public void setFileSafePassword(String password)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeString(password);
      this.mRemote.transact(2, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * Despite the suffix, this call blocks like the others and takes no callback. It sends the
   * password under code 14 and returns the int the remote side writes.
   */
  public int setFileSafePasswordAsync(String password)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeString(password);
      this.mRemote.transact(14, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * Here true is sent as 1 and false as 0, the reverse of the encoding
   * setPrivacyEntranceStatusAsync uses, so the remote side must decode codes 12 and 24
   * differently.
   */
  public void setPrivacyEntranceStatus(boolean status)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeInt(status ? 1 : 0);
      this.mRemote.transact(12, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public int setPrivacyEntranceStatusAsync(boolean status)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      // the asynchronous call encodes true as 0
      data.writeInt(status ? 0 : 1);
      this.mRemote.transact(24, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * Sends the string under code 6 and reads only the exception header.
   */
  public void setPrivacySafeQQ(String qq)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeString(qq);
      this.mRemote.transact(6, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  public int setPrivacySafeQQAsync(String qq)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeString(qq);
      this.mRemote.transact(18, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * The type is passed as a raw int under code 4, and no range check is made here.
   */
  public void setPrivacyUnifiedPasswordType(int type)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeInt(type);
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

  /**
   * Sends the same request as setPrivacyUnifiedPasswordType but under code 16, and returns the int
   * from the reply.
   */
  public int setPrivacyUnifiedPasswordTypeAsync(int type)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeInt(type);
      this.mRemote.transact(16, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * Follows the same pattern as setFileSafePassword but with code 8; only the exception header is
   * read back.
   */
  public void setSecureSpacePassWord(String password)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeString(password);
      this.mRemote.transact(8, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }

  /**
   * Sends code 20 and returns the remote side's int result unchanged.
   */
  public int setSecureSpacePassWordAsync(String password)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.tencent.tmsecurelite.IPassWordSystem");
      data.writeString(password);
      this.mRemote.transact(20, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      data.recycle();
      reply.recycle();
    }
  }
}

/*
 * Declares the software-move service contract shared by SoftMoveServiceStub and
 * SoftMoveServiceProxy, with the descriptor string and transaction codes that both sides must
 * agree on.
 */
package com.tencent.tmsecurelite.softwaremove;

import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public abstract interface ISoftMoveService extends IInterface
{
  public static final String INTERFACE = "com.tencent.tmsecurelite.softwaremove.ISoftMoveService";
  public static final int ROOT_GOT = 2;
  public static final int ROOT_NOT_SUPPORT = 0;
  public static final int ROOT_SUPPORT = 1;
  /**
   * The proxy and stub use numeric literals equal to these T_ codes rather than the constants, so
   * renumbering a code means editing both files.
   */
  public static final int T_acquireRootAsync = 3;
  public static final int T_checkVersion = 1;
  public static final int T_getRootStatus = 2;
  public static final int T_moveAppToExternalAsync = 5;
  public static final int T_queryAppsCanMoveToSdAsync = 4;
  /**
   * Matches the highest version the stub's checkVersion accepts.
   */
  public static final int VERSION = 1;

  public abstract void acquireRootAsync(ITmsCallback callback)
    throws RemoteException;

  public abstract boolean checkVersion(int version)
    throws RemoteException;

  public abstract int getRootStatus()
    throws RemoteException;

  public abstract void moveAppToExternalAsync(String packageName, boolean flag, ITmsCallback callback)
    throws RemoteException;

  public abstract void queryAppsCanMoveToSdAsync(ITmsCallback callback)
    throws RemoteException;
}

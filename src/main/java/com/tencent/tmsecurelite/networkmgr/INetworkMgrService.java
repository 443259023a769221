/*
 * Declares the binder contract shared by the client proxy and the service stub of a
 * network-traffic service. It holds an interface token, a version, one transaction code per
 * method, and the methods themselves. Both sides read these constants, so the token and codes must
 * be identical for caller and service.
 */
package com.tencent.tmsecurelite.networkmgr;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.ITmsCallback;

public interface INetworkMgrService extends IInterface
{
	/**
	 * 接口名称
	 */
	public final static String INTERFACE = "com.tencent.tmsecurelite.networkmgr.INetworkMgrService";

	/**
	 * 版本号
	 */
	public final static int VERSION = 1;

	/**
	 * 方法索引
	 */
	public final static int T_isSupportNetwokDual = IBinder.FIRST_CALL_TRANSACTION + 0;
	/**
	 * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, and the stub's onTransact
	 * switches on these exact values, so each offset must match on both sides.
	 */
	public final static int T_queryAppFlow = IBinder.FIRST_CALL_TRANSACTION + 1;
	public final static int T_queryAllFlow = IBinder.FIRST_CALL_TRANSACTION + 2;
	public final static int T_queryFlowBookUrl = IBinder.FIRST_CALL_TRANSACTION + 3;
	public final static int T_checkVersion = IBinder.FIRST_CALL_TRANSACTION + 4;

	public boolean isSupportNetwokDual() throws RemoteException;

	public void queryAppFlow(String pkgName, ITmsCallback callback) throws RemoteException;

	public void queryAllFlow(ITmsCallback callback) throws RemoteException;

	public void queryFlowBookUrl(ITmsCallback callback) throws RemoteException;

	/**
	 * The stub's default answers true when the caller's version is no higher than VERSION.
	 */
	public boolean checkVersion(int version) throws RemoteException;
}

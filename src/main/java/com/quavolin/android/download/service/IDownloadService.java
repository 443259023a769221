/*
 * Defines a Binder IPC contract with one call, synRemoveDownload, which takes a string id. A
 * caller wraps a service IBinder with Stub.asInterface. That returns the service object itself
 * when it lives in the same process, and otherwise a Proxy that writes the string into a Parcel
 * and sends transaction code FIRST_CALL_TRANSACTION. On the service side, Stub.onTransact checks
 * the interface token, reads the string and calls the implementation. A process-wide fallback can
 * be registered once through setDefaultImpl; the proxy uses it when transact reports the code was
 * not handled.
 */
package com.quavolin.android.download.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {
/** Local-side IPC implementation stub class. */
public abstract static class Stub extends android.os.Binder implements com.quavolin.android.download.service.IDownloadService
{
private static final java.lang.String DESCRIPTOR = "com.quavolin.android.download.service.IDownloadService";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.quavolin.android.download.service.IDownloadService interface,
 * generating a proxy if needed.
 */
public static com.quavolin.android.download.service.IDownloadService asInterface(android.os.IBinder obj)
{
// A null binder yields null rather than a proxy, so callers must check the result.
if ((obj==null)) {
return null;
}
// queryLocalInterface finds the object only when the binder belongs to this process; calls then go
// straight to it without parceling.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof com.quavolin.android.download.service.IDownloadService))) {
return ((com.quavolin.android.download.service.IDownloadService)iin);
}
return new com.quavolin.android.download.service.IDownloadService.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}

public static boolean setDefaultImpl(IDownloadService impl) {
    // Once a fallback is set, every later call throws, even one passing null; a null argument on
    // the first call is refused and returns false.
    if (Stub.Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
    }
    if (impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
    }
    return false;
}

public static IDownloadService getDefaultImpl() {
    return Stub.Proxy.sDefaultImpl;
}

@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_synRemoveDownload:
{
// enforceInterface rejects a parcel whose token differs from DESCRIPTOR, which pairs with
// writeInterfaceToken in the proxy.
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
this.synRemoveDownload(_arg0);
reply.writeNoException();
return true;
}
default:
{
return super.onTransact(code, data, reply, flags);
}
}
}
private static class Proxy implements com.quavolin.android.download.service.IDownloadService
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public void synRemoveDownload(java.lang.String vid) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(vid);
// transact returns false when the remote side did not handle the code, and only then is the
// fallback consulted.
boolean _status = mRemote.transact(Stub.TRANSACTION_synRemoveDownload, _data, _reply, 0);
if (!_status && getDefaultImpl() != null) {
    getDefaultImpl().synRemoveDownload(vid);
    return;
}
// readException rethrows here any exception the service wrote into the reply; otherwise it returns
// normally.
_reply.readException();
}
finally {
// Both parcels come from a pool and go back in finally, on the fallback path too.
_reply.recycle();
_data.recycle();
}
}
public static com.quavolin.android.download.service.IDownloadService sDefaultImpl;
}
static final int TRANSACTION_synRemoveDownload = (IBinder.FIRST_CALL_TRANSACTION + 0);
}
public void synRemoveDownload(java.lang.String vid) throws android.os.RemoteException;

class Default implements IDownloadService {
    @Override public void synRemoveDownload(String vid) throws RemoteException {
    }

    @Override public IBinder asBinder() {
        return null;
    }
}
}

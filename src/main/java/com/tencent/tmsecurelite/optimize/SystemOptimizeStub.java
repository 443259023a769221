/*
 * Serves the remote side of a system-optimization interface over Android Binder. A subclass
 * supplies the abstract operations, and onTransact decodes each incoming transaction code, checks
 * the interface token, reads the arguments in a fixed order, calls the matching method and writes
 * the reply. Callers in the same process get the object itself from asInterface, while other
 * processes reach it through SystemOptimizeProxy. Booleans travel as ints where 0 means true, in
 * both directions, so the caller must use the same encoding and the same argument order for every
 * code. Only checkVersion is implemented here.
 */
package com.tencent.tmsecurelite.optimize;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.tmsecurelite.commom.DataEntity;
import com.tencent.tmsecurelite.commom.ITmsCallback;
import com.tencent.tmsecurelite.commom.TmsCallbackStub;

import java.util.ArrayList;

public abstract class SystemOptimizeStub extends Binder implements ISystemOptimize
{
  /**
   * Registers this object under the same descriptor that every transaction enforces and that
   * asInterface looks up, so these strings must stay identical for local lookup and token checks
   * to succeed.
   */
  public SystemOptimizeStub()
  {
    attachInterface(this, "com.tencent.tmsecurelite.ISecureService");
  }

  /**
   * Returns null for a null binder. If the binder lives in this process and was attached as an
   * ISystemOptimize, it is returned directly with no marshalling; otherwise it is wrapped in a
   * proxy that sends each call through transact.
   */
  public static ISystemOptimize asInterface(IBinder binder)
  {
    if (binder == null)
      return null;
    IInterface localInterface = binder.queryLocalInterface("com.tencent.tmsecurelite.ISecureService");
    if ((localInterface != null) && ((localInterface instanceof ISystemOptimize)))
      return (ISystemOptimize)localInterface;
    return new SystemOptimizeProxy(binder);
  }

  public IBinder asBinder()
  {
    return this;
  }

  /**
   * Accepts any client protocol version up to 2: for example 1 and 2 give true and 3 gives false.
   * Negative numbers also pass, because only the upper bound is checked.
   */
  public boolean checkVersion(int version)
    throws RemoteException
  {
    return version <= 2;
  }

  /**
   * Every handled code returns true after writing its reply. Unknown codes go to the Binder
   * superclass, which handles the standard system codes and returns false otherwise. Each case
   * calls enforceInterface first, so a parcel written for another interface fails before any
   * argument is read.
   */
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    // Code 24 has no case of its own and also lands here.
    default:
      return super.onTransact(code, data, reply, flags);
    case 1:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ArrayList<DataEntity> cacheApps = findAppsWithCache();
      reply.writeNoException();
      // The list follows the no-exception header, so the reader must call readException before
      // reading the entities.
      DataEntity.writeToParcel(cacheApps, reply);
      return true;
    case 2:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      boolean cacheCleared = clearAppsCache();
      reply.writeNoException();
      // boolean results are sent inverted: 0 means true
      reply.writeInt(cacheCleared ? 0 : 1);
      return true;
    case 3:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      // The incoming flag uses the same inverted encoding as the replies: 0 becomes true, and any
      // other value, such as 1 or -1, becomes false.
      ArrayList<DataEntity> autobootApps = findAppsWithAutoboot(0 == data.readInt());
      reply.writeNoException();
      DataEntity.writeToParcel(autobootApps, reply);
      return true;
    case 4:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      // Arguments are read in the order the caller wrote them, package name first and flag second;
      // swapping them would misread the parcel.
      String autobootPackage = data.readString();
      boolean fAutorun = 0 == data.readInt();
      boolean stateSet = setAutobootState(autobootPackage, fAutorun);
      reply.writeNoException();
      reply.writeInt(stateSet ? 0 : 1);
      return true;
    case 5:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      // createStringArrayList builds a new list from the parcel and yields null if the caller
      // wrote a null list.
      ArrayList<String> autobootPackages = data.createStringArrayList();
      boolean fAutorunAll = 0 == data.readInt();
      boolean statesSet = setAutobootStates(autobootPackages, fAutorunAll);
      reply.writeNoException();
      reply.writeInt(statesSet ? 0 : 1);
      return true;
    case 6:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      boolean taskFlag = 0 == data.readInt();
      ArrayList<DataEntity> runningTasks = getAllRuningTask(taskFlag);
      reply.writeNoException();
      DataEntity.writeToParcel(runningTasks, reply);
      return true;
    case 7:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      String taskName = data.readString();
      boolean taskKilled = killTask(taskName);
      reply.writeNoException();
      reply.writeInt(taskKilled ? 0 : 1);
      return true;
    case 8:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ArrayList<String> taskNames = data.createStringArrayList();
      boolean tasksKilled = killTasks(taskNames);
      reply.writeNoException();
      reply.writeInt(tasksKilled ? 0 : 1);
      return true;
    case 9:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      boolean versionSupported = checkVersion(data.readInt());
      reply.writeNoException();
      reply.writeInt(versionSupported ? 0 : 1);
      return true;
    case 10:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      boolean rooted = hasRoot();
      reply.writeNoException();
      reply.writeInt(rooted ? 0 : 1);
      return true;
    case 11:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      boolean rootGranted = askForRoot();
      reply.writeNoException();
      reply.writeInt(rootGranted ? 0 : 1);
      return true;
    case 12:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      int memoryUsage = getMemoryUsage();
      reply.writeNoException();
      // Memory usage is written as a raw int, not through the inverted boolean encoding.
      reply.writeInt(memoryUsage);
      return true;
    case 13:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      boolean memoryWarning = isMemoryReachWarning();
      reply.writeNoException();
      reply.writeInt(memoryWarning ? 0 : 1);
      return true;
    case 14:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      IMemoryListener sizeListener = MemoryListenerStub.asInterface(data.readStrongBinder());
      getSysRubbishSize(sizeListener);
      // No value follows the exception header in this reply, so the client reads nothing else.
      reply.writeNoException();
      return true;
    case 15:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      cleanSysRubbish();
      reply.writeNoException();
      return true;
    case 16:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ITmsCallback findCacheCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      findAppsWithCacheAsync(findCacheCallback);
      reply.writeNoException();
      return true;
    case 17:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ITmsCallback clearCacheCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      clearAppsCacheAsync(clearCacheCallback);
      reply.writeNoException();
      return true;
    case 18:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      int findAutobootValue = data.readInt();
      boolean findAutobootFlag = false;
      // Same decoding as the synchronous cases, written as an if: a value of 0 gives true and
      // anything else gives false.
      if (findAutobootValue == 0)
        findAutobootFlag = true;
      // The callback binder is read after the int, which matches the order the caller writes them.
      ITmsCallback findAutobootCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      findAppsWithAutobootAsync(findAutobootFlag, findAutobootCallback);
      reply.writeNoException();
      return true;
    case 19:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      String asyncAutobootPackage = data.readString();
      int setStateValue = data.readInt();
      boolean setStateFlag = false;
      if (setStateValue == 0)
        setStateFlag = true;
      ITmsCallback setStateCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      setAutobootStateAsync(asyncAutobootPackage, setStateFlag, setStateCallback);
      reply.writeNoException();
      return true;
    case 20:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ArrayList<String> asyncAutobootPackages = data.createStringArrayList();
      int setStatesValue = data.readInt();
      boolean setStatesFlag = false;
      if (setStatesValue == 0)
        setStatesFlag = true;
      ITmsCallback setStatesCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      setAutobootStatesAsync(asyncAutobootPackages, setStatesFlag, setStatesCallback);
      reply.writeNoException();
      return true;
    case 21:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      int runningTaskValue = data.readInt();
      boolean runningTaskFlag = false;
      if (runningTaskValue == 0)
        runningTaskFlag = true;
      ITmsCallback runningTaskCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      getAllRuningTaskAsync(runningTaskFlag, runningTaskCallback);
      reply.writeNoException();
      return true;
    case 22:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      String asyncTaskName = data.readString();
      ITmsCallback killTaskCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      killTaskAsync(asyncTaskName, killTaskCallback);
      reply.writeNoException();
      return true;
    case 23:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ArrayList<String> asyncTaskNames = data.createStringArrayList();
      ITmsCallback killTasksCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      killTasksAsync(asyncTaskNames, killTasksCallback);
      reply.writeNoException();
      return true;
    case 25:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ITmsCallback hasRootCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      hasRootAsync(hasRootCallback);
      reply.writeNoException();
      return true;
    case 26:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ITmsCallback askRootCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      askForRootAsync(askRootCallback);
      reply.writeNoException();
      return true;
    case 27:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ITmsCallback memoryUsageCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      getMemoryUsageAsync(memoryUsageCallback);
      reply.writeNoException();
      return true;
    case 28:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ITmsCallback memoryWarningCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      isMemoryReachWarningAsync(memoryWarningCallback);
      reply.writeNoException();
      return true;
    case 29:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      IMemoryListener asyncSizeListener = MemoryListenerStub.asInterface(data.readStrongBinder());
      int rubbishSizeResult = getSysRubbishSizeAsync(asyncSizeListener);
      reply.writeNoException();
      // Unlike the other callback-based cases, this one gets an int back, and that int is written
      // to the reply unchanged.
      reply.writeInt(rubbishSizeResult);
      return true;
    case 30:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ITmsCallback cleanSysCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      cleanSysRubbishAsync(cleanSysCallback);
      reply.writeNoException();
      return true;
    case 31:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      ITmsCallback configCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
      updateTmsConfigAsync(configCallback);
      reply.writeNoException();
      return true;
    case 32:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      IRubbishScanListener scanListener = RubbishScanListenerStub.asInterface(data.readStrongBinder());
      startScanRubbish(scanListener);
      reply.writeNoException();
      return true;
    case 33:
      data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
      int cancelResult = cancelScanRubbish();
      reply.writeNoException();
      // cancelResult is passed back as a raw int with no boolean mapping.
      reply.writeInt(cancelResult);
      return true;
    // Code 34 has an empty label at the end of the switch, so it falls out of the switch into the
    // statements below. It is the only code that reaches them, because every other case returns or
    // delegates.
    case 34:
    }
    data.enforceInterface("com.tencent.tmsecurelite.ISecureService");
    // Here the callback binder is read before the string list, the reverse of the other cases, so
    // the caller must write the binder first.
    ITmsCallback cleanCallback = TmsCallbackStub.asInterface(data.readStrongBinder());
    ArrayList<String> rubbishList = new ArrayList<String>();
    // readStringList fills the freshly created list instead of returning one, so cleanRubbishAsync
    // always receives a non-null list.
    data.readStringList(rubbishList);
    cleanRubbishAsync(cleanCallback, rubbishList);
    reply.writeNoException();
    return true;
  }
}

package com.mm.appmodule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationLifeCycleMonitor {

    private static ApplicationLifeCycleMonitor           sInstance;
    private        List<ApplicationLifeCycleCallback>    mLifeCycleCallbacks;

    private ApplicationLifeCycleMonitor() {
        mLifeCycleCallbacks = Collections.synchronizedList(new ArrayList<ApplicationLifeCycleCallback>());
    }

    /**
     * this will initialize if required and then gives access to
     * ApplicationLifeCycleMonitor object.
     *
     * @return the ApplicationLifeCycleMonitor object
     */
    public static ApplicationLifeCycleMonitor getInstance() {
        // This lazy check is not synchronized, so two threads calling it at the same time during
        // first use could each create an instance.
        if (sInstance == null) {
            sInstance = new ApplicationLifeCycleMonitor();
        }
        return sInstance;
    }

    /**
     * -----------------------------------------------------------------
     * Register methods
     * -----------------------------------------------------------------
     */

    /**
     * Clients can use this method to register their objects, which would be
     * notified on the life cycle events
     * <p>
     * Attention: Should unregister the object when the object is
     * destroyed, since this method holds a strong reference to the
     * callback object.
     *
     * @param callback Object should implement the {@linkplain com.mm.appmodule.ApplicationLifeCycleCallback}
     *                 interface, to get the notification of the life cycle events.
     */
    public void registerLifeCycleCallback(final ApplicationLifeCycleCallback callback) {
        // The lock makes the contains check and the add one atomic step; the synchronized list
        // alone would guard each call separately.
        synchronized (mLifeCycleCallbacks) {
            // Null callbacks and duplicates are ignored, so a callback registered twice is still
            // notified only once per event.
            if (callback != null && !mLifeCycleCallbacks.contains(callback)) {
                mLifeCycleCallbacks.add(callback);
            }
        }
    }

    /**
     * Clients should call this method to unregister their object from
     * receiving the life cycle events
     *
     * @param callback Object should implement the {@linkplain com.mm.appmodule.ApplicationLifeCycleCallback}
     *                 interface, to get the notification of the life cycle events.
     */
    public void unregisterLifeCycleCallback(final ApplicationLifeCycleCallback callback) {
        // The lock makes the contains check and the removal one atomic step.
        synchronized (mLifeCycleCallbacks) {
            if (callback != null && mLifeCycleCallbacks.contains(callback)) {
                mLifeCycleCallbacks.remove(callback);
            }
        }
    }


    /**
     * -----------------------------------------------------------------
     * Application Enter methods
     * -----------------------------------------------------------------
     */

    /**
     * Call this method to notify that user has entered the Application
     */
    public void onApplicationEnter() {
        dispatchApplicationEnter();
    }

    /**
     * Dispatches the <code>Application Enter</code> event to the registered objects through the interface,
     * ApplicationLifeCycleCallback.
     */
    private void dispatchApplicationEnter() {
        final Object[] callBacks = collectLifecycleCallbacks();
        if (callBacks != null) {
            // Callbacks run in registration order on the calling thread; an exception from one
            // stops the rest from being notified.
            for (int i = 0; i < callBacks.length; i++) {
                ApplicationLifeCycleCallback cb = (ApplicationLifeCycleCallback) callBacks[i];
                cb.onApplicationEnter();
            }
        }
    }

    /**
     * Returns a snapshot of the callbacks, or null when none are registered. Callers iterate the
     * copy outside the lock, so a callback may register or unregister during dispatch without a
     * concurrent modification error or deadlock.
     */
    private Object[] collectLifecycleCallbacks() {
        Object[] retVal = null;
        synchronized (mLifeCycleCallbacks) {
            if (mLifeCycleCallbacks.size() > 0) {
                retVal = mLifeCycleCallbacks.toArray();
            }
        }
        return retVal;
    }


    /**
     * -----------------------------------------------------------------
     * Application Exit methods
     * -----------------------------------------------------------------
     */

    /**
     * This method should be called when the user exit from the Application
     */
    public void onApplicationExit() {
        dispatchApplicationExit();
    }

    /**
     * Dispatches the <code>Application Exit</code> event to the registered objects through the interface,
     * ApplicationLifeCycleCallback.
     */
    private void dispatchApplicationExit() {
        final Object[] callBacks = collectLifecycleCallbacks();
        if (callBacks != null) {
            for (int i = 0; i < callBacks.length; i++) {
                ApplicationLifeCycleCallback cb = (ApplicationLifeCycleCallback) callBacks[i];
                cb.onApplicationExit();
            }
        }
    }


    /**
     * -----------------------------------------------------------------
     * Application Create methods
     * -----------------------------------------------------------------
     */

    /**
     * Call this method to notify that application is created.
     */
    public void onApplicationCreate() {
        dispatchApplicationCreate();
    }

    /**
     * Dispatches the <code>Application Create</code> event to the registered objects through the interface,
     * ApplicationLifeCycleCallback.
     */
    private void dispatchApplicationCreate() {
        final Object[] callBacks = collectLifecycleCallbacks();
        if (callBacks != null) {
            for (int i = 0; i < callBacks.length; i++) {
                ApplicationLifeCycleCallback cb = (ApplicationLifeCycleCallback) callBacks[i];
                cb.onApplicationCreate();
            }
        }
    }


    /**
     * -----------------------------------------------------------------
     * Application Destroy methods
     * -----------------------------------------------------------------
     */

    /**
     * Call this method to notify that the application is being destroyed.
     */
    public void onApplicationDestory() {
        // The public name differs from the interface method onApplicationDestroy, so callers must
        // use this spelling.
        dispatchApplicationDestory();
    }

    /**
     * Dispatches the <code>Application Destroy</code> event to the registered objects through the interface,
     * ApplicationLifeCycleCallback.
     */
    private void dispatchApplicationDestory() {
        // A callback removed after this snapshot is taken still receives this event.
        final Object[] callBacks = collectLifecycleCallbacks();
        if (callBacks != null) {
            for (int i = 0; i < callBacks.length; i++) {
                ApplicationLifeCycleCallback cb = (ApplicationLifeCycleCallback) callBacks[i];
                cb.onApplicationDestroy();
            }
        }
    }

}

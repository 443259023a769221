package com.mm.appmodule;

/**
 * Objects implementing this interface receive the application life-cycle notifications.
 */
public interface ApplicationLifeCycleCallback {

    /**
     * this function will get notification that application is entered by the user
     */
    public void onApplicationEnter();

    /**
     * this will get notified when user is exiting from application
     */
    public void onApplicationExit();

    /**
     * this will get notified when application is starting up
     */
    public void onApplicationCreate();

    /**
     * this will get notified when application is being destroyed
     */
    public void onApplicationDestroy();
}

/*
 * Event carrying a single quit flag, which is set at construction and can be read or changed
 * later. TAG gives the event a constant label.
 */
package com.android.baselibrary.usermanger;

public class LogoutEvent {
    public static final String TAG = "LogoutEvent";
    private boolean isQuit;

    public LogoutEvent(boolean isQuit) {
        setIsQuit(isQuit);
    }

    public boolean getIsQuit() {
        return isQuit;
    }

    public void setIsQuit(boolean isQuit) {
        this.isQuit = isQuit;
    }

}

/*
 * Turns system broadcasts about connectivity, phone call state, the clock app's alarm and headset
 * plugging into tag strings sent to the observers of a BaseObservable. The receiver is registered
 * in the constructor, so listening starts as soon as the object exists. It lasts until
 * deleteObservers, which also unregisters the receiver exactly once.
 */
package com.quavolin.android.closureLib.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.quavolin.android.client.component.activity.BBBaseActivity;
import com.quavolin.core.utils.BaseObservable;

/**
 * Tells the player's parts about changes around playback: network changes, phone calls, alarms and a headset
 * being plugged, each as its tag. Listening ends with deleteObservers.
 */
public class PlayObservable extends BaseObservable {
    private static final String TAG = "PlayObservable";
    /**
     * Each tag is the class tag with a digit appended; observers compare against these constants,
     * not their text.
     */
    public static final String ON_NET_CHANGE = TAG + "1";
    public static final String ON_CALL_STATE_IDLE = TAG + "2";
    public static final String ON_CALL_STATE_RINGING = TAG + "3";
    public static final String ON_CALL_STATE_OFFHOOK = TAG + "4";
    public static final String ON_ALARM_ALERT = TAG + "5";
    public static final String ON_HEADSET_PLUG = TAG + "6";
    private static final String ACTION_ALARM_ALERT = "com.android.deskclock.ALARM_ALERT";

    private final Context mContext;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Registering delivers the last sticky broadcast at once; skipping it means only
                // changes after registration reach observers, the same as for headset plugging
                // below.
                if (!isInitialStickyBroadcast()) notifyObservers(ON_NET_CHANGE);
            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                // Only the three known call states notify; any other or missing state is ignored.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                    notifyObservers(ON_CALL_STATE_RINGING);
                } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                    notifyObservers(ON_CALL_STATE_OFFHOOK);
                } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    notifyObservers(ON_CALL_STATE_IDLE);
                }
            } else if (ACTION_ALARM_ALERT.equals(action)) {
                notifyObservers(ON_ALARM_ALERT);
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (!isInitialStickyBroadcast()) notifyObservers(ON_HEADSET_PLUG);
            }
        }
    };
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered, so deleteObservers may run more than once.
     */
    private boolean mRegistered;

    public PlayObservable(BBBaseActivity activity) {
        mContext = activity;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(ACTION_ALARM_ALERT);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // The alarm broadcast comes from the clock app, so the receiver is exported.
        ContextCompat.registerReceiver(mContext, mReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        mRegistered = true;
    }

    @Override
    public synchronized void deleteObservers() {
        // Observers are dropped before the receiver is unregistered, both under this object's
        // lock.
        super.deleteObservers();
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }
}

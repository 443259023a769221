/*
 * Gives fragment activities a context field, a cast-free view lookup and one home-key watch shared
 * by all of them. registerHomeKeyEventReceiver hands the single static receiver to this activity.
 * onResume clears its flag while this activity owns it, and the receiver sets the flag when the
 * system closes its dialogs for the home key. So isHomeClicked tells whether home was pressed
 * since the owning screen last resumed. The permission callbacks do nothing, for subclasses to
 * override.
 */
package com.quavolin.android.client.component.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the player and record screens: mContext, a typed findViewById, the home-key watch and the permission
 * callbacks; subclasses name themselves and their fragment tags.
 */
public abstract class BBBaseActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
    /** The watch of the activity that registered last; the player asks it whether home caused a stop. */
    public static HomeKeyEventReceiver mHomeKeyEventReceiver;
    protected Context mContext;

    public abstract Activity getActivity();

    public abstract String getActivityName();

    public abstract String[] getAllFragmentTags();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself, kept for subclasses and helpers that want a Context.
        mContext = this;
    }

    @Override
    public void onPermissionsGranted(java.util.List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(java.util.List<String> perms) {
    }

    /**
     * The generic return lets a caller assign the result to its own view type. Because of erasure,
     * a wrong type fails with ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    public void registerHomeKeyEventReceiver() {
        // Drops this activity's own earlier registration first, so a second call doesn't register
        // it twice.
        unRegisterHomeKeyEventReceiver();
        mHomeKeyEventReceiver = new HomeKeyEventReceiver(this);
        // RECEIVER_EXPORTED states that the receiver is exported, which newer platforms require of
        // a registration so that the system broadcast can reach it.
        ContextCompat.registerReceiver(this, mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                ContextCompat.RECEIVER_EXPORTED);
    }

    public void unRegisterHomeKeyEventReceiver() {
        // The ownership check stops an activity from unregistering a receiver it never registered,
        // which would throw IllegalArgumentException.
        if (mHomeKeyEventReceiver != null && mHomeKeyEventReceiver.mActivity == this) {
            unregisterReceiver(mHomeKeyEventReceiver);
            mHomeKeyEventReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag each time the owning screen comes back, so a home press counts only
        // until then.
        if (mHomeKeyEventReceiver != null && mHomeKeyEventReceiver.mActivity == this) {
            mHomeKeyEventReceiver.mHomeClicked = false;
        }
    }

    /** Notes a press of the home key (the system closes its dialogs with reason "homekey"). */
    public static class HomeKeyEventReceiver extends BroadcastReceiver {
        private final BBBaseActivity mActivity;
        /**
         * Set only by onReceive, and cleared only in the owning activity's onResume.
         */
        private boolean mHomeClicked;

        HomeKeyEventReceiver(BBBaseActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The constant is compared first, so a missing reason extra gives false instead of a
            // NullPointerException.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                mHomeClicked = true;
            }
        }

        public boolean isHomeClicked() {
            return mHomeClicked;
        }
    }
}

/*
 * Turns accelerometer readings into screen orientation requests, posted to a Handler as
 * MSG_ORIENTATION messages with the orientation in arg1. Each reading is reduced to an angle and
 * mapped to portrait or one of the landscapes. It is stored as the last sensed value, then
 * filtered by the one-time hold from lockOnce and by the landscape lock from setLock before send
 * posts it. send posts only when the activity's requested orientation differs, so holding the
 * device steady sends nothing.
 */
package com.quavolin.core.listener;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import com.quavolin.core.utils.ChangeOrientationHandler;

/**
 * Follows the way the device is held (accelerometer) and asks the handler to turn the screen: upright is portrait,
 * on either side is landscape. While locked only the two landscapes are taken. After the user turned the screen by
 * hand (lockOnce with the orientation it had), the sensor is not followed back to that orientation until the device
 * has been held another way.
 */
public class OrientationSensorListener implements SensorEventListener {
    /**
     * Marks that no one-time hold is set and that no reading has arrived yet.
     */
    private static final int NONE = -100;
    private final Handler mHandler;
    private final Activity mActivity;
    private boolean mIsLock;
    private int mLockOnce = NONE;
    private int mSensed = NONE;

    public OrientationSensorListener(Handler handler, Activity activity) {
        mHandler = handler;
        mActivity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0], y = -event.values[1], z = -event.values[2];
        // Lying flat says nothing about the way the screen is turned.
        if ((x * x + y * y) * 4 < z * z) {
            return;
        }
        // For example, values (0, 9.8, 0) give x 0, y -9.8 and atan2 90, so degree 0 and portrait.
        // Values (9.8, 0, 0) give atan2 180 and degree -90, which the next line turns into 270,
        // landscape.
        int degree = 90 - (int) Math.round(Math.toDegrees(Math.atan2(-y, x)));
        degree = (degree % 360 + 360) % 360;
        int orientation;
        if (degree > 45 && degree <= 135) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degree > 225 && degree <= 315) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degree <= 45 || degree > 315) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            // The band from 135 to 225 asks for nothing.
            return;
        }
        // Stored before the filters, so refreshLandspaceWhenLock sees the latest side even when
        // the reading was not sent.
        mSensed = orientation;
        if (mLockOnce != NONE) {
            // Compares only portrait against landscape, so a hold on LANDSCAPE also ignores
            // REVERSE_LANDSCAPE readings. The first reading on the other side clears the hold.
            if (sameSide(orientation, mLockOnce)) {
                return;
            }
            mLockOnce = NONE;
        }
        if (mIsLock && orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }
        send(orientation);
    }

    private static boolean sameSide(int a, int b) {
        return isLandscape(a) == isLandscape(b);
    }

    private static boolean isLandscape(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    private void send(int orientation) {
        if (mActivity.getRequestedOrientation() != orientation) {
            mHandler.obtainMessage(ChangeOrientationHandler.MSG_ORIENTATION, orientation, 0).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setLock(boolean lock) {
        mIsLock = lock;
    }

    public boolean isLock() {
        return mIsLock;
    }

    /** The screen was just turned away from orientation by hand; -1 (or none) clears this. */
    public void lockOnce(int orientation) {
        mLockOnce = orientation < 0 ? NONE : orientation;
    }

    /** Turned to landscape: if the device is held the other way round, the screen follows that side. */
    public void refreshLandspaceWhenLock() {
        if (mSensed == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            send(mSensed);
        }
    }
}

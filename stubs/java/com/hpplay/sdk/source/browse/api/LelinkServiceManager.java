// Stand-in for the hpplay (Lelink) cast SDK's LelinkServiceManager: the search finds the one stand-in receiver.
package com.hpplay.sdk.source.browse.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import stub.hpplay.StandInReceiver;

/**
 * One per process. browse() answers on the main looper's next turn with a fresh list holding the stand-in receiver,
 * as long as the search was not stopped before.
 */
public class LelinkServiceManager implements ILelinkServiceManager {
    private static LelinkServiceManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LelinkSetting mSetting;
    private boolean mDebug;
    private IBrowseListener mBrowseListener;
    private final Runnable mFound = new Runnable() {
        @Override
        public void run() {
            List<LelinkServiceInfo> list = new ArrayList<>();
            list.add(StandInReceiver.get().getInfo());
            if (mDebug) {
                Log.d("LelinkServiceManager", "browse found " + list + " for " + (mSetting == null ? null : mSetting.appId));
            }
            if (mBrowseListener != null) {
                mBrowseListener.onBrowse(IBrowseListener.BROWSE_SUCCESS, list);
            }
        }
    };

    public static synchronized ILelinkServiceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LelinkServiceManager();
        }
        return sInstance;
    }

    @Override
    public void setLelinkSetting(LelinkSetting setting) {
        mSetting = setting;
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    @Override
    public void setOnBrowseListener(IBrowseListener listener) {
        mBrowseListener = listener;
    }

    @Override
    public void browse(int type) {
        mHandler.removeCallbacks(mFound);
        mHandler.post(mFound);
    }

    @Override
    public void stopBrowse() {
        mHandler.removeCallbacks(mFound);
    }
}

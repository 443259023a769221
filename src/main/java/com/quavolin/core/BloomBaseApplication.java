/*
 * Acts as the process-wide application object. onCreate publishes the instance and the R classes
 * that name-based resource lookups need, then registers lifecycle callbacks that keep
 * ActivityUtils' list, the top activity and a started-activity count up to date. After that it
 * loads the *Static classes. The static config-to-activity map is shared through registerActivity
 * and getActivityMap. Other members hold per-run play settings and answer questions about the
 * device and the process.
 */
package com.quavolin.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;

import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.messagebus.manager.StaticClassHelper;
import com.quavolin.core.utils.ActivityUtils;
import com.quavolin.core.utils.LogInfo;
import com.rentero.app.mymv.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Application base: the config -> activity registry of the message bus, the top activity and
 * foreground state, and a few app-wide play settings.
 */
public class BloomBaseApplication extends Application {

    /**
     * The verify process is named after the package name plus this suffix.
     */
    private static final String VERIFY_PROCESS_SUFFIX = ":verify";

    /**
     * Null until onCreate runs, so getInstance must not be called before the application is
     * created.
     */
    public static BloomBaseApplication instance;

    /**
     * R classes that ViewResLoader and TextViewParser read resource ids from by field name.
     */
    public static Class<?> sDrawableCls;
    public static Class<?> sColorCls;
    public static Class<?> sDimenCls;
    public static Class<?> sStringCls;
    public static Class<?> sStyleCls;

    public static BloomLayoutInflater sAntLayoutInflater;

    /**
     * Static, as the *Static classes register once per class loader, whatever Application
     * instance is current.
     */
    private static final Map<Class<?>, Class<?>> sActivityMap = new ConcurrentHashMap<>();

    /**
     * Public and written elsewhere; onAppExit resets it to false.
     */
    public boolean mIsAlbumActivityAlive;

    private Activity mTopActivity;
    /**
     * Started activities minus stopped ones. Android starts the next activity before it stops the
     * previous one, so the count stays above 0 while moving between screens.
     */
    private int mStartedCount;
    private boolean mIsPush;
    /**
     * Stays -1 until setMemoryPlayLevel is called in this run.
     */
    private int mMemoryPlayLevel = -1;
    private float mBrightness;
    private VideoListBean mVideoList;

    public static BloomBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so everything onCreate triggers afterwards can already reach the
        // application through getInstance.
        instance = this;
        sDrawableCls = R.drawable.class;
        sColorCls = R.color.class;
        sDimenCls = R.dimen.class;
        sStringCls = R.string.class;
        sStyleCls = R.style.class;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every created activity joins ActivityUtils' list and leaves it in
                // onActivityDestroyed, which lets onAppExit finish them all.
                ActivityUtils.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The last resumed activity; it is not cleared on pause, so it may be an activity
                // that is currently paused.
                mTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityUtils.getInstance().removeActivity(activity);
                // Cleared only when the destroyed activity is the current top, so destroying a
                // background activity keeps the reference.
                if (mTopActivity == activity) {
                    mTopActivity = null;
                }
            }
        });
        // Runs after instance and the R classes are set, so the code it loads can use them.
        StaticClassHelper.loadStaticTxt();
    }

    /**
     * Screens started from the application itself, outside any activity, open in a new task.
     */
    @Override
    public void startActivity(Intent intent) {
        // The flag is added to the caller's own Intent object, so it also stays on that intent
        // afterwards.
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void registerActivity(Class<?> config, Class<?> activity) {
        // A second registration for the same config replaces the first one.
        sActivityMap.put(config, activity);
    }

    public Map<Class<?>, Class<?>> getActivityMap() {
        // Returns the shared map itself, so callers see later registrations.
        return sActivityMap;
    }

    public Activity getTopActivity() {
        return mTopActivity;
    }

    public boolean isForeground() {
        return mStartedCount > 0;
    }

    public boolean isPush() {
        return mIsPush;
    }

    public void setPush(boolean isPush) {
        mIsPush = isPush;
    }

    /**
     * The stream level chosen in this run, kept in memory only.
     */
    public void setMemoryPlayLevel(int level) {
        mMemoryPlayLevel = level;
    }

    /**
     * Screen brightness of the player, 0..1; 0 means not set yet.
     */
    public void setBritness(float brightness) {
        mBrightness = brightness;
    }

    public float getBritness() {
        return mBrightness;
    }

    /**
     * The episode list of the album shown in the player's detail.
     */
    public void setmVideoList(VideoListBean videoList) {
        mVideoList = videoList;
    }

    public void onAppExit(Activity activity) {
        // The calling activity is finished, then every activity ActivityUtils still lists.
        activity.finish();
        ActivityUtils.getInstance().removeAll();
        mTopActivity = null;
        mIsAlbumActivityAlive = false;
    }

    /**
     * Called when an image memory cache was emptied: asks the VM to reclaim the dropped bitmaps.
     */
    public void onAppMemoryLow() {
        LogInfo.log("BloomBaseApplication", "onAppMemoryLow");
        // System.gc is only a request; the VM decides whether to collect.
        System.gc();
    }

    public boolean hasNavigationBar() {
        Resources res = getResources();
        // Looks the framework's own resource up by name; a missing resource gives id 0 and the
        // method returns false.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public int getNavigationBarLandscapeWidth() {
        Resources res = getResources();
        int id = res.getIdentifier("navigation_bar_width", "dimen", "android");
        // Returns 0 when the framework has no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * True in the process VerifyService runs in (declared with android:process=":verify").
     */
    public boolean isVerifyMessageBusProcess() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, which is treated as not being the verify
        // process.
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                // Finds this process by its pid and compares its full name; e.g. a package "p"
                // must run as "p:verify".
                return (getPackageName() + VERIFY_PROCESS_SUFFIX).equals(info.processName);
            }
        }
        return false;
    }
}

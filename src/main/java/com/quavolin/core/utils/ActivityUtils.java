/*
 * Tracks live activities in one shared list so that all of them can be finished together, and
 * launches external links from the application context.
 */
package com.quavolin.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.quavolin.core.BloomBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive (BloomBaseApplication adds and removes them).
 */
public class ActivityUtils {

    /**
     * Eagerly created singleton shared by every caller; its ArrayList has no locking of its own.
     */
    private static final ActivityUtils sInstance = new ActivityUtils();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityUtils getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every activity that is alive.
     */
    public void removeAll() {
        // Iterates over a copy so that removeActivity calls made while finishing cannot change the
        // list under the loop; clear then drops every entry at once, and later removals of those
        // activities find nothing.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }

    /**
     * Opens a mini program link (a URL scheme that its host app handles) outside this app.
     */
    public static void jumpToMiniProgramWithUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the launch starts from the application context rather than an activity;
        // without a new task the platform refuses it. A link that no installed app handles is only
        // logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            BloomBaseApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogInfo.log("ActivityUtils", "no app for " + url);
        }
    }
}

/*
 * Answers whether the app holds runtime permissions and whether location is on, and asks the user
 * for missing permissions. checkSelfPermission calls Context.checkSelfPermission by reflection on
 * the application context and remembers grants in the shared GRANTED_PERMISSIONS set.
 * checkPermissionGranted goes through ActivityCompat and PermissionChecker instead.
 * checkPermissionsGroup tests a whole array and backs requestPermissions, so a request is shown
 * only when at least one entry is missing. Below Android 6.0, checkSelfPermission and the group
 * check treat every permission as granted.
 */
package com.quavolin.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.quavolin.core.BloomBaseApplication;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public final class PermissionUtil {

    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA, Manifest.permission
            .RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    public final static String READ_PRIVILEGED_PHONE_STATE = "android.permission.READ_PRIVILEGED_PHONE_STATE";

    private PermissionUtil() {

    }

    /**
     * Permissions already seen as granted. Once a name is in here, checkSelfPermission answers
     * true without asking the system again; only that method reads or adds to the set.
     */
    private static final Set<String> GRANTED_PERMISSIONS = new HashSet<String>();

    /**
     * 判断当前用户的系统是否授权了当前缓存权限
     */
    public static boolean checkSelfPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true; //6.0 以下没有动态权限，都返回true
        }
        if (GRANTED_PERMISSIONS.contains(permission)) {
            return true;
        }
        try {
            // Looked up by reflection on Context and invoked on the application context; any
            // failure in lookup or invocation lands in the catch and yields false.
            Method checkSelfPermissionMethod = Context.class.getMethod("checkSelfPermission", String.class);
            checkSelfPermissionMethod.setAccessible(true);
            Object ret = checkSelfPermissionMethod.invoke(ContextProvider.getApplicationContext(), permission);
            // The reflective call returns a boxed Integer, so a null or non-Integer result counts
            // as not granted. Only a grant is cached, so a denial is asked again on the next call.
            boolean isGranted = (ret != null && (ret instanceof Integer) && ((int) ret == PackageManager.PERMISSION_GRANTED));
            if (isGranted) {
                GRANTED_PERMISSIONS.add(permission);
            }
            return isGranted;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkPermissionGranted(String permission) {
        // From 6.0 the runtime check decides. Below that, PermissionChecker is asked with this
        // process's pid and uid and the app's package name, so a denial is possible there too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int i = ActivityCompat.checkSelfPermission(ContextProvider.getApplicationContext(), permission);
            if (i == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } else {
            ContextProvider.getApplicationContext().getPackageManager();
            int check = PermissionChecker.checkPermission(ContextProvider.getApplicationContext(), permission, Process
                    .myPid(), Process.myUid(), BloomBaseApplication.getInstance().getPackageName());
            boolean allowed = check == PackageManager.PERMISSION_GRANTED;
            if (allowed) {
                return true;
            }
        }
        return false;
    }


    public static boolean isLocServiceEnable(Context ctx) {
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    public boolean isLocationEnabled() {
        // From 4.4, the location-mode setting is read and any mode other than off counts as
        // enabled; a missing setting gives false. Older systems count location as enabled when the
        // allowed-providers list is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return Settings.Secure.getInt(ContextProvider.getApplicationContext().getContentResolver(), Settings
                        .Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return !TextUtils.isEmpty(Settings.Secure.getString(ContextProvider.getApplicationContext()
                    .getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }
    }

    public static final void openGPS(Context context) {
        // Sends an explicit broadcast to the system Settings widget provider through a
        // PendingIntent with request code 0 and no flags; a cancelled intent is only printed.
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        intent.addCategory("android.intent.category.ALTERNATIVE");
        intent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, intent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }


    public static boolean checkPermissionsGroup(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array leaves the flag true.
        boolean allPermissionGranted = true;
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                allPermissionGranted = false;
                break;
            }
        }
        return allPermissionGranted;
    }

    private static boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int code) {
        // The full array is passed on, including permissions already granted; the answer arrives
        // in the activity's onRequestPermissionsResult with the same code.
        if (!checkPermissionsGroup(activity, permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }


}

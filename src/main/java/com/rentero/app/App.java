/*
 * Sets up process-wide services when the application starts. attachBaseContext installs MultiDex
 * first. onCreate then sets BBConfig, configures the shared EasyHttp client against ClosureApi's
 * domain, pre-initialises Umeng with BBConfig's key and code, sets a hidden-API flag on Android P
 * and later, and stores the shared BloomLayoutInflater.
 */
package com.rentero.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.android.baselibrary.base.BaseApplication;
import com.quavolin.core.BloomLayoutInflater;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.utils.DeviceUtils;
import com.quavolin.core.utils.LogInfo;
import com.rentero.app.mymv.BuildConfig;
import com.umeng.commonsdk.UMConfigure;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.converter.GsonDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class App extends BaseApplication {
    private Handler handler;
    @Override
    public void onCreate() {
        super.onCreate();
        BBConfig.setTestApi(BuildConfig.SERVER_DEGUB);
        BBConfig.setTheme(1);
        //初始化EasyHttp
        EasyHttp.init(this);
        // Request and response logging under the "easyhttp" tag is switched on only when
        // DeviceUtils reports the installed APK as debuggable; otherwise it stays off.
        if( DeviceUtils.isApkInDebug(this)){ //开启日志
            EasyHttp.getInstance().debug("easyhttp", true);//是否开启日志打印
        }
        // Each timeout is 10*1000 = 10,000 ms, i.e. 10 s. A failed request is retried up to 2 more
        // times. FIRSTREMOTE asks the network first and falls back to the Gson-backed disk cache.
        EasyHttp.getInstance()
                .setBaseUrl(ClosureApi.getDomain())
                .setReadTimeOut(10*1000)
                .setWriteTimeOut(10*1000)
                .setConnectTimeout(10*1000)
                .setRetryCount(2)//默认重试次数
                .setCacheDiskConverter(new GsonDiskConverter())
                .setCacheMode(CacheMode.FIRSTREMOTE);

        UMConfigure.preInit(this, BBConfig.getUmengAppKey(),BBConfig.getPcode());


       // Runs only on API 28 (P) and above, matching the @TargetApi on closeAndroidPDialog.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { //P适配
             closeAndroidPDialog();
        }

       //初始化自定义 LayoutInflater
        BloomLayoutInflater.getInstance();

        // Keeps the shared inflater in the inherited sAntLayoutInflater field.
        sAntLayoutInflater = BloomLayoutInflater.getInstance();
    }

    @TargetApi(Build.VERSION_CODES.P)
    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the process's ActivityThread through its static currentActivityThread method
            // and sets its mHiddenApiWarningShown flag to true, so the framework treats the
            // hidden-API warning as already shown. Any reflection failure is only printed.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here lets classes from
        // secondary dex files load before any onCreate code needs them.
        MultiDex.install(this);
        LogInfo.log("application", "attachBaseContext");
    }
}

/*
 * An Android Service that, when started, checks that each registered message id and each activity
 * class in the application's activity map has an entry from StaticClassHelper.getClassPath. It
 * loads the static class data first, collects every key with no entry into one comma-separated
 * string and throws a RuntimeException that lists them. If nothing is missing, it logs success,
 * stops itself and ends the process.
 */
package com.quavolin.core.messagebus.verify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.manager.StaticClassHelper;
import com.quavolin.core.utils.LogInfo;

import java.util.Set;

/**
 * 后台校验服务，异步校验数据
 * <p/>
 */
public class VerifyService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogInfo.log("VerifyService", "**********   Message bus 开始校验  ***********");
        // Loads the static class data before the getClassPath lookups below read it.
        StaticClassHelper.loadStaticTxtAndLoadClass(true);
        // 保存未注册的message id和类名
        StringBuilder str = new StringBuilder();
        int[] ids = GlobalMessageManager.getInstance().getRegisterIds();
        // An empty id list is itself treated as a failed check.
        if (ids.length == 0) {
            throw new RuntimeException("无message id注册");
        } else {
            for (int id : ids) {
                // Ids are looked up by their decimal string form, e.g. 1001 becomes "1001".
                String sID = String.valueOf(id);
                Set<String> keys = StaticClassHelper.getClassPath(sID);
                if (keys == null || keys.size() == 0) {
                    str.append(sID).append(",");
                }
            }
        }

        for (Class<?> clz : BloomBaseApplication.getInstance().getActivityMap().keySet()) {
            // Activity classes are looked up by their canonical class name rather than by id.
            String key = clz.getCanonicalName();
            Set<String> keys = StaticClassHelper.getClassPath(key);
            if (keys == null || keys.size() == 0) {
                str.append(key).append(",");
            }
        }
        // Any key with no entry leaves a trailing comma in the list, e.g. "1001,2002,", and makes
        // it non-empty.
        if (!TextUtils.isEmpty(str.toString())) {
            throw new RuntimeException("\n警告!!! 注意以下id或者config并未在@ClassAutoLoad(keys=)中正确注册，请检查修正!!! " + str.toString());
        }
        LogInfo.log("VerifyService", "**********   Message bus 校验成功   ***********");
        stopSelf();
        // Reached only when every key matched; the process is terminated after a successful check.
        System.exit(0);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through startService.
        return null;
    }


}

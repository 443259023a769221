/*
 * Routes BBMessage objects by id. Tasks sit in a concurrent map keyed by id, and dispatchMessage
 * returns the task's BBResponseMessage, or null when nothing handles the id. On a miss it first
 * loads classes by name, so their static initializers can call registerTask. Activity launches
 * take a separate path through the application's activity map, keyed by the BBIntentConfig's
 * runtime class. sendMessageByRx bypasses tasks and posts a response straight onto RxBus.
 */
package com.quavolin.core.messagebus.manager;

import android.content.Context;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.config.BBIntentConfig;
import com.quavolin.core.messagebus.config.BBMessageIds;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.messagebus.task.BBMessageTask;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.RxBus;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The message bus. MSG_ACTION_GO_ACTIVITY starts the activity registered for its BBIntentConfig;
 * any other id runs the task registered for it. A key that is not registered yet first loads the
 * Static class that static.txt names for it, whose static block registers it.
 */
public class GlobalMessageManager {

    private static final String TAG = "GlobalMessageManager";

    private static final GlobalMessageManager sInstance = new GlobalMessageManager();

    private final Map<Integer, BBMessageTask> mTasks = new ConcurrentHashMap<>();

    public static GlobalMessageManager getInstance() {
        return sInstance;
    }

    public void registerTask(BBMessageTask task) {
        // A second task with the same id replaces the first.
        mTasks.put(task.getId(), task);
    }

    public void unRegister(int id) {
        mTasks.remove(id);
    }

    /**
     * Removes every task whose id lies in [from, to].
     */
    public void unRegister(int from, int to) {
        // A ConcurrentHashMap's key set allows removal while iterating, so no copy is needed.
        for (Integer id : mTasks.keySet()) {
            if (id >= from && id <= to) {
                mTasks.remove(id);
            }
        }
    }

    public int[] getRegisterIds() {
        // A snapshot of the ids, in no particular order.
        Object[] keys = mTasks.keySet().toArray();
        int[] ids = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            ids[i] = (Integer) keys[i];
        }
        return ids;
    }

    public BBResponseMessage dispatchMessage(Context context, BBMessage message) {
        // The context is set on the message before dispatch, so the task can read it.
        message.setContext(context);
        return dispatchMessage(message);
    }

    public BBResponseMessage dispatchMessage(BBMessage message) {
        if (message.getId() == BBMessageIds.MSG_ACTION_GO_ACTIVITY) {
            if (BBMessage.checkMessageValidity(message, BBIntentConfig.class)) {
                startActivity((BBIntentConfig) message.getData());
            }
            // Activity messages always return null, whether or not an activity was started.
            return null;
        }
        if (!mTasks.containsKey(message.getId())) {
            // Loading is tried once per dispatch. If the loaded classes register nothing, the
            // lookup below still misses and null comes back.
            loadStaticClass(String.valueOf(message.getId()));
        }
        BBMessageTask task = mTasks.get(message.getId());
        if (task == null) {
            LogInfo.log(TAG, "no task for message " + message.getId());
            return null;
        }
        return task.run(message);
    }

    public void sendMessageByRx(int id) {
        sendMessageByRx(new BBResponseMessage(id));
    }

    public void sendMessageByRx(BBResponseMessage message) {
        RxBus.getInstance().send(message);
    }

    private void startActivity(BBIntentConfig config) {
        Map<Class<?>, Class<?>> activityMap = BloomBaseApplication.getInstance().getActivityMap();
        // Each subclass of BBIntentConfig is keyed by its own class, so each maps to its own
        // activity.
        if (!activityMap.containsKey(config.getClass())) {
            loadStaticClass(config.getClass().getCanonicalName());
        }
        Class<?> activity = activityMap.get(config.getClass());
        if (activity == null) {
            LogInfo.log(TAG, "no activity for " + config.getClass().getName());
            return;
        }
        // The application context only names the target; run() still starts it from the config's
        // own context.
        config.getIntent().setClass(BloomBaseApplication.getInstance(), activity);
        config.run();
    }

    private void loadStaticClass(String key) {
        Set<String> classPaths = StaticClassHelper.getClassPath(key);
        if (classPaths == null) {
            return;
        }
        for (String classPath : classPaths) {
            try {
                // Class.forName initializes the class, which runs its static block; a class that
                // is not found is logged and the rest are still loaded.
                Class.forName(classPath);
            } catch (ClassNotFoundException e) {
                LogInfo.log(TAG, "load error:" + classPath);
            }
        }
    }
}

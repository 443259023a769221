// Stand-in for the feedback SDK (com.alibaba.sdk.android.feedback): no feedback page or service; opening the page is leaving it at once.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FeedbackAPI {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<FeedbackErrorCallback> sErrorCallbacks = new ArrayList<>();
    /** What the feedback page would use: permission hooks, extra info and nick sent with feedback, back icon. */
    private static final Map<String, IPermissionRequestInterrupt> sInterrupts = new HashMap<>();
    private static Application sApp;
    private static JSONObject sAppExtInfo;
    private static String sUserNick;
    private static int sBackIcon;
    private static Callable sLeaveCallback;

    public static void init(Application application, String appKey, String appSecret) {
        // appKey and appSecret are ignored in this stub, while the real SDK uses them to reach its
        // feedback service; here only the application is kept, for the NOT_INIT checks and the
        // error callbacks.
        sApp = application;
    }

    public static void addErrorCallback(FeedbackErrorCallback callback) {
        sErrorCallbacks.add(callback);
    }

    private static void error(String msg, ErrorCode code) {
        for (FeedbackErrorCallback c : sErrorCallbacks) {
            c.onError(sApp, msg, code);
        }
    }

    public static void setPermissionInterrupt(String permission, IPermissionRequestInterrupt interrupt) {
        sInterrupts.put(permission, interrupt);
    }

    public static void setAppExtInfo(JSONObject info) {
        sAppExtInfo = info;
    }

    public static void setUserNick(String nick) {
        sUserNick = nick;
    }

    public static void setBackIcon(int resId) {
        sBackIcon = resId;
    }

    /** Called on the main thread when the user leaves the feedback page. */
    public static void addLeaveCallback(Callable callback) {
        sLeaveCallback = callback;
    }

    /** No page is shown: the user leaves at once, so the leave callback runs on the next main-loop turn. */
    public static void openFeedbackActivity() {
        if (sApp == null) {
            error("feedback not initialized", ErrorCode.NOT_INIT);
            return;
        }
        MAIN.post(() -> {
            if (sLeaveCallback == null) return;
            try {
                sLeaveCallback.call();
            } catch (Exception e) {
                error(String.valueOf(e), ErrorCode.LEAVE_CALLBACK_FAILED);
            }
        });
    }

    /** Without a feedback service no reply ever arrives, so the unread count is 0. */
    public static void getFeedbackUnreadCount(final IUnreadCountCallback callback) {
        MAIN.post(() -> {
            if (sApp == null) callback.onError(-1, "feedback not initialized");
            else callback.onSuccess(0);
        });
    }
}

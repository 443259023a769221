// Stand-in for the feedback SDK (com.alibaba.sdk.android.feedback): result of the unread reply count.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int count);

    void onError(int code, String info);
}

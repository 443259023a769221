// Stand-in for the feedback SDK (com.alibaba.sdk.android.feedback): error kinds.
package com.alibaba.sdk.android.feedback.util;

public enum ErrorCode {
    NOT_INIT,
    LEAVE_CALLBACK_FAILED
}

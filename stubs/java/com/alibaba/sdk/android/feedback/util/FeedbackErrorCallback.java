// Stand-in for the feedback SDK (com.alibaba.sdk.android.feedback): told about SDK errors.
package com.alibaba.sdk.android.feedback.util;

import android.content.Context;

public interface FeedbackErrorCallback {
    void onError(Context context, String msg, ErrorCode code);
}

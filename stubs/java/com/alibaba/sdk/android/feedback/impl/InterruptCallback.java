// Stand-in for the feedback SDK (com.alibaba.sdk.android.feedback): lets the app continue or stop a permission request.
package com.alibaba.sdk.android.feedback.impl;

public interface InterruptCallback {
    void goOnRequest();

    void stopRequest();
}

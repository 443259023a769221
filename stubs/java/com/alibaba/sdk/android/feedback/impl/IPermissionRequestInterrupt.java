// Stand-in for the feedback SDK (com.alibaba.sdk.android.feedback): runs before the feedback page asks for a permission.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;

public interface IPermissionRequestInterrupt {
    void interrupt(Context context, String permission, String[] permissions, InterruptCallback callback);
}

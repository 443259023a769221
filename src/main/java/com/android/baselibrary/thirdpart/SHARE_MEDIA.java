/*
 * Lists the six third-party share targets, from SINA through TENCENT.
 */
package com.android.baselibrary.thirdpart;

public enum SHARE_MEDIA {
    SINA,
    QZONE,
    QQ,
    WEIXIN,
    WEIXIN_CIRCLE,
    TENCENT
}

/*
 * Single callback method reporting a play record sync outcome and its resulting list.
 */
package com.quavolin.android.client.playrecord;

import com.quavolin.core.bean.PlayRecordList;

/**
 * Told by FetchPlayRecodFlow whether a sync succeeded, with the records then stored (null when the
 * flow has none to give).
 */
public interface PlayRecordSynCallBack {
    void isSynSuccess(boolean isSuccess, PlayRecordList list);
}

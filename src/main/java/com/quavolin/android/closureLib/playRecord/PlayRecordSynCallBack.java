/*
 * One-method callback that reports a play-record sync's outcome together with the records stored
 * afterwards, which may be null.
 */
package com.quavolin.android.closureLib.playRecord;

import com.quavolin.core.bean.PlayRecordList;

/**
 * Told by FetchPlayRecodFlow whether a sync succeeded, with the records then stored (null when the
 * flow has none to give).
 */
public interface PlayRecordSynCallBack {
    void isSynSuccess(boolean isSuccess, PlayRecordList list);
}

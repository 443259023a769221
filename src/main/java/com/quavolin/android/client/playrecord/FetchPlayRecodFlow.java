package com.quavolin.android.client.playrecord;

import android.app.Activity;
import android.content.Context;

import com.quavolin.android.client.component.messagemodel.PlayRecordSynProtocol;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.db.DBManager;
import com.quavolin.core.db.PlayRecordHandler;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.network.volley.Volley;

/**
 * Syncs the signed-in user's offline play records through a background SubmitPlayTracesThread and
 * reports success to the caller. One thread object is kept per instance. Each call cancels that
 * thread's pending requests, sets a new listener and starts it again, and onDestroy cancels and
 * detaches it.
 */
public class FetchPlayRecodFlow implements PlayRecordSynProtocol {

    /**
     * TAG is the runtime simple class name. With "play_record" appended, it forms the Volley tag
     * that onDestroy cancels.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * 同步离线播放记录
     */
    private PlayRecordFunction.SubmitPlayTracesThread mSubmitPlayTrace;
    private Context mContext;

    public void synLocalRecord(Context context, final boolean needFetchPlayRecod, final PlayRecordSynCallBack callBack) {
        mContext = context;
        // When no user is logged in, the callback gets false at once on the caller's thread, and
        // no thread is created or started.
        if (!PreferencesManager.getInstance().isLogin()) {
            if (callBack != null) {
                callBack.isSynSuccess(false, null);
            }
            return;
        }
        // The thread is created lazily with the application context and then reused on later
        // calls.
        if (mSubmitPlayTrace == null) {
            mSubmitPlayTrace = new PlayRecordFunction.SubmitPlayTracesThread(BloomBaseApplication.getInstance(), false);
        }
        // Requests left from an earlier call are cancelled before the new listener is set and the
        // thread is started.
        mSubmitPlayTrace.cancleAllQuest();
        mSubmitPlayTrace.setSyncPlayTraces(new PlayRecordFunction.SubmitPlayTracesThread.SyncPlayTraces() {
            @Override
            public void syncPlayRecord(boolean isSuccess) {
                // Nothing is reported unless the context is an Activity, because the
                // callback is posted through runOnUiThread.
                if (mContext instanceof Activity) {
                    if (callBack != null) {
                        // On success with needFetchPlayRecod set, the filtered records are deleted
                        // from the local database before the result is reported.
                        if (isSuccess && needFetchPlayRecod) {
                            PlayRecordHandler.deletePlayRecordFromDB(PlayRecordHandler.filterClosureList(true,
                                    DBManager.getInstance().getPlayTrace().getAllPlayTrace(2)));
                        }
                        final boolean result = isSuccess;
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.isSynSuccess(result, null);
                            }
                        });
                    }
                }
            }
        });
        mSubmitPlayTrace.start();
    }


    @Override
    public void onDestroy() {
        if (mSubmitPlayTrace != null) {
            mSubmitPlayTrace.cancleAllQuest();
            // Detaches the listener set in synLocalRecord, after the thread's requests are
            // cancelled.
            mSubmitPlayTrace.setSyncPlayTraces(null);
        }
        // Cancels any queued Volley requests that carry this class's play-record tag.
        Volley.getQueue().cancelWithTag(TAG + "play_record");
    }
}

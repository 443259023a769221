/*
 * Requests the play record list in a network-then-cache manner, using a cache backed by the
 * database, and passes the cached result to an optional callback. fetchPlayRecod first cancels any
 * queued request with the same tag, so repeated calls keep only the latest request, and onDestroy
 * cancels by that same tag. The cache reads saved play traces from the database and writes
 * received lists back through PlayRecordFunction.savePlayRecord. The callback is called only from
 * the cache response, never from the network response.
 */
package com.quavolin.android.closureLib.playRecord;

import android.content.Context;

import com.quavolin.android.client.component.messagemodel.PlayRecordSynProtocol;
import com.quavolin.android.closureLib.R;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.PlayRecordList;
import com.quavolin.core.db.DBManager;
import com.quavolin.core.network.volley.Volley;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyDbCache;
import com.quavolin.core.parser.PlayRecordParser;
import com.quavolin.core.utils.ToastUtils;

/**
 * 手动从网络获取播放记录
 */
public class FetchPlayRecodFlow implements PlayRecordSynProtocol {
    /**
     * Tag prefix; the simple class name plus play_record marks this flow's requests in the queue
     * for cancelling.
     */
    private String TAG = getClass().getSimpleName();
    private Context mContext;

    /**
     * synSuccess is not checked here; it is handed back unchanged to callBack together with the
     * cached list.
     */
    public void fetchPlayRecod(final boolean synSuccess,final PlayRecordSynCallBack callBack) {
        // Cancelling first means an earlier fetch still in the queue does not also reach the
        // callback.
        Volley.getQueue().cancelWithTag(TAG + "play_record");
        new BBRequest<PlayRecordList>().setUrl("")
                .setTag(TAG + "play_record")
                .setRequestType(VolleyRequest.RequestManner.NETWORK_THEN_CACHE)
                .setParser(new PlayRecordParser())
                .setCache(new VolleyDbCache<PlayRecordList>() {
                    @Override
                    public synchronized PlayRecordList get(VolleyRequest<?> request) {
                        return DBManager.getInstance().getPlayTrace().getAllPlayTrace(2);
                    }
                    @Override
                    public synchronized void add(VolleyRequest<?> request, PlayRecordList value) {
                        // Each list that reaches the cache is written into the database one record
                        // at a time.
                        PlayRecordFunction.savePlayRecord(value);
                    }
                })
                .setCallback(new SimpleResponse<PlayRecordList>() {
                    @Override
                    public void onNetworkResponse(VolleyRequest<PlayRecordList> request, PlayRecordList response,
                                                  DataHull hull, VolleyResponse.NetworkResponseState state) {
                        // Only error code 5 has an effect, showing the no-network toast; every
                        // other code, including 0 and 1, does nothing.
                        int errorMsgId=hull.errMsg;
                        switch (errorMsgId){
                            case 0:
                                break;
                            case 1:
                                break;
                            case 5:
                                ToastUtils.showToast(BloomBaseApplication.getInstance(),R.string.load_data_no_net);
                                break;
                            default:
                                break;
                        }
                    }
                    @Override
                    public void onCacheResponse(VolleyRequest<PlayRecordList> request, PlayRecordList response,
                                                DataHull hull, VolleyResponse.CacheResponseState state) {
                        // A null callback is allowed, and the cached result is then dropped.
                        if (callBack != null){
                            callBack.isSynSuccess(synSuccess,response);
                        }
                    }
                }).add();
    }

    @Override
    public void onDestroy(){
        // Cancels any request from this flow that is still queued, using the same tag as
        // fetchPlayRecod.
        Volley.getQueue().cancelWithTag(TAG + "play_record");
    }
}

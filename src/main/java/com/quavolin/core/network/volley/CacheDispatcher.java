/*
 * Background thread that takes requests from the cache queue one at a time. Each request runs
 * through a new asynchronous CacheRequestData, which posts its result through the shared delivery.
 * quit sets a flag and interrupts the thread, so a blocking take wakes up and run returns.
 */
package com.quavolin.core.network.volley;

import android.os.Process;

import com.quavolin.core.network.volley.listener.ResponseDelivery;
import com.quavolin.core.utils.LogInfo;

import java.util.concurrent.BlockingQueue;

public class CacheDispatcher extends Thread {

    private final BlockingQueue<VolleyRequest<?>> mCacheQueue;

    private final BlockingQueue<VolleyRequest<?>> mNetworkQueue;

    private final ResponseDelivery mDelivery;
    private volatile boolean mQuit = false;

    public CacheDispatcher(BlockingQueue<VolleyRequest<?>> cacheQueue,
                           BlockingQueue<VolleyRequest<?>> networkQueue, ResponseDelivery delivery) {
        this.mDelivery = delivery;
        this.mCacheQueue = cacheQueue;
        this.mNetworkQueue = networkQueue;
    }

    public void quit() {
        // The flag must be set before interrupting, so the catch block sees it and returns.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        // Lowers this thread's priority so cache reads give way to the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            try {
                // Blocks until a request is queued; an interrupt here is the only way out of the
                // loop.
                VolleyRequest<?> cacheRequest = mCacheQueue.take();
                if (cacheRequest.isShowTag()) {
                    LogInfo.log("request_time", cacheRequest.getTag() + " 缓存请求开始!");
                }
                // False selects posting mode, so results go through the delivery and the return
                // value is ignored.
                CacheRequestData dispatcher = new CacheRequestData(mDelivery, false);
                dispatcher.start(cacheRequest);
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored, and the thread keeps serving the queue.
                if (mQuit) {
                    return;
                }
            }
        }
    }
}

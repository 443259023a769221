/*
 * Routes each added request to one of four blocking queues and starts the dispatchers that drain
 * them, all sharing one delivery bound to the main looper. Every added request is also kept in a
 * synchronized set until finish removes it. cancelAll walks that set, so cancellation reaches a
 * request whether it is still queued or already being served. Every network dispatcher is also
 * handed the cache queue.
 */
package com.quavolin.core.network.volley;

import android.os.Handler;
import android.os.Looper;

import com.quavolin.core.network.volley.listener.ResponseDelivery;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds the queued requests and the threads that serve them: one CacheDispatcher, a pool of
 * NetworkDispatchers, one high-priority NetworkDispatcher for IMMEDIATE requests and one file
 * NetworkDispatcher for uploads. Results are delivered on the main looper.
 */
public class VolleyRequestQueue {

    /**
     * Four dispatchers share the plain network queue, so together with the cache, high-priority
     * and file dispatchers each queue instance starts seven threads.
     */
    private static final int NETWORK_THREAD_POOL_SIZE = 4;

    /** Selects requests for cancelAll. */
    public interface RequestFilter {
        boolean apply(VolleyRequest<?> request);
    }

    /**
     * Guarded by its own monitor in add, finish and cancelAll; the blocking queues need no extra
     * lock.
     */
    private final Set<VolleyRequest<?>> mCurrentRequests = new HashSet<>();
    private final BlockingQueue<VolleyRequest<?>> mCacheQueue = new LinkedBlockingQueue<>();
    private final BlockingQueue<VolleyRequest<?>> mNetworkQueue = new LinkedBlockingQueue<>();
    private final BlockingQueue<VolleyRequest<?>> mHighNetworkQueue = new LinkedBlockingQueue<>();
    private final BlockingQueue<VolleyRequest<?>> mFileQueue = new LinkedBlockingQueue<>();

    /**
     * Package-private; the dispatchers start here and nothing in this class stops them, so every
     * instance built keeps its seven threads running.
     */
    VolleyRequestQueue() {
        ResponseDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        new CacheDispatcher(mCacheQueue, mNetworkQueue, delivery).start();
        for (int i = 0; i < NETWORK_THREAD_POOL_SIZE; i++) {
            new NetworkDispatcher(mNetworkQueue, mCacheQueue, false, delivery).start();
        }
        // Only this dispatcher takes the extra true argument, and only the file dispatcher below
        // passes true as the third argument.
        new NetworkDispatcher(mHighNetworkQueue, mCacheQueue, false, delivery, true).start();
        new NetworkDispatcher(mFileQueue, mCacheQueue, true, delivery).start();
    }

    /**
     * Queues the request for its first pass: the cache queue for the cache-first types, else the
     * file, high-priority or plain network queue.
     */
    public void add(VolleyRequest<?> request) {
        // Registered before queueing, so a dispatcher that picks the request up at once still
        // finds it in the set that cancelAll walks.
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        VolleyRequest.RequestManner type = request.mRequestType;
        // The order of tests matters: a cache-first request goes to the cache queue even with a
        // file body or IMMEDIATE priority, and an upload goes to the file queue whatever its
        // priority.
        if (type == VolleyRequest.RequestManner.CACHE_ONLY || type == VolleyRequest.RequestManner.CACHE_THEN_NETROWK
                || type == VolleyRequest.RequestManner.CACHE_FAIL_THEN_NETWORK) {
            mCacheQueue.add(request);
        } else if (request.getFileBody() != null) {
            mFileQueue.add(request);
        } else if (request.getPriority() == VolleyRequest.RequestPriority.IMMEDIATE) {
            mHighNetworkQueue.add(request);
        } else {
            mNetworkQueue.add(request);
        }
    }

    /**
     * Until this runs, the request stays in the set and cancelAll keeps visiting it.
     */
    public void finish(VolleyRequest<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    public void cancelWithTag(final String tag) {
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(VolleyRequest<?> request) {
                // A null tag cancels nothing, and a request whose tag is null never matches.
                return tag != null && tag.equals(request.getTag());
            }
        });
    }

    public void cancelAll(RequestFilter filter) {
        // The lock is held for the whole walk, so add and finish on other threads wait; apply must
        // not add or finish requests itself while the set is being iterated.
        synchronized (mCurrentRequests) {
            for (VolleyRequest<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }
}
